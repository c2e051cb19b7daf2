/*
 * Passes each AbstractGraphics call to the Graphics2D held in g, rounding image coordinates to
 * whole pixels and narrowing text positions to float. startScene and endScene do nothing, so every
 * call draws at once. create wraps a child of g in a new instance, and setGraphics points this
 * instance at another Graphics2D for all later calls.
 */
package lt.selmera.chart.android.stubs.lt.monarch.chart.engine;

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
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * AbstractGraphics that paints straight onto a Graphics2D. Coordinates given as doubles are
 * rounded to whole pixels where Graphics2D takes ints.
 */
public class JavaGraphics extends AbstractGraphics {

    /**
     * Every call goes to this target; if it is null, the first call throws a NullPointerException.
     */
    protected Graphics2D g;

    public JavaGraphics(Graphics2D g) {
        this.g = g;
    }

    @Override
    public void clip(Primitive shape) {
        g.clip(shape);
    }

    /**
     * The copy paints on a child of g, which restores the canvas when disposed.
     */
    @Override
    public AbstractGraphics create() {
        // Each call makes a new child and a new wrapper around it; the caller releases it through
        // the returned object's dispose.
        return new JavaGraphics((Graphics2D) g.create());
    }

    @Override
    public void dispose() {
        g.dispose();
    }

    @Override
    public void draw(Primitive shape) {
        g.draw(shape);
    }

    @Override
    public void fill(Primitive shape) {
        g.fill(shape);
    }

    @Override
    public void drawImage(Image image, double x, double y, ImageObserver observer) {
        // Math.round rounds halves up, so x = 2.5 gives 3 and x = -2.5 gives -2.
        g.drawImage(image, (int) Math.round(x), (int) Math.round(y), observer);
    }

    @Override
    public void drawImage(Image image, double x, double y, double width, double height, ImageObserver observer) {
        // Width and height are rounded apart from x and y, so the right edge can move by a pixel:
        // x = 0.5 and width = 0.5 give 1 and 1, an edge at 2, where x + width = 1.0 would round to
        // 1.
        g.drawImage(image, (int) Math.round(x), (int) Math.round(y), (int) Math.round(width),
                (int) Math.round(height), observer);
    }

    @Override
    public void drawString(String text, double x, double y) {
        // Text keeps fractional positions, only narrowed from double to float.
        g.drawString(text, (float) x, (float) y);
    }

    /**
     * Nothing needs setting up per scene because every call already paints onto g.
     */
    @Override
    public void startScene(Chart<?> chart) {
    }

    @Override
    public void endScene(Chart<?> chart) {
    }

    @Override
    public Rectangle2D getClipBounds() {
        return g.getClipBounds();
    }

    @Override
    public void setClip(Primitive shape) {
        g.setClip(shape);
    }

    @Override
    public Color getColor() {
        return g.getColor();
    }

    @Override
    public void setColor(Color color) {
        g.setColor(color);
    }

    @Override
    public Composite getComposite() {
        return g.getComposite();
    }

    @Override
    public void setComposite(Composite composite) {
        g.setComposite(composite);
    }

    @Override
    public Font getFont() {
        return g.getFont();
    }

    @Override
    public void setFont(Font font) {
        g.setFont(font);
    }

    @Override
    public FontMetrics getFontMetrics() {
        return g.getFontMetrics();
    }

    @Override
    public FontMetrics getFontMetrics(Font font) {
        return g.getFontMetrics(font);
    }

    @Override
    public Graphics2D getGraphics2D() {
        // Returns the target itself, so changes made through it show in later calls here.
        return g;
    }

    @Override
    public void setGraphics(Graphics2D g) {
        // The previous target is not disposed here; later calls go only to the new one.
        this.g = g;
    }

    @Override
    public Paint getPaint() {
        return g.getPaint();
    }

    @Override
    public void setPaint(Paint paint) {
        g.setPaint(paint);
    }

    @Override
    public RenderingHints getRenderingHints() {
        return g.getRenderingHints();
    }

    @Override
    public void setRenderingHints(RenderingHints hints) {
        g.setRenderingHints(hints);
    }

    @Override
    public Stroke getStroke() {
        return g.getStroke();
    }

    @Override
    public void setStroke(Stroke stroke) {
        g.setStroke(stroke);
    }

    @Override
    public AffineTransform getTransform() {
        return g.getTransform();
    }

    @Override
    public void setTransform(AffineTransform transform) {
        g.setTransform(transform);
    }

    @Override
    public void transform(AffineTransform transform) {
        g.transform(transform);
    }

    @Override
    public void rotate(double angle, double x, double y) {
        g.rotate(angle, x, y);
    }

    @Override
    public void translate(double x, double y) {
        g.translate(x, y);
    }

    @Override
    public void setPaintMode() {
        // Undoes setXORMode, so painting overwrites pixels again.
        g.setPaintMode();
    }

    @Override
    public void setXORMode(Color color) {
        g.setXORMode(color);
    }
}
