package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base of the objects a multi-series chart paints: it keeps the object's style and its chart.
 *
 * @param <T> the paint tags the object paints with
 */
public abstract class AbstractChartObject<T extends AbstractPaintTags> implements ChartObject, StyleEditorEntity,
        Serializable {

    private static final long serialVersionUID = -1370893566962201576L;

    public final Style style;

    protected PaintStyle<T> paintStyle;

    private Chart<?> chart;

    private boolean visible = true;

    @SuppressWarnings("unchecked")
    public AbstractChartObject() {
        // Named after the concrete class, like views; subclasses usually set a shorter tag.
        style = new Style(getClass().getName());
        paintStyle = style.getPaintStyle();
    }

    /**
     * Takes the look of another object of the same kind: its style and visibility.
     */
    public void copy(AbstractChartObject<?> source) {
        style.copyStyle(source.style);
        visible = source.visible;
    }

    /**
     * Called when the object is put into a chart.
     */
    protected void activate() {
    }

    /**
     * Called when the object leaves its chart.
     */
    protected void deactivate() {
    }

    @Override
    public void dispose() {
        style.dispose();
    }

    public abstract void draw(AbstractGraphics g);

    @Override
    public Chart<?> getChart() {
        return chart;
    }

    /**
     * Deactivates the object for its old chart and activates it for the new one.
     */
    @Override
    public void setChart(Chart<?> chart) {
        if (this.chart != null) {
            deactivate();
        }
        this.chart = chart;
        if (chart != null) {
            activate();
        }
    }

    /**
     * @return the chart's projection area, or null outside a chart
     */
    @Override
    public Rectangle2D getChartObjectBounds() {
        return chart == null ? null : getProjector().getProjectionArea();
    }

    public PaintMode getPaintMode() {
        return paintStyle.getPaintMode();
    }

    public PaintStyle<T> getPaintStyle() {
        return paintStyle;
    }

    public void setPaintMode(PaintMode mode) {
        paintStyle.setPaintMode(mode);
    }

    @Override
    public Object getParent() {
        return chart;
    }

    /**
     * @return the projector of the chart; the object must be in a chart
     */
    public Projector getProjector() {
        return chart.projector();
    }

    /**
     * Grids and other background objects paint first, at 0.
     */
    @Override
    public int getSortPosition() {
        return 0;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public AbstractStyle<?> getStyle(StyleType type) {
        if (type == StyleType.PAINT) {
            return paintStyle;
        } else if (paintStyle == null) {
            return null;
        } else if (type == StyleType.BACKGROUNDIMG) {
            return paintStyle.getBackgroundImageStyle();
        } else if (type == StyleType.GRADIENT) {
            return paintStyle.getGradientStyle();
        } else if (type == StyleType.HATCH) {
            return paintStyle.getHatchStyle();
        }
        return null;
    }

    /**
     * Asks the chart to repaint; nothing happens outside a chart.
     */
    public void repaint() {
        if (chart != null) {
            chart.repaint();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * A hidden object is neither painted nor mapped; the chart is asked to repaint.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    @Override
    public void layout(AbstractGraphics g) {
    }
}
