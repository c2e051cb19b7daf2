package lt.selmera.chart.android.stubs.java.awt.font;

/**
 * Line measures of an android Paint's typeface and size, read once when made.
 */
public class LineMetrics {

    private final float ascent;

    private final float descent;

    public LineMetrics(android.graphics.Paint paint) {
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        // android gives the ascent as a negative offset above the baseline.
        ascent = -fm.ascent;
        descent = fm.descent;
    }

    public float getAscent() {
        return ascent;
    }

    public float getDescent() {
        return descent;
    }
}
