package lt.selmera.chart.style.tags;

/**
 * Parts of an axis, under the axis style's tag "axis".
 */
public enum AxisPaintTags implements AbstractPaintTags {
	AXIS("axis"),
	TICKS("ticks"),
	TITLE("title"),
	LABEL("label"),
	KEY_LABEL("keyLabel"),
	ARROW("arrow"),
	ZOOM_WHITE_INVERT("zoomWhiteInvert");

	private final String tag;

	private AxisPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
