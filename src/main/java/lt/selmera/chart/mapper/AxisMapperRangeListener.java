package lt.selmera.chart.mapper;

/**
 * Notified of changes of an {@link AxisMapperRange}.
 */
public interface AxisMapperRangeListener {

	/**
	 * The adjusting state was switched, or the range moved while it is adjusting.
	 */
	void rangeAdjusting(AxisMapperRange range);

	/**
	 * The width of the range changed.
	 */
	void rangeChanged(AxisMapperRange range);

	/**
	 * The range moved and kept its width.
	 */
	void rangeShifted(AxisMapperRange range);
}
