package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Stylesheet;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;

/**
 * Drawable axis title component.
 */
public class AxisTitle extends AbstractChartObject<AxisPaintTags> {

	private static final long serialVersionUID = -3714124657739092318L;

	/**
	 * A one-entry cache of the "axis." + tag string for the last tag requested, so repeated
	 * lookups with the same tag build no new string.
	 */
	private AxisTextPaintTags lastTagForString;

	private String lastTagString;

	private Object parent;

	/**
	 * Axis title style.
	 */
	protected final TitleSettings titleSettings;

	/**
	 * Text style.
	 */
	protected TextStyle<AxisTextPaintTags> textStyle;

	protected String title;

	/**
	 * Creates axis title with specified text.
	 * 
	 * @param title
	 *            axis title text.
	 */
	public AxisTitle(String title) {
		// The tag is set first so that the title settings and text style below come from the
		// "axis" style.
		style.setTag("axis");

		this.titleSettings = new TitleSettings(style);
		this.textStyle = style.getTextStyle();

		this.title = title;
	}

	private String getTagString(AxisTextPaintTags tag) {
		if (tag != lastTagForString) {
			lastTagForString = tag;
			lastTagString = "axis." + tag.getTag();
		}

		return lastTagString;
	}

	@Override
	public void draw(final AbstractGraphics g) {
		// do nothing it is done by axis
	}

	/**
	 * Gets font for current style and given tag.
	 * 
	 * @param tag
	 *            the tag to get font.
	 * @return font for given tag.
	 */
	public Font getFont(final AxisTextPaintTags tag) {
		// Returns the general text font when the tag font is the same instance the default
		// stylesheet gives for "axis.<tag>" and the general font differs from the stylesheet's
		// root font. Both checks compare references, not equals.
		Font f = getTextStyle().getFont(tag);
		Font tempFont = Stylesheet.defaultStylesheet
				.getFont(getTagString(tag));
		Font tempFont2 = Stylesheet.defaultStylesheet.getFont("");
		Font tempFont3 = getTextStyle().getFont();

		if (f == tempFont && tempFont2 != tempFont3) {
			return tempFont3;
		} else {
			return f;
		}
	}

	/**
	 * Gets internal style settings.
	 * 
	 * @return full style of item.
	 */
	public Style getFullStyle() {
		return style;
	}

	@Override
	public Object getParent() {
		// A parent set through setParent takes precedence over the inherited one.
		Object p = parent;

		if (p == null) {
			p = super.getParent();
		}

		return p;
	}

	@Override
	public AbstractStyle<?> getStyle(StyleType type) {
		if (type == StyleType.TEXT) {
			return textStyle;
		}

		return super.getStyle(type);
	}

	/**
	 * Gets text style.
	 * 
	 * @return style specific for text.
	 */
	public TextStyle<AxisTextPaintTags> getTextStyle() {
		return textStyle;
	}

	/**
	 * Gets title of the axis.
	 * 
	 * @return the title of axis.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Gets style settings that are used to draw this title.
	 * 
	 * @return style settings.
	 */
	public TitleSettings getTitleSettings() {
		return titleSettings;
	}

	/**
	 * Sets parent for this item.
	 * 
	 * @param parent
	 *            the parent item.
	 */
	public void setParent(Object parent) {
		this.parent = parent;
	}

	/**
	 * Sets text for this title.
	 * 
	 * @param title
	 *            the title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
