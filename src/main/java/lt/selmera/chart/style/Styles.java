package lt.selmera.chart.style;

import lt.selmera.chart.models.AbstractStyles;

/**
 * A data point's own style, for the STYLE column of a meta data model. Values not set on it come
 * from the default stylesheet.
 */
public class Styles extends AbstractStyles {
	private static final long serialVersionUID = 7150360949587614913L;

	private final Style style = new Style();

	@Override
	public Style getStyle() {
		return style;
	}
}
