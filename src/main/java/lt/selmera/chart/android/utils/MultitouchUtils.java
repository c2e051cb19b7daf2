package lt.selmera.chart.android.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Measures of a two-finger touch, taken from the first two pointers of a MotionEvent.
 */
public final class MultitouchUtils {

	private MultitouchUtils() {
	}

	/**
	 * Distance between the first two fingers; 0 while only one is down.
	 */
	public static float getToughEdgeDistance(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		return AndroidUtils.distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
	}

	/**
	 * Sets center to the midpoint of the first two fingers, or to the only finger.
	 */
	public static void setTouchCenter(MotionEvent event, PointF center) {
		if (event.getPointerCount() < 2) {
			center.set(event.getX(), event.getY());
		} else {
			center.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		}
	}
}
