package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.Projector;

public abstract class AbstractLineStrategy<ChartProjector extends Projector> extends AbstractStrategy {
}
