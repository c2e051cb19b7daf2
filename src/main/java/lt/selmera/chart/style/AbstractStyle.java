package lt.selmera.chart.style;

import java.io.Serializable;

import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * Base of the typed views over a Style (paint, text, gradient, ...) and of the settings groups
 * objects hand out through getStyle(StyleType). T is the tag type the view is used with.
 */
public abstract class AbstractStyle<T> implements Serializable {
	private static final long serialVersionUID = 2354125286716209377L;

	/**
	 * Style tag of a part; no part means the style itself.
	 */
	protected static String tagOf(AbstractPaintTags tags) {
		return tags == null ? "." : tags.getTag();
	}
}
