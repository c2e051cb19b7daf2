package lt.selmera.chart.android.stubs.java.awt.image;

/**
 * Turns a pixel value into an ARGB int. Only the default model exists, whose pixels already are
 * ARGB ints, the layout android Bitmaps use.
 */
public class ColorModel {

    private static final ColorModel RGB_DEFAULT = new ColorModel();

    protected ColorModel() {
    }

    public static ColorModel getRGBdefault() {
        return RGB_DEFAULT;
    }

    public int getRGB(int pixel) {
        return pixel;
    }
}
