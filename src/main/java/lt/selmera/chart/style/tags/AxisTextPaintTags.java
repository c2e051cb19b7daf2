package lt.selmera.chart.style.tags;

/**
 * Texts of an axis, under the axis style's tag "axis".
 */
public enum AxisTextPaintTags implements AbstractPaintTags {
	TITLE("title"),
	LABEL("label"),
	KEY_LABEL("keyLabel");

	private final String tag;

	private AxisTextPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
