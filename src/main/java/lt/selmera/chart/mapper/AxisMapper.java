package lt.selmera.chart.mapper;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * Maps axis values (numbers, dates, labels) to positions normalized to 0..1 over the visible part
 * of the axis, and back.
 */
public interface AxisMapper {

	void addListener(AxisMapperListener listener);

	void removeListener(AxisMapperListener listener);

	String formatKey(Object key);

	/**
	 * Share of a category slot left empty between bars, 0..1.
	 */
	float getBarSpacing();

	float getSeriesSpacing();

	void setBarSpacing(float spacing);

	void setSeriesSpacing(float spacing);

	void setDefaultBarSpacing();

	void setDefaultSeriesSpacing();

	/**
	 * The widest and the tallest label this mapper can produce, measured with the painter.
	 */
	double getPreferredHeight(AbstractGraphics g, AbstractTextPainter textPainter);

	double getPreferredWidth(AbstractGraphics g, AbstractTextPainter textPainter);

	/**
	 * The part of the chart's projection area (0..1) this axis occupies; stacked axes share it.
	 */
	AxisMapperRange getProjectionRange();

	void setProjectionRange(double minimum, double maximum);

	AxisScale getScale();

	/**
	 * The visible window, as positions normalized over the whole axis.
	 */
	AxisMapperRange getViewRange();

	double map(Object value);

	Object mapBack(double position);
}
