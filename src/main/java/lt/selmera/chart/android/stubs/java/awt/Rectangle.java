/*
 * Holds a mutable integer rectangle as public fields: the corner x, y plus width and height.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * Whole-pixel rectangle, as in AWT.
 */
public class Rectangle {

    public int x;

    public int y;

    public int width;

    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
