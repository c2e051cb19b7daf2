/*
 * Fits a numeric chart range to a scale of evenly spaced marks and maps values to and from the
 * unit interval. setRange stores the requested bounds. adjustSteps picks a round step from the
 * span and minSteps, and setStep derives precisionPlaces, precision and firstMark from that step
 * and recounts the marks. adjustRange snaps min and max outward to step multiples.
 * determineStepCount reads firstMark, step, precision and precisionPlaces, so it runs after those
 * fields are set, and format and formatPrecise build mark labels from the current step and
 * precisionPlaces.
 */
package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.NumberUtil;

/**
 * Numerically normalized range is a range adjusted to a particular
 * incremental scale. The incremental scale is measured by {@code
 * step}.
 * 
 * The range adjustment is done {@link #adjustRange()} method. A
 * sequence of steps {@link #firstMark} {@link #step} {@link #steps}
 * is used to divide the adjusted range to equal incremental parts.
 */
public class NormalizedMathRange implements Range<Double>,
		Serializable {
	private static final long serialVersionUID = -7313776099036728025L;

	/**
	 * Natural logarithm of 10, used to turn StrictMath.log results into base-10 logarithms.
	 */
	protected static final double log10 = StrictMath.log(10);

	protected int precisionPlaces;
	/**
	 * Value of the first mark; later marks are firstMark plus whole multiples of step.
	 */
	protected double firstMark;
	protected double step;
	protected int minSteps;
	/**
	 * Ten to the power of minus precisionPlaces once setPrecisionPlaces has run, e.g. 0.1 for one
	 * place and 10 for minus one.
	 */
	protected double precision;
	/**
	 * Count of marks including both ends, so a range of 0..100 with step 10 has 11.
	 */
	protected int steps;
	protected double max;
	protected double min;
	/**
	 * Bounds as last requested, before snapping to step; setPrecisionPlaces and adjustRange
	 * rebuild min and max from these.
	 */
	protected double requestedMax;
	protected double requestedMin;
	protected int neededPrecision;
	/**
	 * Created on first use by format and reused, with its pattern and digit limits set again on
	 * every call.
	 */
	private DecimalFormat tempFormatter;

	public NormalizedMathRange(final double min, final double max) {
		this.step = 1;
		this.requestedMin = 0;
		this.requestedMax = 100;
		this.minSteps = 3;
		this.precision = 1;
		this.neededPrecision = 0;
		setRange(min, max);
	}

	public NormalizedMathRange(final Range<Double> range) {
		step = 1;
		requestedMin = 0;
		requestedMax = 100;
		minSteps = 3;
		precision = 1;
		neededPrecision = 0;
		setRange(range);
	}

	/**
	 * Starts again from the requested bounds, so repeated calls do not keep widening the range.
	 */
	public void adjustRange() {
		min = requestedMin;
		max = requestedMax;
		// Snaps outward to whole steps: with step 10, a request of 3..97 becomes 0..100.
		min = Math.floor(min / step) * step;
		max = Math.ceil(max / step) * step;
		firstMark = min;
		determineStepCount();
	}

	public void adjustSteps() {
		double range = max - min;
		final double logRange = StrictMath.log(range) / log10;
		// The floor of the base-10 logarithm gives the span's order of magnitude; the tiny
		// relative nudge lifts a result a hair below a whole number up to it, so the floor does
		// not drop a magnitude.
		double dmagn = Math.floor(logRange + 1.E-015 * logRange);
		// A negative span has no logarithm, so the step is left as it is.
		if (Double.isNaN(dmagn)) {
			return;
		}
		double magn = StrictMath.pow(10, dmagn);
		// Tries the magnitude, then half of it, then a tenth, and so on (1, 0.5, 0.1, 0.05 times
		// the magnitude) until at least minSteps steps fit; the 0.1 slack accepts a count just
		// under the target. For span 100 and minSteps 3: 100 gives 1.1, 50 gives 2.1, 10 gives
		// 10.1, so the step is 10.
		while (range / magn + .1 < minSteps) {
			magn /= 2;
			if (range / magn + .1 >= minSteps) {
				break;
			}
			magn /= 5;
		}
		// setStep also resets firstMark and steps, which the precision search below reads.
		setStep(magn);
		neededPrecision = findNeededPrecision();
	}

	/**
	 * Counts marks from firstMark up to the last step multiple not above max, with a hundredth of
	 * precision as slack so a max sitting just below a mark through rounding keeps that mark.
	 * Example: firstMark 0, max 100, step 10 and precision 10 give fixedMax 100.1, last mark 100
	 * and 11 marks.
	 */
	protected void determineStepCount() {
		double tempFirstMark;
		int precisionMul = 1;
		for (int i = 1; i <= precisionPlaces; i++) {
			precisionMul *= 10;
		}
		final double fixedMax = max + precision / 100.0;
		tempFirstMark = Math.floor((fixedMax) / step) * (step * precisionMul)
				/ precisionMul;
		steps = 1
				+ (int) Math.round(((tempFirstMark - firstMark) / step));
	}

	/**
	 * Formats each pair of neighbouring marks and raises a counter, capped at 13, while their
	 * labels are equal; the field is zeroed for the search and restored afterwards, so only the
	 * returned value carries the result.
	 */
	protected int findNeededPrecision() {
		final String strings[] = new String[steps];
		final int tempNeededPRecision = neededPrecision;
		neededPrecision = 0;
		boolean tryAgain = true;
		while (tryAgain && neededPrecision < 13) {
			tryAgain = false;
			for (int i = 0; i < steps - 1; i++) {
				final double cur = firstMark + i * step;
				final double next = firstMark + (i + 1) * step;
				// Stops once a later mark is no longer distinguishable from firstMark, as happens
				// when step is too small to change the sum.
				if (Math.abs(cur - firstMark) < NumberUtil
						.getSmallestDoubleStep()
						&& i != 0) {
					break;
				}
				strings[i] = format(cur);
				strings[i + 1] = format(next);
				while (strings[i].compareTo(strings[i + 1]) == 0
						&& neededPrecision < 13) {
					neededPrecision++;
				}
			}
		}
		final int foundPrecision = neededPrecision;
		neededPrecision = tempNeededPRecision;
		return foundPrecision;
	}

	/**
	 * NaN and infinities come out as Double.toString writes them. Numbers that Double.toString
	 * would write in E notation get scientific form. Other numbers get up to precisionPlaces
	 * fraction digits when step is below 1, or are rounded to a whole number otherwise.
	 */
	public String format(final double number) {
		if (Double.isInfinite(number) || Double.isNaN(number)) {
			return String.valueOf(number);
		}
		if (tempFormatter == null) {
			// The US locale makes the decimal separator a dot whatever the default locale is.
			tempFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		}
		final DecimalFormat df = tempFormatter;
		df.setMinimumFractionDigits(0);
		df.setMaximumFractionDigits(0);
		final String forStr = String.valueOf(number);
		final boolean containsE = forStr.indexOf('E') > 0;
		// With a step of 0.5 (one precision place), 2.5 becomes "2.5"; negative precisionPlaces
		// first scale the number down by that power of ten.
		if (step < 1) {
			if (containsE) {
				df.applyPattern("0E0");
				return df.format(number);
			} else {
				df.applyPattern("");
				if (precisionPlaces >= 0) {
					df.setMaximumFractionDigits(precisionPlaces);
					return df.format(number);
				} else {
					return df.format(number
							/ StrictMath.pow(10, Math.abs(precisionPlaces)));
				}
			}
		} else {
			// With two negative places the pattern is "0.00E0", giving two fraction digits in the
			// mantissa.
			if (containsE && precisionPlaces < 0) {
				final StringBuilder sb = new StringBuilder("0.");
				for (int i = 0; i < -precisionPlaces; i++) {
					sb.append('0');
				}
				sb.append("E0");
				df.applyPattern(sb.toString());
				return df.format(number);
			}
			if (containsE) {
				df.applyPattern("0E0");
				return df.format(number);
			}
			// For example 12.6 becomes "13".
			return String.valueOf(Math.round(number));
		}
	}

	/**
	 * Rounds to a grid ten thousand times finer than precision and trims the decimal string, e.g.
	 * precision 0.1 rounds to steps of 0.00001; steps of 10 or more give a rounded integer
	 * instead.
	 */
	public String formatPrecise(final double number) {
		if (step < 10) {
			final double prec = precision / 10000.0;
			if (Double.isInfinite(number) || Double.isNaN(number)) {
				throw new IllegalArgumentException(
						"Value must be a finite number.");
			}
			if (Double.isInfinite(number / prec)) {
				throw new IllegalArgumentException(
						"Value is too large and multiplication results to infinity.");
			}
			final double nl = Math.round(number / prec) * prec;
			final String rs = String.valueOf(nl);
			final boolean containsE = rs.indexOf('E') > 0;
			if (containsE) {
				return rs;
			}
			// Allows the integer digits, the point and precisionPlaces plus two fraction digits,
			// plus one for a minus sign: with one place, 3.14159 is cut to "3.141".
			int expectedMaxL = precisionPlaces
					+ 3
					+ Integer.toString(Math.abs((int) nl)).length();
			if (nl < 0) {
				expectedMaxL++;
			}
			return rs.length() > expectedMaxL ? rs.substring(0, expectedMaxL)
					: rs;
		} else {
			return String.valueOf((int) Math.round(number));
		}
	}

	public final double getFirstMark() {
		return firstMark;
	}

	@Override
	public final Double getMaximum() {
		return max;
	}

	@Override
	public final Double getMinimum() {
		return min;
	}

	public int getPrecisionPlaces() {
		return precisionPlaces;
	}

	public final double getRange() {
		return max - min;
	}

	public final double getStep() {
		return step;
	}

	public final int getStepCount() {
		return steps;
	}

	public final boolean inRange(final double value) {
		return value >= min && value <= max;
	}

	/**
	 * Gives the value's relative position in min..max, so with 0..200 the value 50 maps to 0.25
	 * and values outside the range fall outside 0..1; a zero-width range gives NaN.
	 */
	public double map(final double dataValue) {
		if (Double.isNaN(dataValue) || Double.isInfinite(dataValue)) {
			throw new IllegalArgumentException(
					"The value must be a finite number.");
		}
		if (dataValue == Double.MAX_VALUE
				|| dataValue == -Double.MAX_VALUE) {
			throw new IllegalStateException(
					"Invalid value. It must be from range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}
		final double range = getRange();
		if (range == 0) {
			return Double.NaN;
		}
		return (dataValue - min) / range;
	}

	/**
	 * Inverse of map: position 0.25 in 0..200 gives 50.
	 */
	public double mapBack(final double position) {
		if (Double.isNaN(position) || Double.isInfinite(position)) {
			throw new IllegalArgumentException(
					"Position on the coordinate axis should be a number between [0..1]. Was "
							+ position);
		}
		if (position == Double.MAX_VALUE
				|| position == -Double.MAX_VALUE) {
			throw new IllegalStateException(
					"Invalid value. It must be from range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}
		if (getRange() == 0) {
			return Double.NaN;
		} else {
			return position * getRange() + min;
		}
	}

	/**
	 * minSteps is the least number of steps adjustSteps will accept when it picks a step.
	 */
	public void setMinimumSteps(final int value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new IllegalArgumentException(
					"The step value can't be NaN or Infinite.");
		}
		if (value <= 0.0) {
			throw new IllegalArgumentException(
					"The step value must be greater than 0.0");
		}
		minSteps = value;
	}

	/**
	 * Besides setting precision, replaces min and max with the requested bounds rounded to a
	 * hundredth of precision, which discards any snapping done by adjustRange.
	 */
	public void setPrecisionPlaces(final int places) {
		precisionPlaces = places;
		precision = 1.0;
		for (int i = 0; i < precisionPlaces; i++) {
			precision /= 10.0;
		}
		for (int i = 0; i < -precisionPlaces; i++) {
			precision *= 10.0;
		}
		double fudge = precision / 100.0;
		min = Math.round(requestedMin / fudge) * fudge;
		max = Math.round(requestedMax / fudge) * fudge;
	}

	/**
	 * Overwrites both the current and requested bounds and puts firstMark at min; step and steps
	 * are not recomputed here.
	 */
	public void setRange(final double min, final double max) {
		if (Double.isNaN(min) || Double.isInfinite(min)
				|| Double.isNaN(max) || Double.isInfinite(max)) {
			throw new IllegalArgumentException(
					"Range values can't be infinite or NaN.");
		}
		if (DoubleComparator.equals(min, max) || max - min <= 0) {
			throw new IllegalArgumentException(
					"Range min value must be lower than max value.");
		}
		if (max == Double.MAX_VALUE || min == -Double.MAX_VALUE) {
			throw new IllegalStateException(
					"Invalid range minimum or maximum. Range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}
		this.min = min;
		requestedMin = this.min;
		this.max = max;
		requestedMax = this.max;
		firstMark = this.min;
	}

	public void setRange(final Range<Double> range) {
		setRange(range.getMinimum(), range.getMaximum());
	}

	/**
	 * Moves the range so it starts at min while keeping both the current and requested widths,
	 * then puts firstMark at the first step multiple at or above min and recounts the marks.
	 */
	public void setRangeMinimum(final double min) {
		if (Double.isNaN(min) || Double.isInfinite(min)) {
			throw new IllegalArgumentException(
					"Range values can't be infinite or NaN.");
		}
		final double range = max - this.min;
		this.min = min;
		max = this.min + range;
		final double rangeRequested = requestedMax - requestedMin;
		requestedMin = this.min;
		requestedMax = requestedMin + rangeRequested;
		if (DoubleComparator.equals(this.min, max)
				|| max - this.min <= 0) {
			throw new IllegalArgumentException(
					"Range min value must be lower than max value.");
		}
		if (this.min == Double.MAX_VALUE
				|| this.min == -Double.MAX_VALUE) {
			throw new IllegalStateException(
					"Invalid range minimum or maximum. Range must be between (-Double.MAX_VALUE..Double.MAX_VALUE)");
		}
		firstMark = Math.ceil(this.min / step) * step;
		determineStepCount();
	}

	/**
	 * Precision places come from the step's base-10 logarithm: a step of 0.5 gives one place, and
	 * 10 or 5 give minus one. firstMark becomes the first step multiple at or above min, with a
	 * hundredth of precision as slack so a min just above a mark keeps that mark.
	 */
	public void setStep(final double newValue) {
		if (Double.isNaN(newValue) || Double.isInfinite(newValue)) {
			throw new IllegalArgumentException(
					"The step value can't be NaN or Infinite.");
		}
		if (newValue <= 0) {
			throw new IllegalArgumentException(
					"The step value must be greater than 0.0");
		}
		step = newValue;
		final double logStep = StrictMath.log(newValue) / log10;
		final int precision = -(int) (logStep > 0 ? Math
				.ceil(logStep) : Math.floor(logStep));
		setPrecisionPlaces(precision);
		firstMark = Math.ceil((min - this.precision / 100.0) / newValue)
				* newValue;
		determineStepCount();
	}

	@Override
	public String toString() {
		return "NormalizedMathRange[" + getMinimum() + ", " + getMaximum() + ']';
	}

	/**
	 * Update range so that it would fit a specified value.
	 */
	public void updateRange(final double value) {
		// Widens the requested bounds to include value, so 0..100 with value 150 becomes 0..150;
		// any snapping from adjustRange is lost.
		setRange(Math.min(requestedMin, value),
				Math.max(requestedMax, value));
	}
}
