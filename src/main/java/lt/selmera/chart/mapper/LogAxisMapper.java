package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.Format;
import java.text.NumberFormat;

import lt.selmera.chart.style.enums.AxisNumberFormat;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Implements transformation for logarithm mappers.
 * 
 */
public class LogAxisMapper extends AnalogAxisMapper<LogMathRange> {

	private static final long serialVersionUID = 47925861475303114L;
	/**
	 * Created at field initialization so the constructor can register it.
	 */
	private final AxisMapperRangeListener rangeListener = new RangeListener();
	private AxisScale scale = null;
	private NumberFormat numberFormat = null;
	private boolean drawSubscale = true;
	private AxisNumberFormat numberFmt = AxisNumberFormat.EXPONENTIAL;

	protected final LogMathRange totalRange;

	protected final AxisMapperRange mapperRange;

	protected final LogMathRange range;

	/**
	 * Constructs the mapper for the range of 1 to 100.
	 * 
	 */
	public LogAxisMapper() {
		this(1.0, 100.0, new SimpleAxisMapperRange());
	}

	/**
	 * Constructs the mapper for the specified range.
	 * 
	 * @param minimum
	 *            minimum of the range. Must be > 0
	 * @param maximum
	 *            maximum of the range. Must be greater then minimum.
	 */
	public LogAxisMapper(final double minimum, final double maximum) {
		this(minimum, maximum, new SimpleAxisMapperRange());
	}

	/**
	 * Constructs the mapper for the specified range.
	 * 
	 * @param minimum
	 *            minimum of the range. Must be greater then 0
	 * @param maximum
	 *            maximum of the range. Must be greater then minimum.
	 * @param range
	 *            the visible range of the mapper.
	 */
	public LogAxisMapper(final double minimum, final double maximum,
			final AxisMapperRange range) {
		this(new LogMathRange(minimum, maximum), range);
	}

	protected LogAxisMapper(final LogMathRange totalRange,
			final AxisMapperRange range) {
		this.totalRange = totalRange;
		this.mapperRange = range;
		range.addListener(rangeListener);
		// The view range holds positions normalized to 0..1 over the total range, and mapping them
		// back through totalRange gives the visible range in data values.
		this.range = createRange(
				totalRange.mapBack(range.getMinimum().doubleValue()),
				totalRange.mapBack(range.getMaximum().doubleValue()));
		this.range.adjustStep();
		this.range.adjustRange();
	}

	protected LogMathRange createRange(final double minimum, final double maximum) {
		return new LogMathRange(minimum, maximum);
	}

	protected AxisScale createScale() {
		final LogAxisScale scale = new LogAxisScale(range);
		scale.setDrawSubScale(drawSubscale);
		if (numberFormat != null)
			scale.setCustomNumberFormat(numberFormat);
		else
			scale.setNumberFormat(numberFmt);

		return scale;
	}

	/**
	 * {@inheritDoc} In case of LogAxisMapper the function returns
	 * <code>value.toString()</code>.
	 */
	public String formatKey(final Object value) {
		return value.toString();
	}

	/**
	 * Returns the numberformat set using {@link #setCustomNumberFormat}
	 */
	public NumberFormat getCustomNumberFormat() {
		return numberFormat;
	}

	public int getElementCount() {
		return 0;
	}

	@Override
	protected Format[] getFormats() {
		if (numberFormat != null)
			return new Format[] { numberFormat };
		// Indices follow LogAxisScale.getFormats: 0 is the exponent format and 1 to 4 are the
		// decimal ones. A custom format overrides both.
		final Format[] formats = ((LogAxisScale) getScale()).getFormats();
		if (numberFmt == AxisNumberFormat.EXPONENTIAL)
			return new Format[] { formats[0] };
		return new Format[] { formats[1], formats[2], formats[3], formats[4] };
	}

	/**
	 * Returns the {@link AxisNumberFormat} that is used to format the labels
	 * of this scale.
	 */
	public AxisNumberFormat getNumberFormat() {
		return numberFmt;
	}

	/**
	 * Returns the total range, not the visible one.
	 */
	public LogMathRange getRange() {
		return totalRange;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * In case of {@link LogAxisMapper} the returned object is of
	 * {@link LogAxisScale}.
	 * </p>
	 * 
	 * @see AnalogAxisMapper#getScale()
	 */
	public AxisScale getScale() {
		// Built lazily and set to null wherever the range or base changes, so it is rebuilt on
		// next access.
		if (scale == null)
			scale = createScale();
		return scale;
	}

	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	public LogMathRange getVisibleRange() {
		return range;
	}

	/**
	 * Converts logical value of the axis to it's relative position in the
	 * current view.
	 * 
	 * @param value
	 *            logical value of the axis
	 * @return relative position of the item in the current visible zoom.
	 * @throws IllegalArgumentException
	 *             when value is NaN or Infinite.
	 */
	public double map(final double value) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			throw new IllegalArgumentException(
					"NaN or Infinite values can't be mapped.");
		// Zero has no logarithm, so it is placed at position 0 instead of going through range.map.
		if (value == 0d)
			return 0d;
		return range.map(value);
	}

	public double map(final Object value) {
		// A value that is not a Number throws ClassCastException, and null throws
		// NullPointerException.
		return map(((Number) value).doubleValue());
	}

	public Object mapBack(final double position) {
		if (Double.isNaN(position) || Double.isInfinite(position))
			throw new IllegalArgumentException(
					"NaN or Infinite values can't be mapped back.");
		return range.mapBack(position);
	}

	/**
	 * Sets new base for the logarithm, and fires {@link MappingChangedEvent}.
	 * 
	 * @param base
	 *            base of the logarithm. base > 0 and base != 1
	 * @throws IllegalArgumentException
	 *             if the base is NaN or base is less then 0 or equals 1.
	 */
	public void setBase(final double base) {
		if (Double.isNaN(base) || Double.isInfinite(base))
			throw new IllegalArgumentException(
					"Logarithm base must be a number.");
		if (base <= 0.0 || DoubleComparator.equals(base, 1.0))
			throw new IllegalArgumentException(
					"Logarithm base 'b' must satisfy b>0 and b!= 1");
		// Both ranges take the new base, and the visible range is re-expressed as positions under
		// that base. The listener is then invoked directly to rebuild the visible range and
		// notify. The scale is dropped so the next getScale builds one with the new base.
		totalRange.setBase(base);
		range.setBase(base);
		setVisibleRange(range.getMinimum(), range.getMaximum());
		rangeListener.rangeChanged(mapperRange);
		scale = null;
	}

	/**
	 * By default, labels for log scales are shown as first mark is 10^0, 2nd
	 * mark is 10^1 etc, so they are exponential. Alternatively,
	 * {@link NumberFormat} may be provided, which help show labels as decimal
	 * numbers. In this case 2nd mark label will be 10, 3rd - 100, 4th - 1000
	 * etc. If This NumberFormat is null, labels will be formatted as
	 * exponentials.
	 * 
	 * @see #getCustomNumberFormat()
	 */
	public void setCustomNumberFormat(final NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
		// Only a live scale needs updating, since createScale reads the field for new ones.
		if (scale != null)
			((LogAxisScale) scale).setCustomNumberFormat(numberFormat);
	}

	/**
	 * getScale builds the scale if it is absent, and the field keeps the setting for scales
	 * created after invalidation.
	 */
	public void setDrawSubScale(final boolean drawSubscale) {
		((LogAxisScale) getScale()).setDrawSubScale(drawSubscale);
		this.drawSubscale = drawSubscale;
	}

	/**
	 * See comments on {@link #setCustomNumberFormat(NumberFormat)}.
	 * 
	 * @throws IllegalArgumentException
	 *             if provided value is <code>null</code>
	 * @see #setCustomNumberFormat(NumberFormat)
	 * @see AxisNumberFormat#EXPONENTIAL
	 */
	public void setNumberFormat(final AxisNumberFormat numberFmt) {
		if (numberFmt == null)
			throw new IllegalArgumentException(
					"You must use enumeration, can't be null.");
		this.numberFmt = numberFmt;
		if (scale != null)
			((LogAxisScale) scale).setNumberFormat(numberFmt);
	}

	public void setRange(final double minimum, final double maximum) {
		totalRange.setRange(minimum, maximum);
		// Resets the view to the whole new total range. Calling rangeChanged directly recomputes
		// the visible range and notifies whether or not the view range fired.
		setVisibleRange(totalRange.getMinimum(), totalRange.getMaximum());
		rangeListener.rangeChanged(mapperRange);
	}

	public void setVisibleRange(final double minimum, final double maximum) {
		// Positions are clamped to 0..1, so a visible range reaching outside the total range is
		// cut at its ends.
		final double minValue = Math.max(0d, totalRange.map(minimum));
		final double maxValue = Math.min(1d, totalRange.map(maximum));
		mapperRange.setRange(minValue, maxValue);
	}

	/**
	 * Tells the mapper that the value has occured on the axis and therefore the
	 * mapper must ensure that this value is a part of the total range of the
	 * mapper. If the value is outside of the range, the range will be updated
	 * and {@link MappingChangedEvent} will be fired to notify that scales
	 * should be repainted.
	 */
	public void updateRange(final double value) {
		// Values already inside the total range change nothing; only an expansion drops the scale
		// and fires an event.
		if (!totalRange.inRange(value)) {
			totalRange.updateRange(value);
			scale = null;
			fireMappingChanged();
		}
	}

	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -5407057991554834221L;

		public void rangeAdjusting(final AxisMapperRange range) {
			scale = null;
			fireMappingChanged();
		}

		public void rangeChanged(final AxisMapperRange mapperRange) {
			final double newMin = totalRange
					.mapBack(mapperRange.getMinimum().doubleValue());
			final double newMax = totalRange.mapBack(mapperRange.getMaximum()
					.doubleValue());
			range.setRange(newMin, newMax);
			range.adjustRange();
			scale = null;
			// While the view range is adjusting, events are left to rangeAdjusting, but the
			// visible range is still updated.
			if (!mapperRange.isAdjusting())
				fireMappingChanged();
		}

		public void rangeShifted(final AxisMapperRange mapperRange) {
			final double minimum = totalRange
					.mapBack(mapperRange.getMinimum().doubleValue());
			// A shift keeps the visible span, so only the minimum is recomputed.
			range.setRangeMinimum(minimum);
			scale = null;
			if (!mapperRange.isAdjusting())
				fireMappingChanged();
		}
	}

}
