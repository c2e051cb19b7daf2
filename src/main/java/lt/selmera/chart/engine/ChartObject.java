package lt.selmera.chart.engine;

import lt.selmera.chart.style.Style;

/**
 * A part of a multi-series chart (a grid, an axis, a series, a marker). Charts lay their objects
 * out and paint them in the order of their sort position.
 */
public interface ChartObject {

    void dispose();

    /**
     * @return the chart the object is in, or null
     */
    Chart<?> getChart();

    /**
     * @param chart the chart the object was added to, null when it was removed
     */
    void setChart(Chart<?> chart);

    /**
     * Lower positions are painted first. Objects at 5 (axes) are not clipped to the projection
     * area, and series at 4 paint their markers right after themselves.
     */
    int getSortPosition();

    Style getStyle();

    void layout(AbstractGraphics g);
}
