package lt.selmera.chart;

import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.style.tags.MarkerPaintTags;

public abstract class AbstractChartMarker extends AbstractChartObject<MarkerPaintTags> {
}
