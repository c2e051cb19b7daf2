/*
 * Holds a 4x4 affine matrix, indexed matrix[row][column] with the translation in column 3, and
 * applies it to points about a chosen pivot. The full constructor scales, then rotates about x, y
 * and z in turn, then translates. The getters report that constructor's scale and rotation, with
 * angles in radians. The other constructors leave the getters at 1 and 0.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.math.geom.Point3D;

public class Transformation3D {
    private double xRotation = 0.0;
    private double yRotation = 0.0;
    private double zRotation = 0.0;

    private double xScale = 1.0f;
    private double yScale = 1.0f;
    private double zScale = 1.0f;

    /**
     * transformInplace never reads row 3, so every point is treated as having w = 1.
     */
    private double[][] matrix;

    public Transformation3D() {
        matrix = new double[4][4];
        matrix[0][0] = 1.0;
        matrix[1][0] = 0;
        matrix[2][0] = 0;
        matrix[3][0] = 0.0;

        matrix[0][1] = 0.0;
        matrix[1][1] = 1.0;
        matrix[2][1] = 0;
        matrix[3][1] = 0.0;

        matrix[0][2] = 0.0;
        matrix[1][2] = 0.0;
        matrix[2][2] = 1.0;
        matrix[3][2] = 0.0;

        matrix[0][3] = 0.0;
        matrix[1][3] = 0.0;
        matrix[2][3] = 0.0;
        matrix[3][3] = 1.0;
    }

    /**
     * Angles are in degrees. Each rotation left-multiplies the scale diagonal, giving T * Rz * Ry
     * * Rx * S, so a point is scaled first and turned about z last. A zero angle skips its step.
     */
    public Transformation3D(double xs, double ys, double zs, double xt, double yt, double zt, double xRot, double yRot,
            double zRot) {
        matrix = new double[4][4];

        xRotation = Math.toRadians(xRot);
        yRotation = Math.toRadians(yRot);
        zRotation = Math.toRadians(zRot);

        xScale = xs;
        yScale = ys;
        zScale = zs;
        matrix[0][0] = xScale;
        matrix[1][0] = 0;
        matrix[2][0] = 0;
        matrix[3][0] = 0.0;

        matrix[0][1] = 0.0;
        matrix[1][1] = yScale;
        matrix[2][1] = 0;
        matrix[3][1] = 0.0;

        matrix[0][2] = 0.0;
        matrix[1][2] = 0.0;
        matrix[2][2] = zScale;
        matrix[3][2] = 0.0;

        matrix[0][3] = 0.0;
        matrix[1][3] = 0.0;
        matrix[2][3] = 0.0;
        matrix[3][3] = 1.0;

        double cosVal;
        double sinVal;
        // Holds both new rows, because writing in place would feed the already rotated first row
        // into its partner.
        double[] rotBuff = new double[8];

        if (xRot != 0.0f) { // x rotation matrix multiplication
            cosVal = StrictMath.cos(xRotation);
            sinVal = StrictMath.sin(xRotation);

            // The x step mixes rows 1 and 2, the y step rows 0 and 2 with sinVal's sign reversed,
            // and the z step rows 0 and 1.
            rotBuff[0] = matrix[1][0] * cosVal - matrix[2][0] * sinVal;
            rotBuff[1] = matrix[1][1] * cosVal - matrix[2][1] * sinVal;
            rotBuff[2] = matrix[1][2] * cosVal - matrix[2][2] * sinVal;
            rotBuff[3] = matrix[1][3] * cosVal - matrix[2][3] * sinVal;

            rotBuff[4] = matrix[1][0] * sinVal + matrix[2][0] * cosVal;
            rotBuff[5] = matrix[1][1] * sinVal + matrix[2][1] * cosVal;
            rotBuff[6] = matrix[1][2] * sinVal + matrix[2][2] * cosVal;
            rotBuff[7] = matrix[1][3] * sinVal + matrix[2][3] * cosVal;

            matrix[1][0] = rotBuff[0];
            matrix[1][1] = rotBuff[1];
            matrix[1][2] = rotBuff[2];
            matrix[1][3] = rotBuff[3];

            matrix[2][0] = rotBuff[4];
            matrix[2][1] = rotBuff[5];
            matrix[2][2] = rotBuff[6];
            matrix[2][3] = rotBuff[7];
        }

        if (yRot != 0.0f) { // y rotation matrix multiplication
            cosVal = StrictMath.cos(yRotation);
            sinVal = StrictMath.sin(yRotation);

            rotBuff[0] = matrix[0][0] * cosVal + matrix[2][0] * sinVal;
            rotBuff[1] = matrix[0][1] * cosVal + matrix[2][1] * sinVal;
            rotBuff[2] = matrix[0][2] * cosVal + matrix[2][2] * sinVal;
            rotBuff[3] = matrix[0][3] * cosVal + matrix[2][3] * sinVal;

            rotBuff[4] = matrix[0][0] * -sinVal + matrix[2][0] * cosVal;
            rotBuff[5] = matrix[0][1] * -sinVal + matrix[2][1] * cosVal;
            rotBuff[6] = matrix[0][2] * -sinVal + matrix[2][2] * cosVal;
            rotBuff[7] = matrix[0][3] * -sinVal + matrix[2][3] * cosVal;

            matrix[0][0] = rotBuff[0];
            matrix[0][1] = rotBuff[1];
            matrix[0][2] = rotBuff[2];
            matrix[0][3] = rotBuff[3];

            matrix[2][0] = rotBuff[4];
            matrix[2][1] = rotBuff[5];
            matrix[2][2] = rotBuff[6];
            matrix[2][3] = rotBuff[7];
        }

        if (zRot != 0.0f) { // z rotation matrix multiplication
            cosVal = StrictMath.cos(zRotation);
            sinVal = StrictMath.sin(zRotation);

            rotBuff[0] = matrix[0][0] * cosVal - matrix[1][0] * sinVal;
            rotBuff[1] = matrix[0][1] * cosVal - matrix[1][1] * sinVal;
            rotBuff[2] = matrix[0][2] * cosVal - matrix[1][2] * sinVal;
            rotBuff[3] = matrix[0][3] * cosVal - matrix[1][3] * sinVal;

            rotBuff[4] = matrix[0][0] * sinVal + matrix[1][0] * cosVal;
            rotBuff[5] = matrix[0][1] * sinVal + matrix[1][1] * cosVal;
            rotBuff[6] = matrix[0][2] * sinVal + matrix[1][2] * cosVal;
            rotBuff[7] = matrix[0][3] * sinVal + matrix[1][3] * cosVal;

            matrix[0][0] = rotBuff[0];
            matrix[0][1] = rotBuff[1];
            matrix[0][2] = rotBuff[2];
            matrix[0][3] = rotBuff[3];

            matrix[1][0] = rotBuff[4];
            matrix[1][1] = rotBuff[5];
            matrix[1][2] = rotBuff[6];
            matrix[1][3] = rotBuff[7];
        }

        // Rotation leaves column 3 all zeros, so writing the offsets here equals translating last.
        matrix[0][3] = xt;
        matrix[1][3] = yt;
        matrix[2][3] = zt;
        matrix[3][3] = 1.0;
    }

    /**
     * Keeps the caller's array itself, so later edits to it change this transformation.
     */
    public Transformation3D(double[][] matrix) {
        this.matrix = matrix;
    }

    /**
     * Radians, converted from the constructor's degrees.
     */
    public double getXRotation() {
        return xRotation;
    }

    public double getXScale() {
        return xScale;
    }

    public double getYRotation() {
        return yRotation;
    }

    public double getYScale() {
        return yScale;
    }

    public double getZRotation() {
        return zRotation;
    }

    public double getZScale() {
        return zScale;
    }

    /**
     * Transforms a new Point3D built from point and returns it, without touching point's fields.
     */
    public Point3D transform(Point3D point, double xp, double yp, double zp) {
        Point3D pt = new Point3D(point);
        transformInplace(pt, xp, yp, zp);
        return pt;
    }

    public Point3D transform(Point3D point, Point3D aligment) {
        return transform(point, aligment.x, aligment.y, aligment.z);
    }

    /**
     * Shifts the pivot to the origin, applies the matrix with its translation, then shifts back.
     * With scale 2 and pivot (1, 1, 1), the point (2, 1, 1) gives x = 1, then 2, then 3, so (3, 1,
     * 1).
     */
    public void transformInplace(Point3D point, double xp, double yp, double zp) {
        double x = point.x - xp;
        double y = point.y - yp;
        double z = point.z - zp;

        point.set(x * matrix[0][0] + y * matrix[0][1] + z * matrix[0][2] + matrix[0][3] + xp, x * matrix[1][0] + y
                * matrix[1][1] + z * matrix[1][2] + matrix[1][3] + yp, x * matrix[2][0] + y * matrix[2][1] + z
                * matrix[2][2] + matrix[2][3] + zp);
    }

}
