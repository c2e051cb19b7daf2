/*
 * Draws a cross marker made of one horizontal and one vertical line through the marker's projected
 * location, each reaching floor(markerSize / 2) pixels either side of it. Drawing is skipped
 * unless the marker is visible and its bounds meet the clip. With caching on, the cross is painted
 * once into an image, relative to the image's own centre, and that image is stamped at each later
 * location.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * @exclude
 */
class Simple90CrossMarker extends SimpleCachableMarker {

	private static final long serialVersionUID = -6295817524416697992L;

	public Simple90CrossMarker() {
		super();
		// The default size 5 gives an arm length of floor(2.5) = 2, so each line runs from 2
		// pixels before the centre to 2 pixels after it.
		markerSize = 5D;
	}

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags paintTags, Style style) {

		if (!isVisible()) {
			return;
		}

		Rectangle2D r = getBounds();
		if (g.getClipBounds().intersects(r)) {

			double x = projectedLocation.x;
			double y = projectedLocation.y;
			double i = Math.floor(markerSize / 2.0);

			if (!cachingEnabled) {
				Line2D l1 = new Line2D(x - i, y, x + i, y);
				mapChartObject(paintTags, l1);
				ShapePainter.paintOutline(g, paintTags, l1, style);

				Line2D l2 = new Line2D(x, y - i, x, y + i);
				mapChartObject(paintTags, l2);
				ShapePainter.paintOutline(g, paintTags, l2, style);

			} else {

				if (cacheImage == null) {

					// For size 5 this is (int)(2.5 * 2 + 1) = 6, matching the width and height
					// that getBounds reports.
					cacheImage = imageFactory.createImage((int) (markerSize / 2.0 * 2 + 1), (int) (markerSize / 2.0 * 2 + 1));

					Graphics2D g2d = cacheImage.getGraphics();
					// c is the image centre (2.5 for size 5), so the cached lines are drawn
					// relative to the image rather than to chart coordinates, letting one image
					// serve every position.
					double c = markerSize / 2.0;

					Line2D l1 = new Line2D(x - i, y, x + i, y);
					mapChartObject(paintTags, l1);
					ShapePainter.paintOutline(new JavaGraphics(g2d), paintTags, new Line2D(c - i, c, c + i, c), style);

					Line2D l2 = new Line2D(x, y - i, x, y + i);
					mapChartObject(paintTags, l2);
					ShapePainter.paintOutline(new JavaGraphics(g2d), paintTags, new Line2D(c, c - i, c, c + i), style);

					g2d.dispose();
				}

				// The image's top-left corner is placed half a marker size up and left of the
				// point; for example, x = 100 gives (int) 97.5 = 97.
				g.drawImage(cacheImage, (int) (x - markerSize / 2.0), (int) (y - markerSize / 2.0), null);
			}
		}
	}

	@Override
	public Rectangle2D getBounds() {
		// Width and height are markerSize + 1 so the box covers the extra pixel row and column of
		// the cached image.
		return new Rectangle2D(projectedLocation.x - markerSize / 2.0, projectedLocation.y - markerSize / 2.0, markerSize + 1, markerSize + 1);
	}
}
