package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keeps the listeners and the adjusting state of an {@link AxisMapperRange}. Subclasses hold the
 * window itself and call {@link #fireRangeChanged()} or {@link #fireRangeShifted()}.
 */
public abstract class AbstractAxisMapperRange implements AxisMapperRange, Serializable {

	private static final long serialVersionUID = -3150284726017593120L;

	private final ArrayList<AxisMapperRangeListener> listeners = new ArrayList<AxisMapperRangeListener>();

	private boolean adjusting;

	@Override
	public void addListener(AxisMapperRangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(AxisMapperRangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean isAdjusting() {
		return adjusting;
	}

	/**
	 * Listeners hear of the switch through rangeAdjusting, once per real change.
	 */
	@Override
	public void setIsAdjusting(boolean adjusting) {
		if (this.adjusting != adjusting) {
			this.adjusting = adjusting;
			fireRangeAdjusting();
		}
	}

	protected void fireRangeAdjusting() {
		// A copy, so a listener may remove itself while being notified.
		for (AxisMapperRangeListener l : listeners.toArray(new AxisMapperRangeListener[listeners.size()])) {
			l.rangeAdjusting(this);
		}
	}

	/**
	 * While adjusting, each change is followed by rangeAdjusting, so listeners that wait for the
	 * end of the adjustment still see every step.
	 */
	protected void fireRangeChanged() {
		for (AxisMapperRangeListener l : listeners.toArray(new AxisMapperRangeListener[listeners.size()])) {
			l.rangeChanged(this);
		}
		if (adjusting) {
			fireRangeAdjusting();
		}
	}

	protected void fireRangeShifted() {
		for (AxisMapperRangeListener l : listeners.toArray(new AxisMapperRangeListener[listeners.size()])) {
			l.rangeShifted(this);
		}
		if (adjusting) {
			fireRangeAdjusting();
		}
	}
}
