package lt.selmera.chart.android.stubs.java.awt;

/**
 * Whole-pixel text measures of an android Paint's typeface and size. The paint is copied, so
 * later changes to the given paint do not alter these metrics.
 */
public class FontMetrics {

    private final android.graphics.Paint paint;

    private final int ascent;

    private final int descent;

    private final int leading;

    public FontMetrics(android.graphics.Paint paint) {
        this.paint = new android.graphics.Paint(paint);
        android.graphics.Paint.FontMetricsInt fm = this.paint.getFontMetricsInt();
        // android gives the ascent as a negative offset above the baseline.
        ascent = -fm.ascent;
        descent = fm.descent;
        leading = fm.leading;
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    /**
     * Distance between the baselines of two lines: ascent + descent + leading.
     */
    public int getHeight() {
        return ascent + descent + leading;
    }

    public int getLeading() {
        return leading;
    }

    /**
     * Advance width rounded up, by line height.
     */
    public Dimension getStringBounds(String str) {
        return new Dimension(stringWidth(str), getHeight());
    }

    /**
     * Advance width rounded up to whole pixels.
     */
    public int stringWidth(String str) {
        return (int) Math.ceil(paint.measureText(str));
    }
}
