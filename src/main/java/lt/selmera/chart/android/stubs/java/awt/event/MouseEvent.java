package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.Point;

/**
 * A pointer event on a component, with the AWT ids and the AWT "down mask" modifier bits. On
 * Android a finger is button 1.
 */
public class MouseEvent extends ComponentEvent {

    private static final long serialVersionUID = -991214153494842848L;

    public static final int MOUSE_CLICKED = 500;
    public static final int MOUSE_PRESSED = 501;
    public static final int MOUSE_RELEASED = 502;
    public static final int MOUSE_MOVED = 503;
    public static final int MOUSE_ENTERED = 504;
    public static final int MOUSE_EXITED = 505;
    public static final int MOUSE_DRAGGED = 506;

    public static final int BUTTON1 = 1;


    private final int modifiers;
    private int x;
    private int y;
    private final int clickCount;

    /**
     * modifiers are the down-mask bits (e.g. 1024 for button 1 held).
     */
    public MouseEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger) {
        super(source, id);
        this.modifiers = modifiers;
        this.x = x;
        this.y = y;
        this.clickCount = clickCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getModifiersEx() {
        return modifiers;
    }

    public Point getPoint() {
        return new Point(x, y);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isShiftDown() {
        return (modifiers & 64) != 0;
    }
}
