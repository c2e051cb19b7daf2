package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.Properties;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A part of a series with styles of its own, e.g. a pie slice or its label. The owner refreshes it
 * with the current area and styles on every paint, so one object can be kept per part.
 */
public class ChartElementEntity implements ChartEntity, StyleEditorEntity, Serializable {

    private static final long serialVersionUID = 8406321961322657735L;

    private ChartEntity parent;

    private Rectangle2D area;

    private PaintStyle<?> paintStyle;

    private TextStyle<?> textStyle;

    /**
     * @param parent the series the part belongs to
     * @param textStyle null for parts without text
     */
    public void refreshEntity(ChartEntity parent, Rectangle2D area, PaintStyle<?> paintStyle, TextStyle<?> textStyle) {
        this.parent = parent;
        this.area = area;
        this.paintStyle = paintStyle;
        this.textStyle = textStyle;
    }

    @Override
    public void fillEntitySheet(Properties sheet) {
    }

    @Override
    public Rectangle2D getChartObjectBounds() {
        return area;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public Object getParent() {
        return parent;
    }

    @Override
    public ChartEntity getParentEntity() {
        return parent;
    }

    @Override
    public String getShortDescription() {
        return null;
    }

    /**
     * Text, paint and the three styles the paint style holds are served; others give null.
     */
    @Override
    public AbstractStyle<?> getStyle(StyleType type) {
        if (type == StyleType.TEXT) {
            return textStyle;
        } else if (paintStyle == null) {
            return null;
        } else if (type == StyleType.PAINT) {
            return paintStyle;
        } else if (type == StyleType.BACKGROUNDIMG) {
            return paintStyle.getBackgroundImageStyle();
        } else if (type == StyleType.GRADIENT) {
            return paintStyle.getGradientStyle();
        } else if (type == StyleType.HATCH) {
            return paintStyle.getHatchStyle();
        }
        return null;
    }
}
