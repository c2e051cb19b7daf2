package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

/**
 * Told about changes of a component; Component sends only componentResized (id 101).
 */
public interface ComponentListener extends EventListener {

    void componentHidden(ComponentEvent e);

    void componentMoved(ComponentEvent e);

    void componentResized(ComponentEvent e);

    void componentShown(ComponentEvent e);
}
