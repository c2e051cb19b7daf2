package lt.selmera.chart.style;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * The text values of a style: font ("font") and text colour ("color") under the tag of a part.
 * The methods without a part work on the style itself.
 */
public class TextStyle<T> extends AbstractStyle<T> {
	private static final long serialVersionUID = 4419528863624710150L;

	private final Style style;

	public TextStyle(Style style) {
		this.style = style;
	}

	public Color getColor() {
		return style.getColor(".", "color");
	}

	public Color getColor(AbstractPaintTags tags) {
		return style.getColor(tagOf(tags), "color");
	}

	public Font getFont() {
		return style.getFont(".");
	}

	public Font getFont(AbstractPaintTags tags) {
		return style.getFont(tagOf(tags));
	}

	public void setColor(Color color) {
		style.setColor(".", "color", color);
	}

	public void setColor(AbstractPaintTags tags, Color color) {
		style.setColor(tagOf(tags), "color", color);
	}

	public void setFont(Font font) {
		style.setFont(".", font);
	}

	public void setFont(AbstractPaintTags tags, Font font) {
		style.setFont(tagOf(tags), font);
	}
}
