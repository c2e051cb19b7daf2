/*
 * Callbacks for pointer movement, split into drags and plain moves.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

public interface MouseMotionListener extends EventListener {

    void mouseDragged(MouseEvent e);

    void mouseMoved(MouseEvent e);
}
