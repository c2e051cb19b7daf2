/*
 * Row-major 4x4 matrices of doubles that transform 3D points in homogeneous coordinates. Static
 * factories build the identity, axis and arbitrary-axis rotations, scale, translation and a
 * y-negating flip, and the mul methods chain these matrices and apply them to Point3D values.
 * Points are treated as columns (x, y, z, 1), so in mul(A, B) the transform B acts on a point
 * first, and translation sits in column 3. Row 3 is never read when a point is transformed, so
 * there is no perspective divide. inverse() builds the adjugate from 3x3 minors and scales it by
 * 1/determinant.
 */
package lt.selmera.chart.chart3D.engine.vecmath;

import java.io.Serializable;

import lt.selmera.math.geom.Point3D;

public class Matrix4x4 implements Serializable {

    private static final long serialVersionUID = 9011567975491639260L;

    /**
     * Expands along t1, t4 and t7, giving the determinant of the grid with rows (t1,t2,t3),
     * (t4,t5,t6), (t7,t8,t9); its transpose has the same value, so callers may pass each minor
     * column by column. Identity values (1,0,0,0,1,0,0,0,1) return 1.
     */
    private static double determinant3x3(double t1, double t2, double t3, double t4, double t5, double t6, double t7, double t8, double t9) {
        return t1 * (t5 * t9 - t6 * t8) - t4 * (t2 * t9 - t3 * t8) + t7 * (t2 * t6 - t3 * t5);
    }

    /**
     * The identity with [1][1] set to -1, so a point (x, y, z) becomes (x, -y, z).
     */
    public static Matrix4x4 flipAboutY() {
        Matrix4x4 m4 = unitMatrix();
        m4.elements[1][1] = -1;
        return m4;
    }

    /**
     * setMatrix copies the 16 values into the new matrix's own array, so later writes to either
     * matrix leave the other unchanged.
     */
    public static Matrix4x4 getCopy(Matrix4x4 from) {
        Matrix4x4 m4 = new Matrix4x4();
        m4.setMatrix(from.elements);
        return m4;
    }

    /**
     * Entry [i][j] is the sum over k of tm1[i][k] * tm2[k][j], written into a fresh matrix.
     * Neither input changes, so passing the same matrix twice is allowed. Applied to a point, tm2
     * acts first: mul(translationMatrix(t), scaleMatrix(s)) scales and then translates.
     */
    public static Matrix4x4 mul(Matrix4x4 tm1, Matrix4x4 tm2) {
        Matrix4x4 product = new Matrix4x4();
        for (int i = 0; i < 4; i++) {
            product.elements[i][0] = tm1.elements[i][0] * tm2.elements[0][0] + tm1.elements[i][1] * tm2.elements[1][0] + tm1.elements[i][2] * tm2.elements[2][0] + tm1.elements[i][3] * tm2.elements[3][0];
            product.elements[i][1] = tm1.elements[i][0] * tm2.elements[0][1] + tm1.elements[i][1] * tm2.elements[1][1] + tm1.elements[i][2] * tm2.elements[2][1] + tm1.elements[i][3] * tm2.elements[3][1];
            product.elements[i][2] = tm1.elements[i][0] * tm2.elements[0][2] + tm1.elements[i][1] * tm2.elements[1][2] + tm1.elements[i][2] * tm2.elements[2][2] + tm1.elements[i][3] * tm2.elements[3][2];
            product.elements[i][3] = tm1.elements[i][0] * tm2.elements[0][3] + tm1.elements[i][1] * tm2.elements[1][3] + tm1.elements[i][2] * tm2.elements[2][3] + tm1.elements[i][3] * tm2.elements[3][3];
        }
        return product;
    }

    /**
     * Builds a new Point3D from p and transforms it with mulInplace(Matrix4x4, Point3D).
     */
    public static Point3D mul(Matrix4x4 m, Point3D p) {
        Point3D to = new Point3D(p);
        mulInplace(m, to);
        return to;
    }

    /** Computes tm1 * tm2 and stores the result in tm2. */
    public static void mulInplace(Matrix4x4 tm1, Matrix4x4 tm2) {
        // All 32 inputs are read into locals before tm2 is overwritten, so the product stays
        // correct when tm1 and tm2 are the same object. Writing into tm2 while still reading from
        // it would mix old and new values.
        double m1_00 = tm1.elements[0][0], m1_01 = tm1.elements[0][1], m1_02 = tm1.elements[0][2], m1_03 = tm1.elements[0][3];
        double m1_10 = tm1.elements[1][0], m1_11 = tm1.elements[1][1], m1_12 = tm1.elements[1][2], m1_13 = tm1.elements[1][3];
        double m1_20 = tm1.elements[2][0], m1_21 = tm1.elements[2][1], m1_22 = tm1.elements[2][2], m1_23 = tm1.elements[2][3];
        double m1_30 = tm1.elements[3][0], m1_31 = tm1.elements[3][1], m1_32 = tm1.elements[3][2], m1_33 = tm1.elements[3][3];

        double m2_00 = tm2.elements[0][0], m2_01 = tm2.elements[0][1], m2_02 = tm2.elements[0][2], m2_03 = tm2.elements[0][3];
        double m2_10 = tm2.elements[1][0], m2_11 = tm2.elements[1][1], m2_12 = tm2.elements[1][2], m2_13 = tm2.elements[1][3];
        double m2_20 = tm2.elements[2][0], m2_21 = tm2.elements[2][1], m2_22 = tm2.elements[2][2], m2_23 = tm2.elements[2][3];
        double m2_30 = tm2.elements[3][0], m2_31 = tm2.elements[3][1], m2_32 = tm2.elements[3][2], m2_33 = tm2.elements[3][3];

        double n00 = m1_00 * m2_00 + m1_01 * m2_10 + m1_02 * m2_20 + m1_03 * m2_30;
        double n01 = m1_00 * m2_01 + m1_01 * m2_11 + m1_02 * m2_21 + m1_03 * m2_31;
        double n02 = m1_00 * m2_02 + m1_01 * m2_12 + m1_02 * m2_22 + m1_03 * m2_32;
        double n03 = m1_00 * m2_03 + m1_01 * m2_13 + m1_02 * m2_23 + m1_03 * m2_33;

        double n10 = m1_10 * m2_00 + m1_11 * m2_10 + m1_12 * m2_20 + m1_13 * m2_30;
        double n11 = m1_10 * m2_01 + m1_11 * m2_11 + m1_12 * m2_21 + m1_13 * m2_31;
        double n12 = m1_10 * m2_02 + m1_11 * m2_12 + m1_12 * m2_22 + m1_13 * m2_32;
        double n13 = m1_10 * m2_03 + m1_11 * m2_13 + m1_12 * m2_23 + m1_13 * m2_33;

        double n20 = m1_20 * m2_00 + m1_21 * m2_10 + m1_22 * m2_20 + m1_23 * m2_30;
        double n21 = m1_20 * m2_01 + m1_21 * m2_11 + m1_22 * m2_21 + m1_23 * m2_31;
        double n22 = m1_20 * m2_02 + m1_21 * m2_12 + m1_22 * m2_22 + m1_23 * m2_32;
        double n23 = m1_20 * m2_03 + m1_21 * m2_13 + m1_22 * m2_23 + m1_23 * m2_33;

        double n30 = m1_30 * m2_00 + m1_31 * m2_10 + m1_32 * m2_20 + m1_33 * m2_30;
        double n31 = m1_30 * m2_01 + m1_31 * m2_11 + m1_32 * m2_21 + m1_33 * m2_31;
        double n32 = m1_30 * m2_02 + m1_31 * m2_12 + m1_32 * m2_22 + m1_33 * m2_32;
        double n33 = m1_30 * m2_03 + m1_31 * m2_13 + m1_32 * m2_23 + m1_33 * m2_33;

        tm2.elements[0][0] = n00;
        tm2.elements[0][1] = n01;
        tm2.elements[0][2] = n02;
        tm2.elements[0][3] = n03;

        tm2.elements[1][0] = n10;
        tm2.elements[1][1] = n11;
        tm2.elements[1][2] = n12;
        tm2.elements[1][3] = n13;

        tm2.elements[2][0] = n20;
        tm2.elements[2][1] = n21;
        tm2.elements[2][2] = n22;
        tm2.elements[2][3] = n23;

        tm2.elements[3][0] = n30;
        tm2.elements[3][1] = n31;
        tm2.elements[3][2] = n32;
        tm2.elements[3][3] = n33;

    }

    /**
     * Treats p as (x, y, z, 1): column 3 of m adds the translation, and row 3 is ignored, so
     * nothing is divided by w. The results stay in locals until p.set, so y and z still use the
     * original p.x and p.y. Example: translationMatrix((1,2,3)) maps (0,0,0) to (1,2,3).
     */
    public static void mulInplace(Matrix4x4 m, Point3D p) {
        double x = p.x * m.elements[0][0] + p.y * m.elements[0][1] + p.z * m.elements[0][2] + m.elements[0][3];
        double y = p.x * m.elements[1][0] + p.y * m.elements[1][1] + p.z * m.elements[1][2] + m.elements[1][3];
        double z = p.x * m.elements[2][0] + p.y * m.elements[2][1] + p.z * m.elements[2][2] + m.elements[2][3];
        p.set(x, y, z);
    }

    /**
     * Alias of mul(tm1, tm2); mul_m4_v3 below forwards to mul(m, p) the same way.
     */
    public static Matrix4x4 mul_m4_m4(Matrix4x4 tm1, Matrix4x4 tm2) {
        return mul(tm1, tm2);
    }

    public static Point3D mul_m4_v3(Matrix4x4 m, Point3D p) {
        return mul(m, p);
    }

    /**
     * Only the y-z block changes: y' = cos*y + sin*z, z' = -sin*y + cos*z, and x is kept. For
     * angle pi/2, (0,1,0) goes to (0,0,-1). StrictMath gives the same sin and cos results on every
     * platform.
     */
    public static Matrix4x4 rotationAboutX(double angle) {
        Matrix4x4 m4 = unitMatrix();
        double cosVal = StrictMath.cos(angle);
        double sinVal = StrictMath.sin(angle);
        m4.elements[1][1] = cosVal;
        m4.elements[2][2] = cosVal;
        m4.elements[1][2] = sinVal;
        m4.elements[2][1] = -sinVal;
        return m4;
    }

    /**
     * Only the x-z block changes: x' = cos*x + sin*z, z' = -sin*x + cos*z. For angle pi/2, (1,0,0)
     * goes to (0,0,-1).
     */
    public static Matrix4x4 rotationAboutY(double angle) {
        Matrix4x4 m4 = unitMatrix();
        double cosVal = StrictMath.cos(angle);
        double sinVal = StrictMath.sin(angle);
        m4.elements[0][0] = cosVal;
        m4.elements[2][2] = cosVal;
        m4.elements[0][2] = sinVal;
        m4.elements[2][0] = -sinVal;
        return m4;
    }

    /**
     * Only the x-y block changes: x' = cos*x + sin*y, y' = -sin*x + cos*y. For angle pi/2, (1,0,0)
     * goes to (0,-1,0).
     */
    public static Matrix4x4 rotationAboutZ(double angle) {
        Matrix4x4 m4 = unitMatrix();
        double cosVal = StrictMath.cos(angle);
        double sinVal = StrictMath.sin(angle);
        m4.elements[0][0] = cosVal;
        m4.elements[1][1] = cosVal;
        m4.elements[0][1] = sinVal;
        m4.elements[1][0] = -sinVal;
        return m4;
    }

    /**
     * Fills all 16 entries from cos, sin and 1 - cos, so starting from the all-zero constructor is
     * fine. The axis is used as given, so the result is a pure rotation only when rotAxis has
     * length 1. For rotAxis (0,0,1), [0][1] is -sin, the opposite sign from rotationAboutZ, so the
     * same angle turns the other way.
     */
    public static Matrix4x4 rotationMatrix(Point3D rotAxis, double angle) {
        Matrix4x4 m4 = new Matrix4x4();
        double cosVal = StrictMath.cos(angle);
        double sinVal = StrictMath.sin(angle);
        double oneMinusCos = 1d - cosVal;

        m4.elements[0][0] = oneMinusCos * StrictMath.pow(rotAxis.x, 2) + cosVal;
        m4.elements[0][1] = oneMinusCos * rotAxis.x * rotAxis.y - sinVal * rotAxis.z;
        m4.elements[0][2] = oneMinusCos * rotAxis.x * rotAxis.z + sinVal * rotAxis.y;
        m4.elements[0][3] = 0;
        m4.elements[1][0] = oneMinusCos * rotAxis.x * rotAxis.y + sinVal * rotAxis.z;
        m4.elements[1][1] = oneMinusCos * StrictMath.pow(rotAxis.y, 2) + cosVal;
        m4.elements[1][2] = oneMinusCos * rotAxis.y * rotAxis.z - sinVal * rotAxis.x;
        m4.elements[1][3] = 0;
        m4.elements[2][0] = oneMinusCos * rotAxis.x * rotAxis.z - sinVal * rotAxis.y;
        m4.elements[2][1] = oneMinusCos * rotAxis.y * rotAxis.z + sinVal * rotAxis.x;
        m4.elements[2][2] = oneMinusCos * StrictMath.pow(rotAxis.z, 2) + cosVal;
        m4.elements[2][3] = 0;
        m4.elements[3][0] = 0;
        m4.elements[3][1] = 0;
        m4.elements[3][2] = 0;
        m4.elements[3][3] = 1;
        return m4;
    }

    /**
     * Diagonal (by.x, by.y, by.z, 1); for example, by = (2, 3, 1) maps (1, 1, 1) to (2, 3, 1).
     */
    public static Matrix4x4 scaleMatrix(Point3D by) {
        Matrix4x4 scMatrix = new Matrix4x4();
        scMatrix.elements[0][0] = by.x;
        scMatrix.elements[0][1] = 0;
        scMatrix.elements[0][2] = 0;
        scMatrix.elements[0][3] = 0;
        scMatrix.elements[1][0] = 0;
        scMatrix.elements[1][1] = by.y;
        scMatrix.elements[1][2] = 0;
        scMatrix.elements[1][3] = 0;
        scMatrix.elements[2][0] = 0;
        scMatrix.elements[2][1] = 0;
        scMatrix.elements[2][2] = by.z;
        scMatrix.elements[2][3] = 0;
        scMatrix.elements[3][0] = 0;
        scMatrix.elements[3][1] = 0;
        scMatrix.elements[3][2] = 0;
        scMatrix.elements[3][3] = 1;
        return scMatrix;
    }

    /**
     * Multiplies all 16 entries, row 3 included; inverse() uses this to divide the adjugate by the
     * determinant.
     */
    public static Matrix4x4 scaled(Matrix4x4 is, double times) {
        Matrix4x4 m4 = new Matrix4x4();
        for (int i = 0; i < 4; i++) {
            m4.elements[i][0] = is.elements[i][0] * times;
            m4.elements[i][1] = is.elements[i][1] * times;
            m4.elements[i][2] = is.elements[i][2] * times;
            m4.elements[i][3] = is.elements[i][3] * times;
        }
        return m4;
    }

    /**
     * The identity plus the offset in column 3, which mulInplace(Matrix4x4, Point3D) adds to each
     * point.
     */
    public static Matrix4x4 translationMatrix(Point3D translation) {
        Matrix4x4 m = unitMatrix();
        m.elements[0][3] = translation.x;
        m.elements[1][3] = translation.y;
        m.elements[2][3] = translation.z;
        return m;
    }

    /**
     * flipAboutY, the axis rotations and translationMatrix start from this and overwrite only the
     * entries they need.
     */
    public static Matrix4x4 unitMatrix() {
        Matrix4x4 i = new Matrix4x4();
        i.elements[0][0] = 1;
        i.elements[0][1] = 0;
        i.elements[0][2] = 0;
        i.elements[0][3] = 0;
        i.elements[1][0] = 0;
        i.elements[1][1] = 1;
        i.elements[1][2] = 0;
        i.elements[1][3] = 0;
        i.elements[2][0] = 0;
        i.elements[2][1] = 0;
        i.elements[2][2] = 1;
        i.elements[2][3] = 0;
        i.elements[3][0] = 0;
        i.elements[3][1] = 0;
        i.elements[3][2] = 0;
        i.elements[3][3] = 1;
        return i;
    }
    /**
     * Indexed [row][column]. The array is created once and only its contents change. get() returns
     * this same array, so writes through it change the matrix.
     */
    private double elements[][] = new double[4][4];

    /**
     * Leaves all 16 entries at Java's default of 0, not the identity; use unitMatrix() for the
     * identity.
     */
    public Matrix4x4() {
    }

    public Matrix4x4(Matrix4x4 copyFrom) {
        setMatrix(copyFrom.elements);
    }

    /** Builds the adjugate (transposed cofactor matrix) from the 3x3 minors. */
    private Matrix4x4 adjointMatrix() {
        double a11 = elements[0][0], a12 = elements[0][1], a13 = elements[0][2], a14 = elements[0][3];
        double a21 = elements[1][0], a22 = elements[1][1], a23 = elements[1][2], a24 = elements[1][3];
        double a31 = elements[2][0], a32 = elements[2][1], a33 = elements[2][2], a34 = elements[2][3];
        double a41 = elements[3][0], a42 = elements[3][1], a43 = elements[3][2], a44 = elements[3][3];

        Matrix4x4 cofactor = new Matrix4x4();
        // Entry [i][j] is the minor left after deleting row j and column i, signed (-1)^(i+j). For
        // example, [0][1] drops the a2x row and the ax1 column and carries a minus sign.
        cofactor.setMatrix(new double[][]{
                    {determinant3x3(a22, a32, a42, a23, a33, a43, a24, a34, a44), -determinant3x3(a12, a32, a42, a13, a33, a43, a14, a34, a44), determinant3x3(a12, a22, a42, a13, a23, a43, a14, a24, a44), -determinant3x3(a12, a22, a32, a13, a23, a33, a14, a24, a34)},
                    {-determinant3x3(a21, a31, a41, a23, a33, a43, a24, a34, a44), determinant3x3(a11, a31, a41, a13, a33, a43, a14, a34, a44), -determinant3x3(a11, a21, a41, a13, a23, a43, a14, a24, a44), determinant3x3(a11, a21, a31, a13, a23, a33, a14, a24, a34)},
                    {determinant3x3(a21, a31, a41, a22, a32, a42, a24, a34, a44), -determinant3x3(a11, a31, a41, a12, a32, a42, a14, a34, a44), determinant3x3(a11, a21, a41, a12, a22, a42, a14, a24, a44), -determinant3x3(a11, a21, a31, a12, a22, a32, a14, a24, a34)},
                    {-determinant3x3(a21, a31, a41, a22, a32, a42, a23, a33, a43), determinant3x3(a11, a31, a41, a12, a32, a42, a13, a33, a43), -determinant3x3(a11, a21, a41, a12, a22, a42, a13, a23, a43), determinant3x3(a11, a21, a31, a12, a22, a32, a13, a23, a33)}
                });
        return cofactor;
    }

    /**
     * Laplace expansion along row 0: each entry of that row is multiplied by the 3x3 determinant
     * of rows 1-3 without its column, and the terms are combined with signs +, -, +, -. For the
     * identity, or any translationMatrix, only a1 is non-zero and the result is 1.
     */
    public double determinant() {
        double a1 = elements[0][0] * determinant3x3(elements[1][1], elements[2][1], elements[3][1], elements[1][2], elements[2][2], elements[3][2], elements[1][3], elements[2][3], elements[3][3]);
        double a2 = elements[0][1] * determinant3x3(elements[1][0], elements[2][0], elements[3][0], elements[1][2], elements[2][2], elements[3][2], elements[1][3], elements[2][3], elements[3][3]);
        double a3 = elements[0][2] * determinant3x3(elements[1][0], elements[2][0], elements[3][0], elements[1][1], elements[2][1], elements[3][1], elements[1][3], elements[2][3], elements[3][3]);
        double a4 = elements[0][3] * determinant3x3(elements[1][0], elements[2][0], elements[3][0], elements[1][1], elements[2][1], elements[3][1], elements[1][2], elements[2][2], elements[3][2]);
        return a1 - a2 + a3 - a4;
    }

    public double[][] get() {
        return elements;
    }

    /**
     * A singular matrix is not detected. With a determinant of 0, the factor 1/0 is infinite, so
     * entries become infinite (or NaN where the adjugate entry is 0), and no exception is thrown.
     */
    public Matrix4x4 inverse() {
        return scaled(adjointMatrix(), 1 / determinant());
    }

    /**
     * Copies 16 values out of m, which must be at least 4x4 or an ArrayIndexOutOfBoundsException
     * follows; the array m itself is not kept.
     */
    private void setMatrix(double[][] m) {
        elements[0][0] = m[0][0];
        elements[0][1] = m[0][1];
        elements[0][2] = m[0][2];
        elements[0][3] = m[0][3];
        elements[1][0] = m[1][0];
        elements[1][1] = m[1][1];
        elements[1][2] = m[1][2];
        elements[1][3] = m[1][3];
        elements[2][0] = m[2][0];
        elements[2][1] = m[2][1];
        elements[2][2] = m[2][2];
        elements[2][3] = m[2][3];
        elements[3][0] = m[3][0];
        elements[3][1] = m[3][1];
        elements[3][2] = m[3][2];
        elements[3][3] = m[3][3];
    }

    /**
     * x selects the row and y the column; indexes outside 0-3 throw
     * ArrayIndexOutOfBoundsException.
     */
    public void setValue(int x, int y, double value) {
        double m[][] = this.elements;
        m[x][y] = value;
    }

    @Override
    public String toString() {
        return "Matrix4x4(\n" + elements[0][0] + ", " + elements[0][1] + ", " + elements[0][2] + ", " + elements[0][3] + ";\n" + elements[1][0] + ", " + elements[1][1] + ", " + elements[1][2] + ", " + elements[1][3] + ";\n" + elements[2][0] + ", " + elements[2][1] + ", " + elements[2][2] + ", " + elements[2][3] + ";\n" + elements[3][0] + ", " + elements[3][1] + ", " + elements[3][2] + ", " + elements[3][3] + ")";
    }
}
