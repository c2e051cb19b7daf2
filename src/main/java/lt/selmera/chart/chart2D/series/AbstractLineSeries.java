package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.tags.SeriesPaintTags;

public abstract class AbstractLineSeries<ChartProjector extends Projector> extends MarkerDecorableSeries<SeriesPaintTags, ChartProjector> {
}
