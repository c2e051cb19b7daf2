package lt.selmera.chart.spc;

/**
 * The kind of control chart, which selects the calculator of the center line, the control limits
 * and the plotted values.
 */
public enum ControlChartType {
	/** Proportion of defectives; each point holds the defectives count and the sample size. */
	P,
	/** Moving range of consecutive individual values. */
	MovingRange,
	/** Subgroup means (X-bar), limits from the average range. */
	X,
	/** Subgroup ranges. */
	Range,
	/** Count of defects; each point holds one count. */
	C,
	/** Defects per unit; each point holds the defects count and the number of units. */
	U,
	/** Individual values, limits from the average moving range. */
	Individuals,
	/** Number of defectives in samples of a fixed size given to the chart. */
	NP,
	/** Subgroup standard deviations. */
	Sigma
}
