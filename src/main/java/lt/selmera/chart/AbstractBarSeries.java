package lt.selmera.chart;

import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.engine.StyleEditorEntity;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;

/**
 * A series drawn as bars. Charts put the bar series sharing a category axis side by side: each
 * gets the count of such series and its own slot among them.
 * 
 * @param <ChartProjector>
 *            the projector of the chart
 */
public interface AbstractBarSeries<ChartProjector extends Projector> extends ChartEntity, StyleEditorEntity {

	Chart<?> getChart();

	DataModel getDataModel();

	/**
	 * @return the category axis mapper; bar series with the same key are laid out together
	 */
	AxisMapper getGroupKey();

	MetaDataModel getMetaDataModel();

	Orientation getOrientation();

	PaintMode getPaintMode();

	AxisMapper getXMapper();

	AxisMapper getYMapper();

	/**
	 * @param seriesCount
	 *            the number of bar series side by side
	 * @param seriesIndex
	 *            the slot of this series
	 */
	void layout(int seriesCount, int seriesIndex);

	void setOrientation(Orientation orientation);
}
