package lt.selmera.chart.mapper;

import java.text.DecimalFormat;
import java.text.Format;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * Abstract common class for axis mapping. Axis are a translation
 * medium for a data values to a usable pixel space.
 * Every axis maps its coordinates into N pixels for a renderer to use. This is basic calculation
 * Axis has to perform to be a basic axis definer.
 */
public abstract class AnalogAxisMapper<AnalogAxisRange extends Range<?>> extends AbstractAxisMapper {

	private static final long serialVersionUID = -7546301047455221988L;

	/**
	 * This method is trying to retrieve data width required by the formatter.
	 * It's not the most efficient way to do it at the moment.
	 * <P> This method creates a dedicated number which tries to respect data width in the worst case.
	 * @param g - drawing subsystem
	 * @param formatter - decimal format that should respect all data formats and be taken as default one.
	 * @param painter - needed for finding bounds.
	 * @param bound - value whose integer part is padded with the maximum number of fraction digits.
	 */
	private static double getDecimalWidth(AbstractGraphics g, AbstractTextPainter painter, DecimalFormat formatter, Number bound)
	{
		// The width estimate pads the integer part of the bound with the maximum number of
		// fraction digits. For example, with 3 maximum fraction digits and a bound of 12.7, the
		// text measured is "12.000".
		char dec = formatter.getDecimalFormatSymbols().getDecimalSeparator();
		int decimals = formatter.getMaximumFractionDigits();
		// longValue() drops the fraction, so only the integer part's width comes from the bound
		// itself.
		String intwd = formatter.format(bound.longValue());
		int p = intwd.indexOf(dec);
		// If the formatter already printed fraction digits, only the remaining ones are added.
		// "12.0" with 3 maximum digits gets two zeros. A negative count makes repeat return an
		// empty string.
		if (p >= 0) {
			intwd += repeat('0', decimals - (intwd.length() - p - 1));
		} else
			intwd += dec + repeat('0', decimals);
		// This overwrites the painter's current text. Callers share one painter, so its text
		// afterwards is the last string measured.
		painter.setText(intwd);
		return painter.findBounds(g, null).width;
	}

	/**
	 * This method is designed to return maximized width of a string to be shown by the data formatter.
	 * It uses @getDecimalWidth method to find out the possible maximum width that could cover any datapoint's
	 * string representation that could be found on the axis.
	 * @param g - drawing sutbsystem
	 * @param textPainter - needed to find bounds of a string.
	 * @param minimum - minimal data value range
	 * @param maximum - maximum data value range
	 * @param format - data formatter.
	 */
	private double getTextWidth(AbstractGraphics g, AbstractTextPainter textPainter, Object minimum, Object maximum, Format format)
	{
		if (format!=null)
		{
			// Both the DecimalFormat and ExponentFormat branches require minimum and maximum to be
			// Numbers. Otherwise the cast throws ClassCastException.
			if (format instanceof DecimalFormat) {
				DecimalFormat dform = (DecimalFormat) format;
				double l = getDecimalWidth(g, textPainter, dform, (Number) minimum);
				double r = getDecimalWidth(g, textPainter, dform, (Number) maximum);
				return Math.max(l, r);
			} else if (format instanceof LogAxisScale.ExponentFormat) {
				LogAxisScale.ExponentFormat dform = (LogAxisScale.ExponentFormat) format;
				// The exponent format is given the long value, so fractional bounds are truncated
				// before formatting.
				textPainter.setText(dform.format(((Number)minimum).longValue()));
				double l = textPainter.findBounds(g, null).width;
				textPainter.setText(dform.format(((Number)maximum).longValue()));
				double r = textPainter.findBounds(g, null).width;
				return Math.max(l, r);
			} else {
				double wd = 0;
				textPainter.setText(format.format(minimum));
				wd = textPainter.findBounds(g, null).width;
				textPainter.setText(format.format(maximum));
				wd = Math.max(wd, textPainter.findBounds(g, null).width);
				return wd;
			}
		}
		// A null format adds no width.
		return 0;
	}

	/**
	 * Repeats a character the given number of times.
	 * @param c - char
	 * @param size - repetition rate
	 */
	private static String repeat(char c, int size)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Get axis formatters that could possibly show values of this axis.
	 */
	protected abstract Format[] getFormats();

	/**
	 * Get the axis height in pixels
	 */
	@Override
	public double getPreferredHeight(AbstractGraphics g, AbstractTextPainter textPainter)
	{
		Object maximum = getRange().getMaximum();
		// The starting height comes from whatever text the painter holds before any format is
		// applied. This keeps a floor even when every format is null.
		double height = textPainter.findBounds(g, null).height;
		// Only the maximum is measured, so height assumes the tallest label is the maximum's.
		for (Format format : getFormats()) {
			if (format != null) {
				if (format instanceof LogAxisScale.ExponentFormat)
					textPainter.setText(((LogAxisScale.ExponentFormat) format).format(((Number)maximum).longValue()));
				else
					textPainter.setText(format.format(maximum));
				height = Math.max(textPainter.findBounds(g, null).height, height);
			}
		}
		return height;
	}

	/**
	 * Get the axis width in pixels
	 */
	@Override
	public double getPreferredWidth(AbstractGraphics g, AbstractTextPainter textPainter)
	{
		Object minimum = getRange().getMinimum();
		Object maximum = getRange().getMaximum();
		double WD = 0;
		for (Format format : getFormats())
		{
			// The preferred width is the widest label across all formats. Each format is measured
			// at both range ends.
			WD = Math.max(getTextWidth(g, textPainter, minimum, maximum, format), WD);
		}
		return WD;
	}

	public abstract AnalogAxisRange getRange();

	public abstract AnalogAxisRange getVisibleRange();
}
