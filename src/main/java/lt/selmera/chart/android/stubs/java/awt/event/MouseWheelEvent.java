package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.Component;

/**
 * A wheel turn of a number of notches; negative is away from the user.
 */
public class MouseWheelEvent extends MouseEvent {

    private static final long serialVersionUID = 6459879390515399677L;

    private final int wheelRotation;

    public MouseWheelEvent(Component source, int id, long when, int modifiers, int x, int y, int clickCount, boolean popupTrigger, int wheelRotation) {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger);
        this.wheelRotation = wheelRotation;
    }

    public int getWheelRotation() {
        return wheelRotation;
    }
}
