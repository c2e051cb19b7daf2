/*
 * Keeps a visible window inside the unit interval, stored as a start and a width, for zooming and
 * scrolling an axis. Each setter clamps the window to 0..1 and reports moves through the inherited
 * fireRangeShifted and width changes through fireRangeChanged. setRange refuses a width below
 * NumberUtil.getSmallestZoomStep, leaving the window as it was and clearing the flag that
 * isMoreZoomAvailable reports.
 */
package lt.selmera.chart.mapper;

import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.NumberUtil;

public class SimpleAxisMapperRange extends AbstractAxisMapperRange {

	/**
	 * Set to false by a refused zoom and back to true by the next accepted setRange.
	 */
	private boolean isMoreZoomAvailable;
	private double minimum;
	private double extent;
	private static final long serialVersionUID = 7488479280452809799L;

	public SimpleAxisMapperRange() {
		super();
		minimum = 0;
		extent = 1.0;
		isMoreZoomAvailable = true;
	}

	@Override
	public Double getMaximum() {
		return (minimum + extent);
	}

	@Override
	public Double getMinimum() {
		return minimum;
	}

	@Override
	public boolean isMoreZoomAvailable() {
		return isMoreZoomAvailable;
	}

	/**
	 * Keeps the width between the smallest double step and the room left above minimum; e.g.
	 * minimum 0.8 with 0.5 requested gives 0.2.
	 */
	@Override
	public void setExtent(final double value) {
		double extent = value;
		if (extent < NumberUtil.getSmallestDoubleStep()) {
			extent = NumberUtil.getSmallestDoubleStep();
		}
		if (minimum + extent > 1.0) {
			extent = 1.0 - minimum;
		}
		final boolean newExtent = !DoubleComparator.equals(
				this.extent, extent);
		this.extent = extent;
		if (newExtent) {
			fireRangeChanged();
		}
	}

	@Override
	public void setMinimum(final double newMin) {
		double min = newMin;
		if (min < 0.0) {
			min = 0;
		}
		if (min + extent > 1.0) {
			min = 1.0 - extent;
		}
		minimum = min;
		fireRangeShifted();
	}

	@Override
	public void setRange(final double minp, final double maxp) {
		if (Double.isNaN(minp) || Double.isInfinite(minp)
				|| Double.isNaN(maxp) || Double.isInfinite(maxp)) {
			throw new IllegalArgumentException(
					"Range values can't be infinite or NaN.");
		}
		if (maxp == Double.MAX_VALUE
				|| minp == -Double.MAX_VALUE) {
			throw new IllegalStateException(
					"Invalid range minimum or maximum. Range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}
		double min = minp;
		double max = maxp;
		// Clamps both ends into 0..1 with max not below min.
		if (min < 0) {
			min = 0.0;
		}
		if (min > 1) {
			min = 1.0;
		}
		if (max > 1) {
			max = 1.0;
		}
		if (max < min) {
			max = min;
		}
		double delta = max - min;
		// A zero-width window is widened by the smallest double step, downward when that stays
		// above zero: 1..1 becomes 1-d..1.
		if (delta == 0.0) {
			final double d = NumberUtil.getSmallestDoubleStep();
			final double temp = max - d;
			if (temp > 0) {
				min = temp;
			} else {
				max = min + d;
			}
			delta = max - min;
		}
		final boolean extentNotEquals = !DoubleComparator.equals(
				extent, delta);
		final boolean minNotEquals = !DoubleComparator.equals(
				minimum, min);
		// A pure move fires only the shift, and a width change fires only the change event, even
		// if the start also moved.
		final boolean onlyShift = minNotEquals && !extentNotEquals;
		if (delta < NumberUtil.getSmallestZoomStep()) {
			isMoreZoomAvailable = false;
			return;
		}
		minimum = min;
		extent = delta;
		if (onlyShift) {
			fireRangeShifted();
		}
		if (extentNotEquals) {
			fireRangeChanged();
		}
		isMoreZoomAvailable = true;
	}

	@Override
	public String toString() {
		return "AxisMapperRange[" + getMinimum() + ", " + getMaximum() + ']';
	}
}
