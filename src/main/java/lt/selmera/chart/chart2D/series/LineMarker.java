/*
 * Draws a short line-segment marker at a series point, either painting it directly or painting it
 * once into a cached image that is then copied to each location. For VERTICAL orientation the
 * segment runs horizontally and is shifted along y by delta; otherwise it runs vertically and is
 * shifted along x. The flipped flag picks the direction of that shift.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

class LineMarker extends SimpleCachableMarker {

	private static final long serialVersionUID = 1135184002966706956L;
	private boolean flipped;
	/**
	 * Set to VERTICAL by the constructor; draw calls equals on it, so it must not be null.
	 */
	private Orientation orientation;
	/**
	 * Pixel offset of the segment from the projected point; the constructor sets it to 1.
	 */
	private int delta;

	public LineMarker() {
		orientation = Orientation.VERTICAL;
		markerSize = 5;
		delta = 1;
	}

	@Override
	public void draw(AbstractGraphics graphics, SeriesPaintTags tags, Style style) {
		// Check if visible
		if (!isVisible()) {
			return;
		}
		// Check if inside damaged area
		Rectangle2D boundRect = getBounds();
		// Markers whose bounds miss the clip region are not drawn at all.
		if (!graphics.getClipBounds().intersects(boundRect)) {
			return; // Outside damaged area, skip
		}

		double x = projectedLocation.x;
		double y = projectedLocation.y;
		// With markerSize 5 this gives floor(2.5) = 2, so the segment spans x-2 to x+2.
		double halfSize = Math.floor(markerSize / 2.0);
		if (!cachingEnabled) {
			if (orientation.equals(Orientation.VERTICAL)) {
				if (flipped)
					y -= delta;
				else
					y += delta;
				Line2D line = new Line2D(x - halfSize, y, x + halfSize, y);
				// The segment is registered in screen coordinates before it is painted.
				mapChartObject(tags, line);
				ShapePainter.paintOutline(graphics, tags, line, style);
			} else {
				if (flipped)
					x += delta;
				else
					x -= delta;
				Line2D line = new Line2D(x, y - halfSize, x, y + halfSize);
				mapChartObject(tags, line);
				ShapePainter.paintOutline(graphics, tags, line, style);
			}
		} else {
			if (orientation.equals(Orientation.VERTICAL)) {
				if (flipped)
					y -= delta;
				else
					y += delta;
			} else {
				if (flipped)
					x += delta;
				else
					x -= delta;
			}
			// The image is built only when none is cached yet; later calls reuse it.
			if (cacheImage == null) {
				// recreate cache
				cacheImage = imageFactory.createImage(
						(int) (markerSize / 2.0 * 2.0 + 1.0),
						(int) (markerSize / 2.0 * 2.0 + 1.0));
				Graphics2D imageg = cacheImage.getGraphics();

				AbstractGraphics markerGraphics;
				Line2D line;
				double c = markerSize / 2.0;
				if (orientation.equals(Orientation.VERTICAL)) {
					line = new Line2D(x - halfSize, y, x + halfSize, y);
					mapChartObject(tags, line);
					// After registering the screen-space segment, the line is rebuilt around the
					// image centre c (2.5 for size 5) for painting into the image.
					line = new Line2D(c - halfSize, c, c + halfSize, c);
					markerGraphics = new JavaGraphics(imageg);
				} else {
					line = new Line2D(x, y - halfSize, x, y + halfSize);
					mapChartObject(tags, line);
					line = new Line2D(c, c - halfSize, c, c + halfSize);
					markerGraphics = new JavaGraphics(imageg);
				}

				ShapePainter.paintOutline(markerGraphics, tags, line, style);
				imageg.dispose();
			}
			// The image's top-left corner is placed half a marker size up and left of the shifted
			// point, truncated to int.
			graphics
					.drawImage(cacheImage,
							(int) (x - (markerSize / 2.0)),
							(int) (y - (markerSize / 2.0)), null);
		}
	}

	/**
	 * For size 5 this is a 6 by 6 rectangle centred on the unshifted point, which is the same size
	 * as the cached image.
	 */
	@Override
	public Rectangle2D getBounds() {
		// Get anchored location
		Point2D ploc = projectedLocation;

		// Bounding rectangle
		return new Rectangle2D(ploc.x - markerSize / 2.0, ploc.y - markerSize / 2.0,
				(markerSize + 1.0), (markerSize + 1.0));
	}

	public int getDelta() {
		return delta;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	public boolean isFb() {
		return flipped;
	}

	public void setDelta(int delta) {
		this.delta = delta;
	}

	public void setFb(boolean flipped) {
		this.flipped = flipped;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}
}
