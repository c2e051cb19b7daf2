package lt.selmera.image;

/**
 * One 8-bit channel (0..255) per pixel, row after row (index = y * width + x).
 */
public class MaskBitmap {

    private final int width;

    private final int height;

    private final byte[] pixels;

    public MaskBitmap(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height];
    }

    /**
     * The value at index i, 0..255.
     */
    public int get(int i) {
        return pixels[i] & 0xff;
    }

    public int get(int x, int y) {
        return pixels[y * width + x] & 0xff;
    }

    public int height() {
        return height;
    }

    /**
     * The backing array itself, not a copy; bytes above 127 read as negative there.
     */
    public byte[] pixels() {
        return pixels;
    }

    /**
     * Stores the low 8 bits of value.
     */
    public void set(int x, int y, int value) {
        pixels[y * width + x] = (byte) value;
    }

    public int width() {
        return width;
    }
}
