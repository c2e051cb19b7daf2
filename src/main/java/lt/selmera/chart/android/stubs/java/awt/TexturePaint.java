package lt.selmera.chart.android.stubs.java.awt;

import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;

/**
 * Fills with an image repeated in both directions from the origin.
 */
public class TexturePaint implements Paint {

    private final BufferedImage image;

    public TexturePaint(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }
}
