package lt.selmera.chart;

import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Projector;

public interface AbstractBarSeries<ChartProjector extends Projector> extends ChartEntity {
}
