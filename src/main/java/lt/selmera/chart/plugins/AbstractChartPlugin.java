package lt.selmera.chart.plugins;

import lt.selmera.chart.engine.ChartPlugin;

public abstract class AbstractChartPlugin<C> implements ChartPlugin<C> {
}
