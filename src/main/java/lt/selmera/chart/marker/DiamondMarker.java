/*
 * Draws a diamond centered on the projected location, either painted directly or by blitting a
 * cached image, and maps the screen-space diamond as the chart object in both cases.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This marker draws diamond shaped markers at given points
 */
public class DiamondMarker extends SimpleCachableMarker {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = 502318466970836234L;

  /**
   * Constructs a new instance of DiamondMarker.
   */
  public DiamondMarker() {
    markerSize = 9;
  }

  @Override
  public void draw(AbstractGraphics g, SeriesPaintTags tags, Style baseStyle) {
    if (!isVisible()) {
      return;
    }
    Rectangle2D bounds = getBounds();
    Rectangle2D clip = g.getClipBounds();
    // Markers outside the clip are skipped entirely, including mapping.
    if (!clip.intersects(bounds)) {
      return;
    }
    double xx = projectedLocation.x;
    double yy = projectedLocation.y;
    // Vertices sit half a marker size above, right of, below and left of the location; this
    // screen-space shape is what gets mapped in both paths.
    Polygon2D diamond = new Polygon2D();
    diamond.addPoint(xx, yy - markerSize / 2);
    diamond.addPoint(xx + markerSize / 2, yy);
    diamond.addPoint(xx, yy + markerSize / 2);
    diamond.addPoint(xx - markerSize / 2, yy);
    diamond.close();
    if (!cachingEnabled) {
      ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, diamond, baseStyle);
    }
    else { // with caching
      // The image is painted once, with the tags and style of the first cached draw, and reused
      // while cacheImage stays set; twice the half size plus one fits the diamond drawn in image
      // coordinates.
      if (cacheImage == null) {
        int imageWidth = (int) (markerSize / 2 * 2 + 1);
        int imageHeight = (int) (markerSize / 2 * 2 + 1);
        cacheImage = imageFactory.createImage(imageWidth, imageHeight);
        Graphics2D img = cacheImage.getGraphics();
        Polygon2D cObject = new Polygon2D();
        cObject.addPoint(markerSize / 2, 0);
        cObject.addPoint(markerSize / 2 * 2, markerSize / 2);
        cObject.addPoint(markerSize / 2, markerSize / 2 * 2);
        cObject.addPoint(0, markerSize / 2);
        cObject.close();
        ShapePainter.paint(new JavaGraphics(img), tags, PaintMode.FILL_PAINT, cObject,
            baseStyle);
        img.dispose();
      }
      // Offsetting by half a marker size puts the image diamond's center on the location.
      g.drawImage(cacheImage, (int) (xx - markerSize / 2),
        (int) (yy - markerSize / 2), null);
    }
    mapChartObject(tags, diamond);
  }

  @Override
  public Rectangle2D getBounds() {
    Point2D loc = projectedLocation;
    // The extra pixel covers the right and bottom vertices; with markerSize 8 the box starts at x
    // - 4 and is 9 wide.
    return new Rectangle2D(loc.x - markerSize / 2, loc.y - markerSize / 2,
      markerSize + 1, markerSize + 1);
  }
}
