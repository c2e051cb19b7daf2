package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Projector2D;

public class LineSeries extends AbstractLineSeries<Projector2D> {
}
