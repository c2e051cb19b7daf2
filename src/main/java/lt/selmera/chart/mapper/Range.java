package lt.selmera.chart.mapper;

/**
 * A closed interval of axis values, given by its two ends.
 *
 * @param <T> the type of the values, e.g. Double or Date
 */
public interface Range<T> {

	T getMaximum();

	T getMinimum();
}
