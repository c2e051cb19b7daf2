package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * What chart objects paint with: the drawing calls of Graphics2D on the library's own primitives,
 * plus the scene brackets a 3D chart needs.
 */
public abstract class AbstractGraphics {

    /**
     * Narrows the clip to its intersection with the shape.
     */
    public abstract void clip(Primitive shape);

    /**
     * @return graphics with the same state; changes to it do not reach this one until disposed
     */
    public abstract AbstractGraphics create();

    public abstract void dispose();

    public abstract void draw(Primitive shape);

    public abstract void fill(Primitive shape);

    public abstract void drawImage(Image image, double x, double y, ImageObserver observer);

    public abstract void drawImage(Image image, double x, double y, double width, double height,
            ImageObserver observer);

    /**
     * @param y the baseline of the text
     */
    public abstract void drawString(String text, double x, double y);

    /**
     * Opens the scene of a chart; 2D graphics have none.
     */
    public abstract void startScene(Chart<?> chart);

    public abstract void endScene(Chart<?> chart);

    /**
     * @return the bounds of the clip, or null when nothing can be painted
     */
    public abstract Rectangle2D getClipBounds();

    /**
     * @param shape the new clip, null for the whole surface
     */
    public abstract void setClip(Primitive shape);

    public abstract Color getColor();

    public abstract void setColor(Color color);

    public abstract Composite getComposite();

    public abstract void setComposite(Composite composite);

    public abstract Font getFont();

    public abstract void setFont(Font font);

    public abstract FontMetrics getFontMetrics();

    public abstract FontMetrics getFontMetrics(Font font);

    /**
     * @return the Graphics2D painted on
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void setGraphics(Graphics2D g);

    public abstract Paint getPaint();

    public abstract void setPaint(Paint paint);

    public abstract RenderingHints getRenderingHints();

    public abstract void setRenderingHints(RenderingHints hints);

    public abstract Stroke getStroke();

    public abstract void setStroke(Stroke stroke);

    public abstract AffineTransform getTransform();

    public abstract void setTransform(AffineTransform transform);

    public abstract void transform(AffineTransform transform);

    /**
     * Turns the coordinate system by the angle (radians) about (x, y).
     */
    public abstract void rotate(double angle, double x, double y);

    public abstract void translate(double x, double y);

    public abstract void setPaintMode();

    public abstract void setXORMode(Color color);
}
