package lt.selmera.chart.chart3D.engine.vecmath;

import lt.selmera.math.geom.Point3D;

/**
 * Three component vector of the 3D engine. The static operations return new vectors, the
 * instance ones change this vector.
 */
public class Vector3d {

    /**
     * The view direction: engine z grows away from the viewer.
     */
    public static final Vector3d Z_VECTOR = new Vector3d(0, 0, 1);

    public double x;
    public double y;
    public double z;

    public Vector3d() {
    }

    public Vector3d(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3d(Point3D point) {
        this(point.x, point.y, point.z);
    }

    public static Vector3d add(Vector3d a, Vector3d b) {
        return new Vector3d(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Vector3d crossProduct(Vector3d a, Vector3d b) {
        return new Vector3d(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static double dot(Vector3d a, Vector3d b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /**
     * Writes the unit normal of the triangle (a, b, c), (b - a) x (c - a), into result. A
     * degenerate triangle gives the zero vector.
     */
    public static void getNormal(Vector3d a, Vector3d b, Vector3d c, Vector3d result) {
        double ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
        double vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
        result.x = uy * vz - uz * vy;
        result.y = uz * vx - ux * vz;
        result.z = ux * vy - uy * vx;
        result.normalize();
    }

    public static Vector3d scale(double factor, Vector3d v) {
        return new Vector3d(v.x * factor, v.y * factor, v.z * factor);
    }

    public static Vector3d sub(Vector3d a, Vector3d b) {
        return new Vector3d(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /**
     * Exact comparison of the three coordinates.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector3d)) {
            return false;
        }
        Vector3d v = (Vector3d) obj;
        return x == v.x && y == v.y && z == v.z;
    }

    public Vector3d getCopy() {
        return new Vector3d(x, y, z);
    }

    @Override
    public int hashCode() {
        return (Double.hashCode(x + 0.0) * 31 + Double.hashCode(y + 0.0)) * 31 + Double.hashCode(z + 0.0);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Scales this vector to unit length; the zero vector stays zero.
     *
     * @return this vector
     */
    public Vector3d normalize() {
        double length = length();
        if (length != 0) {
            x /= length;
            y /= length;
            z /= length;
        }
        return this;
    }

    public void reverse() {
        x = -x;
        y = -y;
        z = -z;
    }
}
