/*
 * Paints chart shapes onto an AbstractGraphics according to a Style: optional offset shadow fills
 * and outlines, a fill chosen by PaintMode (plain colour, background image, gradient or hatch),
 * then an outline, with focus-specific tags replacing the caller's tags when an element is focused
 * and the focus style defines a colour. The public paint, paintFill, paintFills, paintOutline(s)
 * and paintSurface(Frame) methods save the stroke, rendering hints, paint or colour and composite
 * first and restore them at the end. This is needed because the private renderFill, renderOutline
 * and setCommonProperties helpers change that state and only set values the PaintStyle actually
 * defines. Image fills narrow the clip to the shape and lay the image out in renderImage. They
 * also use resizedImage and toBufferedImage.
 */
package lt.selmera.chart.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.ImagePaintMode;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.style.tags.FocusableTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Static-only utility; the private constructor keeps it from being instantiated.
 */
public final class ShapePainter {
    /**
     * Element index passed to focus and style lookups by the overloads that take no element index.
     */
    private static final int MOCK_ELEMENT_INDEX = -10;

    private ShapePainter() {

    }

    /**
     * Builds a closed band around a polyline: the points forward shifted by (-2,-2), then the
     * points backward shifted by (+2,+2). Example: (0,0),(10,0) gives (-2,-2),(8,-2),(12,2),(2,2).
     * One Point2D is reused as the output buffer of getPoint.
     */
    public static Polygon2D calculateSelection(Polygon2D polygon) {
        Polygon2D newPolygon = new Polygon2D();

        Point2D p = new Point2D();
        int polySize = polygon.size();

        for (int i = 0; i < polySize; i++) {
            p = polygon.getPoint(i, p);
            newPolygon.addPoint(p.x - 2, p.y - 2);
        }

        // Walking back in reverse order joins the second offset copy to the end of the first
        // without crossing edges.
        for (int i = polySize - 1; i >= 0; i--) {
            p = polygon.getPoint(i, p);
            newPolygon.addPoint(p.x + 2, p.y + 2);
        }

        // An empty input polygon still gets closed, with no points.
        newPolygon.close();
        return newPolygon;
    }

    /**
     * List form of the image fill: for each of the first capacity shapes, clips to that shape and
     * lays the background image out over its bounds.
     */
    private static void drawImage(AbstractGraphics graphics,
                                  AbstractPaintTags tags,
                                  ImagePaintMode imagePaintMode,
                                  List<? extends Primitive> shapes,
                                  int capacity,
                                  PaintStyle paintStyle) {

        // Nothing is drawn, and the clip is left untouched, when the style for these tags has no
        // background image.
        Image bgImage = paintStyle.getBackgroundImageStyle(tags).getBackgroundImage();
        if (bgImage != null) {

            // The starting clip rectangle is kept both to intersect with each shape and to be
            // restored after the loop.
            Rectangle2D clip = graphics.getClipBounds();
            for (int i = 0; i < capacity; i++) {

                Primitive shape = shapes.get(i);

                // The image is laid out on bounds one unit wider and taller than the shape's own
                // bounds.
                Rectangle2D originalBounds = new Rectangle2D(shape.getBounds2D());
                originalBounds.width += 1.0d;
                originalBounds.height += 1.0d;

                // Each shape is intersected with the saved starting clip, not with the previous
                // shape's clip, so shapes don't narrow one another.
                Area intersection = new Area(clip);
                // Area shapes are used as they are; other primitives are wrapped in a new Area
                // first.
                intersection.intersect(shape instanceof Area ? (Area) shape : new Area(shape));

                graphics.setClip(intersection);

                // A failure while drawing one shape's image is printed and the loop moves on to
                // the next shape.
                try {
                    renderImage(graphics, imagePaintMode, originalBounds, bgImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The clip is restored once, after every shape has been drawn.
            graphics.setClip(clip);
        }
    }

    /**
     * Single-shape form of the image fill: narrows the clip to the shape inside the current clip
     * and draws the background image there. It then restores the clip rectangle.
     */
    private static void drawImage(AbstractGraphics graphics,
                                  AbstractPaintTags tags,
                                  ImagePaintMode imagePaintMode,
                                  Primitive shape,
                                  PaintStyle paintStyle) {

        Image bgImage = paintStyle.getBackgroundImageStyle(tags).getBackgroundImage();
        if (bgImage != null) {

            Rectangle2D clip = graphics.getClipBounds();

            Rectangle2D originalBounds = new Rectangle2D(shape.getBounds2D());
            originalBounds.width += 1.0d;
            originalBounds.height += 1.0d;

            Area intersection = new Area(clip);
            intersection.intersect(shape instanceof Area ? (Area) shape : new Area(shape));

            graphics.setClip(intersection);

            try {
                renderImage(graphics, imagePaintMode, originalBounds, bgImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            graphics.setClip(clip);
        }
    }

    /**
     * Returns null for a null name instead of reading; read errors surface as IOException.
     */
    public static Image loadImage(String fileName) throws IOException {
        if (fileName == null) {
            return null;
        } else {
            return ImageIO.read(new File(fileName));
        }
    }

    /**
     * Same as the file-name form, but reads from a URL; a null URL yields null.
     */
    public static Image loadImage(URL url) throws IOException {
        if (url == null) {
            return null;
        } else {
            return ImageIO.read(url);
        }
    }

    /**
     * Full paint with no element index; uses MOCK_ELEMENT_INDEX for focus lookups.
     */
    public static void paint(AbstractGraphics graphics,
                             AbstractPaintTags tags,
                             PaintMode paintMode,
                             Primitive shape,
                             Style style) {

        paint(graphics, tags, paintMode, shape, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Draws the fill shadow, the fill, the outline shadow and the outline, in that order. Each
     * layer covers the previous one. Graphics state is saved on entry and restored on exit.
     */
    public static void paint(AbstractGraphics graphics,
                             AbstractPaintTags tags,
                             PaintMode paintMode,
                             Primitive shape,
                             Style style,
                             int elementIndex) {

        // Saved because the helpers below set stroke, hints, paint and composite from the style
        // without undoing them.
        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Paint oldPaint = graphics.getPaint();
        Composite oldComposite = graphics.getComposite();

        PaintStyle paintStyle = style.getPaintStyle();

        // A background colour under the "shadow" key switches the fill shadow on; its offsets come
        // from the same key's xoffset and yoffset flags.
        if (style.getBackground("shadow") != null) {
            final double xOffset = style.getFlag("shadow", "xoffset");
            final double yOffset = style.getFlag("shadow", "yoffset");

            // 3D shapes get a shifted copy of their points instead of a translated graphics. x and
            // y move by minus the offsets, and z rises by 1 (p.z - -1).
            if (shape instanceof Primitive3D) {
                Primitive3D shape3D = (Primitive3D) shape;

                Polygon3D shadowPolygon = new Polygon3D();
                List<Point3D> points = shape3D.get3DPoints();

                int pointsSize = points.size();

                for (int i = 0; i < pointsSize; i++) {
                    Point3D p = points.get(i);
                    shadowPolygon.addPoint(p.x - xOffset, p.y - yOffset, p.z - -1);
                }

                renderFill(graphics, DefaultPaintTags.SHADOW, shadowPolygon, elementIndex, paintStyle);

            } else {
                // 2D shadows are drawn by translating the graphics and translating back by the
                // same amount afterwards, so the shape itself is not changed.
                graphics.translate(xOffset, yOffset);
                renderFill(graphics, DefaultPaintTags.SHADOW, shape, elementIndex, paintStyle);
                graphics.translate(-xOffset, -yOffset);
            }

        }

        // Focus is decided by the element index; with the default index it depends on how
        // PaintStyle treats that value.
        boolean focused = paintStyle.isFocused(elementIndex);

        // A 3D graphics drawing a Polygon3D always gets a plain colour fill, whatever the
        // paintMode. Focus tags are used only if the focus style has a background colour.
        if (graphics instanceof Graphics3D && shape instanceof Polygon3D) {
            if (focused) {
                if (paintStyle.getBackground(FocusableTags.FOCUS) != null) {
                    renderFill(graphics, FocusableTags.FOCUS, shape, elementIndex, paintStyle);
                } else {
                    renderFill(graphics, tags, shape, elementIndex, paintStyle);
                }
            } else {
                renderFill(graphics, tags, shape, elementIndex, paintStyle);
            }
        } else {

            // For other graphics or shapes, the PaintMode picks the fill; modes not listed fill
            // nothing.
            switch (paintMode) {
                case FILL_PAINT: {
                    if (focused) {
                        if (paintStyle.getBackground(FocusableTags.FOCUS) != null) {
                            renderFill(graphics, FocusableTags.FOCUS, shape, elementIndex, paintStyle);
                        } else {
                            renderFill(graphics, tags, shape, elementIndex, paintStyle);
                        }
                    } else {
                        renderFill(graphics, tags, shape, elementIndex, paintStyle);
                    }
                }
                break;
                // Image fills set stroke and hints but keep the current composite, then draw the
                // background image clipped to the shape.
                case IMAGE_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, tags, elementIndex, paintStyle);
                    final ImagePaintMode imagePaintMode =
                            paintStyle.getBackgroundImageStyle(tags).getImagePaintMode();
                    drawImage(graphics, tags, imagePaintMode, shape, paintStyle);
                }
                break;
                // The gradient for the given tags and the full Style go to GradientPaintUtil,
                // which draws the shape itself.
                case GRADIENT_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, tags, elementIndex, paintStyle);
                    GradientStyle gradientStyle = paintStyle.getGradientStyle(tags);
                    GradientPaintUtil.paint(gradientStyle, style, paintMode, graphics, shape);
                }
                break;
                // The hatch paint is swapped in only for this fill and swapped back right after
                // it.
                case HATCH_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, tags, elementIndex, paintStyle);
                    Paint hatch = paintStyle.getHatchStyle(tags).getPaint();
                    Paint currentPaint = graphics.getPaint();
                    graphics.setPaint(hatch);
                    graphics.fill(shape);
                    graphics.setPaint(currentPaint);
                }
                break;
                default:
                    break;
            }
        }

        // An outline shadow is drawn when the "shadow" key has a foreground colour. Even for 3D
        // shapes, it is offset by translating the graphics.
        if (style.getForeground("shadow") != null) {
            final double xOffset = style.getFlag("shadow", "xoffset");
            final double yOffset = style.getFlag("shadow", "yoffset");

            graphics.translate(xOffset, yOffset);
            renderOutline(graphics, DefaultPaintTags.SHADOW, shape, paintStyle, elementIndex);
            graphics.translate(-xOffset, -yOffset);
        }

        // The outline uses focus tags only when the element is focused and the focus style defines
        // a foreground colour; otherwise it uses the caller's tags.
        renderOutline(graphics, focused && paintStyle.getForeground(FocusableTags.FOCUS) != null
                        ? FocusableTags.FOCUS
                        : tags,
                shape, paintStyle, elementIndex);

        // Restoring in this order returns the graphics to its state on entry. The colour is not
        // among the saved values.
        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setPaint(oldPaint);
        graphics.setComposite(oldComposite);
    }

    /**
     * Fill-only paint with no element index; the boolean result of the full overload is dropped.
     */
    public static void paintFill(AbstractGraphics graphics,
                                 AbstractPaintTags tags,
                                 PaintMode paintMode,
                                 Primitive shape,
                                 Style style) {

        paintFill(graphics, tags, paintMode, shape, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Like paint, but without outlines. Returns false only when an unfocused plain colour fill
     * finds no background colour for the tags; every other path returns true.
     */
    public static boolean paintFill(AbstractGraphics graphics,
                                    AbstractPaintTags tags,
                                    PaintMode paintMode,
                                    Primitive shape,
                                    Style style,
                                    int elementIndex) {

        // Local copy of the tags that is switched to the focus tags when they apply.
        AbstractPaintTags paintTags = tags;

        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Paint oldPaint = graphics.getPaint();
        Composite oldComposite = graphics.getComposite();

        PaintStyle paintStyle = style.getPaintStyle();

        if (style.getBackground("shadow") != null) {
            final double xOffset = style.getFlag("shadow", "xoffset");
            final double yOffset = style.getFlag("shadow", "yoffset");

            if (shape instanceof Primitive3D) {
                Primitive3D shape3D = (Primitive3D) shape;

                Polygon3D shadowPolygon = new Polygon3D();
                List<Point3D> points = shape3D.get3DPoints();

                int pointsSize = points.size();

                for (int i = 0; i < pointsSize; i++) {
                    Point3D p = points.get(i);
                    shadowPolygon.addPoint(p.x - xOffset, p.y - yOffset, p.z - -1);
                }

                renderFill(graphics, DefaultPaintTags.SHADOW, shadowPolygon, elementIndex, paintStyle);


            } else {
                graphics.translate(xOffset, yOffset);
                renderFill(graphics, DefaultPaintTags.SHADOW, shape, elementIndex, paintStyle);
                graphics.translate(-xOffset, -yOffset);
            }
        }

        // Starts true so image, gradient, hatch and focused fills report success without checking
        // for a colour.
        boolean b = true;

        // As in paint, a 3D graphics with a Polygon3D takes the plain colour path and ignores
        // paintMode.
        if (graphics instanceof Graphics3D && shape instanceof Polygon3D) {
            // Only the unfocused branch records renderFill's result; the focused branch ignores
            // it.
            if (!paintStyle.isFocused(elementIndex)) {
                b = renderFill(graphics, paintTags, shape, elementIndex, paintStyle);
            } else {
                if (paintStyle.getBackground(FocusableTags.FOCUS) != null) {
                    paintTags = FocusableTags.FOCUS;
                }
                renderFill(graphics, paintTags, shape, elementIndex, paintStyle);
            }
        } else {

            switch (paintMode) {
                case FILL_PAINT: {
                    if (paintStyle.isFocused(elementIndex)) {
                        if (paintStyle.getBackground(FocusableTags.FOCUS) != null) {
                            paintTags = FocusableTags.FOCUS;
                            renderFill(graphics, paintTags, shape, elementIndex, paintStyle);
                        } else {
                            renderFill(graphics, paintTags, shape, elementIndex, paintStyle);
                        }
                    } else {
                        b = renderFill(graphics, paintTags, shape, elementIndex, paintStyle);
                    }
                }
                break;
                case IMAGE_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, paintTags, elementIndex, paintStyle);
                    ImagePaintMode imagePaintMode =
                            paintStyle.getBackgroundImageStyle(paintTags).getImagePaintMode();
                    drawImage(graphics, paintTags, imagePaintMode, shape, paintStyle);
                }
                break;
                case GRADIENT_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, paintTags, elementIndex, paintStyle);
                    GradientStyle gradientStyle = paintStyle.getGradientStyle(paintTags);
                    GradientPaintUtil.paint(gradientStyle, style, paintMode, graphics, shape);
                }
                break;
                case HATCH_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, paintTags, elementIndex, paintStyle);
                    Paint hatch = paintStyle.getHatchStyle(paintTags).getPaint();
                    Paint currentPaint = graphics.getPaint();
                    graphics.setPaint(hatch);
                    graphics.fill(shape);
                    graphics.setPaint(currentPaint);
                }
                break;
                default:
                    break;
            }
        }

        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setPaint(oldPaint);
        graphics.setComposite(oldComposite);

        return b;
    }

    /**
     * Fills the first capacity shapes of the list with one style and one element index. It first
     * draws shadows for all of them, then the fills. The return value follows the rule of
     * paintFill.
     */
    public static boolean paintFills(AbstractGraphics graphics,
                                     AbstractPaintTags tags,
                                     PaintMode paintMode,
                                     List<? extends Primitive> shapes,
                                     int capacity,
                                     Style style,
                                     int elementIndex) {


        // 3D mode is judged from the first shape only, so a mixed list follows that shape.
        // Capacity 0 turns 3D mode off, and every loop then does nothing.
        boolean is3D = graphics instanceof Graphics3D
                && capacity > 0
                && shapes.get(0) instanceof Primitive3D;

        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Paint oldPaint = graphics.getPaint();
        Composite oldComposite = graphics.getComposite();

        PaintStyle paintStyle = style.getPaintStyle();

        // Shadows are drawn for all shapes before any fill, so no fill is covered by a later
        // shadow.
        if (style.getBackground("shadow") != null) {
            double xOffset = style.getFlag("shadow", "xoffset");
            double yOffset = style.getFlag("shadow", "yoffset");

            if (is3D) {

                for (int i = 0; i < capacity; i++) {
                    Primitive3D shape3D = (Primitive3D) shapes.get(i);

                    Polygon3D shadowPolygon = new Polygon3D();
                    List<Point3D> points = shape3D.get3DPoints();

                    int pointsSize = points.size();

                    for (int j = 0; j < pointsSize; j++) {
                        Point3D p = points.get(j);
                        shadowPolygon.addPoint(p.x - xOffset, p.y - yOffset, p.z - -1);
                    }

                    renderFill(graphics, DefaultPaintTags.SHADOW, shadowPolygon, elementIndex, paintStyle);
                }

            } else {
                // The single translation is shared by every 2D shadow and undone once after the
                // loop.
                graphics.translate(xOffset, yOffset);

                for (int i = 0; i < capacity; i++) {
                    Primitive shadow = shapes.get(i);
                    renderFill(graphics, DefaultPaintTags.SHADOW, shadow, elementIndex, paintStyle);
                }

                graphics.translate(-xOffset, -yOffset);
            }
        }

        // True unless an unfocused plain colour fill finds no background colour.
        boolean b = true;

        if (is3D) {
            // In 3D mode the whole batch is filled with a plain colour in one call, whatever the
            // paintMode.
            if (paintStyle.isFocused(elementIndex)) {

                if (paintStyle.getBackground(FocusableTags.FOCUS) != null) {
                    tags = FocusableTags.FOCUS;
                }

                renderFill(graphics, tags, shapes, capacity, elementIndex, paintStyle);

            } else {
                b = renderFill(graphics, tags, shapes, capacity, elementIndex, paintStyle);
            }
        } else {

            // Outside 3D mode, PaintMode picks the fill, as in paintFill, but is applied to each
            // of the first capacity shapes.
            switch (paintMode) {
                case FILL_PAINT: {
                    if (paintStyle.isFocused(elementIndex)) {
                        if (paintStyle.getBackground(FocusableTags.FOCUS) != null) {
                            tags = FocusableTags.FOCUS;
                            renderFill(graphics, tags, shapes, capacity, elementIndex, paintStyle);
                        } else {
                            renderFill(graphics, tags, shapes, capacity, elementIndex, paintStyle);
                        }
                    } else {
                        b = renderFill(graphics, tags, shapes, capacity, elementIndex, paintStyle);
                    }
                }
                break;
                case IMAGE_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, tags, elementIndex, paintStyle);
                    ImagePaintMode imagePaintMode =
                            paintStyle.getBackgroundImageStyle(tags).getImagePaintMode();
                    drawImage(graphics, tags, imagePaintMode, shapes, capacity, paintStyle);
                }
                break;
                case GRADIENT_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, tags, elementIndex, paintStyle);
                    GradientStyle gradientStyle = paintStyle.getGradientStyle(tags);

                    // The gradient is looked up once and painted per shape, so each shape gets its
                    // own gradient layout from its own bounds.
                    for (int i = 0; i < capacity; i++) {
                        GradientPaintUtil.paint(gradientStyle, style, paintMode, graphics, shapes.get(i));
                    }
                }
                break;
                case HATCH_PAINT: {
                    setCommonPropertiesWithoutComposite(graphics, tags, elementIndex, paintStyle);
                    Paint hatch = paintStyle.getHatchStyle(tags).getPaint();
                    Paint currentPaint = graphics.getPaint();
                    graphics.setPaint(hatch);

                    // One hatch paint is set for the whole batch and the previous paint is put
                    // back after it.
                    for (int i = 0; i < capacity; i++) {
                        graphics.fill(shapes.get(i));
                    }

                    graphics.setPaint(currentPaint);
                }
                break;
                default:
                    break;
            }
        }

        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setPaint(oldPaint);
        graphics.setComposite(oldComposite);

        return b;
    }

    /**
     * Outline-only paint with no element index; uses MOCK_ELEMENT_INDEX.
     */
    public static void paintOutline(AbstractGraphics graphics,
                                    AbstractPaintTags tags,
                                    Primitive shape,
                                    Style style) {

        paintOutline(graphics, tags, shape, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Draws the optional outline shadow, then the outline. It saves the colour instead of the
     * paint, since outlines change only the colour, stroke, hints and composite.
     */
    public static void paintOutline(AbstractGraphics graphics,
                                    AbstractPaintTags tags,
                                    Primitive shape,
                                    Style style,
                                    int elementIndex) {
        Color oldColor = graphics.getColor();
        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Composite oldComposite = graphics.getComposite();

        PaintStyle paintStyle = style.getPaintStyle();

        if (style.getForeground("shadow") != null) {
            final double xOffset = style.getFlag("shadow", "xoffset");
            final double yOffset = style.getFlag("shadow", "yoffset");

            graphics.translate(xOffset, yOffset);
            renderOutline(graphics, DefaultPaintTags.SHADOW, shape, paintStyle, elementIndex);
            graphics.translate(-xOffset, -yOffset);
        }

        // Same focus rule as in paint: focus tags only when focused and a focus foreground colour
        // exists.
        renderOutline(graphics, paintStyle.isFocused(elementIndex)
                        && paintStyle.getForeground(FocusableTags.FOCUS) != null
                        ? FocusableTags.FOCUS
                        : tags,
                shape, paintStyle, elementIndex);

        graphics.setColor(oldColor);
        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setComposite(oldComposite);
    }

    /**
     * Outlines for the first capacity shapes with no element index; uses MOCK_ELEMENT_INDEX.
     */
    public static void paintOutlines(AbstractGraphics graphics,
                                     AbstractPaintTags tags,
                                     List<? extends Primitive> shapes,
                                     int capacity,
                                     Style style) {

        paintOutlines(graphics, tags, shapes, capacity, style, MOCK_ELEMENT_INDEX);
    }

    /**
     * Draws the shadow outlines for all shapes, then the outlines for all shapes. The colours come
     * straight from the style, and focus changes only stroke and composite through
     * setCommonProperties.
     */
    public static void paintOutlines(AbstractGraphics graphics,
                                     AbstractPaintTags tags,
                                     List<? extends Primitive> shapes,
                                     int capacity,
                                     Style style,
                                     int elementIndex) {

        Color shadow = style.getForeground("shadow");
        PaintStyle paintStyle = style.getPaintStyle();
        Color bgColor = paintStyle.getForeground(tags);

        // With neither a shadow colour nor a foreground colour there is nothing to draw, so it
        // returns before touching or saving any state.
        if (shadow == null && bgColor == null) return;

        Color oldColor = graphics.getColor();
        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Composite oldComposite = graphics.getComposite();

        // The shadow colour is set after setCommonProperties, which sets no colour, and so stays
        // in effect for every shadow outline.
        if (shadow != null) {

            setCommonProperties(graphics, DefaultPaintTags.SHADOW, elementIndex, paintStyle);
            graphics.setColor(shadow);

            final double xOffset = style.getFlag("shadow", "xoffset");
            final double yOffset = style.getFlag("shadow", "yoffset");
            graphics.translate(xOffset, yOffset);
            for (int i = 0; i < capacity; i++) {
                Primitive shadowCopy = shapes.get(i);
                graphics.draw(shadowCopy);
            }
            graphics.translate(-xOffset, -yOffset);
        }

        // Unlike paintOutline, the outline colour comes from the caller's tags only, even for a
        // focused element.
        if (bgColor != null) {

            setCommonProperties(graphics, tags, elementIndex, paintStyle);
            graphics.setColor(bgColor);

            for (int i = 0; i < capacity; i++) {
                graphics.draw(shapes.get(i));
            }
        }

        graphics.setColor(oldColor);
        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setComposite(oldComposite);
    }

    /**
     * Fills a surface mesh: one hatch paint for all polygons in hatch mode, otherwise the colour
     * at the same index for each polygon. colours needs at least as many entries as polygon.
     */
    public static void paintSurface(AbstractGraphics graphics,
                                    AbstractPaintTags tags,
                                    ArrayList<Polygon3D> polygon,
                                    ArrayList<Color> colours,
                                    PaintMode paintMode,
                                    Style style) {

        PaintStyle paintStyle = style.getPaintStyle();

        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Paint oldPaint = graphics.getPaint();
        Composite oldComposite = graphics.getComposite();

        // Stroke, composite and hints come from the focus tags with a fixed element index of 20.
        setCommonProperties(graphics, FocusableTags.FOCUS, 20, paintStyle);

        // Hatch mode casts to Graphics3D, so the graphics must be one in that mode.
        if (paintMode == PaintMode.HATCH_PAINT) {
            Paint hatch = paintStyle.getHatchStyle(tags).getPaint();
            Paint currentPaint = graphics.getPaint();
            graphics.setPaint(hatch);
            ((Graphics3D)graphics).fill(polygon, polygon.size());
            graphics.setPaint(currentPaint);
        } else {
            // Any mode other than hatch draws per-polygon solid colours, so no gradient or image
            // is applied here.
            int plength = polygon.size();

            for (int i = 0; i < plength; i++) {
                Color colour = colours.get(i);
                Polygon3D old = polygon.get(i);
                graphics.setColor(colour);
                graphics.fill(old);
            }
        }

        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setPaint(oldPaint);
        graphics.setComposite(oldComposite);
    }

    /**
     * Draws the edges of all surface polygons in one call with the foreground colour for the tags.
     * It requires a Graphics3D.
     */
    public static void paintSurfaceFrame(AbstractGraphics graphics,
                                         AbstractPaintTags tags,
                                         ArrayList<Polygon3D> polygon,
                                         Style style) {

        PaintStyle paintStyle = style.getPaintStyle();

        Color frameColor = paintStyle.getForeground(tags);

        // Without a frame colour it returns before saving or changing any graphics state.
        if (frameColor == null) {
            return;
        }

        Color oldColor = graphics.getColor();
        Stroke oldStroke = graphics.getStroke();
        RenderingHints oldRh = graphics.getRenderingHints();
        Composite oldComposite = graphics.getComposite();

        // Index -1 is passed for the focus lookup inside setCommonProperties.
        setCommonProperties(graphics, tags, -1, paintStyle);
        graphics.setColor(frameColor);

        ((Graphics3D) graphics).draw(polygon, polygon.size());

        graphics.setColor(oldColor);
        graphics.setStroke(oldStroke);
        graphics.setRenderingHints(oldRh);
        graphics.setComposite(oldComposite);
    }

    /**
     * Fills the first capacity shapes with the background colour for the tags. Returns false,
     * drawing nothing, when no such colour exists.
     */
    private static boolean renderFill(AbstractGraphics graphics,
                                      AbstractPaintTags tags,
                                      List<? extends Primitive> shapes,
                                      int capacity,
                                      int index,
                                      PaintStyle paintStyle) {

        Color color = paintStyle.getBackground(tags);

        if (color != null) {
            setCommonProperties(graphics, tags, index, paintStyle);
            graphics.setColor(color);

            // A Graphics3D takes the whole batch in one call; other graphics fill the shapes one
            // by one.
            if (graphics instanceof Graphics3D) {
                ((Graphics3D) graphics).fill(shapes, capacity);
            } else {
                for (int i = 0; i < capacity; i++) {
                    graphics.fill(shapes.get(i));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Single-shape colour fill; returns whether a background colour existed and was used.
     */
    private static boolean renderFill(AbstractGraphics graphics,
                                      AbstractPaintTags tags,
                                      Primitive shape,
                                      int index,
                                      PaintStyle paintStyle) {

        Color color = paintStyle.getBackground(tags);

        if (color != null) {
            setCommonProperties(graphics, tags, index, paintStyle);
            graphics.setColor(color);

            graphics.fill(shape);
            return true;
        }

        return false;
    }

    /**
     * Lays the image out within bounds according to the mode; the caller has already set the clip
     * to the shape. TILE and the TILE_STRETCH modes repeat the image; STRETCH scales only the
     * visible part; the remaining modes place one copy.
     */
    private static void renderImage(AbstractGraphics graphics,
                                    ImagePaintMode imagePaintMode,
                                    Rectangle2D bounds,
                                    Image bgImage) {

        Image image = bgImage;

        // drawImage only calls this with a non-null image, so this exception is not reached from
        // there.
        if (image == null) {
            throw new RuntimeException("Background image should be an instance of BufferedImage");
        }

        // The original size is captured before any resize and is used as the tile step in the
        // stretch modes.
        Dimension imageSize = new Dimension(image.getWidth(null), image.getHeight(null));

        // Tiles start at the bounds origin and repeat while the start lies at or before the far
        // edge. Example: x 0, width 101, image width 40 gives columns at 0, 40 and 80.
        if (imagePaintMode == ImagePaintMode.TILE) {
            double x = bounds.x;
            double y = bounds.y;
            while (y <= bounds.y + bounds.height) {
                x = bounds.x;
                while (x <= bounds.x + bounds.width) {
                    graphics.drawImage(image, x, y, null);
                    x += imageSize.width;
                }
                y += imageSize.height;
            }
        } else if (imagePaintMode == ImagePaintMode.TILE_STRETCH_Y) {
            // The height is stretched to the bounds and the width kept, so stepping by the
            // original width leaves no gaps.
            image = resizedImage(image, image.getWidth(null), (int) bounds.height);
            double x = bounds.x;
            double y = bounds.y;
            while (x <= bounds.x + bounds.width) {
                graphics.drawImage(image, x, y, null);
                x += imageSize.width;
            }
        } else if (imagePaintMode == ImagePaintMode.TILE_STRETCH_X) {
            // The width is stretched to the bounds and the height kept; the copies then go down
            // one column.
            image = resizedImage(image, (int) bounds.width, image.getHeight(null));
            double x = bounds.x;
            double y = bounds.y;
            while (y <= bounds.y + bounds.height) {
                graphics.drawImage(image, x, y, null);
                y += imageSize.height;
            }
        } else if (imagePaintMode == ImagePaintMode.TILE_STRETCH_XY) {
            // Scales to the shorter side with the aspect ratio kept, then tiles along the longer
            // side. Example: image 100x200, bounds 300x50 gives factor 4, a 25x50 image and
            // columns every 25 units.
            if (bounds.height < bounds.width) {
                double factor = imageSize.height / bounds.height;
                imageSize = new Dimension(
                        (int) (imageSize.width / factor),
                        (int) bounds.height);
                image = resizedImage(image, imageSize.width, imageSize.height);
                double x = bounds.x;
                double y = bounds.y;
                while (x <= bounds.x + bounds.width) {
                    graphics.drawImage(image, x, y, null);
                    x += imageSize.width;
                }
            } else {
                // Width-limited case: image 200x100 and bounds 50x300 give factor 4, a 50x25 image
                // and rows every 25 units.
                double factor = imageSize.width / bounds.width;
                imageSize = new Dimension(
                        (int) bounds.width,
                        (int) (imageSize.height / factor));
                image = resizedImage(image, imageSize.width, imageSize.height);
                double x = bounds.x;
                double y = bounds.y;
                while (y <= bounds.y + bounds.height) {
                    graphics.drawImage(image, x, y, null);
                    y += imageSize.height;
                }
            }
        } else if (imagePaintMode == ImagePaintMode.STRETCH) {

            // Zero-size bounds or clip return without drawing, so the factors below never divide
            // by zero and no zero-size image is made.
            if (bounds.width == 0 || bounds.height == 0) {
                return;
            }

            int originalW = image.getWidth(null);
            int originalH = image.getHeight(null);

            Rectangle2D clip = graphics.getClipBounds();
            // The clip here is the shape intersected with the outer clip, as set by drawImage.
            if (clip.width == 0 || clip.height == 0) {
                return;
            }

            // Source pixels per destination unit on each axis; the cuts below are measured in
            // source pixels.
            double origImageFactorWidth = originalW / bounds.width;
            double origImageFactorHeight = originalH / bounds.height;
            int originalWCut = 0;
            int originalHCut = 0;

            // A clip starting right of or below the bounds origin means part of the shape is cut
            // off there. The matching source pixels are cut away. Example: originalW 200,
            // bounds.width 400, bounds.x -100, clip.x 0 gives factor 0.5 and a cut of 50 pixels.
            if (clip.x > bounds.x) {
                originalWCut = (int) ((clip.x - bounds.x) * origImageFactorWidth);
            }

            if (clip.y > bounds.y) {
                originalHCut = (int) ((clip.y - bounds.y) * origImageFactorHeight);
            }

            int originalWidthCut = 0;
            int originalHeightCut = 0;

            // clip.width * origImageFactorWidth is the source width of the visible part, so the
            // source pixels right of it (and below it, for the height) are cut away as well.
            if (originalW - originalWCut > (int) (clip.width * origImageFactorWidth)) {
                originalWidthCut = originalW - originalWCut - (int) (clip.width * origImageFactorWidth);
            }

            if (originalH - originalHCut > (int) (clip.height * origImageFactorHeight)) {
                originalHeightCut = originalH - originalHCut - (int) (clip.height * origImageFactorHeight);
            }

            BufferedImage resizedImage;

            // The image is cropped to the visible source region and stretched to the clip size
            // only when some side is cut off. Otherwise the whole image is stretched to the clip
            // size.
            if (originalWCut != 0 || originalHCut != 0 || originalWidthCut != 0 || originalHeightCut != 0) {
                resizedImage = resizedImage(
                        toBufferedImage(bgImage).getSubimage(
                                originalWCut, originalHCut,
                                originalW - originalWCut - originalWidthCut,
                                originalH - originalHCut - originalHeightCut),
                        (int) clip.width,
                        (int) clip.height
                );
            } else {
                resizedImage = resizedImage(bgImage, (int) clip.width, (int) clip.height);
            }

            graphics.drawImage(resizedImage, clip.x, clip.y, null);
            return;

        } else {

            // The default placement centres the image in the bounds, with int division for the
            // half size. Example: bounds x 0, width 100, image width 41 gives imageX 30.
            double imageX = bounds.width / 2 - (image.getWidth(null) / 2) + bounds.x;
            double imageY = bounds.height / 2 - (image.getHeight(null) / 2) + bounds.y;

            // The SIMPLE modes pin the image to an edge: EAST uses the top right, SOUTH the bottom
            // centre, WEST the top left and NORTH the top centre.
            if (imagePaintMode == ImagePaintMode.SIMPLE_EAST) {
                imageX = bounds.x + bounds.width - image.getWidth(null);
                imageY = bounds.y;
            } else if (imagePaintMode == ImagePaintMode.SIMPLE_SOUTH) {
                imageX = bounds.x + bounds.width / 2 - (image.getWidth(null) / 2);
                imageY = bounds.y + bounds.height - (image.getHeight(null));
            } else if (imagePaintMode == ImagePaintMode.SIMPLE_WEST) {
                imageX = bounds.x;
                imageY = bounds.y;
            } else if (imagePaintMode == ImagePaintMode.SIMPLE_NORTH) {
                imageX = bounds.x + bounds.width / 2 - (image.getWidth(null) / 2);
                imageY = bounds.y;
            } else {
                // Centred placement snaps to the left or top edge on any axis where the image is
                // larger than the bounds, so its start is not cut off.
                if (image.getWidth(null) > bounds.width || image.getHeight(null) > bounds.height) {
                    if (image.getWidth(null) > bounds.width) {
                        imageX = bounds.x;
                    }

                    if (image.getHeight(null) > bounds.height) {
                        imageY = bounds.y;
                    }
                }
            }

            graphics.drawImage(image, imageX, imageY, null);
        }
    }

    /**
     * Draws the shape's outline in the foreground colour for the tags. Without such a colour it
     * does nothing and changes no state.
     */
    private static void renderOutline(AbstractGraphics graphics,
                                      AbstractPaintTags tags,
                                      Primitive shape,
                                      PaintStyle paintStyle,
                                      int index) {

        Color borderColor = paintStyle.getForeground(tags);
        if (borderColor != null) {
            setCommonProperties(graphics, tags, index, paintStyle);
            graphics.setColor(borderColor);
            graphics.draw(shape);
        }
    }

    /**
     * Scales the whole image into a new ARGB image of the target size with bilinear interpolation,
     * then disposes of the temporary graphics.
     */
    private static BufferedImage resizedImage(Image original, int targetWidth, int targetHeight) {
        BufferedImage resizedImage = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = resizedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(original, 0, 0, targetWidth, targetHeight, null);
        g.dispose();
        return resizedImage;
    }

    /**
     * Applies stroke, composite and rendering hints from the style. Each value is set only if the
     * style defines it, so the graphics otherwise keeps its previous value.
     */
    private static void setCommonProperties(AbstractGraphics graphics,
                                            AbstractPaintTags tags,
                                            int index,
                                            PaintStyle paintStyle) {

        Composite comp;
        Stroke stroke;

        // When focused, the composite comes from the focus tags and falls back to the caller's
        // tags. The stroke comes only from the focus tags, with no fallback.
        if (paintStyle.isFocused(index)) {
            comp = paintStyle.getComposite(FocusableTags.FOCUS);

            if (comp == null) {
                comp = paintStyle.getComposite(tags);
            }

            if (comp != null) {
                graphics.setComposite(comp);
            }

            stroke = paintStyle.getStroke(FocusableTags.FOCUS);
            if (stroke != null) {
                graphics.setStroke(stroke);
            }

        } else {
            stroke = paintStyle.getStroke(tags);

            if (stroke != null) {
                graphics.setStroke(stroke);
            }

            comp = paintStyle.getComposite(tags);
            if (comp != null) {
                graphics.setComposite(comp);
            }
        }

        // Rendering hints always come from the caller's tags, even for a focused element.
        RenderingHints renderingHints = paintStyle.getRenderingHints(tags);
        if (renderingHints != null) {
            graphics.setRenderingHints(renderingHints);
        }
    }

    /**
     * Same as setCommonProperties but leaves the composite alone; used before image, gradient and
     * hatch fills.
     */
    private static void setCommonPropertiesWithoutComposite(AbstractGraphics graphics,
                                                            AbstractPaintTags tags,
                                                            int index,
                                                            PaintStyle paintStyle) {
        Stroke stroke;

        if (paintStyle.isFocused(index)) {
            stroke = paintStyle.getStroke(FocusableTags.FOCUS);

            if (stroke != null) {
                graphics.setStroke(stroke);
            }
        } else {
            stroke = paintStyle.getStroke(tags);

            if (stroke != null) {
                graphics.setStroke(stroke);
            }
        }

        RenderingHints renderingHints = paintStyle.getRenderingHints(tags);
        if (renderingHints != null) {
            graphics.setRenderingHints(renderingHints);
        }
    }

    /**
     * Returns the same instance when it is already a BufferedImage; otherwise copies the image
     * into a new ARGB image of the same size, so STRETCH can crop it with getSubimage.
     */
    private static BufferedImage toBufferedImage(Image img) {
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }

        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();

        return bimage;
    }
}
