/*
 * Holds an immutable line style in six final fields; each shorter constructor fills in defaults
 * and delegates to the six-argument one, and equals and hashCode read the same fields.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.util.Arrays;

/**
 * AWT-style line style; AndroidGraphicsUtils.applyAWTStroke copies it onto an android Paint.
 */
public class BasicStroke implements Stroke {

    public static final int CAP_BUTT = 0;
    public static final int CAP_ROUND = 1;
    public static final int CAP_SQUARE = 2;

    public static final int JOIN_MITER = 0;
    public static final int JOIN_ROUND = 1;
    public static final int JOIN_BEVEL = 2;

    private final float width;
    private final int cap;
    private final int join;
    private final float miterlimit;
    /**
     * Null for an undashed stroke, which is what the shorter constructors pass; the array is never
     * shared with a caller.
     */
    private final float[] dash;
    private final float dashPhase;

    public BasicStroke() {
        // A default stroke is one unit wide and takes the defaults of the width-only constructor.
        this(1f);
    }

    /**
     * Square caps, miter joins with limit 10, no dashing.
     */
    public BasicStroke(float width) {
        this(width, CAP_SQUARE, JOIN_MITER);
    }

    public BasicStroke(float width, int cap, int join) {
        this(width, cap, join, 10f, null, 0f);
    }

    /**
     * The dash array is copied, so later changes to the caller's array do not reach the stroke.
     */
    public BasicStroke(float width, int cap, int join, float miterlimit, float[] dash, float dashPhase) {
        this.width = width;
        this.cap = cap;
        this.join = join;
        this.miterlimit = miterlimit;
        this.dash = dash == null ? null : dash.clone();
        this.dashPhase = dashPhase;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BasicStroke)) {
            return false;
        }
        BasicStroke s = (BasicStroke) obj;
        // Scalars are compared with ==, so 0f matches -0f; the dash arrays go through
        // Arrays.equals, which compares element by element and treats two null arrays as equal.
        return width == s.width && cap == s.cap && join == s.join && miterlimit == s.miterlimit
                && dashPhase == s.dashPhase && Arrays.equals(dash, s.dash);
    }

    public float[] getDashArray() {
        // A fresh copy is returned on each call, so callers cannot change the stroke's dashing
        // through it.
        return dash == null ? null : dash.clone();
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public int getEndCap() {
        return cap;
    }

    public int getLineJoin() {
        return join;
    }

    public float getLineWidth() {
        return width;
    }

    public float getMiterLimit() {
        return miterlimit;
    }

    @Override
    public int hashCode() {
        // The hash leaves out miterlimit and dashPhase; equal strokes still hash alike because
        // they share every field that is hashed.
        return Float.floatToIntBits(width) * 31 + cap * 7 + join + Arrays.hashCode(dash);
    }
}
