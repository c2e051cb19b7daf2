/*
 * Combines listeners into a binary tree of AWTEventMulticaster nodes. The typed add overloads go
 * through addInternal, which grows the tree by one node, and the remove overloads go through
 * removeInternal, which rebuilds only the path down to the removed leaf. Each listener method of a
 * node forwards the event to a and then to b, so a nested tree fires its leaves depth-first, in
 * the order they were added. A null result stands for no listener at all.
 */
package lt.selmera.chart.android.stubs.java.awt;

import java.util.EventListener;

import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ComponentListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;

/**
 * Immutable chain of two listeners that passes each event to a, then to b. add and remove return
 * a new chain (or a plain listener) to be stored back in the caller's field, so a chain being
 * notified is never changed under it.
 */
public class AWTEventMulticaster implements ActionListener, ComponentListener, MouseListener, MouseMotionListener, MouseWheelListener {

    /**
     * For nodes made by addInternal, both sides are non-null; either side may itself be a
     * multicaster, which forms a tree.
     */
    protected final EventListener a, b;

    protected AWTEventMulticaster(EventListener a, EventListener b) {
        this.a = a;
        this.b = b;
    }

    /**
     * A null side gives the other side back unchained.
     */
    private static EventListener addInternal(EventListener a, EventListener b) {
        // Adding to an empty field (null) yields the new listener itself with no wrapping node; if
        // both sides are null, the result is null.
        if (a == null) return b;
        if (b == null) return a;
        return new AWTEventMulticaster(a, b);
    }

    /**
     * Removes the first occurrence of old, searching a before b.
     */
    private static EventListener removeInternal(EventListener l, EventListener old) {
        // Matching is by identity (==), not equals; the leaf that is old becomes null, and the
        // parent then drops it.
        if (l == old || l == null) {
            return null;
        } else if (l instanceof AWTEventMulticaster) {
            AWTEventMulticaster m = (AWTEventMulticaster) l;
            EventListener a2 = removeInternal(m.a, old);
            // A changed a-side means old was found there; addInternal collapses the node when a2
            // is null, so removing x from (x, y) returns y alone.
            if (a2 != m.a) return addInternal(a2, m.b);
            EventListener b2 = removeInternal(m.b, old);
            if (b2 != m.b) return addInternal(m.a, b2);
            // When old is in neither side, the same node is returned, so a caller can compare with
            // == to see that nothing was removed.
            return m;
        }
        return l;
    }

    public static ActionListener add(ActionListener a, ActionListener b) {
        // The cast holds because addInternal returns a or b, which are ActionListeners, or a new
        // multicaster, which implements all five listener interfaces.
        return (ActionListener) addInternal(a, b);
    }

    public static ComponentListener add(ComponentListener a, ComponentListener b) {
        return (ComponentListener) addInternal(a, b);
    }

    public static MouseListener add(MouseListener a, MouseListener b) {
        return (MouseListener) addInternal(a, b);
    }

    public static MouseMotionListener add(MouseMotionListener a, MouseMotionListener b) {
        return (MouseMotionListener) addInternal(a, b);
    }

    public static MouseWheelListener add(MouseWheelListener a, MouseWheelListener b) {
        return (MouseWheelListener) addInternal(a, b);
    }

    public static ActionListener remove(ActionListener l, ActionListener old) {
        // Removing a listener that was never added returns l unchanged; removing the only listener
        // returns null.
        return (ActionListener) removeInternal(l, old);
    }

    public static ComponentListener remove(ComponentListener l, ComponentListener old) {
        return (ComponentListener) removeInternal(l, old);
    }

    public static MouseListener remove(MouseListener l, MouseListener old) {
        return (MouseListener) removeInternal(l, old);
    }

    public static MouseMotionListener remove(MouseMotionListener l, MouseMotionListener old) {
        return (MouseMotionListener) removeInternal(l, old);
    }

    public static MouseWheelListener remove(MouseWheelListener l, MouseWheelListener old) {
        return (MouseWheelListener) removeInternal(l, old);
    }

    /**
     * Listener a runs fully before b; if a throws, b is not called for this event.
     */
    public void actionPerformed(ActionEvent e) {
        ((ActionListener) a).actionPerformed(e);
        ((ActionListener) b).actionPerformed(e);
    }

    public void componentHidden(ComponentEvent e) {
        ((ComponentListener) a).componentHidden(e);
        ((ComponentListener) b).componentHidden(e);
    }

    public void componentMoved(ComponentEvent e) {
        ((ComponentListener) a).componentMoved(e);
        ((ComponentListener) b).componentMoved(e);
    }

    public void componentResized(ComponentEvent e) {
        ((ComponentListener) a).componentResized(e);
        ((ComponentListener) b).componentResized(e);
    }

    public void componentShown(ComponentEvent e) {
        ((ComponentListener) a).componentShown(e);
        ((ComponentListener) b).componentShown(e);
    }

    public void mouseClicked(MouseEvent e) {
        ((MouseListener) a).mouseClicked(e);
        ((MouseListener) b).mouseClicked(e);
    }

    public void mouseDragged(MouseEvent e) {
        ((MouseMotionListener) a).mouseDragged(e);
        ((MouseMotionListener) b).mouseDragged(e);
    }

    public void mouseEntered(MouseEvent e) {
        ((MouseListener) a).mouseEntered(e);
        ((MouseListener) b).mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        ((MouseListener) a).mouseExited(e);
        ((MouseListener) b).mouseExited(e);
    }

    public void mouseMoved(MouseEvent e) {
        ((MouseMotionListener) a).mouseMoved(e);
        ((MouseMotionListener) b).mouseMoved(e);
    }

    public void mousePressed(MouseEvent e) {
        ((MouseListener) a).mousePressed(e);
        ((MouseListener) b).mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        ((MouseListener) a).mouseReleased(e);
        ((MouseListener) b).mouseReleased(e);
    }

    /**
     * The casts hold when the whole tree was built through the MouseWheelListener overloads,
     * because each leaf is then a MouseWheelListener.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        ((MouseWheelListener) a).mouseWheelMoved(e);
        ((MouseWheelListener) b).mouseWheelMoved(e);
    }
}
