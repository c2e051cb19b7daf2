package lt.selmera.chart.marker;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;

/**
 * Moves the labels of markers so that they do not cover each other.
 */
public interface LabelLayouter {

	/**
	 * @param markers
	 *            the constraints of each marker (rows) at each point (columns); changed in place
	 */
	void layout(Chart<?> chart, MarkerConstraints[][] markers);
}
