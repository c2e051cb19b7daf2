package lt.selmera.chart.mapper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Logarithmic range. Values map linearly in logarithm space: with base 10 and range 1..10000, the
 * value 100 maps to 0.5. The step counts powers of the base between marks, and the first mark is
 * the first power of the base at or above the minimum.
 */
public class LogMathRange extends NormalizedMathRange {

	private static final long serialVersionUID = 3357211829342874207L;

	/**
	 * At most this many marks are put on the axis by adjustStep.
	 */
	private static final int MAX_MARKS = 10;

	private double base = 10;

	private NumberFormat lastNumberFormat;

	/**
	 * @throws IllegalArgumentException unless 0 &lt; minimum &lt; maximum
	 */
	public LogMathRange(final double minimum, final double maximum) {
		super(minimum, maximum);
		adjustStep();
	}

	/**
	 * Widens the requested bounds outward to whole powers of the base, so 3..700 becomes 1..1000
	 * with base 10.
	 */
	@Override
	public void adjustRange() {
		min = StrictMath.pow(base, Math.floor(lg(requestedMin) + 1e-9));
		max = StrictMath.pow(base, Math.ceil(lg(requestedMax) - 1e-9));
		firstMark = min;
		determineStepCount();
	}

	/**
	 * Picks a whole number of powers per step, so that no more than ten marks are shown.
	 */
	public void adjustStep() {
		final double decades = Math.ceil(lg(max) - 1e-9) - Math.floor(lg(min) + 1e-9);
		step = Math.max(1, Math.ceil(decades / MAX_MARKS));
		firstMark = StrictMath.pow(base, Math.ceil(lg(min) - 1e-9));
		determineStepCount();
	}

	/**
	 * Counts the marks from the first mark's power up to the last power not above max.
	 */
	@Override
	protected void determineStepCount() {
		final double first = Math.floor(lg(firstMark) + 1e-9);
		steps = 1 + (int) Math.floor((lg(max) - first) / step + 1e-9);
	}

	/**
	 * Shows powers below one with as many fraction digits as they need, e.g. 0.001.
	 */
	@Override
	public String format(final double number) {
		final NumberFormat nf = getLastNumberFormat();
		int digits = 0;
		if (number > 0 && number < 1) {
			digits = Math.max(0, BigDecimal.valueOf(number).stripTrailingZeros().scale());
		}
		nf.setMaximumFractionDigits(digits);
		return nf.format(number);
	}

	public double getBase() {
		return base;
	}

	/**
	 * @return the format format(double) used last, in the US locale
	 */
	public NumberFormat getLastNumberFormat() {
		if (lastNumberFormat == null) {
			lastNumberFormat = NumberFormat.getInstance(Locale.US);
		}
		return lastNumberFormat;
	}

	public double lg(final double value) {
		return StrictMath.log(value) / StrictMath.log(base);
	}

	@Override
	public double map(final double dataValue) {
		if (Double.isNaN(dataValue) || Double.isInfinite(dataValue)) {
			throw new IllegalArgumentException("The value must be a finite number.");
		}
		final double lgMin = lg(min);
		return (lg(dataValue) - lgMin) / (lg(max) - lgMin);
	}

	@Override
	public double mapBack(final double position) {
		if (Double.isNaN(position) || Double.isInfinite(position)) {
			throw new IllegalArgumentException("Position on the coordinate axis should be a number. Was " + position);
		}
		final double lgMin = lg(min);
		return StrictMath.pow(base, lgMin + position * (lg(max) - lgMin));
	}

	public void setBase(final double base) {
		this.base = base;
		adjustStep();
	}

	@Override
	public void setRange(final double min, final double max) {
		if (min <= 0) {
			throw new IllegalArgumentException("Logarithmic range must be above 0. Was " + min);
		}
		super.setRange(min, max);
	}

	/**
	 * Moves the range to start at min and keeps its span of powers, so 1..100 moved to 10 becomes
	 * 10..1000.
	 */
	@Override
	public void setRangeMinimum(final double min) {
		if (min <= 0 || Double.isNaN(min) || Double.isInfinite(min)) {
			throw new IllegalArgumentException("Logarithmic range must start above 0. Was " + min);
		}
		final double span = lg(max) - lg(this.min);
		final double requestedSpan = lg(requestedMax) - lg(requestedMin);
		this.min = min;
		max = StrictMath.pow(base, lg(min) + span);
		requestedMin = min;
		requestedMax = StrictMath.pow(base, lg(min) + requestedSpan);
		firstMark = StrictMath.pow(base, Math.ceil(lg(min) - 1e-9));
		determineStepCount();
	}
}
