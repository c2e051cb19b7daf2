package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.TextPaintMode;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * How an axis title is placed, kept in the title's style: below the labels by default, 2 pixels
 * off them, not rotated. Alignments are unset until the axis fills in its defaults.
 */
public class TitleSettings extends AbstractStyle<AxisTextPaintTags> {

	private static final long serialVersionUID = -1151102787467585018L;

	private static final int DEFAULT_OFFSET = 2;

	private final Style style;

	protected TitleSettings(Style style) {
		this.style = style;
	}

	public Alignment getHorizontalAlignment() {
		return (Alignment) style.getProperty("title", "horizontalAlignment");
	}

	/**
	 * @return the gap in pixels on each side of the title
	 */
	public int getOffset() {
		Object offset = style.getObject("title", "offset");
		return offset == null ? DEFAULT_OFFSET : ((Number) offset).intValue();
	}

	public TitlePosition getPosition() {
		TitlePosition position = (TitlePosition) style.getProperty("title", "position");
		return position == null ? TitlePosition.BELOW : position;
	}

	/**
	 * @return the rotation of the title in radians
	 */
	public double getRotationAngle() {
		Object angle = style.getObject("title", "rotation");
		return angle == null ? 0 : ((Number) angle).doubleValue();
	}

	public TextPaintMode getTextPaintMode() {
		return (TextPaintMode) style.getProperty("title", "mode");
	}

	public Alignment getVerticalAlignment() {
		return (Alignment) style.getProperty("title", "verticalAlignment");
	}

	public void setHorizontalAlignment(Alignment alignment) {
		style.setProperty("title", "horizontalAlignment", alignment);
	}

	public void setRotationAngle(double angle) {
		style.setObject("title", "rotation", Double.valueOf(angle));
	}

	public void setVerticalAlignment(Alignment alignment) {
		style.setProperty("title", "verticalAlignment", alignment);
	}
}
