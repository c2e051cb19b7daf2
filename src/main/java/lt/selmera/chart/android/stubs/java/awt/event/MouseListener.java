/*
 * Callbacks for button and boundary events: click, press, release, entry and exit.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

import java.util.EventListener;

public interface MouseListener extends EventListener {

    void mouseClicked(MouseEvent e);

    void mousePressed(MouseEvent e);

    void mouseReleased(MouseEvent e);

    void mouseEntered(MouseEvent e);

    void mouseExited(MouseEvent e);
}
