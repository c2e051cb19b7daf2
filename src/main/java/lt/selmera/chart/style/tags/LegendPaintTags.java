package lt.selmera.chart.style.tags;

/**
 * Parts of a legend: its box, the focused entry, entry labels and entries without a symbol.
 */
public enum LegendPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	FOCUS("focus"),
	LABEL("label"),
	NULL("null");

	private final String tag;

	private LegendPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
