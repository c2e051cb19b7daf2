/*
 * Models a rectangle with elliptical corners, given by top-left x, y, width, height and the full
 * arc width and height. It tests whether a point or a rectangle lies inside and whether a
 * rectangle overlaps it. Each test clamps the half-arc to half the side, aw = min(width,
 * |arcwidth|) / 2, so oversized arcs become a full ellipse. It then tries the straight bands
 * before the corner ellipse. The rectangle test reuses the point test on four corners, and
 * intersects uses classify to place each edge of the other rectangle in a zone. Fields are public,
 * and the setters and grow change them without checks.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

public class RoundRectangle2D implements Primitive2D {

    /**
     * Per-field tolerance used by equals.
     */
    private static final double EPSILON = 0.00001;

    private static final long serialVersionUID = -2696836742043374445L;

    public double height;

    public double width;

    public double x;

    public double y;

    public double arcwidth;

    public double archeight;

    public RoundRectangle2D() {
        this(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
    }

    public RoundRectangle2D(double x, double y) {
        this(x, y, 0.0, 0.0, 0.0, 0.0);
    }

    public RoundRectangle2D(double x, double y, double width, double height, double arcwidth, double archeight) {
        setRoundRect(x, y, width, height, arcwidth, archeight);
    }

    /**
     * Unlike the six-argument constructor, this one goes through setFrame, so the points may be
     * any opposite corners and width and height come out non-negative.
     */
    public RoundRectangle2D(Point2D p, Point2D p2, double arcwidth, double archeight) {
        setFrame(p, p2);
        this.arcwidth = arcwidth;
        this.archeight = archeight;
    }

    public RoundRectangle2D(Rectangle2D r, double arcwidth, double archeight) {
        this(r.x, r.y, r.width, r.height, arcwidth, archeight);
    }

    public RoundRectangle2D(RoundRectangle2D rr) {
        this(rr.x, rr.y, rr.width, rr.height, rr.arcwidth, rr.archeight);
    }

    // 0: before left, 1: in left arc, 2: straight middle part, 3: in right arc, 4: past right
    private static int classify(
            double coord,
            double left,
            double right,
            double arcsize) {
        if (coord < left) {
            return 0;
        }
        else if (coord < left + arcsize) {
            return 1;
        }
        else if (coord < right - arcsize) {
            return 2;
        }
        else if (coord < right) {
            return 3;
        }
        else {
            return 4;
        }
    }

    /**
     * The point must lie in the half-open box [x, x+width) by [y, y+height). Points in the middle
     * vertical or horizontal band are inside at once. Otherwise the point sits in a corner square
     * and is scaled into the unit circle around that corner's arc centre. Example: a 10 by 10 box
     * at the origin with arcs 4 has aw=ah=2, so (1,1) maps to (-0.5,-0.5) with sum 0.5 and is
     * inside, while (0.5,0.5) maps to (-0.75,-0.75) with sum 1.125 and is outside. With a zero arc
     * the band tests already return true, so the division by aw or ah is never reached.
     */
    private boolean contains(double rx, double ry) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        double x1 = x;
        double y1 = y;
        double x2 = x1 + width;
        double y2 = y1 + height;
        if (rx < x1 || ry < y1 || rx >= x2 || ry >= y2) {
            return false;
        }
        double aw = Math.min(width, Math.abs(arcwidth)) * 0.5;
        double ah = Math.min(height, Math.abs(archeight)) * 0.5;
        if (rx >= x1 + aw && rx < x2 - aw) {
            return true;
        }
        if (ry >= y1 + ah && ry < y2 - ah) {
            return true;
        }
        rx = (rx - (rx < x1 + aw ? x1 + aw : x2 - aw)) / aw;
        ry = (ry - (ry < y1 + ah ? y1 + ah : y2 - ah)) / ah;
        return (rx * rx + ry * ry <= 1.0);
    }

    /**
     * Tests the corners (rx,ry), (rx+rw,ry), (rx+rw,ry+rh) and (rx,ry+rh) in that order and stops
     * at the first one outside. Four corners suffice because the shape is convex. Since the point
     * test excludes the right and bottom edges, a rectangle whose far edge lies exactly on x+width
     * or y+height is not contained.
     */
    private boolean contains(double rx, double ry, double rw, double rh) {
        if (width <= 0 || height <= 0 || rw <= 0 || rh <= 0) {
            return false;
        }
        if (!contains(rx, ry)) {
            return false;
        }
        rx += rw;
        if (!contains(rx, ry)) {
            return false;
        }
        ry += rh;
        if (!contains(rx, ry)) {
            return false;
        }
        rx -= rw;
        if (!contains(rx, ry)) {
            return false;
        }
        return true;
    }

    private boolean intersects(double rxmin, double rymin, double rwidth, double rheight) {
        if (width <= 0 || height <= 0 || rwidth <= 0 || rheight <= 0) {
            return false;
        }
        double rxmax = rxmin + rwidth;
        double rymax = rymin + rheight;
        double x = this.x;
        double y = this.y;
        double xmax = x + width;
        double ymax = y + height;
        // Bounding boxes that only touch count as disjoint.
        if (rxmax <= x || rxmin >= xmax || rymax <= y || rymin >= ymax) {
            return false;
        }

        double aw = Math.min(width, Math.abs(arcwidth)) * 0.5;
        double ah = Math.min(height, Math.abs(archeight)) * 0.5;
        // Places each edge of the other rectangle in one of the five zones classify defines, using
        // the half-arc sizes.
        int cxmin = classify(rxmin, x, xmax, aw);
        int cxmax = classify(rxmax, x, xmax, aw);
        int cymin = classify(rymin, y, ymax, ah);
        int cymax = classify(rymax, y, ymax, ah);
        // After the overlap check above, an edge in the straight middle zone means the other
        // rectangle reaches a straight-sided part of this shape.
        if (cxmin == 2 || cxmax == 2 || cymin == 2 || cymax == 2) {
            return true;
        }
        // The other rectangle runs from the left arc zone or beyond to the right arc zone or
        // beyond, or the same vertically, so it crosses the whole straight band.
        if (cxmin < 2 && cxmax > 2 || cymin < 2 && cymax > 2) {
            return true;
        }
        // Only a corner case remains: both x edges lie on one side and both y edges on one side.
        // The nearest corner of the other rectangle is scaled about that arc centre and tested in
        // the unit circle. Example with the 10 by 10 shape, aw=ah=2: the rectangle (0,0,0.5,0.5)
        // has rxmax 0.5 in zone 1, so rx = (0.5-2)/2 = -0.75, ry is the same, the sum is 1.125,
        // and there is no intersection.
        double rx, ry;
        if (cxmax == 1) {
            rxmax -= x + aw;
            rx = rxmax / aw;
        }
        else {
            rxmin -= xmax - aw;
            rx = rxmin / aw;
        }
        if (cymax == 1) {
            rymax -= y + ah;
            ry = rymax / ah;
        }
        else {
            rymin -= ymax - ah;
            ry = rymin / ah;
        }
        if (rx * rx + ry * ry <= 1.0) {
            return true;
        }
        return false;
    }

    public boolean contains(Point2D p) {
        return contains(p.x, p.y);
    }

    public boolean contains(Rectangle2D r) {
        return contains(r.x, r.y, r.width, r.height);
    }

    /**
     * Equal when all six fields differ by at most EPSILON.
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof RoundRectangle2D) {
            RoundRectangle2D rr = (RoundRectangle2D)object;

            return Math.abs(arcwidth - rr.arcwidth) <= EPSILON &&
                    Math.abs(archeight - rr.archeight) <= EPSILON &&
                    Math.abs(x - rr.x) <= EPSILON &&
                    Math.abs(y - rr.y) <= EPSILON &&
                    Math.abs(width - rr.width) <= EPSILON &&
                    Math.abs(height - rr.height) <= EPSILON;
        }
        return false;
    }

    /**
     * Returns the four frame corners (x,y), (x+width,y), (x+width,y+height) and (x,y+height), with
     * no closing point and no arc points.
     */
    public List<Point2D> get2DPoints() {
        List<Point2D> list = new ArrayList<Point2D>();
        Point2D point = new Point2D(x, y);
        list.add(point);
        point = new Point2D(x + width, y);
        list.add(point);
        point = new Point2D(x + width, y + height);
        list.add(point);
        point = new Point2D(x, y + height);
        list.add(point);
        return list;
    }

    /**
     * The arcs lie inside the frame, so the frame itself is the bounds.
     */
    public Rectangle2D getBounds2D() {
        return new Rectangle2D(x, y, width, height);
    }

    /**
     * Moves each side outward by x horizontally and y vertically. Negative values shrink the
     * shape, and once width or height reaches zero or below, every contains and intersects call
     * returns false.
     */
    public void grow(double x, double y) {
        this.x -= x;
        this.y -= y;
        this.width += x * 2.0;
        this.height += y * 2.0;
    }

    /**
     * Adds the six raw bit patterns with distinct multipliers, letting the long overflow, then
     * folds the high and low 32 bits together with XOR.
     */
    public int hashCode() {
        long bits = Double.doubleToLongBits(x) +
                    Double.doubleToLongBits(y) * 37 +
                    Double.doubleToLongBits(width) * 43 +
                    Double.doubleToLongBits(height) * 47 +
                    Double.doubleToLongBits(arcwidth) * 53 +
                    Double.doubleToLongBits(archeight) * 59;

        return (((int)bits) ^ ((int)(bits >> 32)));
    }

    public boolean intersects(Rectangle2D r) {
        return intersects(r.x, r.y, r.width, r.height);
    }

    public void setArcSize(double arcwidth, double archeight) {
        this.arcwidth = arcwidth;
        this.archeight = archeight;
    }

    /**
     * Takes the smaller coordinate on each axis as the origin, so width and height are never
     * negative; the arc sizes stay unchanged.
     */
    public void setFrame(Point2D p1, Point2D p2) {

        if (p1.x > p2.x) {
            this.x = p2.x;
            this.width = p1.x - p2.x;
        }
        else {
            this.x = p1.x;
            this.width = p2.x - p1.x;
        }

        if (p1.y > p2.y) {
            this.y = p2.y;
            this.height = p1.y - p2.y;
        }
        else {
            this.y = p1.y;
            this.height = p2.y - p1.y;
        }
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setLocation(Point2D p) {
        setLocation(p.x, p.y);
    }

    public void setRoundRect(double x, double y, double width, double height, double arcwidth, double archeight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.arcwidth = arcwidth;
        this.archeight = archeight;
    }

    public void setSize(double width, double height) {
        this.height = height;
        this.width = width;
    }

    public void translate(double tx, double ty) {
        x = x + tx;
        y = y + ty;
    }

}
