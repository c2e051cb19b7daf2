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
 * Cross marker class. This marker class draws cross points (markers) for the chart
 * objects.
 */
public class CrossMarker extends SimpleCachableMarker {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -6476614805402226502L;

  /**
   * Cross rotation angle in radians
   */
  private double rotationAngle;

  /**
   * Constructs a new instance of CrossMarker.
   */
  public CrossMarker() {
    // At angle 0 the arms lie along the x and y axes.
    rotationAngle = Math.toRadians(0);
    markerSize = 8;
  }

  @Override
  public void draw(AbstractGraphics g, SeriesPaintTags tags, Style baseStyle) {
    if (!isVisible()) {
      return;
    }
    Rectangle2D bounds = getBounds();
    Rectangle2D clip = g.getClipBounds();
    // Markers outside the clip are neither drawn nor mapped.
    if (!clip.intersects(bounds)) {
      return;
    }
    double xx = projectedLocation.x;
    double yy = projectedLocation.y;
    if (!cachingEnabled) {
      Polygon2D cObject = getMarkerPolygon(xx, yy);
      ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, cObject, baseStyle);
      mapChartObject(tags, cObject);
    }
    else { // with caching
      // The image is rendered only while none is cached, using this call's tags and style. Later
      // calls reuse it unchanged, and setRotationAngle does not clear it.
      if (cacheImage == null) {
        // Side length is twice the half size plus one. A size of 8 gives a 9-pixel image with the
        // center at pixel 4.
        int imageWidth = (int) (markerSize / 2 * 2 + 1);
        int imageHeight = (int) (markerSize / 2 * 2 + 1);
        cacheImage = imageFactory.createImage(imageWidth, imageHeight);
        Graphics2D img = cacheImage.getGraphics();
        Polygon2D cObject = getMarkerPolygon(markerSize / 2, markerSize / 2);
        ShapePainter.paint(new JavaGraphics(img), tags,
            PaintMode.FILL_PAINT, cObject, baseStyle);
        img.dispose();
      }
      // Offsetting by half the size puts the image center on the projected location.
      g.drawImage(cacheImage, (int) (xx - markerSize / 2),
        (int) (yy - markerSize / 2), null);
      // Mapping in the cached path happens on every call, at the projected location.
      mapChartObject(tags, getMarkerPolygon(xx, yy));
    }
  }

  @Override
  public Rectangle2D getBounds() {
    Point2D loc = projectedLocation;
    // The extra pixel covers the far edge of the shape.
    return new Rectangle2D(loc.x - markerSize / 2, loc.y - markerSize / 2,
      markerSize + 1, markerSize + 1);
  }

  /**
   * Returns cross marker polygon.
   *
   * @param middleX
   *            Cross middle x coordinate.
   * @param middleY
   *            Cross middle y coordinate.
   * @return The polygon.
   */
  protected Polygon2D getMarkerPolygon(double middleX, double middleY) {
    // Arms reach half the size from the center, and each arm is half the size thick. For size 8,
    // arms are 4 long and 4 wide.
    double negW = markerSize / 2;
    double negH = markerSize / 2;
    double posW = markerSize / 2;
    double posH = markerSize / 2;
    double thickW = markerSize / 4;
    double thickH = markerSize / 4;
    // Twelve vertices trace the cross outline, starting at the top arm. Each offset is rotated
    // about the center, then translated to it.
    Polygon2D polygon = new Polygon2D();
    polygon.addPoint(getRotatedX(-thickW, -negH) + middleX,
      middleY + getRotatedY(-thickW, -negH));
    polygon.addPoint(getRotatedX(thickW, -negH) + middleX,
      middleY + getRotatedY(thickW, -negH));
    polygon.addPoint(getRotatedX(thickW, -thickH) + middleX,
      middleY + getRotatedY(thickW, -thickH));
    polygon.addPoint(getRotatedX(posW, -thickH) + middleX,
      middleY + getRotatedY(posW, -thickH));
    polygon.addPoint(getRotatedX(posW, thickH) + middleX,
      middleY + getRotatedY(posW, thickH));
    polygon.addPoint(getRotatedX(thickW, thickH) + middleX,
      middleY + getRotatedY(thickW, thickH));
    polygon.addPoint(getRotatedX(thickW, posH) + middleX,
      middleY + getRotatedY(thickW, posH));
    polygon.addPoint(getRotatedX(-thickW, posH) + middleX,
      middleY + getRotatedY(-thickW, posH));
    polygon.addPoint(getRotatedX(-thickW, thickH) + middleX,
      middleY + getRotatedY(-thickW, thickH));
    polygon.addPoint(getRotatedX(-negW, thickH) + middleX,
      middleY + getRotatedY(-negW, thickH));
    polygon.addPoint(getRotatedX(-negW, -thickH) + middleX,
      middleY + getRotatedY(-negW, -thickH));
    polygon.addPoint(getRotatedX(-thickW, -thickH) + middleX,
      middleY + getRotatedY(-thickW, -thickH));
    polygon.close();
    return polygon;
  }

  /**
   * Calculate x coordinate for the rotation angle of this instance.
   *
   * @param px
   *            X.
   * @param py
   *            Y.
   * @return X coordinate of a point px/py when rotating by the angle of this instance.
   */
  protected double getRotatedX(double px, double py) {
    // With angle a this gives x' = x·cos a + y·sin a, paired with y' = -x·sin a + y·cos a. For a =
    // π/2, the point (1, 0) maps to (0, -1).
    return px * StrictMath.cos(rotationAngle) + py
      * StrictMath.sin(rotationAngle);
  }

  /**
   * Calculate y coordinate for the rotation angle of this instance.
   *
   * @param px
   *            X.
   * @param py
   *            Y.
   * @return Y coordinate of a point px/py when rotating by the angle of this instance.
   */
  protected double getRotatedY(double px, double py) {
    return -px * StrictMath.sin(rotationAngle) + py
      * StrictMath.cos(rotationAngle);
  }

  /**
   * Returns cross marker rotation angle in radians.
   *
   * @return Angle in radians.
   */
  public double getRotationAngle() {
    return rotationAngle;
  }

  /**
   * Sets cross marker rotation angle in radians.
   *
   * @param angleRad
   *            Angle in radians.
   */
  public void setRotationAngle(double angleRad) {
    // The angle is in radians. Convert degrees with Math.toRadians.
    rotationAngle = angleRad;
  }
}
