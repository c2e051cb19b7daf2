/*
 * One subclass object can be registered for button, motion and wheel events; each of its eight
 * methods does nothing until overridden.
 */
package lt.selmera.chart.android.stubs.java.awt.event;

/**
 * Empty mouse, motion and wheel handlers to override selectively.
 */
public abstract class MouseAdapter implements MouseListener, MouseMotionListener, MouseWheelListener {

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
    }
}
