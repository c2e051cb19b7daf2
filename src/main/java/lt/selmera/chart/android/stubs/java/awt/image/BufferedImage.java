package lt.selmera.chart.android.stubs.java.awt.image;

import android.graphics.Bitmap;

import lt.selmera.chart.android.stubs.java.awt.Image;

/**
 * Image with a known pixel type, always held as an ARGB_8888 Bitmap. A TYPE_INT_RGB image starts
 * opaque black, a TYPE_INT_ARGB one transparent.
 */
public class BufferedImage extends Image {

    private final int type;

    public BufferedImage(Bitmap bitmap) {
        super(bitmap);
        this.type = TYPE_INT_ARGB;
    }

    public BufferedImage(int width, int height, int type) {
        super(width, height);
        this.type = type;
        if (type == TYPE_INT_RGB) {
            bitmap.eraseColor(0xff000000);
        }
    }

    /**
     * A new image holding a copy of the given part of this one.
     */
    public BufferedImage getSubimage(int x, int y, int w, int h) {
        return new BufferedImage(Bitmap.createBitmap(bitmap, x, y, w, h));
    }

    @Override
    public int getType() {
        return type;
    }
}
