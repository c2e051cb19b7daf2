/*
 * Places and labels the major marks of a logarithmic axis from a LogMathRange. Mark i sits at base
 * raised to floor(lg(firstMark)) + i*step, and mapMark turns that power into a relative position
 * through range.map, while findNearestMark inverts the same formula. Labels come from
 * ExponentFormat when the format is EXPONENTIAL and the base is 10, and otherwise from a custom
 * NumberFormat or the range's own formatting. For whole-number bases, a lazily built SubScale adds
 * base-1 unlabeled minor marks between neighbouring major marks, reading the parent's range and
 * marks through its parentScale reference.
 */
package lt.selmera.chart.mapper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import lt.selmera.chart.style.enums.AxisNumberFormat;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Provides scaling for the logarithmic functions.
 * 
 */
public class LogAxisScale extends AnalogAxisScale {

	private static final long serialVersionUID = 5678505190781660536L;

	/**
	 * Cached minor-mark scale, built on the first getSubScale call; setDrawSubScale does not clear
	 * it.
	 */
	private AxisScale subScale;

	public static class ExponentFormat extends Format {

			private static final long serialVersionUID = 6031008730532392468L;

			public final String format(double number) {
				// Values of 1 or more go to the long overload, which truncates the fraction. Below
				// 1 the exponent is floor(log10): 0.01 gives -2 and "1.0E-2", and 0.05 floors -1.3
				// to -2 as well.
				if (number >= 1)
					return format((long) number);
				final long exponent = (long) Math.floor(StrictMath.log10(number));
				return "1.0E" + exponent;
			}

			public final String format(int number) {
				return format((long) number);
			}

			
			public final String format(final long number) {
				// The cast truncates, so only the exponent survives and the mantissa is always
				// 1.0: 1000 gives "1.0E3", 500 gives "1.0E2", and 1 through 9 give "1.0".
				final long exponent = (long)StrictMath.log10(number);
				if (exponent == 0)
					return "1.0";
				return "1.0E" + exponent;
			}

			/**
			 * This class supports only formatting of numbers, that is why this
			 * method is not implemented.
			 */
			public StringBuffer format(final Object arg0,
					final StringBuffer arg1, final FieldPosition arg2) {
				return null;
			}

			public Object parseObject(final String arg0,
					final ParsePosition arg1) {
				return null;
			}
		}

	protected LogMathRange range;

	/**
	 * Single-element buffer reused by every mapMarkTicks call.
	 */
	private double[] tempMarkTickArray;

	/**
	 * Shows 1 to 3 fraction digits. getLabelAt(int, Locale) replaces it with a format for the
	 * requested locale, which also changes what getFormats returns at index 1.
	 */
	private NumberFormat defaultNumberFormat;

	private AxisNumberFormat numberFormat;

	private NumberFormat customNumberFormat;

	private NumberFormat usNumberFormat;

	private ExponentFormat expFormat;

	private boolean drawSubScale;

	public LogAxisScale(final LogMathRange range) {
		defaultNumberFormat = NumberFormat.getInstance();
		defaultNumberFormat.setMinimumFractionDigits(1);
		defaultNumberFormat.setMaximumFractionDigits(3);
		numberFormat = AxisNumberFormat.EXPONENTIAL;
		customNumberFormat = null;
		usNumberFormat = NumberFormat.getInstance(Locale.US);
		expFormat = new ExponentFormat();
		drawSubScale = true;
		if (range == null)
			throw new IllegalArgumentException("LogMathRange mustn't be null.");
		this.range = range;
	}

	private double lg(final double value) {
		return range.lg(value);
	}

	protected AxisScale createSubScale() {
		// Minor marks need a whole-number base, since SubScale splits each power interval into
		// base-1 steps; base 10 yields a SubScale, base 2.5 yields null.
		if (DoubleComparator.equals(Math.round(range.getBase()), range.getBase()) && drawSubScale)
			return new SubScale(range, this);
		return null;
	}

	public int findNearestMark(final double position) {
		if (Double.isNaN(position) || Double.isInfinite(position))
			throw new IllegalArgumentException(
					"The position of the mark must be a number");
		// Inverse of mapMark: position times the log span, less the first mark's log offset,
		// divided by step gives the index. With min 1, max 1000, first mark 1, step 1, base 10 and
		// position 0.66, this is 1.98, which rounds to 2.
		int result = (int) Math.round((position
				* (lg(range.getMaximum()) - lg(range.getMinimum()))
				- (lg(range.getFirstMark()) - lg(range.getMinimum())))
				/ range.getStep());
		// Clamps positions outside the visible area into the index range 0 to stepCount-1.
		if (result < 0)
			result = 0;
		if (result >= range.getStepCount())
			result = range.getStepCount() - 1;
		return result;
	}

	/**
	 * @return the currently used {@link NumberFormat}
	 */
	public NumberFormat getCustomNumberFormat() {
		return customNumberFormat;
	}

	/**
	 * Fixed order that LogAxisMapper.getFormats indexes into: 0 exponent, 1 default, 2 custom
	 * (null when unset), 3 US, and 4 the range's last format.
	 */
	public Format[] getFormats() {
		return new Format[] { expFormat, defaultNumberFormat,
				customNumberFormat, usNumberFormat,
				range.getLastNumberFormat() };
	}

	public String getLabelAt(final int index) {
		// Same exponent as in mapMark: first mark 100, step 1, index 2, base 10 gives 2 + 2 = 4,
		// labelled "1.0E4". The long cast drops any fractional step.
		final long exponent = (long) (Math.floor(lg(range.getFirstMark()))
				+ range.getStep() * index);
		// ExponentFormat works in log10, so exponential labels need base 10; other bases fall
		// through to decimal formatting even when EXPONENTIAL is set.
		if (numberFormat == AxisNumberFormat.EXPONENTIAL
				&& DoubleComparator.equals(range.getBase(), 10))
			return expFormat.format(StrictMath.pow(range.getBase(), exponent));
		else {
			if (customNumberFormat != null)
				return customNumberFormat.format(StrictMath.pow(range
						.getBase(), exponent));
			return range.format(
					StrictMath.pow(range.getBase(), exponent));
		}

	}

	public String getLabelAt(final int index, final Locale locale) {
		NumberFormat nf;
		if (customNumberFormat == null) {
			// Side effect: the field itself is replaced, so later getFormats calls see this
			// locale's format.
			defaultNumberFormat = locale == null ? NumberFormat.getInstance()
					: NumberFormat.getInstance(locale);
			defaultNumberFormat.setMinimumFractionDigits(1);
			defaultNumberFormat.setMaximumFractionDigits(3);
			nf = defaultNumberFormat;
		} else {
			nf = locale == null ? NumberFormat.getInstance()
					: NumberFormat.getInstance(locale);
			// Only a DecimalFormat has a pattern to copy; any other custom format is replaced here
			// by the plain locale format.
			if (customNumberFormat instanceof DecimalFormat) {
				final String pattern = ((DecimalFormat) customNumberFormat)
						.toPattern();
				((DecimalFormat) nf).applyPattern(pattern);
			}
		}
		final long exponent = (long) (Math.floor(lg(range.getFirstMark()))
				+ range.getStep() * index);
		if (numberFormat == AxisNumberFormat.EXPONENTIAL
				&& DoubleComparator.equals(range.getBase(), 10)
				&& customNumberFormat == null) {
			final DecimalFormatSymbols dfs = locale == null ? new DecimalFormatSymbols()
					: new DecimalFormatSymbols(locale);
			final String value = expFormat.format(StrictMath.pow(range
					.getBase(), exponent));
			// ExponentFormat always writes '.', so it is swapped for the locale's separator,
			// giving "1,0E4" where the separator is a comma.
			return value.replace('.', dfs.getDecimalSeparator());
		} else if (customNumberFormat != null)
			return nf.format(StrictMath.pow(range.getBase(), exponent));
		// Remaining case: the power is printed with String.valueOf and then re-parsed, so nf can
		// rewrite it with the locale's separators. With no locale it is parsed by the US format,
		// which matches the '.' that String.valueOf writes.
		String label = String.valueOf(StrictMath.pow(range.getBase(),
				exponent));
		try {
			if (locale != null)
				label = nf.format(Double.parseDouble(label));
			else
				label = nf.format(usNumberFormat.parse(label).doubleValue());
		} catch (final ParseException e) {
			// do nothing, will return labels in exponent form
		}
		return label;
	}

	public int getMarkCount() {
		return range.getStepCount();
	}

	/**
	 * Returns the {@link AxisNumberFormat} that is used to format the labels
	 * of this scale.
	 * 
	 * @see lt.selmera.chart.mapper.MathAxisScale#getNumberFormat()
	 */
	public AxisNumberFormat getNumberFormat() {
		return numberFormat;
	}

	public AxisScale getSubScale() {
		// When drawing is off, null is returned but any cached instance is kept for later.
		if (subScale == null && drawSubScale)
			subScale = createSubScale();
		if (drawSubScale)
			return subScale;
		else
			return null;
	}

	public boolean isDrawSubScale() {
		return drawSubScale;
	}

	public double mapMark(final int position) {
		// For first mark 100 in base 10, step 1 and position 1, the exponent is 3 and the value
		// 1000 is passed to range.map.
		final double value = position * range.getStep()
				+ Math.floor(lg(range.getFirstMark()));
		return range.map(StrictMath.pow(range.getBase(), value));
	}

	public double[] mapMarkTicks(final int position) {
		// Callers receive the same array each time and must copy the value before the next call.
		if (tempMarkTickArray == null)
			tempMarkTickArray = new double[1];
		tempMarkTickArray[0] = mapMark(position);
		return tempMarkTickArray;
	}

	/**
	 * Set the custom {@link NumberFormat} to be used. If it is set to
	 * <code>null</code>, default format is used.
	 */
	protected void setCustomNumberFormat(final NumberFormat numberFormatCust) {
		this.customNumberFormat = numberFormatCust;
	}

	protected void setDrawSubScale(final boolean drawSubscale) {
		this.drawSubScale = drawSubscale;
	}

	/**
	 * Sets the {@link AxisNumberFormat} used to format the labels.
	 */
	protected void setNumberFormat(final AxisNumberFormat numberFormat) {
		if (numberFormat == null)
			throw new IllegalArgumentException(
					"You must use enumeration, can't be null.");
		this.numberFormat = numberFormat;
	}

	/**
	 * Describes this scale's number precision that will be used to adjust
	 * range
	 * 
	 * @param precisionPlaces
	 *            the number of precision places
	 */
	public void setPrecisionPlaces(final int precisionPlaces) {
		if (range != null)
			range.setPrecisionPlaces(precisionPlaces);
	}

	/**
	 * Inner class: it reads the parent's base and major marks on every call, so it follows the
	 * parent rather than a snapshot.
	 */
	public class SubScale extends LogAxisScale {

		private static final long serialVersionUID = 2167386361605288933L;

		private LogAxisScale parentScale;

		public SubScale(final LogMathRange range,
				LogAxisScale parentScale) {
			// Builds its own range with the parent's bounds, so firstMark and step here come from
			// this copy.
			super(new LogMathRange(range.getMinimum(), range.getMaximum()));
			this.parentScale = parentScale;
			// Copies the parent's base so lg and the power steps agree with the parent axis.
			this.range.setBase(this.parentScale.range.getBase());
		}

		@Override
		public int findNearestMark(double position) {
			// Starts from the major mark at or below position. The top mark is stepped back when
			// more than one mark exists, so a following interval remains; a mark lying past
			// position is stepped back too.
			int nearest = parentScale.findNearestMark(position);
			final int max = parentScale.findNearestMark(1);
			final int min = parentScale.findNearestMark(0);
			if (nearest >= max && nearest > min)
				nearest--;
			if (parentScale.mapMark(nearest) > position)
				nearest--;
			// Turns a major index into the first minor index of its interval, with base-1 minor
			// marks per interval: major 2 in base 10 becomes 18.
			nearest *= (int) (parentScale.range.getBase() - 1);
			double dist = position - mapMark(nearest);
			// Walks forward while the next minor mark is no farther away, stopping at the closest
			// one.
			while (dist > 0) {
				final double newDist = Math.abs(position - mapMark(nearest + 1));
				if (newDist > dist)
					return nearest;
				dist = position - mapMark(++nearest);
			}
			return nearest;
		}

		@Override
		public String getLabelAt(int nearest) {
			// Minor marks carry no labels.
			return null;
		}

		@Override
		public String getLabelAt(int nearest, Locale locale) {
			return null;
		}

		@Override
		public int getMarkCount() {
			// Gives base-1 minor marks for each gap between major marks: 4 major marks in base 10
			// give 3 * 9 = 27.
			return (int) ((range.getStepCount() - 1) * (parentScale.range.getBase() - 1));
		}

		@Override
		public AxisScale getSubScale() {
			// Minor marks have no further level.
			return null;
		}

		@Override
		public double mapMark(int position) {
			final double base = parentScale.range.getBase();
			final double log = Math.floor(lg(range.getFirstMark()));
			// Position splits into a power offset, position/(base-1) with floating division, and
			// an index within that power, position % (base-1). In base 10, position 12 gives
			// offset 1 (from 1.33) and index 3.
			final int floor = (int) Math.floor(log + position
					/ (base - 1));
			final double value0 = StrictMath.pow(base, floor);
			final double range = (StrictMath.pow(base, floor + 1) - value0) / base;
			final double value = value0 + range
					* (((int) (position % (base - 1))) + 1);
			// Maps through the parent's range so minor marks share the major marks' coordinates.
			return parentScale.range.map(value);
		}
	}

}
