/*
 * Draws a filled circle of markerSize diameter centered on the projected location, painted
 * directly or from a cached image, and maps the screen-space ellipse as the chart object in both
 * paths.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Dot marker class. This marker class draws dot points (markers) for the chart objects.
 */
public class DotMarker extends SimpleCachableMarker {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 2173483669240453724L;

  /**
   * Constructs a new instance of DotMarker.
   */
  public DotMarker() {
    markerSize = 8;
  }

  @Override
  public void draw(AbstractGraphics g, SeriesPaintTags tags, Style baseStyle) {
    if (!isVisible()) {
      return;
    }
    Rectangle2D bounds = getBounds();
    Rectangle2D clip = g.getClipBounds();
    // Markers outside the clip are skipped, including mapping.
    if (!clip.intersects(bounds)) {
      return;
    }
    double xx = projectedLocation.x;
    double yy = projectedLocation.y;
    if (!cachingEnabled) {
      Ellipse2D cObject = new Ellipse2D(xx - markerSize / 2, yy
          - markerSize / 2, markerSize, markerSize);
      ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, cObject, baseStyle);
      mapChartObject(tags, cObject);
    }
    else { // with caching
      if (cacheImage == null) {
        // The cached image is exactly markerSize square, truncated to int, painted once with the
        // first cached call's tags and style and reused while set.
        cacheImage = imageFactory.createImage((int) markerSize, (int) markerSize);
        Graphics2D img = cacheImage.getGraphics();
        Ellipse2D cObject = new Ellipse2D(0, 0, markerSize, markerSize);
        ShapePainter.paint(new JavaGraphics(img), tags, PaintMode.FILL_PAINT, cObject,
            baseStyle);
        img.dispose();
      }
      g.drawImage(cacheImage, (int) (xx - markerSize / 2),
        (int) (yy - markerSize / 2), null);
      // A fresh ellipse at the screen location is mapped on every cached draw, since the image
      // holds no position.
      mapChartObject(tags, new Ellipse2D(xx - markerSize / 2, yy - markerSize / 2, markerSize,
          markerSize));
    }
  }

  @Override
  public Rectangle2D getBounds() {
    Point2D loc = projectedLocation;
    // Bounds equal the ellipse's box, with no extra pixel added.
    return new Rectangle2D(loc.x - markerSize / 2, loc.y - markerSize / 2,
      markerSize, markerSize);
  }
}
