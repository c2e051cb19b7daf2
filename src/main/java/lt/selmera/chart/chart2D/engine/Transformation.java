package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The Transformation class holds a plane transformation matrix
 * and maps points directly.
 */
public class Transformation implements Cloneable, Serializable {

    /**
     * Row-major 3x3 matrix: x' = m[0]*x + m[1]*y + m[2] and y' = m[3]*x + m[4]*y + m[5]. Indices 6
     * and 7 stay 0 and index 8 stays 1 in every constructor here.
     */
    private static final long serialVersionUID = 576587829158181641L;
    protected double[] matrix;
    protected int dimension;
    private lt.selmera.math.geom.Point2D tempPoint1,  tempPoint2;

    public Transformation() {
        matrix = new double[9];
        matrix[0] = 1;
        matrix[4] = 1;
        matrix[8] = 1;
        dimension = 2;
    }

    /**
     * Constructor for a plane transformation, which rotates around the coordinate origin.
     * @param angle rotation angle in radians.
     */
    public Transformation(double angle) {
        matrix = new double[9];
        // Maps (x, y) to (x cos a - y sin a, x sin a + y cos a). For a = PI/2, (1, 0) becomes
        // about (0, 1).
        matrix[0] = StrictMath.cos(angle);
        matrix[1] = -StrictMath.sin(angle);
        matrix[3] = StrictMath.sin(angle);
        matrix[4] = StrictMath.cos(angle);
        matrix[8] = 1;
        dimension = 2;
    }

    /**
     * Constructs a transformation that represents a scaling by factors <code>sx, sy</code>,
     * a shearing by factors <code>shx, shy</code>, and a translation by <code>tx, ty</code>.
     * @param sx the scaling factor along the x-axis
     * @param shx the shearing factor along the x-axis
     * @param shy the shearing factor along the y-axis
     * @param sy the scaling factor along the y-axis
     * @param tx the translation along the x-axis
     * @param ty the translation along the y-axis
     */
    public Transformation(double sx, double shx, double shy,
            double sy, double tx, double ty) {
        matrix = new double[9];
        // The layout is crossed: shx goes into the y row (index 3) and shy into the x row (index
        // 1). The shear getters and setters below use the same layout.
        matrix[0] = sx;
        matrix[3] = shx;
        matrix[1] = shy;
        matrix[4] = sy;
        matrix[2] = tx;
        matrix[5] = ty;
        matrix[8] = 1;
        dimension = 2;
    }

    @Override
    protected Object clone() {
        Transformation at = new Transformation();
        // Copies only the nine matrix entries. The scratch points are not shared with the copy,
        // and dimension comes from the default constructor.
        System.arraycopy(matrix, 0, at.matrix, 0, 9);
        return at;
    }

    /** Returns an instance of lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform with the same
     * transformation.
     * @return new instance
     */
    public AffineTransform getAffineTransform() {
        // Arguments go column by column: the x and y coefficients of x, then those of y, then the
        // two shifts.
        return new AffineTransform(matrix[0], matrix[3], matrix[1], matrix[4], matrix[2], matrix[5]);
    }

    int getDimension() {
        return dimension;
    }

    public double getXScale() {
        return matrix[0];
    }

    public double getXShear() {
        return matrix[3];
    }

    public double getXShift() {
        return matrix[2];
    }

    public double getYScale() {
        return matrix[4];
    }

    public double getYShear() {
        return matrix[1];
    }

    public double getYShift() {
        return matrix[5];
    }

    public void setXScale(double value) {
        matrix[0] = value;
    }

    public void setXShear(double value) {
        matrix[3] = value;
    }

    public void setXShift(double value) {
        matrix[2] = value;
    }

    public void setYScale(double value) {
        matrix[4] = value;
    }

    public void setYShear(double value) {
        matrix[1] = value;
    }

    public void setYShift(double value) {
        matrix[5] = value;
    }

    /** Returns a transformed instance of src.
     * @param src point to transform
     * @param xOffset transformation offset along the x-axis
     * @param yOffset transformation offset along the y-axis
     * @return new transformed instance
     */
    public lt.selmera.math.geom.Point2D transform(lt.selmera.math.geom.Point2D src, double xOffset, double yOffset) {
        // Works on a copy, so src keeps its coordinates.
        lt.selmera.math.geom.Point2D pt = new lt.selmera.math.geom.Point2D(src);
        transformInplace(pt, xOffset, yOffset);
        return pt;
    }

    public lt.selmera.math.geom.Point2D transform(lt.selmera.math.geom.Point2D src, lt.selmera.math.geom.Point2D offset) {
        return transform(src, offset.x, offset.y);
    }

    /** Returns a new rectangle spanned by the transformed corners of src.
     * @return new instance
     */
    public lt.selmera.math.geom.Rectangle2D transform(lt.selmera.math.geom.Rectangle2D src) {
        return transformInplace(src);
    }

    /** Returns a new rectangle spanned by the corners of src, each passed
     * through transformWithoutTranslateInplace.
     * @return new instance
     */
    public lt.selmera.math.geom.Rectangle2D transformInplace(lt.selmera.math.geom.Rectangle2D src) {
        // The scratch points are created once and reused, so concurrent calls on one instance
        // overwrite each other's corners.
        if (tempPoint1 == null) {
            tempPoint1 = new lt.selmera.math.geom.Point2D();
        }
        if (tempPoint2 == null) {
            tempPoint2 = new lt.selmera.math.geom.Point2D();
        }
        // Only two opposite corners are mapped. src itself is never modified here.
        tempPoint1.set(src.x, src.y);
        tempPoint2.set(src.x + src.width, src.y + src.height);
        transformWithoutTranslateInplace(tempPoint1);
        transformWithoutTranslateInplace(tempPoint2);
        return new lt.selmera.math.geom.Rectangle2D(tempPoint1, tempPoint2);
    }

    /** Transforms and replaces the given point with
     * the transformed point.
     * @param src point to transform
     * @param xOffset transformation offset along the x-axis
     * @param yOffset transformation offset along the y-axis
     */
    public void transformInplace(lt.selmera.math.geom.Point2D src, double xOffset, double yOffset) {
        // The matrix is applied relative to the pivot (xOffset, yOffset), and the pivot is added
        // back afterwards. Example: a 90-degree rotation around (1, 1) maps (2, 1) to (1, 2).
        double xp = src.x - xOffset;
        double yp = src.y - yOffset;
        double x = xp * matrix[0] + yp * matrix[1] + matrix[2] * 1 + xOffset;
        double y = xp * matrix[3] + yp * matrix[4] + matrix[5] * 1 + yOffset;
        src.set(x, y);
    }

    public void transformWithoutTranslateInplace(lt.selmera.math.geom.Point2D src) {
        double x = src.x * matrix[0] + src.y * matrix[1];
        double y = src.x * matrix[3] + src.y * matrix[4];
        src.set(x, y);
    }
}
