package lt.selmera.chart.marker;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.android.stubs.javax.imageio.ImageIO;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Marker is drawn as an image. Image can be set directly or by URL. If image isn't set, URL or path isn't correctly,
 * marker doesn't draw image.
 * 
 */
public class ImageMarker extends AbstractMarker {
	private static final long serialVersionUID = 1830976099917233458L;

	private Image image;
	private String imageStr;
	private URL imageURL;
	private int width = 6;
	private int height = 6;

	/**
	 * The URL takes precedence over the file path. With neither set, or on IOException, this
	 * returns null and the marker draws only its filled rectangle and outline. A failed load
	 * leaves image null, so it is retried on every draw.
	 */
	private Image loadImage() {
		if (imageStr == null && imageURL == null) {
			return null;
		}
		try {
			BufferedImage bi = null;
			if (imageURL != null) {
				bi = ImageIO.read(imageURL);
			} else if (imageStr != null) {
				bi = ImageIO.read(new File(imageStr));
			}
			return bi;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void draw(AbstractGraphics ag, SeriesPaintTags tags, Style style) {
		if (!isVisible()) {
			return;
		}
		Rectangle2D r2d = getBounds();
		// The clip test comes before loading, so markers outside the clip never trigger an image
		// read.
		if (!ag.getClipBounds().intersects(r2d)) {
			return;
		}
		if (image == null) {
			image = loadImage();
		}
		double xx = projectedLocation.x;
		double yy = projectedLocation.y;

		// The current colour is saved here and restored before the outline is painted.
		Color c = ag.getColor();
		if (paintStyle.getBackground(tags) != null) {
			ag.setColor(paintStyle.getBackground(tags));
		}
		Rectangle2D defaultMarker = new Rectangle2D(xx - width / 2D, yy - height / 2D, width, height);
		ag.fill(defaultMarker);
		mapChartObject(tags, defaultMarker);
		if (image != null) {
			ag.drawImage(image, xx - width / 2D, yy - height / 2D, width, height, null);
		}
		ag.setColor(c);
		// One pixel smaller than the marker so the outline stays inside the width × height box.
		Rectangle2D border = new Rectangle2D(xx - width / 2D, yy - height / 2D, width - 1, height - 1);
		ShapePainter.paintOutline(ag, tags, border, style);
		mapChartObject(tags, border);
	}

	@Override
	public Rectangle2D getBounds() {
		return new Rectangle2D(projectedLocation.x - width / 2D, projectedLocation.y - height / 2D, width, height);
	}

	/**
	 * @return The size of this marker. The width and height in pixels.
	 */
	public Dimension getMarkerDimension() {
		return new Dimension(width, height);
	}

	/**
	 * Clearing the image makes the next draw reload it from the current path or URL.
	 */
	protected void resetImage() {
		if (image != null) {
			image.flush();
			image = null;
		}
	}

	/**
	 * Set the marker image. Image will be loaded by a modelled file.
	 * 
	 * @param file Modelled file.
	 */
	public void setImage(String file) {
		// The URL must be cleared, or loadImage would keep preferring it over the new path.
		this.imageStr = file;
		this.imageURL = null;
		resetImage();
	}

	/**
	 * Set the marker image. Image will be loaded by a modelled URL.
	 * 
	 * @param url Modelled image URL.
	 */
	public void setImage(URL url) {
		this.imageURL = url;
		this.imageStr = null;
		resetImage();
	}

	/**
	 * Set the marker image.
	 * 
	 * @param image Modelled marker image.
	 */
	public void setImage(Image image) {
		// The old image is flushed before assignment so the new one is not flushed. Passing null
		// lets draw fall back to any path or URL still set.
		resetImage();
		this.image = image;
	}

	/**
	 * Sets the size of this marker.
	 * 
	 * @param width width of the marker in pixels.
	 * @param height height of the marker in pixels.
	 */
	public void setMarkerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
