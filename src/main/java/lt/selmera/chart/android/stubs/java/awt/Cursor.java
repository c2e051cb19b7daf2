package lt.selmera.chart.android.stubs.java.awt;

/**
 * A pointer shape kept only as its AWT type number (0 default, 8 move, 12 hand, -1 custom);
 * Android shows no pointer, so Component.setCursor ignores it.
 */
public class Cursor {

    private final int type;

    public Cursor(int type) {
        this.type = type;
    }

    public static Cursor getPredefinedCursor(int type) {
        return new Cursor(type);
    }

}
