package lt.selmera.chart.chart2D;

import lt.selmera.chart.AbstractChartMarker;

public abstract class MarkerLine extends AbstractChartMarker {
}
