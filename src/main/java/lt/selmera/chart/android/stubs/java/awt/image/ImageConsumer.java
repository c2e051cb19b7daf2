package lt.selmera.chart.android.stubs.java.awt.image;

import java.util.Hashtable;

/**
 * Receiver of image pixels from an ImageProducer: dimensions first, then pixel blocks, then
 * imageComplete with one of the status codes below.
 */
public interface ImageConsumer {

    int IMAGEERROR = 1;

    int SINGLEFRAMEDONE = 2;

    int STATICIMAGEDONE = 3;

    int IMAGEABORTED = 4;

    void imageComplete(int status);

    void setColorModel(ColorModel model);

    void setDimensions(int width, int height);

    void setHints(int hintflags);

    void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize);

    void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize);

    void setProperties(Hashtable<?, ?> props);
}
