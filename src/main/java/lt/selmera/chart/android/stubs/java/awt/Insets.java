/*
 * Holds four public, mutable pixel margins; the constructor takes them in top, left, bottom, right
 * order.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * Margins in pixels on the four sides.
 */
public class Insets {

    public int top;

    public int left;

    public int bottom;

    public int right;

    public Insets(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

}
