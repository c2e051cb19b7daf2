package lt.selmera.chart.android.stubs.java.awt;

import java.util.EventObject;

/**
 * Base of the library's events: a source, an id saying what happened, and a consumed flag that
 * later listeners can test.
 */
public abstract class AWTEvent extends EventObject {

    private static final long serialVersionUID = -1825314779160409405L;

    protected int id;

    protected boolean consumed;

    public AWTEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public void consume() {
        consumed = true;
    }

    public int getID() {
        return id;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
