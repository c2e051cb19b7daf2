package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;

/**
 * A recognised gesture: 304161297 double tap, 304161298 single tap, 304161299 fling, 304161300
 * long press (see getGestureId). Its event id is MOUSE_CLICKED, so Component.dispatchEvent passes
 * it on to the chart's gesture listeners. x and y are the start point.
 */
public class GestureEvent extends TouchEvent {

	private static final long serialVersionUID = 4429360470929867452L;

	private final int gestureId;

	private final float changeParamX, changeParamY;

	/**
	 * (x1, y1) is where the gesture began, (x2, y2) where it ended; vx and vy are the fling speed
	 * in pixels per second.
	 */
	public GestureEvent(Component source, int gestureId, int when, int x1, int y1, int x2, int y2, float vx, float vy) {
		super(source, MouseEvent.MOUSE_CLICKED, when, x1, y1);
		this.gestureId = gestureId;
		this.changeParamX = vx;
		this.changeParamY = vy;
	}

	public float getChangeParamX() {
		return changeParamX;
	}

	public float getChangeParamY() {
		return changeParamY;
	}

	public int getGestureId() {
		return gestureId;
	}
}
