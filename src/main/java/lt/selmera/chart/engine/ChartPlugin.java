package lt.selmera.chart.engine;

/**
 * Adds behaviour to a chart: a plugin is installed into the chart, may adjust it before each
 * paint, and paints over it afterwards.
 *
 * @param <C> the kind of chart the plugin works with
 */
public interface ChartPlugin<C> {

    /**
     * Called before the chart paints its objects, e.g. to fit axis ranges to the data.
     */
    void adjustChart();

    void install(C chart);

    /**
     * Called after the chart painted its objects.
     */
    void paint(AbstractGraphics g);

    void uninstall(C chart);
}
