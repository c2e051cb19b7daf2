/*
 * Draws onto a transparent 100 x 100 ARGB bitmap through the Graphics2D wrapper around an Android
 * Canvas, then reads pixels back to check fills, strokes, text, gradients, alpha, image copies,
 * clips and transforms. JUnit makes a new instance for each test method, so each test starts with
 * a new bitmap and g. Robolectric's native graphics mode makes the Canvas really rasterise, which
 * is what makes the pixel reads meaningful.
 */
package lt.selmera.chart.android.stubs.java.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The library's AWT replacement drawing on a real Canvas: each operation is checked by the pixels
 * it leaves in the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Graphics2DTest {

    /**
     * Starts fully transparent, so any untouched pixel reads as 0; several assertions rely on
     * this.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    private final Graphics2D g = new Graphics2D(new Canvas(bitmap), new android.graphics.Paint());

    private int px(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    @Test
    public void shapesStrokesAndTextLandAsPixels() {
        g.setPaint(Color.RED);
        g.fill(new Rectangle2D(0, 0, 20, 20));
        g.setColor(Color.blue);
        g.setStroke(new BasicStroke(5f));
        g.draw(new Line2D(30, 10, 90, 10));
        g.setColor(Color.green);
        g.fill(new Ellipse2D(30, 30, 40, 40));
        Polygon2D triangle = new Polygon2D();
        triangle.addPoint(75.0, 30.0);
        triangle.addPoint(99.0, 30.0);
        triangle.addPoint(99.0, 54.0);
        triangle.close();
        g.setColor(Color.BLACK);
        g.fill(triangle);
        g.setFont(new Font("Default", Font.BOLD, 24));
        g.drawString("WW", 2f, 96f);

        assertEquals(0xffff0000, px(10, 10));
        // A 5-pixel stroke centred on y = 10 covers about 7.5 to 12.5, so y = 12 is blue and y =
        // 16 is untouched.
        assertEquals(0xff0000ff, px(60, 12));
        assertEquals(0, px(60, 16));
        assertEquals(0xff00ff00, px(50, 50));
        // (32, 32) lies inside the ellipse's bounding box but about 25.5 from its centre (50, 50),
        // which is beyond the radius of 20.
        assertEquals(0, px(32, 32));
        // The triangle covers, for each x, the y values from 30 to x - 45: at x = 95 that is
        // 30..50, so 35 is inside; at x = 78 it is 30..33, so 50 is outside.
        assertEquals(0xff000000, px(95, 35));
        assertEquals(0, px(78, 50));
        // Two bold glyphs at size 24 should measure between 20 and 60 pixels.
        int width = g.getFontMetrics().stringWidth("WW");
        assertTrue(width > 20 && width < 60);
        // Counts inked pixels in the box that runs from the baseline at y = 96 up by the ascent
        // and across the measured width.
        int inked = 0;
        for (int x = 2; x < 2 + width; x++) {
            for (int y = 96 - g.getFontMetrics().getAscent(); y < 96; y++) {
                if (px(x, y) != 0) inked++;
            }
        }
        assertTrue(inked > 50);
    }

    @Test(expected = FontFormatException.class)
    public void onlyTrueTypeFontsCanBeCreated() throws Exception {
        // The type code passed here is not the TrueType one, so, as the test name says, creation
        // must fail with FontFormatException.
        Font.createFont(1, new java.io.File("fonts/a.ttf"));
    }

    @Test
    public void gradientAlphaAndImagesArePainted() {
        // Black at x = 0 to white at x = 100: the blue channel is low near x = 5 and high near x =
        // 95.
        g.setPaint(new GradientPaint(0f, 0f, Color.BLACK, 100f, 0f, Color.WHITE, false));
        g.fill(new Rectangle2D(0, 0, 100, 10));
        assertTrue((px(5, 5) & 0xff) < 30);
        assertTrue((px(95, 5) & 0xff) > 220);

        g.setPaint(Color.WHITE);
        g.fill(new Rectangle2D(0, 20, 100, 10));
        // Black at half alpha over white leaves about 255 * 0.5, roughly 0x7f, in the blue
        // channel; the check allows a tolerance of 2.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        g.setPaint(Color.BLACK);
        g.fill(new Rectangle2D(0, 20, 100, 10));
        assertEquals(0x7f, px(50, 25) & 0xff, 2);
        // Restores plain source-over so that the image copies below are opaque.
        g.setComposite(AlphaComposite.SrcOver);

        // Only (1, 1) is set; the check at (40, 40) expects the other pixels of this RGB image to
        // come out opaque black.
        BufferedImage image = new BufferedImage(4, 4, Image.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff123456);
        g.drawImage(image, 40, 40, null);
        // The 4 x 4 image is scaled to 8 x 8 at (60, 60), so source pixel (1, 1) covers 62..63 and
        // (63, 63) takes its colour.
        g.drawImage(image, 60, 60, 8, 8, null);
        assertEquals(0xff123456, px(41, 41));
        assertEquals(0xff000000, px(40, 40));
        assertEquals(0xff123456, px(63, 63));
    }

    @Test
    public void clipsAndTransformsMoveWhereShapesLand() {
        // The fill below reaches only 10..40 on each axis.
        g.clip(new Rectangle2D(10, 10, 30, 30));
        g.setPaint(Color.RED);
        g.fill(new Rectangle2D(0, 0, 100, 100));
        assertEquals(0xffff0000, px(20, 20));
        assertEquals(0, px(5, 5));
        assertEquals(0, px(45, 45));

        Graphics2D child = (Graphics2D) g.create();
        child.setClip(new Rectangle2D(0, 0, 100, 100));
        child.setTransform(AffineTransform.getRotateInstance(Math.PI / 2, 50, 50));
        child.setPaint(Color.blue);
        child.fill(new Rectangle2D(20, 70, 10, 10));
        child.dispose();
        // a quarter turn about (50, 50) moves (25, 75) to (25, 25); the child stays within the clip
        // it was made with
        assertEquals(0xff0000ff, px(25, 25));
        // The rectangle was drawn only where the rotation put it, so its unrotated place stays
        // empty.
        assertEquals(0, px(25, 75));

        // a new clip replaces the earlier one (Region.Op.REPLACE throws from targetSdk 28); an
        // empty clip has empty bounds
        g.setClip(new Rectangle2D(50, 50, 50, 50));
        g.fill(new Rectangle2D(0, 0, 100, 100));
        // (75, 75) is outside the first clip of 10..40, so it is painted only if the new clip
        // replaced the old one rather than being intersected with it.
        assertEquals(0xffff0000, px(75, 75));
        g.setClip(new Rectangle2D(0, 0, 0, 0));
        assertTrue(g.getClipBounds().isEmpty());
    }
}
