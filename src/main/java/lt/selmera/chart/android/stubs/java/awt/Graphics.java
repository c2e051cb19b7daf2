/*
 * Declares the integer-coordinate drawing operations a concrete subclass carries out: clipping,
 * image and line drawing, text, rectangle fills, colour and font state, and moving the origin.
 */
package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.math.geom.Rectangle2D;

/**
 * AWT-style drawing surface with whole-pixel operations; Graphics2D draws them on a Canvas.
 */
public abstract class Graphics {

    public abstract void clipRect(int x, int y, int width, int height);

    public abstract Graphics create();

    public abstract void dispose();

    public abstract boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer);

    public abstract boolean drawImage(Image img, int x, int y, ImageObserver observer);

    public abstract void drawLine(int x1, int y1, int x2, int y2);

    public abstract void drawString(String str, int x, int y);

    public abstract void fillRect(int x, int y, int width, int height);

    /**
     * Returns the project's own lt.selmera.math.geom Rectangle2D, not the stubbed java.awt.geom
     * one, so callers must import that type.
     */
    public abstract Rectangle2D getClipBounds();

    public abstract Color getColor();

    public abstract Font getFont();

    public abstract FontMetrics getFontMetrics();

    public abstract FontMetrics getFontMetrics(Font f);

    public abstract void setClip(int x, int y, int width, int height);

    public abstract void setColor(Color c);

    /**
     * Shifts the origin so later coordinates are taken relative to (x, y), as in AWT.
     */
    public abstract void translate(int x, int y);
}
