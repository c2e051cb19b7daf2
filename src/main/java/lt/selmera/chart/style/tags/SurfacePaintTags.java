/*
 * Parts of a surface, under the tags "solid" and "null"; neither names the style itself.
 */
package lt.selmera.chart.style.tags;

public enum SurfacePaintTags implements AbstractPaintTags {
	SOLID("solid"),
	NULL("null");

	private final String tag;

	private SurfacePaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
