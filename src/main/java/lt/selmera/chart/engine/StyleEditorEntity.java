package lt.selmera.chart.engine;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A painted element whose styles can be edited, as recorded by a {@link ChartObjectsMap}.
 */
public interface StyleEditorEntity {

    Rectangle2D getChartObjectBounds();

    /**
     * @return the element this one is part of, or null
     */
    Object getParent();

    /**
     * @return the style of the given kind, or null when the element has none
     */
    AbstractStyle<?> getStyle(StyleType type);
}
