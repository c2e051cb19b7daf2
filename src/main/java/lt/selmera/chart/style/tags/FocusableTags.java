package lt.selmera.chart.style.tags;

/**
 * Look of a focused (selected) element.
 */
public enum FocusableTags implements AbstractPaintTags {
	FOCUS("focus");

	private final String tag;

	private FocusableTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
