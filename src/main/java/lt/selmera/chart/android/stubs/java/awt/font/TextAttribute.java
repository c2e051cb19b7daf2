/*
 * Supplies attribute keys and the standard values stored under them in a Font attribute map. The
 * keys are six static instances made through a private constructor, so no others can exist, and
 * with no equals override they compare by identity.
 */
package lt.selmera.chart.android.stubs.java.awt.font;

/**
 * Keys and values of a Font's attribute map. Font stores 0 for "no underline", so UNDERLINE_ON
 * is 1 here.
 */
public final class TextAttribute {

    public static final TextAttribute FAMILY = new TextAttribute("family");
    public static final TextAttribute SIZE = new TextAttribute("size");
    public static final TextAttribute WEIGHT = new TextAttribute("weight");
    public static final TextAttribute POSTURE = new TextAttribute("posture");
    public static final TextAttribute UNDERLINE = new TextAttribute("underline");
    public static final TextAttribute STRIKETHROUGH = new TextAttribute("strikethrough");

    /**
     * Weight values are ratios, bold being twice the regular 1.0.
     */
    public static final Float WEIGHT_REGULAR = Float.valueOf(1.0f);
    public static final Float WEIGHT_BOLD = Float.valueOf(2.0f);
    public static final Float POSTURE_REGULAR = Float.valueOf(0.0f);
    public static final Float POSTURE_OBLIQUE = Float.valueOf(0.20f);
    public static final Integer UNDERLINE_ON = Integer.valueOf(1);
    public static final Boolean STRIKETHROUGH_ON = Boolean.TRUE;

    private final String name;

    private TextAttribute(String name) {
        this.name = name;
    }
}
