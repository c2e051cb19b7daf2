/*
 * Tag type of markers; a marker's look is kept on the style itself.
 */
package lt.selmera.chart.style.tags;

public enum MarkerPaintTags implements AbstractPaintTags {
	DEFAULT(".");

	private final String tag;

	private MarkerPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
