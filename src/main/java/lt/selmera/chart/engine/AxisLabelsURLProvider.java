package lt.selmera.chart.engine;

/**
 * Gives the address a label of an axis links to.
 */
public interface AxisLabelsURLProvider {

    /**
     * @return the URL to open for the label, or null when it links nowhere
     */
    String getURLForLabel(String label);
}
