package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.style.Entry;
import lt.selmera.chart.style.Key;

/**
 * Carries a style's image through serialization as its size and ARGB pixels, since the bitmap
 * behind an Image cannot be written.
 */
public class BufferedImageWrapper extends Entry {
	private static final long serialVersionUID = -1201652480366727062L;

	private final int width;
	private final int height;
	private final int[] pixels;

	public BufferedImageWrapper(Key key, Image image) {
		super(key);
		width = image.getWidth(null);
		height = image.getHeight(null);
		pixels = new int[width * height];
		image.getRGB(0, 0, width, height, pixels, 0, width);
	}

	/**
	 * Returns a new image with the stored pixels.
	 */
	public Image getImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return image;
	}
}
