package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.AWTEvent;

/**
 * A named action done by a plugin (id 1001 = action performed).
 */
public class ActionEvent extends AWTEvent {

    private static final long serialVersionUID = -7671078796273832149L;

    public ActionEvent(Object source, int id, String command) {
        super(source, id);
    }
}
