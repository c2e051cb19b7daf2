package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A rectangular part of a chart display (a chart, a legend, a label, a grid of views) that lays
 * itself out in validate and paints itself in render. Its container gives it the host component,
 * the hot spot and chart object maps and repaints.
 */
public interface View {

    void addViewListener(ViewListener listener);

    void removeViewListener(ViewListener listener);

    void dispose();

    Rectangle2D getBounds();

    void setBounds(Rectangle2D bounds);

    void setSize(double width, double height);

    ViewContainer getContainer();

    void setContainer(ViewContainer container);

    /**
     * @return the kind of graphics this view must be rendered with
     */
    GraphicsManager.GraphicsType getGraphicsType();

    Dimension getMaximumSize(AbstractGraphics g);

    Dimension getMinimumSize(AbstractGraphics g);

    Dimension getPreferredSize(AbstractGraphics g);

    /**
     * Marks the layout invalid and asks the container for a new validation.
     */
    void invalidate();

    void repaint();

    void render(AbstractGraphics g);

    /**
     * Lays the view out inside its bounds, if the layout is invalid.
     */
    void validate(AbstractGraphics g);
}
