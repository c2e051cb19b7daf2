/*
 * Checks that dispatchEvent passes a mouse event to every registered listener in the order they
 * were added, and stops once a listener is removed. Gesture and multitouch events go to the
 * overridden processMouseEvent and processMouseMotionEvent hooks instead of to the listeners.
 * Every handler appends to the shared seen list, so the one assertion checks both which handlers
 * ran and their order.
 */
package lt.selmera.chart.android.stubs.java.awt;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lt.selmera.chart.android.stubs.java.awt.event.MouseAdapter;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.MultitouchEvent;

/**
 * Event routing the touch handling rests on: mouse events reach every chained listener, and the
 * touch events pass Component.dispatchEvent to the component's mouse hooks.
 */
public class ComponentTest {

    /**
     * Records each delivery in arrival order; the test compares its toString with the expected
     * sequence.
     */
    private final List<String> seen = new ArrayList<String>();

    /**
     * Anonymous component that catches the two touch event types before default processing; any
     * other event goes to super, and only that path reaches the registered listeners.
     */
    private final Component component = new Component() {
        @Override
        protected void processMouseEvent(MouseEvent e) {
            if (e instanceof GestureEvent) seen.add("gesture " + ((GestureEvent) e).getGestureId());
            else super.processMouseEvent(e);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent e) {
            if (e instanceof MultitouchEvent) seen.add("multitouch " + ((MultitouchEvent) e).getTouchMaxDistance());
            else super.processMouseMotionEvent(e);
        }
    };

    /**
     * Each entry carries the listener's name, so the log shows which of the chained listeners got
     * an event.
     */
    private MouseAdapter listener(final String name) {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                seen.add(name + " pressed " + e.getX() + "," + e.getY());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                seen.add(name + " dragged");
            }
        };
    }

    @Test
    public void eventsReachChainedListenersAndTouchHooks() {
        // a is registered for presses and for motion, b only for presses, so the drag is logged
        // once, as "a dragged".
        MouseAdapter a = listener("a"), b = listener("b");
        component.addMouseListener(a);
        component.addMouseListener(b);
        component.addMouseMotionListener(a);
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 1024, 3, 4, 1, false));
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, 0, 1024, 5, 4, 1, false));
        // After removal only b is left, so the press at 6,7 is logged once.
        component.removeMouseListener(a);
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, 1024, 6, 7, 1, false));
        // The gesture and multitouch events are logged by the overrides, which do not call super,
        // so neither a nor b sees them.
        component.dispatchEvent(new GestureEvent(component, 304161297, 0, 1, 1, 1, 1, 0, 0));
        component.dispatchEvent(new MultitouchEvent(component, MouseEvent.MOUSE_DRAGGED, 0, 8, 8, 40f));

        assertEquals("[a pressed 3,4, b pressed 3,4, a dragged, b pressed 6,7, gesture 304161297, multitouch 40.0]",
                seen.toString());
    }
}
