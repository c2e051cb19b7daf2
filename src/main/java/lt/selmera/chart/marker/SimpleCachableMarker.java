package lt.selmera.chart.marker;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;

/**
 * Base of the small plain markers (dot, square, cross, ...). A subclass draws its shape around
 * projectedLocation; with caching enabled it paints the shape once into cacheImage and then only
 * copies that image, which a size change discards.
 */
public abstract class SimpleCachableMarker extends AbstractMarker implements SymetricMarker {

	private static final long serialVersionUID = -6169545669123850346L;

	/** Width and height of the marker in pixels. */
	protected double markerSize;

	protected boolean cachingEnabled;

	/** The painted marker, null until the first cached draw. */
	protected transient BufferedImage cacheImage;

	protected final ImageFactory imageFactory = new ImageFactory();

	@Override
	public double getMarkerSize() {
		return markerSize;
	}

	@Override
	public void setMarkerSize(double markerSize) {
		this.markerSize = markerSize;
		cacheImage = null;
	}

	/**
	 * Makes the transparent images markers are cached in.
	 */
	protected static class ImageFactory implements Serializable {

		private static final long serialVersionUID = 4018863785218634795L;

		public BufferedImage createImage(int width, int height) {
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		}
	}
}
