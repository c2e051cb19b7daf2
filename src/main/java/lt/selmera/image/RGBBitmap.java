package lt.selmera.image;

import lt.selmera.chart.android.stubs.java.awt.image.ColorModel;

/**
 * An image as ARGB ints, row after row (index = y * width + x).
 */
public class RGBBitmap {

    private final int width;

    private final int height;

    private final int[] pixels;

    /**
     * All pixels start as 0, transparent black.
     */
    public RGBBitmap(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int get(int x, int y) {
        return pixels[y * width + x];
    }

    public int height() {
        return height;
    }

    /**
     * The backing array itself, not a copy.
     */
    public int[] pixels() {
        return pixels;
    }

    public void set(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    /**
     * Sets the pixel at index i from channels in 0..255, given in the order red, green, blue, alpha.
     */
    public void setARGB(int i, int red, int green, int blue, int alpha) {
        pixels[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Copies a w x h block whose rows start scansize apart in the source, turning each pixel into
     * ARGB through the model.
     */
    public void setPixels(int left, int top, int w, int h, ColorModel model, byte[] src, int offset, int scansize) {
        for (int row = 0; row < h; row++) {
            int s = offset + row * scansize;
            int d = (top + row) * width + left;
            for (int i = 0; i < w; i++) {
                pixels[d + i] = model.getRGB(src[s + i] & 0xff);
            }
        }
    }

    public void setPixels(int left, int top, int w, int h, ColorModel model, int[] src, int offset, int scansize) {
        for (int row = 0; row < h; row++) {
            int s = offset + row * scansize;
            int d = (top + row) * width + left;
            for (int i = 0; i < w; i++) {
                pixels[d + i] = model.getRGB(src[s + i]);
            }
        }
    }

    /**
     * Sets the opaque pixel at index i from red, green and blue in 0..255.
     */
    public void setRGB(int i, int red, int green, int blue) {
        setARGB(i, red, green, blue, 255);
    }

    public int width() {
        return width;
    }
}
