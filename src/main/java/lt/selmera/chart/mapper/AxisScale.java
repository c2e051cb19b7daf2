package lt.selmera.chart.mapper;

import java.util.Locale;

/**
 * The marks (ticks and labels) of an axis. Mark positions are normalized to 0..1 over the visible
 * range of the mapper.
 */
public interface AxisScale {

	int findNearestMark(double position);

	String getLabelAt(int index);

	String getLabelAt(int index, Locale locale);

	int getMarkCount();

	/**
	 * @return the finer scale drawn between the marks of this one, or null
	 */
	AxisScale getSubScale();

	double mapMark(int index);

	/**
	 * @return the tick positions of the mark; most scales give one tick per mark
	 */
	double[] mapMarkTicks(int index);
}
