package lt.selmera.chart.style.tags;

/**
 * Parts of a grid: its area, its line directions and its border.
 */
public enum GridPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	HORIZONTAL("horizontal"),
	VERTICAL("vertical"),
	OUTLINE("outline");

	private final String tag;

	private GridPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
