/*
 * Wraps an Android bitmap to give AWT-style image access: single-pixel and block RGB reads and
 * writes, scaled copies, and a Graphics2D that draws into the bitmap. An image can also be filled
 * from an ImageProducer; the inner Consumer collects its pixels into an int array and copies them
 * into the bitmap when a frame completes. In the other direction, getSource lazily creates
 * OffScreenImageSource, which pushes the bitmap row by row to one consumer, synchronously, as soon
 * as that consumer is added.
 */
package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Hashtable;

import lt.selmera.chart.android.stubs.java.awt.image.ColorModel;
import lt.selmera.chart.android.stubs.java.awt.image.ImageConsumer;
import lt.selmera.chart.android.stubs.java.awt.image.ImageObserver;
import lt.selmera.chart.android.stubs.java.awt.image.ImageProducer;

public class Image {
    public static final int SCALE_AREA_AVERAGING = 1 << 4;
    public static final int SCALE_SMOOTH = 4;

    public static final int TYPE_3BYTE_BGR = 5;
    public static final int TYPE_4BYTE_ABGR = 6;
    public static final int TYPE_INT_ARGB = 2;
    public static final int TYPE_INT_RGB = 1;

    protected Bitmap bitmap;
    private ImageProducer producer;

    protected Image(int width, int height) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds a scaled bitmap from the source, filtered when smooth is true.
     */
    protected Image(Bitmap bitmap, int width, int height, boolean smooth) {
        this.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, smooth);
    }

    /**
     * The bitmap is assigned only when the consumer receives imageComplete with SINGLEFRAMEDONE or
     * STATICIMAGEDONE. Until then it is null.
     */
    protected Image(ImageProducer producer) {
        // The producer is kept so getSource returns it. startProduction may call the consumer back
        // before this constructor returns.
        this.producer = producer;
        producer.startProduction(new Consumer());
    }

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Graphics2D createGraphics() {
        return getGraphics();
    }

    public void flush() {
        // nothing to do here
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    public Graphics2D getGraphics() {
        // Each call creates a new graphics with a default paint over the same bitmap, so paint
        // settings do not carry from one call to the next.
        return new Graphics2D(new Canvas(bitmap), new android.graphics.Paint());
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getHeight(Object observer) {
        return bitmap.getHeight();
    }

    public int getRGB(int x, int y) {
        // Pixels are packed ARGB ints, as Bitmap stores them.
        return bitmap.getPixel(x, y);
    }

    public void getRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
        // Bitmap.getPixels takes the array, offset and stride first; scansize is the distance
        // between rows in rgbArray.
        bitmap.getPixels(rgbArray, offset, scansize, x, y, w, h);
    }

    public Image getScaledInstance(int width, int height, int hints) {
        // Smooth filtering is chosen if either scaling flag is set: hints of SCALE_SMOOTH give
        // true, and hints of 0 give false.
        return new Image(bitmap, width, height,
                ((hints & SCALE_AREA_AVERAGING) | (hints & SCALE_SMOOTH)) != 0);
    }

    public ImageProducer getSource() {
        if (this.producer == null)
            this.producer = new OffScreenImageSource(this);
        return this.producer;
    }

    public int getType() {
        // The reported type stays the same whatever the bitmap's config.
        return TYPE_4BYTE_ABGR;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getWidth(ImageObserver observer) {
        return bitmap.getWidth();
    }

    protected void setImage(int width, int height, int[] pixels) {
        // The bitmap is reused when it already has this size. Otherwise a new one replaces it, and
        // references taken earlier from getBitmap still point at the old one.
        if (bitmap == null || width != getWidth() || height != getHeight()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        setRGB(0, 0, width, height, pixels, 0, width);
    }

    public void setRGB(int x, int y, int rgb) {
        bitmap.setPixel(x, y, rgb);
    }

    public void setRGB(int x, int y, int w, int h, int[] rgbArray, int offset, int scansize) {
        bitmap.setPixels(rgbArray, offset, scansize, x, y, w, h);
    }

    private static class OffScreenImageSource implements ImageProducer {
        private Image image;
        private ImageConsumer theConsumer;
        private int width;
        private int height;

        public OffScreenImageSource(Image image) {
            this.image = image;
            this.width = image.getWidth();
            this.height = image.getHeight();
        }

        private void produce() {
            // A NullPointerException while producing is reported to the consumer as IMAGEERROR, if
            // one is still set.
            try {
                theConsumer.setDimensions(image.getWidth(), image.getHeight());
                sendPixels();
                theConsumer.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
            } catch (NullPointerException npe) {
                if (theConsumer != null)
                    theConsumer.imageComplete(ImageConsumer.IMAGEERROR);
            }
        }

        private void sendPixels() {
            ColorModel cm = image.getColorModel();
            theConsumer.setColorModel(image.getColorModel());
            // One row buffer is reused; each row is fetched and sent as a strip one pixel high
            // with the default RGB model.
            int[] row = new int[width];
            for (int hIdx = 0; hIdx < height; hIdx++) {
                image.getRGB(0, hIdx, width, 1, row, 0, width);
                theConsumer.setPixels(0, hIdx, width, 1, cm, row, 0, width);
            }
        }

        @Override
        synchronized public void addConsumer(ImageConsumer ic) {
            this.theConsumer = ic;
            produce();
        }

        @Override
        synchronized public boolean isConsumer(ImageConsumer ic) {
            return ic == this.theConsumer;
        }

        @Override
        synchronized public void removeConsumer(ImageConsumer ic) {
            // Only the current consumer can be removed; any other is ignored.
            if (this.theConsumer == ic)
                this.theConsumer = null;
        }

        @Override
        public void startProduction(ImageConsumer ic) {
            addConsumer(ic);
        }
    }

    private class Consumer implements ImageConsumer {
        private int[] pixels;
        private int width;
        private int height;

        @Override
        public void imageComplete(int status) {
            // STATICIMAGEDONE releases the buffer after copying it, while SINGLEFRAMEDONE keeps it
            // for a further frame. Any other status leaves the image unchanged.
            switch (status) {
                case STATICIMAGEDONE:
                    Image.this.setImage(width, height, pixels);
                    this.pixels = null;
                    break;

                case SINGLEFRAMEDONE:
                    Image.this.setImage(width, height, pixels);
                    break;

                default: // do nothing
                    break;
            }
        }

        @Override
        public void setColorModel(ColorModel model) {
            // nothing to do
        }

        @Override
        public void setDimensions(int width, int height) {
            // The buffer is kept when the size repeats, so pixels from an earlier frame stay until
            // they are overwritten.
            if (pixels == null || width != this.width || height != this.height) {
                this.width = width;
                this.height = height;
                this.pixels = new int[width * height];
            }
        }

        @Override
        public void setHints(int hintflags) {
            // nothing to do
        }

        @Override
        public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int offset, int scansize) {
            // Buffer rows are width apart, while source rows are scansize apart: x=2, y=1 in an
            // image of width 10 starts at index 12.
            int dstOffs = y * width + x;
            int srcOffs = offset;
            int[] dst = this.pixels;

            for (int row = 0; row < h; row++, srcOffs += scansize,
                    dstOffs += width) {
                for (int i = 0; i < w; i++) {
                    // The mask reads the byte as unsigned, so -1 looks up index 255 in the color
                    // model.
                    dst[dstOffs + i] = model.getRGB(pixels[srcOffs + i] & 0xFF);
                }
            }
        }

        @Override
        public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int offset, int scansize) {
            int dstOffs = y * width + x;
            int srcOffs = offset;
            int[] dst = this.pixels;

            for (int row = 0; row < h; row++, srcOffs += scansize, dstOffs += width) {
                for (int i = 0; i < w; i++) {
                    dst[dstOffs + i] = pixels[srcOffs + i];
                }
            }
        }

        @Override
        public void setProperties(Hashtable<?, ?> props) {
            // nothing to do
        }
    }
}
