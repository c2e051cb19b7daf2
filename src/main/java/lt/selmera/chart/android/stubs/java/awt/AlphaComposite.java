package lt.selmera.chart.android.stubs.java.awt;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * AWT-style Porter-Duff rule plus an extra alpha. It is itself the android Xfermode of its rule,
 * so it can be set on a Paint directly; the alpha is merged into the paint colour by
 * AndroidGraphicsUtils.
 */
public final class AlphaComposite extends PorterDuffXfermode implements Composite {

    public static final int CLEAR = 1;
    public static final int SRC = 2;
    public static final int SRC_OVER = 3;
    public static final int DST_OVER = 4;
    public static final int SRC_IN = 5;
    public static final int DST_IN = 6;
    public static final int SRC_OUT = 7;
    public static final int DST_OUT = 8;
    public static final int DST = 9;
    public static final int SRC_ATOP = 10;
    public static final int DST_ATOP = 11;
    public static final int XOR = 12;

    /**
     * android modes in the order of the AWT rule numbers 1 to 12.
     */
    private static final PorterDuff.Mode[] MODES = {
        PorterDuff.Mode.CLEAR, PorterDuff.Mode.SRC, PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.DST_OVER,
        PorterDuff.Mode.SRC_IN, PorterDuff.Mode.DST_IN, PorterDuff.Mode.SRC_OUT, PorterDuff.Mode.DST_OUT,
        PorterDuff.Mode.DST, PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.XOR
    };

    public static final AlphaComposite SrcOver = new AlphaComposite(SRC_OVER, 1f);

    private final int rule;
    private final float alpha;

    private AlphaComposite(int rule, float alpha) {
        super(MODES[rule - 1]);
        this.rule = rule;
        this.alpha = alpha;
    }

    /**
     * A rule outside 1..12 or an alpha outside 0..1 is rejected, as in AWT.
     */
    public static AlphaComposite getInstance(int rule, float alpha) {
        if (rule < CLEAR || rule > XOR) {
            throw new IllegalArgumentException("unknown composite rule");
        }
        if (alpha < 0f || alpha > 1f) {
            throw new IllegalArgumentException("alpha value out of range");
        }
        return new AlphaComposite(rule, alpha);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AlphaComposite && ((AlphaComposite) obj).rule == rule && ((AlphaComposite) obj).alpha == alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getRule() {
        return rule;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(alpha) * 31 + rule;
    }
}
