/*
 * Holds an immutable linear gradient: a start point with its colour, an end point with its colour,
 * and whether it repeats, each exposed by a getter.
 */
package lt.selmera.chart.android.stubs.java.awt;

/**
 * Linear two-colour gradient between two points; AndroidGraphicsUtils turns it into a
 * LinearGradient shader (cyclic: mirrored, else clamped).
 */
public class GradientPaint implements Paint {

    private final float x1, y1, x2, y2;
    private final Color color1, color2;
    private final boolean cyclic;

    /**
     * Arguments pair each point with its colour: start x, y and colour, then end x, y and colour,
     * then the cyclic flag.
     */
    public GradientPaint(float x1, float y1, Color color1, float x2, float y2, Color color2, boolean cyclic) {
        this.x1 = x1;
        this.y1 = y1;
        this.color1 = color1;
        this.x2 = x2;
        this.y2 = y2;
        this.color2 = color2;
        this.cyclic = cyclic;
    }

    public Color getColor1() {
        return color1;
    }

    public Color getColor2() {
        return color2;
    }

    public float getEndX() {
        return x2;
    }

    public float getEndY() {
        return y2;
    }

    public float getStartX() {
        return x1;
    }

    public float getStartY() {
        return y1;
    }

    public boolean isCyclic() {
        return cyclic;
    }
}
