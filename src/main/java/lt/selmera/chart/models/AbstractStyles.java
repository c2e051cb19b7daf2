package lt.selmera.chart.models;

import java.io.Serializable;

import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;

/**
 * Style of one data point, kept in the STYLE column of a meta data model. It replaces the series
 * style when that point is drawn.
 */
public abstract class AbstractStyles implements Serializable {
	private static final long serialVersionUID = -4978702376398541232L;

	public PaintStyle getPaintStyle() {
		return getStyle().getPaintStyle();
	}

	public abstract Style getStyle();

	public TextStyle getTextStyle() {
		return getStyle().getTextStyle();
	}
}
