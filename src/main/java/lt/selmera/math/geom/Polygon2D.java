/*
 * Stores an ordered run of 2D vertices twice: as double arrays that grow by doubling, and as a
 * GeneralPath with float coordinates that is extended as points are added. The queries contains,
 * intersects and getBounds2D all work on the path returned by getPath. The arrays may be longer
 * than the number of points, and filledPointCount marks how many leading entries are valid. clear
 * resets that count and the path without shrinking the arrays.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;
import lt.selmera.chart.util.DoubleComparator;

public class Polygon2D implements Primitive2D {
    private static final long serialVersionUID = -4436454439165142754L;

    /**
     * Reused by every getBounds2D call, so a returned rectangle changes when bounds are asked for
     * again; copy it to keep it.
     */
    private Rectangle2D tempBounds;

    /**
     * Null until the first point is added and again after clear; the first addPoint starts it with
     * moveTo, and later ones append lineTo segments.
     */
    protected GeneralPath path = null;
    protected double[] xpoints = null;
    protected double[] ypoints = null;
    /**
     * Count of valid entries at the front of xpoints and ypoints, and also the next index to
     * write.
     */
    protected int filledPointCount = 0;
    /**
     * Set by close; makes get2DPoints repeat the first vertex at the end.
     */
    protected boolean isClosed = false;

    public Polygon2D() {
        this(10);
    }

    public Polygon2D(int capacity) {
        xpoints = new double[capacity];
        ypoints = new double[capacity];
    }

    public Polygon2D(List<Point2D> points) {
        this(points.size());
        for (Point2D p : points) {
            addPoint(p);
        }
    }

    public Polygon2D(List<Double> x, List<Double> y, int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(x.get(i), y.get(i));
        }
    }

    public Polygon2D(Polygon2D polygon) {
        // Re-adding the source points builds a fresh open path, which is then replaced by a clone
        // of the source path so that a closing segment is kept too.
        this(polygon.xpoints, polygon.ypoints, polygon.filledPointCount);
        if (polygon.path != null) {
            path = (GeneralPath) polygon.path.clone();
        }
        isClosed = polygon.isClosed;
    }

    public Polygon2D(double[] xpoints, double[] ypoints, int size) {
        this(size);
        for (int i = 0; i < size; i++) {
            addPoint(xpoints[i], ypoints[i]);
        }
    }

    public Polygon2D(Point2D[] p, int count) {
        this(count);
        for (int i = 0; i < count; i++) {
            addPoint(p[i]);
        }
    }

    public void addPoint(double x, double y) {
        if (path == null) {
            // Even-odd filling decides contains, so a point inside two overlapping loops of the
            // outline counts as outside.
            path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, filledPointCount + 1);
            path.moveTo((float)x, (float)y);
        } else {
            path.lineTo((float)x, (float)y);
        }
        addPointToList(x, y);
    }

    public void addPoint(int x, int y) {
        if (path == null) {
            path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, filledPointCount + 1);
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        addPointToList(x, y);
    }

    /**
     * A null x or y is skipped without adding anything, so the list-based constructor and
     * addPoints drop such entries.
     */
    public void addPoint(Double x, Double y) {
        if (x != null && y != null) {
            addPoint(x.doubleValue(), y.doubleValue());
        }
    }

    public void addPoint(Point2D p) {
        addPoint(p.x, p.y);
    }

    /**
     * Grows both arrays together, to twice their length or to 4 when they have length zero; e.g. a
     * polygon made with capacity 10 moves to 20 slots when the 11th point arrives. Only the filled
     * prefix is copied.
     */
    protected void addPointToList(double x, double y) {
        if (xpoints != null) {
            if (xpoints.length <= filledPointCount) {
                int oldLength = xpoints.length;
                int newLength = oldLength != 0 ? oldLength * 2 : 4;
                double[] newx = new double[newLength];
                double[] newy = new double[newLength];
                for (int i = 0; i < oldLength; i++) {
                    newx[i] = xpoints[i];
                    newy[i] = ypoints[i];
                }
                xpoints = newx;
                ypoints = newy;
            }
        } else {
            xpoints = new double[4];
            ypoints = new double[4];
        }
        xpoints[filledPointCount] = x;
        ypoints[filledPointCount] = y;
        filledPointCount++;
    }

    public void addPoints(List<Double> x, List<Double> y) {
        // Uses the shorter list's length; extra entries in the longer list are ignored.
        int points = Math.min(x.size(), y.size());
        for (int i = 0; i < points; i++) {
            addPoint(x.get(i), y.get(i));
        }
    }

    public void addPoints(Polygon2D p) {
        int points = p.filledPointCount;
        for (int i = 0; i < points; i++) {
            addPoint(p.xpoints[i], p.ypoints[i]);
        }
    }

    /**
     * The arrays keep their size and old values; only the count, the flag and the path reset, so
     * the next addPoint starts a new path.
     */
    public void clear() {
        filledPointCount = 0;
        isClosed = false;
        path = null;
    }

    public void close() {
        isClosed = true;
        if (path != null) {
            path.closePath();
        }
    }

    public boolean contains(double x, double y) {
        GeneralPath path = getPath();
        if (path != null) {
            return path.contains(x, y);
        }
        return false;
    }

    public boolean contains(Point2D p) {
        return contains(p.x, p.y);
    }

    public boolean contains(Rectangle2D r) {
        GeneralPath path = getPath();
        if (path != null) {
            return path.contains(r.x, r.y, r.width, r.height);
        }
        return false;
    }

    /**
     * A closed polygon of n points yields n + 1 entries, the last equal to the first; e.g. a
     * closed triangle gives four points.
     */
    public List<Point2D> get2DPoints() {
        List<Point2D> pointList = new ArrayList<Point2D>();
        for (int i = 0; i < filledPointCount; i++) {
            pointList.add(new Point2D(xpoints[i], ypoints[i]));
        }
        if (isClosed && filledPointCount > 0) {
            pointList.add(new Point2D(xpoints[0], ypoints[0]));
        }
        return pointList;
    }

    /**
     * With no path yet, the bounds are all zero.
     */
    public Rectangle2D getBounds2D() {
        if (tempBounds == null) {
            tempBounds = new Rectangle2D();
        }
        GeneralPath path = getPath();
        if (path != null) {
            lt.selmera.chart.android.stubs.java.awt.geom.Rectangle2D r = path.getBounds2D();
            tempBounds.setFrame(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
        } else {
            tempBounds.setFrame(0.0, 0.0, 0.0, 0.0);
        }
        return tempBounds;
    }

    public GeneralPath getPath() {
        return path;
    }

    public Point2D getPoint(int i) {
        return new Point2D(xpoints[i], ypoints[i]);
    }

    public Point2D getPoint(int i, Point2D p) {
        p.x = xpoints[i];
        p.y = ypoints[i];
        return p;
    }

    /**
     * Returns the backing array itself, which may be longer than size(); only the first size()
     * entries hold points.
     */
    public double[] getXpoints() {
        return xpoints;
    }

    public double[] getYpoints() {
        return ypoints;
    }

    public boolean intersects(Rectangle2D r) {
        GeneralPath path = getPath();
        if (path != null) {
            return path.intersects(r.x, r.y, r.width, r.height);
        }
        return false;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Compares coordinates with DoubleComparator.equals rather than ==, and returns on the first
     * match.
     */
    public boolean isInList(Point2D p) {
        for (int i = 0; i < filledPointCount; i++) {
            if (DoubleComparator.equals(p.x, xpoints[i]) && DoubleComparator.equals(p.y, ypoints[i])) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return filledPointCount;
    }

    public String toString() {
        // One Point2D is refilled for each vertex; StringBuffer.append turns it into text at once,
        // so reusing it doesn't mix entries.
        Point2D b = new Point2D();
        StringBuffer buffer = new StringBuffer("Polygon{");
        for (int i = 0; i < size(); i++) {
            buffer.append(getPoint(i, b));
            buffer.append(' ');
        }
        buffer.append('}');
        return buffer.toString();
    }

}
