/*
 * Holds a whole-pixel width and height that equals and hashCode compare by value; the copy
 * constructor and setSize replace the values, the latter from doubles.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * Whole-pixel width and height, as in AWT.
 */
public class Dimension {

    public int width;

    public int height;

    public Dimension(Dimension d) {
        this(d.width, d.height);
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Dimension && ((Dimension) obj).width == width && ((Dimension) obj).height == height;
    }

    public double getHeight() {
        return height;
    }

    public double getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // Mixes the two fields, so 10 x 3 hashes to 313, and equal sizes give equal hashes as
        // equals requires.
        return width * 31 + height;
    }

    /**
     * Fractions are rounded up, so (10.2, 3.0) gives 11 x 3.
     */
    public void setSize(double width, double height) {
        this.width = (int) Math.ceil(width);
        this.height = (int) Math.ceil(height);
    }

}
