/*
 * Adapts Android's Matrix to an AWT-style affine transform: the six-value constructor fills the
 * 3x3 matrix, and the rotation setters turn radians into the degrees that Matrix.setRotate reads.
 */
package lt.selmera.chart.android.stubs.java.awt.geom;

import android.graphics.Matrix;

public class AffineTransform extends Matrix {
    public static AffineTransform getRotateInstance(double theta, double x,
            double y) {
        AffineTransform rotation = new AffineTransform();
        rotation.setToRotation(theta, x, y);
        return rotation;
    }

    
    public AffineTransform(double m00, double m10, double m01, double m11, double m02,
            double m12) {
        // The arguments arrive column by column (m00, m10, m01, m11, m02, m12), but setValues
        // reads row by row, so they are reordered into the rows [m00 m01 m02], [m10 m11 m12], [0 0
        // 1].
        float[] values = new float[] {
           (float) m00, (float) m01, (float) m02, 
           (float) m10, (float) m11, (float) m12, 
           0, 0, 1
        };
        setValues(values);
    }

    public AffineTransform() {
        // Starts from the identity matrix.
        reset();
    }

    /**
     * theta is in radians and is turned into the degrees Matrix.setRotate reads.
     */
    public void setToRotation(double theta) {
        setRotate((float) Math.toDegrees(theta));
    }

    public void setToRotation(double theta, double x, double y) {
        // Rotates about the pivot (x, y); for example, theta = Math.PI / 2 becomes 90 degrees.
        setRotate((float) Math.toDegrees(theta), (float) x, (float) y);
    }
}
