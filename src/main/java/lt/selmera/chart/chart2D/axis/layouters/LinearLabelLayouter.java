package lt.selmera.chart.chart2D.axis.layouters;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.text.AbstractAxisLabel;

/**
 * Lays out the labels along a linear axis so that they do not overlap: it measures them in
 * prepare and removes or moves labels in layout. Axes clone the layouter kept in their style
 * before each paint.
 */
public interface LinearLabelLayouter extends Cloneable {

	Object clone();

	@Deprecated
	void dispose();

	/**
	 * @return the deepest label level of the last layout
	 */
	int getMaxLevel();

	double getPreferredHeight();

	double getPreferredWidth();

	/**
	 * @param labels
	 *            the labels; those left out are set to null
	 */
	void layout(AbstractAxisLabel[] labels);

	void prepare(AbstractAxisLabel[] labels);

	/**
	 * @param mode
	 *            whether labels may be dropped to keep the rest apart
	 */
	void setSparseMode(boolean mode);

	/**
	 * @param area
	 *            the area taken by the axis title, kept free of labels; null for none
	 */
	void setTitleArea(Area area);

	/**
	 * @param start
	 *            the first visible position along the axis, in pixels
	 * @param stop
	 *            the last one
	 */
	void setVisibleRange(double start, double stop);
}
