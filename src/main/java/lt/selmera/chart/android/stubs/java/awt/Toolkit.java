package lt.selmera.chart.android.stubs.java.awt;

/**
 * The one toolkit; it makes custom cursors, which Android does not show.
 */
public class Toolkit {

    private static final Toolkit instance = new Toolkit();

    public static Toolkit getDefaultToolkit() {
        return instance;
    }

    public Cursor createCustomCursor(Image cursor, Point hotSpot, String name) {
        return new Cursor(-1);
    }
}
