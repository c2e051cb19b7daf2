package lt.selmera.chart.style.tags;

/**
 * Tags any painted shape has: the shape itself and its shadow.
 */
public enum DefaultPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	SHADOW("shadow");

	private final String tag;

	private DefaultPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
