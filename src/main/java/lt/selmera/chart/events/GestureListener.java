/*
 * Passes recognised gestures, such as taps, flings and long presses, on.
 */
package lt.selmera.chart.events;

import java.util.EventListener;

public interface GestureListener extends EventListener {

	void gesture(GestureEvent event);
}
