/*
 * Parts of a marker's text: the marker style itself, under ".", and its label.
 */
package lt.selmera.chart.style.tags;

public enum MarkerTextPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	LABEL("label");

	private final String tag;

	private MarkerTextPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
