package lt.selmera.chart.android.stubs.java.awt.geom;

/**
 * Stands in for java.awt.geom.Rectangle2D as far as GeneralPath.getBounds2D needs it: a frame
 * read through its minimum corner and size.
 */
public class Rectangle2D {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public Rectangle2D(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getHeight() {
        return height;
    }

    public double getMinX() {
        return x;
    }

    public double getMinY() {
        return y;
    }

    public double getWidth() {
        return width;
    }
}
