/*
 * Describes an axis-aligned flat rectangle in 3D by two opposite corners and turns it into a
 * closed outline for 3D drawing. The 2D base receives x, y and the signed extents x2 - x and y2 -
 * y. The far corner x2, y2, z2 is also kept in its own fields. get3DPoints and get3DPointsArray
 * read x, y, z, x2, y2 and z2, and choose the extra corners by which coordinate pair is equal.
 * Both produce the same loop, one as Point3D objects and one as a flat array of x, y, z triples.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.util.DoubleComparator;

public class Rectangle3D extends Rectangle2D implements Primitive3D {

    private static final long serialVersionUID = 2572814098080488554L;

    /**
     * Starts at -1 until setSelectionId assigns an id.
     */
    private int selectionId = -1;

    public double z;

    public double z2;

    /**
     * Set only by the constructors; later writes to x2, y2 or to the inherited width and height do
     * not update each other.
     */
    public double x2;

    public double y2;

    public Rectangle3D(double x, double y, double z, double x2, double y2, double z2) {
        super(x, y, x2 - x, y2 - y);
        this.z = z;
        this.z2 = z2;

        this.x2 = x2;
        this.y2 = y2;
    }

    public Rectangle3D(Point3D p, Point3D p2) {
        super(p.x, p.y, p2.x - p.x, p2.y - p.y);
        this.z = p.z;
        this.z2 = p2.z;

        this.x2 = p2.x;
        this.y2 = p2.y;
    }

    /**
     * Builds the loop as start, optional second corner, opposite corner, optional fourth corner,
     * then start again. Equal z gives a face parallel to x-y, equal y a face parallel to x-z, and
     * equal x a face parallel to y-z. Example: x=x2=1, y from 0 to 1, z from 0 to 3 gives (1,0,0),
     * (1,0,3), (1,1,3), (1,1,0), (1,0,0). If no pair is equal, only the start, the opposite corner
     * and the start are returned.
     */
    public List<Point3D> get3DPoints() {
        List<Point3D> list = new ArrayList<Point3D>();
        Point3D point = new Point3D(x, y, z);
        list.add(point);
        if (DoubleComparator.equals(z, z2)) {
            point = new Point3D(x2, y, z);
            list.add(point);
        }
        else {
            if (DoubleComparator.equals(y, y2)) {
                point = new Point3D(x2, y, z);
                list.add(point);
            }
            else if (DoubleComparator.equals(x, x2)) {
                point = new Point3D(x, y, z2);
                list.add(point);
            }
        }
        point = new Point3D(x2, y2, z2);
        list.add(point);
        if (DoubleComparator.equals(z, z2)) {
            point = new Point3D(x, y2, z2);
            list.add(point);
        }
        else {
            if (DoubleComparator.equals(y, y2)) {
                point = new Point3D(x, y2, z2);
                list.add(point);
            }
            else if (DoubleComparator.equals(x, x2)) {
                point = new Point3D(x, y2, z);
                list.add(point);
            }
        }
        point = new Point3D(x, y, z);
        list.add(point);
        return list;
    }

    /**
     * Flattens the same loop as get3DPoints into x, y, z triples. The ...Last flags repeat the
     * first three tests, so both optional corners are present or both absent, and the array holds
     * 15 values (5 points) or 9 (3 points).
     */
    public double[] get3DPointsArray() {
        boolean onSameZ = DoubleComparator.equals(z, z2);
        boolean onSameY = DoubleComparator.equals(y, y2);
        boolean onSameX = DoubleComparator.equals(x, x2);
        boolean onSameZLast = DoubleComparator.equals(z, z2);
        boolean onSameYLast = DoubleComparator.equals(y, y2);
        boolean onSameXLast = DoubleComparator.equals(x, x2);

        double[] points = new double[(3 +
                                      ((onSameZ || onSameY || onSameX) ? 1 : 0) +
                                      ((onSameZLast || onSameYLast || onSameXLast) ? 1 : 0)) * 3];

        points[0] = x;
        points[1] = y;
        points[2] = z;

        // Index of the next free triple; it advances by 3 after each written point.
        int offset = 3;

        if (onSameZ) {
            points[3] = x2;
            points[4] = y;
            points[5] = z;
            offset += 3;
        }
        else if (onSameY) {
            points[3] = x2;
            points[4] = y;
            points[5] = z;
            offset += 3;
        }
        else if (onSameX) {
            points[3] = x;
            points[4] = y;
            points[5] = z2;
            offset += 3;
        }

        points[offset + 0] = x2;
        points[offset + 1] = y2;
        points[offset + 2] = z2;

        offset += 3;

        if (onSameZLast) {
            points[offset + 0] = x;
            points[offset + 1] = y2;
            points[offset + 2] = z2;
            offset += 3;
        }
        else if (onSameYLast) {
            points[offset + 0] = x;
            points[offset + 1] = y2;
            points[offset + 2] = z2;
            offset += 3;
        }
        else if (onSameXLast) {
            points[offset + 0] = x;
            points[offset + 1] = y2;
            points[offset + 2] = z;
            offset += 3;
        }

        // The closing point repeats the start, so the outline ends where it began.
        points[offset + 0] = x;
        points[offset + 1] = y;
        points[offset + 2] = z;

        return points;
    }

    public int getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(int selectionId) {
        this.selectionId = selectionId;
    }

}
