/*
 * Builds a cone as a list of line and polygon primitives inside a 3D bounding box. The base
 * ellipse sits at the box's lower y and the apex is centred at its upper y. setBounds stores the
 * box and rebuilds the shape. The point count and the bottom flag are read only during that
 * rebuild, so changing them has effect at the next rebuild.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle3D;

public class Cone3D extends Shape3D<Projector3D> {
  private static final long serialVersionUID = -1934900773911471883L;

  /**
   * Number of segments around the base ellipse; the rim is sampled every 360 / pointsCount
   * degrees.
   */
  private int pointsCount;
  private boolean drawBottom;

  public Cone3D() {
    super();

    this.pointsCount = 6;
    this.drawBottom = true;
  }

  /**
   * @return the pointsCount
   * @uml.property  name="pointsCount"
   */
  public int getPointsCount() {
    return pointsCount;
  }

  @Override
  protected void initShape() {
    // Starts from an empty list so that repeated rebuilds do not pile up primitives from earlier
    // bounds.
    shapeList.clear();

    Point3D botCenter = new Point3D((bounds.x + bounds.x2) / 2.0, bounds.y, (bounds.z + bounds.z2) / 2.0);
    Point3D topCenter = new Point3D((bounds.x + bounds.x2) / 2.0, bounds.y2, (bounds.z + bounds.z2) / 2.0);

    // Angle step in degrees; the default of 6 gives 60, so samples fall at 0, 60, 120 and so on up
    // to 360.
    double min = 360.0 / pointsCount;
    // Half the box width and half its depth become the ellipse radii, so a box that is not square
    // gives an elliptical base.
    double rx = Math.abs(bounds.x2 - bounds.x) / 2.0;
    double rz = Math.abs(bounds.z2 - bounds.z) / 2.0;

    Polygon side = new Polygon();

    Polygon bot = new Polygon();

    // Holders reused for the previous and current rim point; at i = 0 the previous point is still
    // the zero placeholder, which is why no rim segment is added on that pass.
    Point3D prew = new Point3D(0.0, 0.0, 0.0);
    Point3D curr = new Point3D(0.0, 0.0, 0.0);

    // Runs pointsCount + 1 times so the last sample at 360 degrees lands on the first and closes
    // the rim; with 6 points that gives 7 apex lines and 6 rim segments.
    for (int i = 0; i <= pointsCount; i++) {
      double x = botCenter.x + StrictMath.cos(Math.toRadians(min * i)) * rx;
      double y = botCenter.y;
      double z = botCenter.z + StrictMath.sin(Math.toRadians(min * i)) * rz;

      shapeList.add(new Line(x, y, z, topCenter.x, topCenter.y, topCenter.z));

      prew.set(curr);
      curr.set(x, y, z);

      if (i != 0) {
        shapeList.add(new Line(prew, curr));
      }

      // Alternates apex and rim point, so the side polygon fans the lateral surface around the
      // apex.
      side.addPoint(topCenter);
      side.addPoint(new Point3D(x, y, z));

      if (drawBottom) {
        // Alternates rim point and base centre, fanning the base in the same way.
        bot.addPoint(new Point3D(x, y, z));
        bot.addPoint(botCenter);
      }
    }

    if (drawBottom) {
      shapeList.add(bot);
    }

    shapeList.add(side);
  }

  /**
   * @return the drawBottom
   * @uml.property  name="drawBottom"
   */
  public boolean isDrawBottom() {
    return drawBottom;
  }

  @Override
  public void setBounds(double x, double y, double z, double x2, double y2, double z2) {
    bounds = new Rectangle3D(x, y, z, x2, y2, z2);

    initShape();
  }

  /**
   * @param drawBottom  the drawBottom to set
   * @uml.property  name="drawBottom"
   */
  public void setDrawBottom(boolean drawBottom) {
    this.drawBottom = drawBottom;
  }

  /**
   * @param pointsCount  the pointsCount to set
   * @uml.property  name="pointsCount"
   */
  public void setPointsCount(int pointsCount) {
    this.pointsCount = pointsCount;
  }
}
