package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.style.enums.HatchFills;

/**
 * Hatch of one part of a style. The paint is either set directly (stored as "paint") or built
 * from a pattern and two colours; the pattern colour defaults to the part's foreground and the
 * ground to its background.
 */
public class HatchStyle<T> extends AbstractStyle<T> {
	private static final long serialVersionUID = 8211430512845916226L;

	private final Style style;
	private final String tag;

	public HatchStyle(Style style, String tag) {
		this.style = style;
		this.tag = tag;
	}

	/**
	 * The paint set for the part, else a new paint from its pattern, else null.
	 */
	public Paint getPaint() {
		Paint paint = (Paint) style.getPaint(tag);
		if (paint != null) return paint;
		HatchFills fill = (HatchFills) style.getObject(tag, "hatchFill");
		if (fill == null) return null;
		Color color1 = style.getColor(tag, "hatchcolor1");
		Color color2 = style.getColor(tag, "hatchcolor2");
		return fill.createPaint(color1 != null ? color1 : style.getForeground(tag),
				color2 != null ? color2 : style.getBackground(tag));
	}

	/**
	 * Sets the pattern and ground colours. A paint set directly on the part is dropped, so the
	 * pattern is drawn in these colours.
	 */
	public void setColors(Color color1, Color color2) {
		style.setObject(tag, "paint", Stylesheet.inheritedValue);
		style.setColor(tag, "hatchcolor1", color1);
		style.setColor(tag, "hatchcolor2", color2);
	}

	/**
	 * Sets the pattern. A paint set directly on the part is dropped, so the pattern shows.
	 */
	public void setHatchFill(HatchFills fill) {
		style.setObject(tag, "paint", Stylesheet.inheritedValue);
		style.setObject(tag, "hatchFill", fill);
	}

	public void setPaint(Paint paint) {
		style.setPaint(paint, tag);
	}
}
