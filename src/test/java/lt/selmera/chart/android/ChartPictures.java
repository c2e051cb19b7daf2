/*
 * Test helpers for charts. draw lays a chart out at a fixed 400 x 300 px, renders it into a bitmap
 * and saves a PNG; the second draw wraps a chart engine View first. touch builds multi-pointer
 * MotionEvents, and count lets a test check how much of a colour landed in a region of the bitmap.
 */
package lt.selmera.chart.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Test support: draws a chart view through an AndroidChart into a bitmap, also written to
 * target/NAME.png for a look.
 */
public final class ChartPictures {

    /**
     * Only static helpers; never instantiated.
     */
    private ChartPictures() {
    }

    public static Bitmap draw(AndroidChart view, String name) throws IOException {
        // Measured and laid out at exactly 400 x 300 so the drawing matches the bitmap below,
        // pixel for pixel.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory; the PNG is only for inspection and the returned
        // bitmap is what tests use.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    public static Bitmap draw(lt.selmera.chart.engine.View chart, String name) throws IOException {
        // Uses the Robolectric application as the context.
        return draw(new AndroidChart(chart, RuntimeEnvironment.getApplication(), false), name);
    }

    /** A touch of one pointer per (x, y) pair, e.g. two pairs for a pinch. */
    public static MotionEvent touch(long time, int action, float... xy) {
        // Pairs are read in order; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n-1 in argument order.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0, the given event time, no meta or button state, precision 1, device 0 and no
        // edge flags, source or flags.
        return MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Number of pixels in the rectangle whose colour is within 40 per channel of rgb. */
    public static int count(Bitmap bitmap, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        // The rectangle includes x0 and y0 but excludes x1 and y1.
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int c = bitmap.getPixel(x, y);
                // Alpha is ignored. Each of red, green and blue must differ by less than 40, so a
                // difference of exactly 40 does not match.
                if (Math.abs(((c >> 16) & 255) - ((rgb >> 16) & 255)) < 40 && Math.abs(((c >> 8) & 255) - ((rgb >> 8) & 255)) < 40
                        && Math.abs((c & 255) - (rgb & 255)) < 40) {
                    n++;
                }
            }
        }
        return n;
    }
}
