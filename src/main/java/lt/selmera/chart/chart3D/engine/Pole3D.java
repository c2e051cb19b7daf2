/*
 * Builds the model of an elliptic prism (a pole) standing along the y axis inside the shape's
 * bounds, using pointsCount rim points to approximate its section. Setting bounds rebuilds
 * shapeList through initShape. Changing the point count alone does not rebuild it, so the new
 * count only takes effect on the next setBounds.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle3D;

public class Pole3D extends Shape3D<Projector3D> {

    private static final long serialVersionUID = -2113565080534754099L;

    /**
     * Number of rim points per ring; the default 6 gives a hexagonal section.
     */
    private int pointsCount = 6;

    public Pole3D() {
        super();
    }

    public Pole3D(int points) {
        setPointsCount(points);
    }

    @Override
    protected void initShape() {
        shapeList.clear();
        Polygon polyX1 = new Polygon();
        Polygon polyX2 = new Polygon();
        Polygon polyY = new Polygon();
        double centerX = (bounds.x + bounds.x2) / 2.0;
        double centerZ = (bounds.z + bounds.z2) / 2.0;

        Point3D y1Center = new Point3D(centerX, bounds.y, centerZ);
        Point3D y2Center = new Point3D(centerX, bounds.y2, centerZ);

        // The section is an ellipse whose semi-axes are half the x and z extents. For example, x
        // from 0 to 4 and z from 0 to 2 give axes 2 and 1 around the centre (2, 1).
        double majorAxis = Math.abs(bounds.x2 - bounds.x) / 2.0;
        double minorAxis = Math.abs(bounds.z2 - bounds.z) / 2.0;

        double pointStep = 360.0 / pointsCount;
        Polygon polyZ = new Polygon(); //lateral
        double topX, topZ, bottomX, bottomZ;
        double x1, z1, x2, z2;
        Point3D pt1 = new Point3D(0.0, 0.0, 0.0);
        Point3D pt2 = new Point3D(0.0, 0.0, 0.0);
        Point3D prevPt1 = new Point3D(0.0, 0.0, 0.0);
        Point3D prevPt2 = new Point3D(0.0, 0.0, 0.0);
        // The loop runs pointsCount + 1 times, so the last angle, 360°, repeats the first point
        // and closes the rings and the lateral strip. With 6 points the step is 60° and the angles
        // run 0, 60, …, 360.
        for (int i = 0; i <= pointsCount; i++) {            
            topX = y2Center.x + StrictMath.cos(Math.toRadians(pointStep * i)) * majorAxis;
            topZ = y2Center.z + StrictMath.sin(Math.toRadians(pointStep * i)) * minorAxis;
            bottomX = y1Center.x + StrictMath.cos(Math.toRadians(pointStep * i)) * majorAxis;
            bottomZ = y1Center.z + StrictMath.sin(Math.toRadians(pointStep * i)) * minorAxis;
            shapeList.add(new Line(bottomX, y1Center.y, bottomZ, topX, y2Center.y, topZ));
            // The previous ring points are copied out before pt1 and pt2 are overwritten. At i = 0
            // they still hold the origin, which is why the rim edges are skipped on that pass.
            prevPt1.set(pt1);            
            pt1.set(bottomX, y1Center.y, bottomZ);
            prevPt2.set(pt2);
            pt2.set(topX, y2Center.y, topZ);
            if (i != 0) {
                shapeList.add(new Line(prevPt1, pt1));
                shapeList.add(new Line(prevPt2, pt2));
            }
            x1 = topX;
            z1 = topZ;
            // polyZ alternates top and bottom rim points, forming the lateral surface as a zigzag
            // strip.
            polyZ.addPoint(new Point3D(x1, y2Center.y, z1));
            x2 = bottomX;
            z2 = bottomZ;
            polyZ.addPoint(new Point3D(x2, y1Center.y, z2));
            // Each cap polygon alternates a rim point with its cap centre, forming a fan through
            // the axis.
            polyX2.addPoint(new Point3D(x2, y1Center.y, z2));
            polyX2.addPoint(y1Center);            
            polyX1.addPoint(new Point3D(x1, y2Center.y, z1));
            polyX1.addPoint(y2Center);
        }
        shapeList.add(polyZ);
        shapeList.add(polyX2);
        shapeList.add(polyX1);
    }

    @Override
    public void setBounds(double x1, double y1, double z1, double x2, double y2, double z2) {
        // The bounds are replaced rather than mutated, and the geometry is then rebuilt from them.
        bounds = new Rectangle3D(x1, y1, z1, x2, y2, z2);
        initShape();
    }

    public void setPointsCount(int count) {
        this.pointsCount = count;
    }

    public int getPointsCount() {
        return pointsCount;
    }
}
