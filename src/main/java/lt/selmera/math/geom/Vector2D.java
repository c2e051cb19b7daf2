/*
 * Represents a directed segment from (x1, y1) to (x2, y2), with its length, midpoint and the angle
 * between two segments. Static helpers give a unit perpendicular and the signed orientation of
 * three points. equals compares coordinates with DoubleComparator.
 */
package lt.selmera.math.geom;

import lt.selmera.chart.util.DoubleComparator;

public class Vector2D {

    public double x1;

    public double x2;

    public double y1;

    public double y2;

    /**
     * Creates a vector starting at the origin and ending at (x, y).
     */
    public Vector2D(double x, double y) {
        this.x1 = 0.0;
        this.x2 = x;
        this.y1 = 0.0;
        this.y2 = y;
    }

    public Vector2D(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.x2 = x2;
        this.y1 = y1;
        this.y2 = y2;
    }

    // Note: normalizes the given point in place.
    public static Point2D getPerpendicular(Point2D point) {
        Point2D perp = new Point2D();
        double nx = Math.abs(point.x);
        double ny = Math.abs(point.y);
        double norma = Math.sqrt(point.x * point.x + point.y * point.y);
        point.x /= norma;
        point.y /= norma;
        if (nx == 0.0) {
            perp.x = 1.0;
            perp.y = 0.0;
        }
        else if (ny == 0.0) {
            perp.x = 0.0;
            perp.y = 1.0;
        }
        else if (nx < ny) {
            perp.x = 1.0;
            perp.y = -point.x / point.y;
            norma = 1.0 / Math.sqrt(perp.x * perp.x + perp.y * perp.y);
            perp.x *= norma;
            perp.y *= norma;
        }
        else {
            perp.x = -point.y / point.x;
            perp.y = 1.0;
            norma = 1.0 / Math.sqrt(perp.x * perp.x + perp.y * perp.y);
            perp.x *= norma;
            perp.y *= norma;
        }
        return perp;
    }

    /**
     * Returns the z component of the cross product of p1 - o and p2 - o. It is positive when p2
     * lies counterclockwise of p1 around o in y-up axes, negative when clockwise and zero when the
     * three points are collinear. Example: o (0,0), p1 (1,0) and p2 (0,1) give 1.
     */
    public static double side(Point2D o, Point2D p1, Point2D p2) {
        return (p1.x - o.x) * (p2.y - o.y) - (p2.x - o.x) * (p1.y - o.y);
    }

    /**
     * Returns the unsigned angle in degrees, from 0 to 180, from the normalised dot product.
     * Example: (0,0)-(1,0) against (0,0)-(0,1) has dot product 0, so acos gives 90. A zero-length
     * vector makes the product 0 and the result NaN.
     */
    public double angleWithVector(Vector2D vector) {
        double firstVectorX = x2 - x1;
        double firstVectorY = y2 - y1;
        double secondVectorX = vector.x2 - vector.x1;
        double secondVectorY = vector.y2 - vector.y1;
        double dotProduct = firstVectorX * secondVectorX + firstVectorY * secondVectorY;
        double product = length() * vector.length();
        double cos = dotProduct / product;
        return Math.toDegrees(StrictMath.acos(cos));
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Vector2D) {
            Vector2D vector = (Vector2D)o;
            return !(!DoubleComparator.equals(vector.x1, x1) ||
                     !DoubleComparator.equals(vector.x2, x2) ||
                     !DoubleComparator.equals(vector.y1, y1) ||
                     !DoubleComparator.equals(vector.y2, y2));
        }
        return false;
    }

    public Point2D getMidPoint() {
        return new Point2D((x1 + x2) / 2.0, (y1 + y2) / 2.0);
    }

    public double getX1() {
        return x1;
    }

    public double getX2() {
        return x2;
    }

    public double getY1() {
        return y1;
    }

    public double getY2() {
        return y2;
    }

    /**
     * Weighted sum of the four coordinates' bit patterns, folded to 32 bits by XOR of its halves.
     */
    public int hashCode() {
        long bits = Double.doubleToLongBits(x1) +
                    Double.doubleToLongBits(y1) * 37 +
                    Double.doubleToLongBits(x2) * 43 +
                    Double.doubleToLongBits(y2) * 47;
        return (((int)bits) ^ ((int)(bits >> 32)));
    }

    public double length() {
        return Math.sqrt(StrictMath.pow((x2 - x1), 2) + StrictMath.pow((y2 - y1), 2));
    }

}
