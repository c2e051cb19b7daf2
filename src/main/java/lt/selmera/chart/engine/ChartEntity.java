package lt.selmera.chart.engine;

import java.util.Properties;

/**
 * Something the user can point at in a chart (a chart, a series, a data point, a legend entry).
 * Hot spot maps tie entities to the areas they were painted in.
 */
public interface ChartEntity {

    /**
     * Puts the entity's properties into the sheet, e.g. "index" or "legend".
     */
    void fillEntitySheet(Properties sheet);

    /**
     * @return a long text, e.g. for a tool tip, or null
     */
    String getDescription();

    /**
     * @return the entity this one belongs to, e.g. the series of a data point, or null
     */
    ChartEntity getParentEntity();

    String getShortDescription();
}
