package lt.selmera.chart.legend;

/**
 * How a legend arranges its entries.
 */
public enum LegendLayout {
    /** Entries follow each other in rows as tight as their labels allow. */
    COMPACT_LAYOUT,
    /** Entries are spread over the whole legend area, which grows in both directions. */
    EXPANDED_LAYOUT,
    /** Entries sit in a grid of equal cells. */
    GRID_LAYOUT
}
