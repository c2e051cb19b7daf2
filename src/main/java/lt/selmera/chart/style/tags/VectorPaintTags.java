package lt.selmera.chart.style.tags;

/**
 * Parts of a 3D vector: the whole arrow, its cone and its pole.
 */
public enum VectorPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	CONE("cone"),
	POLE("pole");

	private final String tag;

	private VectorPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
