/*
 * Turns raw Android touch events on an AndroidChart into AWT-style mouse events plus chart
 * multitouch and gesture events, all dispatched to the chart's component. onTouch is the entry
 * point: it records the chart, lets the GestureDetector report taps, double taps, long presses and
 * flings, then runs a small state machine of no touch, single touch and multitouch. One finger
 * maps to a button-1 press, drag and release. A second finger far enough away ends that press and
 * starts a multitouch press at the fingers' center, and lifting back to one finger resumes a
 * single press. Moves below a small threshold are dropped.
 */
package lt.selmera.chart.android.utils;

import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.MultitouchEvent;

public class TouchHandlerAWT extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	private static final String LOG_TAG = "TouchHandler";

	/**
	 * Two pointers must be more than this far apart, as measured by getToughEdgeDistance, to start
	 * multitouch; closer ones leave the single touch running.
	 */
	private static float MIN_MULTITOUCH_DISTANCE = 20f;

	/**
	 * Minimum change before a drag event is sent, used both for finger movement and for the spread
	 * of two fingers.
	 */
	private static float CHANGE_THRESHOLD = 5f;

	private static final int NO_TOUCH = 0;

	private static final int SINGLE_TOUCH = 1;

	private static final int MULTI_TOUCH = 2;

	// button 1 down modifier mask
	private static final int BUTTON1_DOWN_MASK = 1024;

	/**
	 * Holds NO_TOUCH, SINGLE_TOUCH or MULTI_TOUCH and decides which handler a move or cancel goes
	 * to.
	 */
	private int currentTouchState = NO_TOUCH;

	/**
	 * Spread of the fingers when the last multitouch event went out; later moves are compared
	 * against it.
	 */
	private float multitouchDistanceCurrent;

	/**
	 * Position of the last single-touch event dispatched, not of the latest raw event.
	 */
	private PointF touchCurrent = new PointF();

	private PointF touchCenter = new PointF();

	private GestureDetector gestureDetector;

	/**
	 * Set from the view on each onTouch call; every handler below reads its component, so none may
	 * run before the first touch.
	 */
	private AndroidChart chart;

	public TouchHandlerAWT() {
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Only the change in finger spread is tested, so two fingers moving together at a steady
	 * spread send nothing. From a stored spread of 200, a new spread of 204 is dropped, while 206
	 * is sent and becomes the new reference.
	 */
	private void multitouchChange(MotionEvent event) {
		float currentDistance = MultitouchUtils.getToughEdgeDistance(event);
		if (Math.abs(currentDistance - multitouchDistanceCurrent) > CHANGE_THRESHOLD) {
			MultitouchUtils.setTouchCenter(event, touchCenter);
			Component comp = chart.getComponent();
			comp.dispatchEvent(new MultitouchEvent(comp, MouseEvent.MOUSE_DRAGGED, (int) event.getEventTime(), (int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(event)));
			Log.i(LOG_TAG, "Multi touch drag");
			multitouchDistanceCurrent = currentDistance;
		}
	}

	/**
	 * Distance is measured from the last dispatched point, so slow movement adds up until it
	 * passes the threshold. From (100,100), a move to (103,104) is exactly 5 away and is dropped;
	 * a move to (104,104) is about 5.66 away and is sent.
	 */
	private void singleTouchChange(MotionEvent event) {
		float distance = AndroidUtils.distance(event.getX(), event.getY(), touchCurrent.x, touchCurrent.y);
		if (distance > CHANGE_THRESHOLD) {
			touchCurrent.set(event.getX(), event.getY());
			Component comp = chart.getComponent();
			comp.dispatchEvent(new MouseEvent(comp, MouseEvent.MOUSE_DRAGGED, (int) event.getEventTime(), BUTTON1_DOWN_MASK, (int) touchCurrent.x, (int) touchCurrent.y, MouseEvent.BUTTON1, false));
			Log.i(LOG_TAG, "Single touch drag");
		}
	}

	/**
	 * Another finger arriving while already in multitouch is ignored. If the spread is too small,
	 * nothing changes and any single touch carries on.
	 */
	private void startMultitouch(MotionEvent event) {
		if (currentTouchState == MULTI_TOUCH) {
			return;
		}
		multitouchDistanceCurrent = MultitouchUtils.getToughEdgeDistance(event);
		if (multitouchDistanceCurrent > MIN_MULTITOUCH_DISTANCE) {
			Component comp = chart.getComponent();
			// x and y are read before touchCurrent is overwritten, so the release lands where the
			// last single drag was sent.
			int time = (int) event.getEventTime();
			int x = (int) touchCurrent.x;
			int y = (int) touchCurrent.y;
			if (currentTouchState == SINGLE_TOUCH) {
				touchCurrent.set(event.getX(), event.getY());
				MouseEvent eventSingle = new MouseEvent(comp, MouseEvent.MOUSE_RELEASED, time, 0, x, y, MouseEvent.BUTTON1, false);
				comp.dispatchEvent(eventSingle);
			}
			MultitouchUtils.setTouchCenter(event, touchCenter);
			MultitouchEvent eventMulti = new MultitouchEvent(comp, MouseEvent.MOUSE_PRESSED, time, (int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(event));
			comp.dispatchEvent(eventMulti);
			currentTouchState = MULTI_TOUCH;
			Log.i(LOG_TAG, "Multi touch start");
		}
	}

	/**
	 * The press carries the button-1-down modifier; the releases in this class send 0 modifiers.
	 */
	private void startSingleTouch(float x, float y, int time) {
		Component comp = chart.getComponent();
		touchCurrent.set(x, y);
		MouseEvent event = new MouseEvent(comp, MouseEvent.MOUSE_PRESSED, time, BUTTON1_DOWN_MASK, (int) touchCurrent.x, (int) touchCurrent.y, MouseEvent.BUTTON1, false);
		comp.dispatchEvent(event);
		currentTouchState = SINGLE_TOUCH;
		Log.i(LOG_TAG, "Single touch start");
	}

	private void startSingleTouch(MotionEvent event) {
		startSingleTouch(event.getX(), event.getY(), (int) event.getEventTime());
	}

	private void stopMultitouch(MotionEvent event) {
		float x, y;
		// getPointerCount still includes the finger being lifted. With three or more down, at
		// least two remain after the lift, so multitouch goes on and nothing is sent.
		int count = event.getPointerCount();
		if (count > 2) {
			return;
		}
		// Multitouch never started, so the single touch stays as it is.
		if (currentTouchState != MULTI_TOUCH) {
			return;
		}
		// Index of the lifted pointer, used below to pick the one that stays down.
		int pointer = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		Component comp = chart.getComponent();
		int time = (int) event.getEventTime();
		MultitouchUtils.setTouchCenter(event, touchCenter);
		MultitouchEvent eventMultitouch = new MultitouchEvent(comp, MouseEvent.MOUSE_RELEASED, time, (int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(event));
		comp.dispatchEvent(eventMultitouch);
		currentTouchState = NO_TOUCH;

		String msg = "Multitouch stop";
		if (count == 2) {
			// continue as a single touch with the pointer that stays down
			if (pointer == 0) {
				x = event.getX(1);
				y = event.getY(1);
			} else {
				x = event.getX(0);
				y = event.getY(0);
			}
			startSingleTouch(x, y, time);
			msg = "Multi touch became single touch";
		}
		Log.i(LOG_TAG, msg);
	}

	/**
	 * Releases at the lifting finger's position whatever the current state, then returns to no
	 * touch.
	 */
	private void stopSingleTouch(MotionEvent event) {
		Component comp = chart.getComponent();
		touchCurrent.set(event.getX(), event.getY());
		MouseEvent eventSingle = new MouseEvent(comp, MouseEvent.MOUSE_RELEASED, (int) event.getEventTime(), 0, (int) touchCurrent.x, (int) touchCurrent.y, MouseEvent.BUTTON1, false);
		comp.dispatchEvent(eventSingle);
		currentTouchState = NO_TOUCH;
		Log.i(LOG_TAG, "Single touch stop");
	}

	/**
	 * True from a press until its release or cancel.
	 */
	public boolean isTouching() {
		return currentTouchState != NO_TOUCH;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		Component comp = chart.getComponent();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A double tap has no movement, so both points are the tap position and both velocities
		// are 0.
		GestureEvent eventGesture = new GestureEvent(comp, 304161297, (int) event.getEventTime(), x, y, x, y, 0, 0);
		comp.dispatchEvent(eventGesture);
		Log.i(LOG_TAG, "Double tap gesture");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Component comp = chart.getComponent();
		// The fling's start point comes from e1 and its end from e2, along with the velocities the
		// detector measured.
		GestureEvent eventGesture = new GestureEvent(comp, 304161299, (int) e2.getEventTime(), (int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX, velocityY);
		comp.dispatchEvent(eventGesture);
		Log.i(LOG_TAG, "Fling gesture " + velocityX + " " + velocityY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		Component comp = chart.getComponent();
		int x = (int) event.getX();
		int y = (int) event.getY();
		GestureEvent eventGesture = new GestureEvent(comp, 304161300, (int) event.getEventTime(), x, y, x, y, 0, 0);
		comp.dispatchEvent(eventGesture);
		Log.i(LOG_TAG, "Long press gesture");
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		Component comp = chart.getComponent();
		int x = (int) event.getX();
		int y = (int) event.getY();
		GestureEvent eventGesture = new GestureEvent(comp, 304161298, (int) event.getEventTime(), x, y, x, y, 0, 0);
		comp.dispatchEvent(eventGesture);
		Log.i(LOG_TAG, "Single tap gesture");
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Events from any view other than an AndroidChart are left unhandled.
		if (!(view instanceof AndroidChart)) {
			return false;
		}
		chart = (AndroidChart) view;
		// The switch is skipped only when the detector reports the event handled. The overrides
		// here return false, and the inherited callbacks keep their defaults, so taps and flings
		// still reach the switch.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		// ACTION_MASK strips the pointer index that pointer-down and pointer-up actions carry in
		// their higher bits.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				startSingleTouch(event);
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				startMultitouch(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (currentTouchState == SINGLE_TOUCH) {
					singleTouchChange(event);
				} else if (currentTouchState == MULTI_TOUCH) {
					multitouchChange(event);
				}
				return true;
			case MotionEvent.ACTION_UP:
				stopSingleTouch(event);
				return true;
			case MotionEvent.ACTION_POINTER_UP:
				stopMultitouch(event);
				return true;
			// A cancel ends multitouch without resuming a single touch, unlike lifting one of two
			// fingers.
			case MotionEvent.ACTION_CANCEL:
				if (currentTouchState == SINGLE_TOUCH) {
					stopSingleTouch(event);
				} else if (currentTouchState == MULTI_TOUCH) {
					Component comp = chart.getComponent();
					MultitouchUtils.setTouchCenter(event, touchCenter);
					comp.dispatchEvent(new MultitouchEvent(comp, MouseEvent.MOUSE_RELEASED, (int) event.getEventTime(), (int) touchCenter.x, (int) touchCenter.y, MultitouchUtils.getToughEdgeDistance(event)));
					currentTouchState = NO_TOUCH;
				}
				return true;
			// Other actions are claimed as handled without dispatching anything.
			default:
				return true;
		}
	}
}
