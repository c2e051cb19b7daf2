package lt.selmera.chart.style.tags;

/**
 * Parts of a series: its points, focused points, labels, null points, label connector lines and
 * the second colour of versus bars.
 */
public enum SeriesPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	FOCUS("focus"),
	LABEL("label"),
	NULL("null"),
	CONNECTOR("connector"),
	ALTERNATIVE_COLOR("alternative");

	private final String tag;

	private SeriesPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
