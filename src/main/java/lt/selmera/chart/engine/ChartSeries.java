package lt.selmera.chart.engine;

/**
 * A chart object that shows data and has entries in the legend.
 */
public interface ChartSeries {

    /**
     * @return the legend entries of the series, or null for none
     */
    LegendEntry[] createLegendEntries();
}
