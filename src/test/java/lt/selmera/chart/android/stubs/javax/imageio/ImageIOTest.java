/*
 * Round-trips a 2 x 2 ARGB image through PNG encoding into a byte array and decoding back from it,
 * checking an opaque pixel and a transparent one. Two failure cases follow: bytes that cannot be
 * decoded raise IOException, and reading a named asset with no context set raises
 * IllegalArgumentException.
 */
package lt.selmera.chart.android.stubs.javax.imageio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.stream.MemoryCacheImageInputStream;
import lt.selmera.chart.android.stubs.javax.imageio.stream.MemoryCacheImageOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageIOTest {

    @Test
    public void imagesSurviveAPngRoundTrip() throws IOException {
        BufferedImage image = new BufferedImage(2, 2, Image.TYPE_INT_ARGB);
        // Only (1, 0) is set, so (0, 0) stays fully transparent; reading 0 there shows that alpha
        // survived the round trip.
        image.setRGB(1, 0, 0xff00ff00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", new MemoryCacheImageOutputStream(out));
        BufferedImage back = ImageIO.read(new MemoryCacheImageInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals(0xff00ff00, back.getRGB(1, 0));
        assertEquals(0, back.getRGB(0, 0));
    }

    @Test(expected = IOException.class)
    public void undecodableDataIsAnIOException() throws IOException {
        // Three arbitrary bytes form no decodable image, and the test expects read to report this
        // as an IOException.
        ImageIO.read(new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
    }

    @Test(expected = IllegalArgumentException.class)
    public void readingAnAssetNeedsAContext() throws IOException {
        // The context is static, so it is cleared first to keep this test from depending on one
        // set by another test; a string argument names an asset, which needs the context to be
        // found.
        ImageIO.setContext(null);
        ImageIO.read("trial.mark.png");
    }
}
