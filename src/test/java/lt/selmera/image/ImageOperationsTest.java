/*
 * Checks FrameGrabber and the bitmap and mask operations under Robolectric with native graphics,
 * so real Android Bitmaps back the BufferedImage. Attaching the shared consumer to a grabber on an
 * image's producer delivers RGBBitmap frames, which are appended to frames. The remaining tests
 * apply blur, overlay, fill, copy and join to bitmaps of a few pixels, where each output pixel can
 * be worked out by hand.
 */
package lt.selmera.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.java.awt.image.ImageConsumer;

/**
 * Frames grabbed from an image's producer, then blurred, overlaid, filled, copied and joined.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageOperationsTest {

    /**
     * Holds every delivered frame in arrival order, null ones included; JUnit builds a new
     * instance per test, so the list starts empty each time.
     */
    private final List<RGBBitmap> frames = new ArrayList<RGBBitmap>();

    private final FrameConsumer consumer = new FrameConsumer() {
        public void updateFrame(RGBBitmap frame) {
            frames.add(frame);
        }
    };

    @Test
    public void grabbedFrameIsBlurredAndOverlaid() {
        // A 3×2 image whose last pixel is half transparent, so the grabbed pixels must keep alpha
        // exactly as given.
        BufferedImage image = new BufferedImage(Bitmap.createBitmap(new int[] {
                0xff0000ff, 0xff00ff00, 0xffff0000,
                0xff000000, 0xffffffff, 0x80ffffff }, 3, 2, Bitmap.Config.ARGB_8888));
        // Adding the consumer is enough to receive the frame at once; nothing else starts
        // production.
        new FrameGrabber(image.getSource()).addConsumer(consumer);

        assertEquals(1, frames.size());
        RGBBitmap frame = frames.get(0);
        assertArrayEquals(new int[] { 0xff0000ff, 0xff00ff00, 0xffff0000, 0xff000000, 0xffffffff, 0x80ffffff },
                frame.pixels());

        RGBBitmap one = new RGBBitmap(1, 1);
        one.set(0, 0, 0xff9090ff);
        // Radius 1 grows the 1×1 bitmap to 3×3. A ninth of each channel is 0x90 / 9 = 0x10 and
        // 0xff / 9 = 0x1c after integer division.
        RGBBitmap blurred = BitmapOperations.blur(one, 1, 0);
        assertEquals(3, blurred.width());
        // each output pixel that sees the source pixel gets a ninth of it
        assertEquals(0x1c10101c, blurred.get(0, 0));
        assertEquals(0x1c10101c, blurred.get(2, 2));

        RGBBitmap dest = new RGBBitmap(3, 2);
        BitmapOperations.fill(dest, 0xff000000);
        // The frame goes at (1,0), and the 5×5 area asked for exceeds both bitmaps, so only the
        // overlap is drawn and dest(0,0) stays black.
        BitmapOperations.overlay(dest, 1, 0, frame, 0, 0, 5, 5);
        // dest(2,1) receives frame(1,1), the opaque white: 255 * 255 / 256 rounds down to 254, the
        // 0xfe in each channel below.
        assertEquals(0xff000000, dest.get(0, 0));
        // an opaque white foreground over black keeps 255/256 of it; alpha is the sum, capped
        assertEquals(0xfffefefe, dest.get(2, 1));
    }

    @Test
    public void copyAndFillStayInsideBothBitmaps() {
        RGBBitmap src = new RGBBitmap(2, 2);
        // Row y = 1 of src becomes 7. Copying at (2,1) leaves only column x = 2 inside dest, so
        // src(0,0) lands at (2,1) and src(0,1) = 7 at (2,2), the last entry.
        BitmapOperations.fill(src, 0, 1, 2, 1, 7);
        RGBBitmap dest = new RGBBitmap(3, 3);
        BitmapOperations.copy(dest, 2, 1, src, 0, 0, 2, 2);
        assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 7 }, dest.pixels());
    }

    @Test
    public void masksJoinInRedGreenBlueAlphaOrder() {
        MaskBitmap r = new MaskBitmap(1, 1), g = new MaskBitmap(1, 1), b = new MaskBitmap(1, 1), a = new MaskBitmap(1, 1);
        MaskOperations.fill(r, 200);
        MaskOperations.fill(g, 100);
        MaskOperations.fill(b, 50);
        MaskOperations.fill(a, 10);
        // Alpha goes in the top byte, then red, green and blue: 10, 200, 100, 50 are 0x0a, 0xc8,
        // 0x64, 0x32.
        assertEquals(0x0ac86432, MaskOperations.join(r, g, b, a).get(0, 0));
        // Without an alpha mask the alpha byte is 0xff.
        assertEquals(0xffc86432, MaskOperations.join(r, g, b).get(0, 0));
        // The corner sees only the one source value: 200 / 9 = 22 with integer division.
        assertEquals(200 / 9, MaskOperations.blur(r, 1, 0).get(0, 0));
    }

    @Test
    public void failedProductionSendsNullAndStopsGrabbing() {
        FrameGrabber grabber = new FrameGrabber(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getSource());
        grabber.addConsumer(consumer);
        // Reporting IMAGEERROR through the consumer callback delivers null as the second frame.
        grabber.imageComplete(ImageConsumer.IMAGEERROR);
        assertEquals(2, frames.size());
        assertNull(frames.get(1));
        grabber.removeConsumer(consumer);
        // Adding the consumer again after removing it still delivers a new frame, the third.
        grabber.addConsumer(consumer);
        assertEquals(3, frames.size());
    }

    @Test
    public void blurTakesTheBorderColourOnEverySide() {
        RGBBitmap one = new RGBBitmap(1, 1);
        one.set(0, 0, 0xff9090ff);
        // With the border colour equal to the pixel, every 3×3 window is uniform.
        RGBBitmap blurred = BitmapOperations.blur(one, 1, 0xff9090ff);
        // every output pixel averages nine pixels of that one colour, the side columns too
        for (int i = 0; i < 9; i++) {
            assertEquals(0xff9090ff, blurred.get(i % 3, i / 3));
        }
        MaskBitmap m = new MaskBitmap(1, 1);
        MaskOperations.fill(m, 100);
        // (0,1) lies in the left column, so its window mixes border and pixel, both 100.
        assertEquals(100, MaskOperations.blur(m, 1, 100).get(0, 1));
    }
}
