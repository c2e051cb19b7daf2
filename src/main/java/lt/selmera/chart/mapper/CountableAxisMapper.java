package lt.selmera.chart.mapper;

import java.text.Format;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * Base of mappers over a finite list of keys (labels, dates), each key taking an equal slot.
 */
public abstract class CountableAxisMapper extends AbstractAxisMapper {

	private static final long serialVersionUID = 6318036522184604532L;

	public abstract int getLabelCount();

	public abstract Object[] getRegisteredKeys();

	/**
	 * The key is shown through the format, or through formatKey when the format is null.
	 */
	private String getText(Object key, Format format) {
		return format == null ? formatKey(key) : format.format(key);
	}

	protected double getTextHeigh(AbstractGraphics g, AbstractTextPainter textPainter, Object key, Format format) {
		// The painter keeps the measured text afterwards.
		textPainter.setText(getText(key, format));
		return textPainter.findBounds(g, null).height;
	}

	protected double getTextWidth(AbstractGraphics g, AbstractTextPainter textPainter, Object key, Format format) {
		textPainter.setText(getText(key, format));
		return textPainter.findBounds(g, null).width;
	}
}
