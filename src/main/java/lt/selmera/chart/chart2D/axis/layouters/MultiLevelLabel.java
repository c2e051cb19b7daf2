package lt.selmera.chart.chart2D.axis.layouters;

/**
 * Layout constraints of one label level of a {@link MultiLevelLabelLayouter}. The value is a bit
 * set: RAISE (1) puts the level into a row of its own, CENTER (2 fixed, 4 floating) centres each
 * label in the range up to the next label of its level.
 */
public enum MultiLevelLabel {
	NULL(0), RAISE(1), RAISE_AND_CENTER_FIXED_ON_RIGHT_RANGE(1 | 2), RAISE_AND_CENTER_FLOATING_ON_RIGHT_RANGE(1 | 4);

	private final int value;

	private MultiLevelLabel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
