package lt.selmera.chart.events;

import lt.selmera.chart.android.stubs.java.awt.Component;

/**
 * Two fingers down (MOUSE_PRESSED), moving (MOUSE_DRAGGED) or lifted (MOUSE_RELEASED). x and y
 * are the point between the fingers.
 */
public class MultitouchEvent extends TouchEvent {

	private static final long serialVersionUID = -3136574532860417312L;

	private final float touchMaxDistance;

	public MultitouchEvent(Component source, int id, int when, int x, int y, float touchMaxDistance) {
		super(source, id, when, x, y);
		this.touchMaxDistance = touchMaxDistance;
	}

	/**
	 * Distance between the fingers, in pixels.
	 */
	public float getTouchMaxDistance() {
		return touchMaxDistance;
	}
}
