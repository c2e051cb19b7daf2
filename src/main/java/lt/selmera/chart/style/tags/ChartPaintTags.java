package lt.selmera.chart.style.tags;

/**
 * Tag type of charts; a chart's own area is the style itself.
 */
public enum ChartPaintTags implements AbstractPaintTags {
	DEFAULT(".");

	private final String tag;

	private ChartPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
