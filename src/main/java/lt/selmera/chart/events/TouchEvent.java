package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;

/**
 * A touch-screen event. It is a MouseEvent with a mouse id, so Component.dispatchEvent routes it,
 * and the chart's component hands it to its gesture or multitouch listeners.
 */
public abstract class TouchEvent extends MouseEvent {

	private static final long serialVersionUID = 2587040547355372546L;

	protected TouchEvent(Component source, int id, long when, int x, int y) {
		super(source, id, when, 0, x, y, 0, false);
	}
}
