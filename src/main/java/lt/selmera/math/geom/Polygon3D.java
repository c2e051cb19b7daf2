/*
 * Extends the 2D polygon with a z coordinate per vertex and treats the vertices as an interleaved
 * strip, with even indices along one side and odd indices along the other. Points are stored by
 * the three-argument addPointToList, which keeps the x, y and z arrays aligned and drops the
 * cached path. getPath then rebuilds the outline lazily in strip order, and the inherited
 * contains, intersects and getBounds2D use that outline. transformTo2D yields the same outline as
 * a separate shifted Polygon2D, while transformTo2DTriangles splits the points into overlapping
 * triangles.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;

public class Polygon3D extends Polygon2D implements Primitive3D {
    private static final long serialVersionUID = 232770437581256799L;

    protected double[] zpoints = null;
    public int[] colors = null;
    /**
     * Stays -1 until setSelectionId is called.
     */
    private int selectionId = -1;

    public Polygon3D() {
        this(10);
    }

    public Polygon3D(int capacity) {
        super(capacity);
        zpoints = new double[capacity];
    }

    public Polygon3D(List<Double> x, List<Double> y, List<Double> z, int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(x.get(i), y.get(i), z.get(i));
        }
    }

    /**
     * The source path is cloned only if it was already built; otherwise the copy builds its own on
     * its first getPath call.
     */
    public Polygon3D(Polygon3D polygon) {
        this(polygon.xpoints, polygon.ypoints, polygon.zpoints, polygon.filledPointCount);
        if (polygon.path != null) {
            path = (GeneralPath) polygon.path.clone();
        }
    }

    public Polygon3D(double[] xpoints, double[] ypoints, double[] zpoints, int size) {
        this(size);
        for (int i = 0; i < size; i++) {
            addPoint(xpoints[i], ypoints[i], zpoints[i]);
        }
    }

    // Outline goes forward through even-indexed points and back through odd-indexed ones
    private void calculatePath() {
        path = new GeneralPath();
        int total = filledPointCount;
        int i = 0;
        // Index 0 is read without a size check, so building the outline needs at least one point.
        path.moveTo((float)xpoints[i], (float)ypoints[i]);
        for (i = 2; i < total; i += 2) {
            path.lineTo((float) xpoints[i], (float) ypoints[i]);
        }
        // The return pass starts at the last odd index: for 6 points i goes from 6 to 5, and for 5
        // points from 5 to 4 to 3, giving outlines 0,2,4,5,3,1 and 0,2,4,3,1.
        i = total;
        if (total % 2 == 1) {
            i--;
        }
        i--;
        for (; i > 0; i -= 2) {
            path.lineTo((float) xpoints[i], (float) ypoints[i]);
        }
        // Closed here regardless of isClosed, so close only affects get2DPoints.
        path.closePath();
    }

    /**
     * Two-coordinate points get z = 0 and go through the 3D store, so no path is built point by
     * point here, unlike in Polygon2D.
     */
    @Override
    public void addPoint(double x, double y) {
        addPoint(x, y, 0);
    }

    public void addPoint(double x, double y, double z) {
        addPointToList(x, y, z);
    }

    /**
     * A null x or y adds nothing; otherwise z is boxed as 0.0 so the three-way null check passes.
     */
    public void addPoint(Double x, Double y) {
        if (x != null && y != null) {
            addPoint(x, y, Double.valueOf(0.0));
        }
    }

    public void addPoint(Double x, Double y, Double z) {
        if (x != null && y != null && z != null) {
            addPoint(x.doubleValue(), y.doubleValue(), z.doubleValue());
        }
    }

    public void addPoint(Point3D p) {
        addPoint(p.x, p.y, p.z);
    }

    /**
     * Stores nothing; vertices are recorded only by the three-argument overload, which also fills
     * zpoints.
     */
    @Deprecated
    protected void addPointToList(double x, double y) {

    }

    /**
     * A null or full array is replaced by one of length 4 or twice the old length, and all three
     * coordinates are copied so the arrays stay aligned by index.
     */
    protected void addPointToList(double x, double y, double z) {
        if (xpoints == null || xpoints.length <= filledPointCount) {
            int oldLength = (xpoints != null) ? xpoints.length : 0;
            int newLength = oldLength != 0 ? oldLength * 2 : 4;
            double[] newx = new double[newLength];
            double[] newy = new double[newLength];
            double[] newz = new double[newLength];
            for (int i = 0; i < oldLength; i++) {
                newx[i] = xpoints[i];
                newy[i] = ypoints[i];
                newz[i] = zpoints[i];
            }
            xpoints = newx;
            ypoints = newy;
            zpoints = newz;
        }
        xpoints[filledPointCount] = x;
        ypoints[filledPointCount] = y;
        zpoints[filledPointCount] = z;
        filledPointCount++;
        // Invalidates the cached outline; getPath rebuilds it on the next call.
        path = null;
    }

    public void addPoints(List<Double> x, List<Double> y, List<Double> z) {
        // Uses the length of the shortest of the three lists.
        int points = Math.min(Math.min(x.size(), y.size()), z.size());
        for (int i = 0; i < points; i++) {
            addPoint(x.get(i), y.get(i), z.get(i));
        }
    }

    public void addPoints(Polygon3D p) {
        int points = p.filledPointCount;
        for (int i = 0; i < points; i++) {
            addPoint(p.xpoints[i], p.ypoints[i], p.zpoints[i]);
        }
    }

    @Override
    public void close() {
        isClosed = true;
    }

    /**
     * Keeps insertion order and drops z; the copy's path joins the points in that order, not in
     * strip order, and is left open.
     */
    public Polygon2D get2Dcopy() {
        return new Polygon2D(xpoints, ypoints, filledPointCount);
    }

    public List<Point3D> get3DPoints() {
        List<Point3D> pointList = new ArrayList<Point3D>();
        int size = size();
        for (int i = 0; i < size; i++) {
            pointList.add(new Point3D(xpoints[i], ypoints[i], zpoints[i]));
        }
        return pointList;
    }

    /**
     * Interleaves the coordinates, so point i sits at indices 3i to 3i+2; e.g. point 1 fills slots
     * 3, 4 and 5.
     */
    public double[] get3DPointsArray() {
        double[] result;
        int size = size();
        result = new double[size * 3];
        for (int i = 0, j = 0; i < size; i++, j += 3) {
            result[j + 0] = xpoints[i];
            result[j + 1] = ypoints[i];
            result[j + 2] = zpoints[i];
        }
        return result;
    }

    @Override
    public GeneralPath getPath() {
        if (path == null) {
            calculatePath();
        }
        return path;
    }

    public Point3D getPoint(int i) {
        return new Point3D(xpoints[i], ypoints[i], zpoints[i]);
    }

    public int getSelectionId() {
        return selectionId;
    }

    public double[] getZpoints() {
        return zpoints;
    }

    public void setSelectionId(final int selectionId) {
        this.selectionId = selectionId;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("Polygon{");
        int size = size();
        for (int i = 0; i < size; i++) {
            buffer.append('(');
            buffer.append(xpoints[i]);
            buffer.append(", ");
            buffer.append(ypoints[i]);
            buffer.append(", ");
            buffer.append(zpoints[i]);
            buffer.append(") ");
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Same vertex order as calculatePath, shifted by dx and dy and closed, but returned as a new
     * Polygon2D whose path is built point by point.
     */
    public Polygon2D transformTo2D(double dx, double dy) {
        Polygon2D p = new Polygon2D();
        int filledPointCount = size();
        for (int i = 0; i < filledPointCount; i += 2) {
            p.addPoint(xpoints[i] + dx, ypoints[i] + dy);
        }
        int i = filledPointCount;
        if (filledPointCount % 2 != 0) {
            i--;
        }
        i--;
        for (; i > 0; i -= 2) {
            p.addPoint(xpoints[i] + dx, ypoints[i] + dy);
        }
        p.close();
        return p;
    }

    public List<Polygon2D> transformTo2DTriangles(double dx, double dy) {
        return transformTo2DTriangles(dx, dy, new ArrayList<Polygon2D>());
    }

    /**
     * Clears and refills the given list and returns that same list. With up to three points a
     * single polygon is made from all of them; otherwise each index i starts the triangle i, i+1,
     * i+2, wrapping past the end to 0 and 1, so five points give (0,1,2), (1,2,3), (2,3,4),
     * (3,4,0) and (4,0,1).
     */
    public List<Polygon2D> transformTo2DTriangles(double dx, double dy, List<Polygon2D> trianglesList) {
        trianglesList.clear();
        int size = size();
        if (size <= 3) {
            Polygon2D triangle = new Polygon2D();
            for (int i = 0; i < size; i++) {
                triangle.addPoint(xpoints[i] + dx, ypoints[i] + dy);
            }
            triangle.close();
            trianglesList.add(triangle);
        } else {
            int i = 0;
            while (i < size) {
                Polygon2D triangle = new Polygon2D();
                triangle.addPoint(xpoints[i] + dx, ypoints[i] + dy);
                if (i + 2 < size) {
                    triangle.addPoint(xpoints[i + 1] + dx, ypoints[i + 1] + dy);
                    triangle.addPoint(xpoints[i + 2] + dx, ypoints[i + 2] + dy);
                } else if (i + 1 < size) {
                    triangle.addPoint(xpoints[i + 1] + dx, ypoints[i + 1] + dy);
                    triangle.addPoint(xpoints[0] + dx, ypoints[0] + dy);
                } else {
                    triangle.addPoint(xpoints[0] + dx, ypoints[0] + dy);
                    triangle.addPoint(xpoints[1] + dx, ypoints[1] + dy);
                }
                triangle.close();
                trianglesList.add(triangle);
                i++;
            }
        }
        return trianglesList;
    }
}
