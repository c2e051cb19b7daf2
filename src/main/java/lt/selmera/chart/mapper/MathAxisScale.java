package lt.selmera.chart.mapper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Default implementation of the {@link AxisScale}.
 * 
 */
public class MathAxisScale extends AnalogAxisScale {

	private static final long serialVersionUID = -7965058973306957696L;

	private AnalogAxisScale subScale;

	/**
	 * In case of MathAxisScale, <code>subScale</code> method returns
	 * {@link SubScale} as subscale for this MathAxisScale
	 * 
	 */
	public static class SubScale extends MathAxisScale {

		private static final long serialVersionUID = 529664077334410395L;

		private NormalizedMathRange parentRange;

		public SubScale(final NormalizedMathRange range) {
			// The subscale gets its own range built from the parent's, so setting its finer step
			// acts on that range rather than the parent's. The parent range is kept for later
			// re-adjustment.
			super(new NormalizedMathRange(range));
			parentRange = range;
			adjust(range);
		}

		/**
		 * The subscale step is the parent step split into subscaleTickCount parts, so step 10 with
		 * 5 ticks gives 2.
		 */
		private void adjust(final NormalizedMathRange range) {
			final double step = range.getStep();
			final int size = this.subscaleTickCount;
			this.range.setStep(step / size);
		}

		@Override
		public String getLabelAt(final int nearest) {
			return null;
		}

		@Override
		public String getLabelAt(final int nearest, final Locale locale) {
			return null;
		}

		@Override
		public void setSubscaleTickCount(final int subscaleTickCount) {
			super.setSubscaleTickCount(subscaleTickCount);
			// The step depends on the tick count, so it is recomputed from the parent range
			// whenever the count changes.
			adjust(parentRange);
		}

	}

	private NumberFormat numberFormat = null;

	private NumberFormat defaultNumberFormat = NumberFormat
			.getInstance(Locale.US); // always parse number using the US locale

	private NumberFormat lastNumberFormat = null;

	private Locale lastLocale = null;

	private boolean drawSubScale;

	private double[] tempMarkTickArray;

	/**
	 * Defines range of the mark locations
	 */
	protected final NormalizedMathRange range;

	public MathAxisScale(final NormalizedMathRange range) {
		drawSubScale = true;
		this.range = range;
	}

	protected AnalogAxisScale createSubScale() {
		return new SubScale(range);
	}

	public int findNearestMark(final double position) {
		// Linear form: the position times the range length gives the offset from the minimum. With
		// minimum 0, length 100, first mark 0 and step 10, position 0.34 gives 3.4, so mark 3,
		// clamped to 0..stepCount-1.
		int result = (int) Math.round((position * range.getRange()
				- (range.getFirstMark() - range.getMinimum())) / range.getStep());
		if (result < 0)
			result = 0;
		if (result >= range.getStepCount())
			result = range.getStepCount() - 1;
		return result;
	}

	/**
	 * Formats the key using the format of the range.
	 * 
	 * @param key
	 *            the key of the mapper
	 * @return user-readable format of the key.
	 */
	protected String formatKey(final double key) {
		return range.format(key);
	}

	/**
	 * Returns the numberformat that can format and parse double values in the
	 * US Locale.
	 */
	protected NumberFormat getDefaultNumberFormat() {
		return defaultNumberFormat;
	}

	public String getLabelAt(final int index) {
		return formatKey(range.getFirstMark()
				+ index * range.getStep());
	}

	public String getLabelAt(final int item, final Locale locale) {
		NumberFormat nf;
		if (numberFormat == null) {
			// The format for the last locale is cached rather than built per label. The locale
			// must not be null here, because equals is called on it.
			if (locale.equals(getLastLocale()) && getLastNumberFormat() != null) {
				nf = getLastNumberFormat();
			} else {
				setLastLocale(locale);
				nf = NumberFormat.getInstance(locale);
				setLastNumberFormat(nf);
			}
			try {
				// Labels come from range.format, so they are parsed back with the US format and
				// reformatted for the locale. On a parse failure the unformatted label is
				// returned.
				return nf.format(getDefaultNumberFormat().parse(getLabelAt(item))
				        .doubleValue());
			} catch (final ParseException e) {
				return getLabelAt(item);
			}
		} else {
			try {
				// A user-set format takes precedence over the locale.
				return numberFormat.format(getDefaultNumberFormat().parse(
					getLabelAt(item)).doubleValue());
			} catch (final ParseException e) {
				return getLabelAt(item);
			}
		}
	}

	/**
	 * Returns the locale that was last used to create the numberformat stored
	 * in {@link #setLastNumberFormat(NumberFormat)}.
	 */
	protected Locale getLastLocale() {
		return lastLocale;
	}

	/**
	 * Returns the numberformat that was last used by
	 * {@link #getLabelAt(int, Locale)} in case when a specific
	 * {@link Locale} was provided (instead of user-specified format).
	 */
	protected NumberFormat getLastNumberFormat() {
		return lastNumberFormat;
	}

	public int getMarkCount() {
		return range.getStepCount();
	}

	/**
	 * 
	 * @return {@link NumberFormat}s that will be used to format the labels of
	 *         this scale.
	 */
	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Turning drawSubScale off hides the cached subscale without discarding it.
	 */
	public AxisScale getSubScale() {
		if (subScale == null && drawSubScale)
			// create the subscale and buffer it
			subScale = createSubScale();
		if (drawSubScale)
			return subScale;
		else
			return null;
	}

	public double mapMark(final int position) {
		return range.map(
				position * range.getStep()
						+ range.getFirstMark());
	}

	public double[] mapMarkTicks(final int position) {
		// The same one-element array is overwritten on every call.
		if (tempMarkTickArray == null)
			tempMarkTickArray = new double[1];
		tempMarkTickArray[0] = mapMark(position);
		return tempMarkTickArray;
	}

	/**
	 * Sets whether the subscale should be painted
	 * 
	 * @param drawSubScale
	 *            whether the subscale should be drawn
	 */
	protected void setDrawSubScale(final boolean drawSubScale) {
		this.drawSubScale = drawSubScale;
	}

	/**
	 * Caches the locale last used in
	 * {@link #getLabelAt(int, Locale)}.
	 */
	protected void setLastLocale(final Locale lastLocale) {
		this.lastLocale = lastLocale;
	}

	/**
	 * Caches the numberformat last used in
	 * {@link #getLabelAt(int, Locale)}.
	 */
	protected void setLastNumberFormat(final NumberFormat lastNumberFormat) {
		this.lastNumberFormat = lastNumberFormat;
	}

	/**
	 * If this is non-null, it is used instead of the locale specific format
	 * in {@link #getLabelAt(int, Locale)}.
	 */
	protected void setNumberFormat(final NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
	}

}
