package lt.selmera.chart.mapper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Linear mapper for numbers. The total range holds all values of the axis; the view range selects
 * the visible part of it, and values map to 0..1 over that visible part. With range 0..200 and the
 * whole range visible, 50 maps to 0.25.
 */
public class MathAxisMapper extends AnalogAxisMapper<NormalizedMathRange> {

	private static final long serialVersionUID = -1787962254232520613L;

	private final AxisMapperRangeListener rangeListener = new RangeListener();

	private AxisScale scale;

	private NumberFormat numberFormat;

	protected final NormalizedMathRange totalRange;

	protected final AxisMapperRange mapperRange;

	protected final NormalizedMathRange range;

	/**
	 * Constructs the mapper for the range of 0 to 100.
	 */
	public MathAxisMapper() {
		this(0.0, 100.0);
	}

	/**
	 * @throws IllegalArgumentException unless minimum &lt; maximum, both finite
	 */
	public MathAxisMapper(final double minimum, final double maximum) {
		this(minimum, maximum, new SimpleAxisMapperRange());
	}

	public MathAxisMapper(final double minimum, final double maximum, final AxisMapperRange range) {
		this.totalRange = new NormalizedMathRange(minimum, maximum);
		this.mapperRange = range;
		range.addListener(rangeListener);
		// The view range holds positions over the total range; mapped back they give the visible
		// values.
		this.range = new NormalizedMathRange(totalRange.mapBack(range.getMinimum().doubleValue()),
				totalRange.mapBack(range.getMaximum().doubleValue()));
		this.range.adjustSteps();
	}

	protected AxisScale createScale() {
		final MathAxisScale scale = new MathAxisScale(range);
		scale.setNumberFormat(numberFormat);
		return scale;
	}

	@Override
	public String formatKey(final Object key) {
		final double value = ((Number) key).doubleValue();
		return numberFormat != null ? numberFormat.format(value) : range.format(value);
	}

	/**
	 * A user format wins; otherwise a US format with the fraction digits the step needs.
	 */
	@Override
	protected Format[] getFormats() {
		if (numberFormat != null) {
			return new Format[] { numberFormat };
		}
		final DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		format.setMaximumFractionDigits(Math.max(0, range.getPrecisionPlaces()));
		return new Format[] { format };
	}

	/**
	 * Returns the total range, not the visible one.
	 */
	@Override
	public NormalizedMathRange getRange() {
		return totalRange;
	}

	@Override
	public AxisScale getScale() {
		// Built lazily and dropped whenever the visible range changes.
		if (scale == null) {
			scale = createScale();
		}
		return scale;
	}

	@Override
	public AxisMapperRange getViewRange() {
		return mapperRange;
	}

	@Override
	public NormalizedMathRange getVisibleRange() {
		return range;
	}

	/**
	 * Positions are not clamped: values outside the visible range map below 0 or above 1.
	 *
	 * @throws IllegalArgumentException for NaN or infinite values
	 */
	public double map(final double value) {
		return range.map(value);
	}

	@Override
	public double map(final Object value) {
		// A value that is not a Number throws ClassCastException, and null NullPointerException.
		return map(((Number) value).doubleValue());
	}

	@Override
	public Double mapBack(final double position) {
		return range.mapBack(position);
	}

	/**
	 * The least number of steps the scale divides the visible range into.
	 */
	public void setMinimumSteps(final int steps) {
		totalRange.setMinimumSteps(steps);
		range.setMinimumSteps(steps);
		range.adjustSteps();
		scale = null;
		fireMappingChanged();
	}

	/**
	 * A format for the labels; null brings back the default one.
	 */
	public void setNumberFormat(final NumberFormat numberFormat) {
		this.numberFormat = numberFormat;
		scale = null;
		fireMappingChanged();
	}

	/**
	 * Sets the total range and shows all of it.
	 */
	public void setRange(final double minimum, final double maximum) {
		totalRange.setRange(minimum, maximum);
		setVisibleRange(minimum, maximum);
		// Called directly, so the visible range is rebuilt even when the view range did not move.
		rangeListener.rangeChanged(mapperRange);
	}

	/**
	 * The part of the total range to show; ends outside it are cut.
	 */
	private void setVisibleRange(final double minimum, final double maximum) {
		mapperRange.setRange(Math.max(0d, totalRange.map(minimum)), Math.min(1d, totalRange.map(maximum)));
	}

	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = 4290817432669915284L;

		@Override
		public void rangeAdjusting(final AxisMapperRange mapperRange) {
			scale = null;
			fireMappingChanged();
		}

		@Override
		public void rangeChanged(final AxisMapperRange mapperRange) {
			range.setRange(totalRange.mapBack(mapperRange.getMinimum().doubleValue()),
					totalRange.mapBack(mapperRange.getMaximum().doubleValue()));
			range.adjustSteps();
			scale = null;
			// While adjusting, listeners are told through rangeAdjusting.
			if (!mapperRange.isAdjusting()) {
				fireMappingChanged();
			}
		}

		@Override
		public void rangeShifted(final AxisMapperRange mapperRange) {
			// A shift keeps the span, so only the minimum moves.
			range.setRangeMinimum(totalRange.mapBack(mapperRange.getMinimum().doubleValue()));
			scale = null;
			if (!mapperRange.isAdjusting()) {
				fireMappingChanged();
			}
		}
	}
}
