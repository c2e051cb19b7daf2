package lt.selmera.chart.android.stubs.java.awt.event;

/**
 * Empty motion handlers to override selectively.
 */
public abstract class MouseMotionAdapter implements MouseMotionListener {

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
