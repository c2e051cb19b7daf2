package lt.selmera.chart.android.stubs.java.awt.font;

/**
 * Carries the android Paint that text is measured and drawn with. The paint itself is kept, not a
 * copy, so changes made through getPaint reach the graphics it came from.
 */
public class FontRenderContext {

    private final android.graphics.Paint paint;

    public FontRenderContext(android.graphics.Paint paint) {
        this.paint = paint;
    }

    public android.graphics.Paint getPaint() {
        return paint;
    }
}
