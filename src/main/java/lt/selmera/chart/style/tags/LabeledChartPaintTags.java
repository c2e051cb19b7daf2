/*
 * Tag type of labeled charts; its only tag, ".", names the chart's own style.
 */
package lt.selmera.chart.style.tags;

public enum LabeledChartPaintTags implements AbstractPaintTags {
	DEFAULT(".");

	private final String tag;

	private LabeledChartPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
