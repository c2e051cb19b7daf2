package lt.selmera.chart.mapper;

/**
 * The visible window of an axis, held as positions normalized to 0..1 over the whole axis.
 */
public interface AxisMapperRange extends Range<Double> {

	void addListener(AxisMapperRangeListener listener);

	void removeListener(AxisMapperRangeListener listener);

	/**
	 * While adjusting (e.g. during a drag), listeners are told of each step through
	 * rangeAdjusting as well.
	 */
	boolean isAdjusting();

	void setIsAdjusting(boolean adjusting);

	boolean isMoreZoomAvailable();

	void setExtent(double extent);

	void setMinimum(double minimum);

	void setRange(double minimum, double maximum);
}
