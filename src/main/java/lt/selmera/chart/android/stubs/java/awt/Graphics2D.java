/*
 * Implements an AWT-style Graphics2D on top of an Android Canvas and Paint. setPaint, setFont,
 * setStroke and setComposite push their values into the Android Paint through
 * AndroidGraphicsUtils. draw and fill set the paint style and hand the shape to one dispatcher,
 * which picks the matching Canvas call. Transforms and clips act directly on the canvas, whose
 * matrix and clip are the real state; setClip and dispose pair canvas saves and restores through a
 * stored save count. create returns a child that copies the AWT fields and the Paint but shares
 * the canvas and several scratch objects, so children must be disposed in reverse order of
 * creation for each restore to match its save.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.HashMap;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.android.utils.AndroidGraphicsUtils;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

public class Graphics2D extends Graphics {
    /**
     * Multiplier from radians, the AWT angle unit, to degrees, the unit Canvas.rotate takes.
     */
    private static final double RADS_TO_DEGREES = 57.29577951308232;

    private Canvas androidCanvas;
    private android.graphics.Paint androidPaint;

    // AWT fields
    private Color backgroundColor = Color.WHITE;
    /**
     * Last shape passed to setClip and inherited by children; the clip actually in effect is read
     * back from the canvas by getClipBounds.
     */
    private Primitive clipShape;
    /** The save count to restore before a new clip, 0 while setClip has not saved. */
    private int clipSaveCount;
    /**
     * Set only when a Color goes through setPaint or setColor; while it is null, getColor reads
     * the color off the Android paint.
     */
    private Color color;
    private Composite composite = AlphaComposite.SrcOver;
    /**
     * Both flags come from the antialias hint. antialiasOn drives shapes through
     * updateQualityChange, and antialiasTextOn is applied only for the length of drawString.
     */
    private boolean antialiasOn, antialiasTextOn;
    private boolean bilinearOn;
    /**
     * When set, draft mode overrides both antialias flags and smooth image scaling.
     */
    private boolean draftMode;
    private Font font;
    /**
     * True only for graphics made by create, whose dispose must pop the canvas save made there.
     */
    private boolean hasParent;
    private Paint paint = Color.BLACK;
    private RenderingHints renderingHints = new RenderingHints(new HashMap<RenderingHints.Key, Object>());
    private Stroke stroke = new BasicStroke(0.0f);

    // Reused temporaries and caches
    private android.graphics.Paint clearPaint;
    /**
     * Scratch paint for getFontMetrics(Font), shared with children, so its contents last only
     * until the next such call.
     */
    private android.graphics.Paint tempPaint;
    private Rect tempRect;
    /**
     * Shared by getTempRectF; a caller must use the rectangle before the next call overwrites it.
     */
    private RectF tempRectF;
    private AffineTransform tempTransform;
    /**
     * Both caches are built from androidPaint; setFont, dispose and most transform calls drop them
     * so the next request rebuilds them.
     */
    private FontRenderContext cachedFontRenderContext;
    private FontMetrics cachedFontMetrics;

    /**
     * The root graphics keeps the caller's canvas and paint as given, so font, color and stroke
     * changes made here alter that paint object.
     */
    public Graphics2D(Canvas canvas, android.graphics.Paint paint) {
        setAndroidCanvas(canvas);
        setAndroidPaint(paint);
    }

    /**
     * The Paint is copied, so style, color and antialias changes stay in the child. The canvas is
     * shared, so the child's transforms and clips also apply to the parent until dispose restores
     * the save made in create. clipSaveCount starts at 0, so the child's first setClip saves on
     * top of that save.
     */
    private Graphics2D(Graphics2D g) {
        hasParent = true;
        backgroundColor = g.backgroundColor;
        stroke = g.stroke;
        paint = g.paint;
        renderingHints = new RenderingHints(g.renderingHints);
        font = g.font;
        color = g.color;
        composite = g.composite;
        clipShape = g.clipShape;
        androidPaint = new android.graphics.Paint(g.androidPaint);
        androidCanvas = g.androidCanvas;
        clearPaint = g.clearPaint;
        tempTransform = g.tempTransform;
        antialiasOn = g.antialiasOn;
        antialiasTextOn = g.antialiasTextOn;
        bilinearOn = g.bilinearOn;
        draftMode = g.draftMode;
        tempPaint = g.tempPaint;
        cachedFontMetrics = g.cachedFontMetrics;
        cachedFontRenderContext = g.cachedFontRenderContext;
    }

    /**
     * Picks the closest Canvas primitive for the shape's class and uses the paint style already
     * chosen by draw or fill. Antialiasing is turned off only around axis-aligned lines,
     * rectangles and straight-edged areas, and is turned back on afterwards, so the paint's
     * setting is the same on return.
     */
    private void drawShapeImpl(Primitive s) {
        if (s instanceof Line2D) {
            Line2D line = (Line2D)s;
            float x1 = (float)line.x1;
            float y1 = (float)line.y1;
            float x2 = (float)line.x2;
            float y2 = (float)line.y2;
            // A horizontal or vertical line, such as (0,5)-(10,5), is drawn without edge blending.
            boolean dontAA = x1 == x2 || y1 == y2;
            boolean disabledAA = false;
            if (androidPaint.isAntiAlias() && dontAA) {
                androidPaint.setAntiAlias(false);
                disabledAA = true;
            }
            androidCanvas.drawLine(x1, y1, x2, y2, androidPaint);
            if (disabledAA) {
                androidPaint.setAntiAlias(true);
            }
        } else if (s instanceof Rectangle2D) {
            boolean disabledAA = false;
            if (androidPaint.isAntiAlias()) {
                androidPaint.setAntiAlias(false);
                disabledAA = true;
            }
            Rectangle2D rect = (Rectangle2D)s;
            androidCanvas.drawRect((float)rect.x,
                    (float)rect.y,
                    (float)(rect.x + rect.width),
                    (float)(rect.y + rect.height),
                    androidPaint);
            if (disabledAA) {
                androidPaint.setAntiAlias(true);
            }
        } else if (s instanceof RoundRectangle2D) {
            RoundRectangle2D rect = (RoundRectangle2D)s;
            // Canvas takes corner radii, so the arc width and height, which are diameters, are
            // halved: an arc width of 8 gives a radius of 4.
            androidCanvas.drawRoundRect(
                    getTempRectF((float)rect.x,
                            (float)rect.y,
                            (float)(rect.x + rect.width),
                            (float)(rect.y + rect.height)),
                    (float)rect.arcwidth * 0.5f,
                    (float)rect.archeight * 0.5f,
                    androidPaint);
        } else if (s instanceof Ellipse2D) {
            Ellipse2D ellipse = (Ellipse2D)s;
            androidCanvas.drawOval(
                    getTempRectF((float)ellipse.x, (float)ellipse.y,
                            (float)(ellipse.x + ellipse.width),
                            (float)(ellipse.y + ellipse.height)),
                    androidPaint);
        } else if (s instanceof Area) {
            Area a = (Area)s;
            GeneralPath path = a.getPath();
            // An Area may hold a path or only a region. Without a path, the region's boundary is
            // drawn; it is made of straight edges, so antialiasing is dropped for it too.
            boolean hasPath = path != null;
            boolean disabledAA = false;
            if (androidPaint.isAntiAlias() && (!hasPath || path.isOnlyStraight())) {
                androidPaint.setAntiAlias(false);
                disabledAA = true;
            }
            if (hasPath) {
                androidCanvas.drawPath(path, androidPaint);
            } else {
                androidCanvas.drawPath(a.getRegion().getBoundaryPath(), androidPaint);
            }
            if (disabledAA) {
                androidPaint.setAntiAlias(true);
            }
        } else {
            // Any other shape is converted to an Android path first.
            androidCanvas.drawPath(AndroidGraphicsUtils.createShapePath(s), androidPaint);
        }
    }

    private Rect getTempRect() {
        if (tempRect == null) {
            tempRect = new Rect();
        }
        return tempRect;
    }

    /**
     * Returns the one reused RectF, reset to the given edges.
     */
    private RectF getTempRectF(float left, float top, float right, float bottom) {
        if (tempRectF == null) {
            tempRectF = new RectF(left, top, right, bottom);
        } else {
            tempRectF.set(left, top, right, bottom);
        }
        return tempRectF;
    }

    private void processAWTHintChanges() {
        // Both antialias flags take the single doAntialias value; no separate text hint is read
        // here.
        antialiasOn = renderingHints.doAntialias;
        antialiasTextOn = renderingHints.doAntialias;
        bilinearOn = renderingHints.doBilinearSampling;
        updateQualityChange();
    }

    /**
     * Applies the antialiasing setting to the paint; draft mode turns it off.
     */
    private void updateQualityChange() {
        boolean antialiasOn = this.antialiasOn && !draftMode;

        androidPaint.setAntiAlias(antialiasOn);
    }

    public void addRenderingHints(Map<RenderingHints.Key, Object> hints) {
        renderingHints.putAll(hints);
        processAWTHintChanges();
    }

    /**
     * Uses its own paint so the background color leaves the drawing paint's color and style alone.
     * The area is painted over in that color, not erased.
     */
    public void clearRect(int x, int y, int width, int height) {
        if (clearPaint == null) {
            clearPaint = new android.graphics.Paint();
            clearPaint.setStyle(android.graphics.Paint.Style.FILL);
        }
        // The color is reset on each call, so it follows later setBackground calls.
        clearPaint.setColor(backgroundColor.getValue());
        androidCanvas.drawRect(x, y, x + width, y + height, clearPaint);
    }

    /**
     * A null shape leaves the clip unchanged. A rectangle is intersected with the current clip
     * bounds as a rectangle. Other shapes are intersected as an Area with those bounds.
     */
    public void clip(Primitive s) {
        if (s == null) return;
        // Example: with canvas clip bounds (0,0,100,100) and a rectangle (50,50,100,100), setClip
        // receives (50,50,50,50). The intersection is needed because setClip first discards the
        // clip it set earlier.
        Rectangle2D clipBounds = getClipBounds();
        if (clipBounds != null) {
            if (!(s instanceof Rectangle2D)) {
                Area a = new Area(clipBounds);
                a.intersect(s instanceof Area ? (Area) s : new Area(s));
                setClip(a);
                return;
            }

            s = clipBounds.createIntersection((Rectangle2D)s);
        }
        setClip(s);
    }

    @Override
    public void clipRect(int x, int y, int width, int height) {
        clip(new Rectangle2D(x, y, width, height));
    }

    @Override
    public Graphics create() {
        // This save is the one the child's dispose restores.
        androidCanvas.save();
        return new Graphics2D(this);
    }

    @Override
    public void dispose() {
        // A clip set here is dropped first. Only children restore. The root graphics made no
        // matching save.
        if (clipSaveCount > 0) androidCanvas.restoreToCount(clipSaveCount);
        // Reset so a repeated dispose does not restore to the same count again.
        clipSaveCount = 0;
        if (hasParent) {
            androidCanvas.restore();
        }

        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }

    /**
     * A null shape draws nothing.
     */
    public void draw(Primitive s) {
        if (s == null) {
            return;
        }
        androidPaint.setStyle(android.graphics.Paint.Style.STROKE);
        drawShapeImpl(s);
    }

    public void drawChars(char[] chars, int offset, int length, int x, int y) {
        androidPaint.setStyle(android.graphics.Paint.Style.FILL);
        androidCanvas.drawText(chars, offset, length, x, y, androidPaint);
    }

    @Override
    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        // Scaling makes a new bitmap on every call; smooth filtering is used only when bilinear
        // sampling is hinted and draft mode is off.
        int filter = bilinearOn && !draftMode ? Image.SCALE_SMOOTH : 0;
        androidCanvas.drawBitmap(img.getScaledInstance(width, height, filter).getBitmap(), x, y, androidPaint);
        return true;
    }

    @Override
    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        // Drawn at its own size with the current paint, so settings applied to that paint also
        // affect the bitmap.
        androidCanvas.drawBitmap(img.getBitmap(), x, y, androidPaint);
        return true;
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        boolean dontAA = x1 == x2 || y1 == y2;
        boolean disabledAA = false;
        if (androidPaint.isAntiAlias() && dontAA) {
            androidPaint.setAntiAlias(false);
            disabledAA = true;
        }
        // Moves the larger coordinate on each axis one pixel further, and the second point's
        // coordinate on a tie, so the stroke reaches the end pixel.
        if (x2 >= x1) {
            ++x2;
        } else if (x2 < x1) {
            ++x1;
        }
        if (y2 >= y1) {
            ++y2;
        } else if (y2 < y1) {
            ++y1;
        }
        androidCanvas.drawLine(x1, y1, x2, y2, androidPaint);
        if (disabledAA) {
            androidPaint.setAntiAlias(true);
        }
    }

    public void drawRenderedImage(BufferedImage img, AffineTransform xform) {
        // xform serves as the bitmap's matrix and is applied on top of the canvas transform.
        androidCanvas.drawBitmap(img.getBitmap(), xform, androidPaint);
    }

    public void drawString(String str, float x, float y) {
        // Text antialiasing is set for this call only, and the previous setting is put back, so
        // shape drawing is unaffected.
        boolean antialiasWasOn = androidPaint.isAntiAlias();
        boolean antialiasOn = antialiasTextOn && !draftMode;
        androidPaint.setAntiAlias(antialiasOn);
        androidPaint.setStyle(android.graphics.Paint.Style.FILL);
        androidCanvas.drawText(str, x, y, androidPaint);
        androidPaint.setAntiAlias(antialiasWasOn);
    }

    @Override
    public void drawString(String str, int x, int y) {
        drawString(str, (float)x, (float)y);
    }

    public void fill(Primitive s) {
        if (s == null) {
            return;
        }
        androidPaint.setStyle(android.graphics.Paint.Style.FILL);
        drawShapeImpl(s);
    }

    @Override
    public void fillRect(int x, int y, int width, int height) {
        boolean disabledAA = false;
        // Integer rectangles are filled without antialiasing so their edges land on whole pixels.
        if (androidPaint.isAntiAlias()) {
            androidPaint.setAntiAlias(false);
            disabledAA = true;
        }
        androidPaint.setStyle(android.graphics.Paint.Style.FILL);
        androidCanvas.drawRect(x, y, x + width, y + height, androidPaint);
        if (disabledAA) {
            androidPaint.setAntiAlias(true);
        }
    }

    public Canvas getAndroidCanvas() {
        return androidCanvas;
    }

    public android.graphics.Paint getAndroidPaint() {
        return androidPaint;
    }

    @Override
    public Rectangle2D getClipBounds() {
        Rect r = getTempRect();
        // An empty canvas clip gives an empty rectangle. It is a new rectangle built from the
        // shared temp Rect.
        androidCanvas.getClipBounds(r);
        // The bounds are in the canvas's current coordinates, so they move with translate, scale
        // and rotate.
        return new Rectangle2D(r.left, r.top, r.width(), r.height());
    }


    @Override
    public Color getColor() {
        return color == null ? new Color(androidPaint.getColor()) : color;
    }

    public Composite getComposite() {
        return composite;
    }

    @Override
    public Font getFont() {
        return font == null ? AndroidGraphicsUtils.getAWTFont(androidPaint) : font;
    }

    @Override
    public FontMetrics getFontMetrics() {
        if (cachedFontMetrics == null) {
            cachedFontMetrics = new FontMetrics(androidPaint);
        }
        return cachedFontMetrics;
    }

    @Override
    public FontMetrics getFontMetrics(Font font) {
        // Cached metrics are reused only when they exist and the font is the current one.
        // Otherwise the font is applied to a copy of the paint and fresh, uncached metrics are
        // returned, leaving androidPaint untouched.
        if (cachedFontMetrics != null && font.equals(this.font)) return cachedFontMetrics;
        if (tempPaint == null) {
            tempPaint = new android.graphics.Paint(androidPaint);
        } else {
            tempPaint.set(androidPaint);
        }
        AndroidGraphicsUtils.applyAWTFont(tempPaint, font);
        return new FontMetrics(tempPaint);
    }

    public FontRenderContext getFontRenderContext() {
        if (cachedFontRenderContext == null) {
            cachedFontRenderContext = new FontRenderContext(androidPaint);
        }
        return cachedFontRenderContext;
    }

    public Paint getPaint() {
        return paint;
    }

    public Object getRenderingHint(RenderingHints.Key hintKey) {
        return renderingHints.get(hintKey);
    }

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    public Stroke getStroke() {
        return stroke;
    }

    /**
     * Returns a shared object filled in place from the canvas matrix. A later call, here or in a
     * child, overwrites it, so a caller that needs to keep it must copy it.
     */
    public AffineTransform getTransform() {
        if (tempTransform == null) {
            tempTransform = new AffineTransform();
        }
        androidCanvas.getMatrix(tempTransform);
        return tempTransform;
    }

    public boolean isDraftMode() {
        return draftMode;
    }

    public void rotate(double angle) {
        androidCanvas.rotate((float)(angle * RADS_TO_DEGREES));
        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }

    public void rotate(double angle, double px, double py) {
        androidCanvas.rotate((float)(angle * RADS_TO_DEGREES), (float)px, (float)py);
        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }

    public void scale(double sx, double sy) {
        androidCanvas.scale((float)sx, (float)sy);
        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }

    public void setAndroidCanvas(Canvas c) {
        this.androidCanvas = c;
    }

    public void setAndroidPaint(android.graphics.Paint p) {
        this.androidPaint = p;
    }

    public void setBackground(Color color) {
        backgroundColor = color;
    }

    @Override
    public void setClip(int x, int y, int width, int height) {
        setClip(new Rectangle2D(x, y, width, height));
    }

    /**
     * Discards any earlier clip set here: the canvas goes back to the state saved before the first
     * setClip (keeping its matrix) and is clipped from there, as Region.Op.REPLACE throws from
     * targetSdk 28. A null shape leaves that saved clip.
     */
    public void setClip(Primitive clipShape) {
        this.clipShape = clipShape;
        // The matrix is read before restoring because restoreToCount also rolls back transforms
        // made since that save; setMatrix puts them back.
        android.graphics.Matrix m = androidCanvas.getMatrix();
        if (clipSaveCount > 0) androidCanvas.restoreToCount(clipSaveCount);
        // Example: at save count 1, save returns 1 and it is stored; a second setClip restores to
        // 1, dropping the first clip, and saves again.
        clipSaveCount = androidCanvas.save();
        androidCanvas.setMatrix(m);
        if (clipShape != null) {
            if (clipShape instanceof Rectangle2D) {
                Rectangle2D r = (Rectangle2D)clipShape;
                androidCanvas.clipRect(
                        getTempRectF((float)r.x, (float)r.y, (float)(r.x + r.width), (float)(r.y + r.height)),Region.Op.INTERSECT);
            } else if (clipShape instanceof Area) {
                // Areas clip by the outline of their region, not by their path.
                Region region = ((Area)clipShape).getRegion();
                androidCanvas.clipPath(region.getBoundaryPath(), Region.Op.INTERSECT);
            } else {
                androidCanvas.clipPath(AndroidGraphicsUtils.createShapePath(clipShape), Region.Op.INTERSECT);
            }
        }
    }

    @Override
    public void setColor(Color c) {
        setPaint(c);
    }

    public void setComposite(Composite comp) {
        if (!comp.equals(composite)) {
            composite = comp;
            // The composite is applied together with the current paint, and setPaint likewise
            // reapplies the composite, so the order of the two calls does not matter.
            AndroidGraphicsUtils.applyAWTComposite(androidPaint, paint, composite);
        }
    }

    public void setDraftMode(boolean mode) {
        draftMode = mode;
        updateQualityChange();
    }

    public void setFont(Font font) {
        // An equal font skips the update and keeps the caches.
        if (!font.equals(this.font)) {
            this.font = font;
            AndroidGraphicsUtils.applyAWTFont(androidPaint, font);
            cachedFontMetrics = null;
            cachedFontRenderContext = null;
        }
    }

    public void setPaint(Paint paint) {
        // Null and unchanged paints are ignored. A non-Color paint replaces paint but leaves color
        // at the last Color set.
        if (paint != null && !paint.equals(this.paint)) {
            if (paint instanceof Color) {
                this.color = (Color)paint;
            }
            this.paint = paint;
            AndroidGraphicsUtils.applyAWTPaint(androidPaint, paint, composite);
        }
    }

    public void setPaintMode() {
    }

    public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
        renderingHints.put(hintKey, hintValue);
        processAWTHintChanges();
    }

    public void setRenderingHints(RenderingHints hints) {
        renderingHints.add(hints);
        processAWTHintChanges();
    }

    public void setStroke(Stroke stroke) {
        if (!stroke.equals(this.stroke)) {
            this.stroke = stroke;
            AndroidGraphicsUtils.applyAWTStroke(androidPaint, stroke);
        }
    }

    public void setTransform(AffineTransform xform) {
        // Replaces the canvas matrix rather than composing with it; transform composes.
        androidCanvas.setMatrix(xform);
        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }

    public void setXORMode(Color c) {
    }

    public void transform(AffineTransform xform) {
        androidCanvas.concat(xform);
        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }

    public void translate(double tx, double ty) {
        androidCanvas.translate((float)tx, (float)ty);
    }

    @Override
    public void translate(int tx, int ty) {
        androidCanvas.translate(tx, ty);
        cachedFontMetrics = null;
        cachedFontRenderContext = null;
    }
}
