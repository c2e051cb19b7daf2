/*
 * Models an axis-aligned rectangle stored as a corner (x, y) with a width and height, where y
 * grows toward the bottom edge. Point containment is half-open, while the rectangle tests and
 * isEmpty treat zero or negative sizes as empty. outcode classifies points against the edges for
 * the clipping loop in intersectsLine. add, grow, translate and the setFrame overloads change the
 * object in place, while createIntersection and getBounds2D return new instances.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

public class Rectangle2D implements Primitive2D {
    /**
     * Outcode bits; each is a distinct power of two, so they combine with |.
     */
    public static final int OUT_BOTTOM = 8;
    public static final int OUT_LEFT = 1;
    public static final int OUT_RIGHT = 4;
    public static final int OUT_TOP = 2;
    /**
     * Tolerance used only by equals.
     */
    private static final double EPSILON = 0.00001;
    private static final long serialVersionUID = 3539482466637511117L;

    public double height;
    public double width;
    public double x;
    public double y;

    public Rectangle2D() {
        this(0.0, 0.0, 0.0, 0.0);
    }

    public Rectangle2D(double x, double y) {
        this(x, y, 0.0, 0.0);
    }

    public Rectangle2D(double x, double y, double width, double height) {
        setFrame(x, y, width, height);
    }

    public Rectangle2D(Point2D p1, Point2D p2) {
        setFrame(p1, p2);
    }

    public Rectangle2D(Rectangle2D r) {
        this(r.x, r.y, r.width, r.height);
    }

    /**
     * Left and top edges count as inside, right and bottom edges do not: in (0,0,10,10) the point
     * (10,5) is outside.
     */
    private boolean contains(double x, double y) {
        return x >= this.x && y >= this.y && x < this.x + width && y < this.y + height;
    }

    /**
     * False whenever either rectangle has zero or negative size, even if the corners lie inside.
     */
    private boolean contains(double x, double y, double w, double h) {
        return !(w <= 0.0) && !(h <= 0.0) && !(width <= 0.0) && !(height <= 0.0) && x >= this.x && y >= this.y && x + w <= this.x + width && y + h <= this.y + height;
    }

    /**
     * dest may be one of the sources, since all four edges are read before setFrame. Disjoint
     * inputs give a negative size: (0,0,10,10) and (20,0,10,10) yield x 20 and width -10, which
     * isEmpty reports as empty.
     */
    public static void intersect(Rectangle2D src1, Rectangle2D src2, Rectangle2D dest) {
        double x1 = Math.max(src1.x, src2.x);
        double y1 = Math.max(src1.y, src2.y);
        double x2 = Math.min(src1.x + src1.width, src2.x + src2.width);
        double y2 = Math.min(src1.y + src1.height, src2.y + src2.height);
        dest.setFrame(x1, y1, x2 - x1, y2 - y1);
    }

    private boolean intersects(double x, double y, double w, double h) {
        return !(w <= 0.0) && !(h <= 0.0) && !(width <= 0.0) && !(height <= 0.0) && x + w > this.x && y + h > this.y && x < this.x + width && y < this.y + height;
    }

    /**
     * Expands to cover the point while keeping the old corner: (0,0,0,0) after add(5,3) becomes
     * (0,0,5,3). The point then lies on the right or bottom edge, which the half-open contains
     * treats as outside.
     */
    public void add(double newx, double newy) {
        double x1 = Math.min(x, newx);
        double x2 = Math.max(x + width, newx);
        double y1 = Math.min(y, newy);
        double y2 = Math.max(y + height, newy);
        setFrame(x1, y1, x2 - x1, y2 - y1);
    }

    public void add(Point2D pt) {
        add(pt.x, pt.y);
    }

    public void add(Rectangle2D r) {
        double x1 = Math.min(x, r.x);
        double x2 = Math.max(x + width, r.x + r.width);
        double y1 = Math.min(y, r.y);
        double y2 = Math.max(y + height, r.y + r.height);
        setFrame(x1, y1, x2 - x1, y2 - y1);
    }

    public boolean contains(Point2D p) {
        return contains(p.x, p.y);
    }

    public boolean contains(Rectangle2D r) {
        return contains(r.x, r.y, r.width, r.height);
    }

    public Rectangle2D createIntersection(Rectangle2D r) {
        Rectangle2D dest = new Rectangle2D();
        intersect(this, r, dest);
        return dest;
    }

    /**
     * Matches any Rectangle2D whose four fields each differ by at most EPSILON.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Rectangle2D) {
            Rectangle2D r = (Rectangle2D) obj;
            return Math.abs(x - r.x) <= EPSILON && Math.abs(y - r.y) <= EPSILON && Math.abs(width - r.width) <= EPSILON && Math.abs(height - r.height) <= EPSILON;
        }
        return false;
    }

    public List<Point2D> get2DPoints() {
        List<Point2D> pointsList = new ArrayList<Point2D>();
        pointsList.add(new Point2D(x, y));
        pointsList.add(new Point2D(x + width, y));
        pointsList.add(new Point2D(x + width, y + height));
        pointsList.add(new Point2D(x, y + height));
        return pointsList;
    }

    /**
     * Returns a new copy on each call.
     */
    public Rectangle2D getBounds2D() {
        return new Rectangle2D(x, y, width, height);
    }

    public double getHeight() {
        return height;
    }

    /**
     * Vertices run down the left side first, the reverse winding of get2DPoints.
     */
    public Polygon2D getPolygon() {
        Polygon2D polygon = new Polygon2D();
        polygon.addPoint(x, y);
        polygon.addPoint(x, y + height);
        polygon.addPoint(x + width, y + height);
        polygon.addPoint(x + width, y);
        polygon.close();
        return polygon;
    }

    public double getWidth() {
        return width;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * Moves each edge outward by h or v: (0,0,10,10) after grow(2,1) becomes (-2,-1,14,12);
     * negative values shrink it.
     */
    public void grow(double h, double v) {
        x -= h;
        y -= v;
        width += h * 2;
        height += v * 2;
    }

    /**
     * Combines the exact bit patterns of the four fields, then folds the 64-bit sum into 32 bits.
     */
    public int hashCode() {
        long bits = Double.doubleToLongBits(x);
        bits += Double.doubleToLongBits(y) * 37;
        bits += Double.doubleToLongBits(width) * 43;
        bits += Double.doubleToLongBits(height) * 47;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    public boolean intersects(Rectangle2D r) {
        return intersects(r.x, r.y, r.width, r.height);
    }

    /**
     * Clips the segment's start toward the rectangle one edge at a time. An end point inside
     * returns true at once; a shared outcode bit means both ends lie past the same edge, so the
     * result is false. E.g. for (0,0,10,10) and (-5,5)-(20,5), the start is OUT_LEFT and the end
     * OUT_RIGHT, so the start moves to (0,5), whose outcode is 0, giving true.
     */
    public boolean intersectsLine(double x1, double y1, double x2, double y2) {
        int aOut, oOut;
        if ((oOut = outcode(x2, y2)) == 0) {
            return true;
        }

        while ((aOut = outcode(x1, y1)) != 0) {
            if ((aOut & oOut) != 0) {
                return false;
            }
            if ((aOut & (OUT_LEFT | OUT_RIGHT)) != 0) {
                double x = this.x;
                if ((aOut & OUT_RIGHT) != 0) {
                    x += width;
                }
                // Slides the start along the line's slope onto the vertical edge it lies beyond.
                y1 = y1 + (x - x1) * (y2 - y1) / (x2 - x1);
                x1 = x;
            } else {
                double y = this.y;
                if ((aOut & OUT_BOTTOM) != 0) {
                    y += height;
                }
                x1 = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
                y1 = y;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return (width <= 0.0) || (height <= 0.0);
    }

    /**
     * A zero or negative width marks a point as both left and right, so any two such outcodes
     * share a bit and intersectsLine reports no hit; height works the same way.
     */
    public int outcode(double x, double y) {
        int out = 0;
        if (width <= 0.0) {
            out |= OUT_LEFT | OUT_RIGHT;
        } else {
            if (x < this.x) {
                out |= OUT_LEFT;
            } else if (x > this.x + width) {
                out |= OUT_RIGHT;
            }
        }
        if (height <= 0.0) {
            out |= OUT_TOP | OUT_BOTTOM;
        } else {
            if (y < this.y) {
                out |= OUT_TOP;
            } else if (y > this.y + height) {
                out |= OUT_BOTTOM;
            }
        }
        return out;
    }

    public void setFrame(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Orders the corners so width and height are never negative: p1 (5,8) and p2 (1,2) give x 1, y
     * 2, width 4, height 6.
     */
    public void setFrame(Point2D p1, Point2D p2) {
        if (p1.x > p2.x) {
            x = p2.x;
            width = p1.x - p2.x;
        } else {
            x = p1.x;
            width = p2.x - p1.x;
        }
        if (p1.y > p2.y) {
            y = p2.y;
            height = p1.y - p2.y;
        } else {
            y = p1.y;
            height = p2.y - p1.y;
        }
    }

    public void setFrame(Rectangle2D rect) {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(Point2D p) {
        setLocation(p.x, p.y);
    }

    public void setSize(double width, double height) {
        this.height = height;
        this.width = width;
    }

    public void translate(double dx, double dy) {
        x += dx;
        y += dy;
    }

}
