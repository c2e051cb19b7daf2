/*
 * Draws floating bars whose ends are offset from a row's KEY position (horizontal) or VALUE
 * position (vertical) by the mapped EXTENT and base value. drawPrimitive sends rows lacking KEY,
 * VALUE or EXTENT to drawNoData, skips rows without bar boundaries, and paints the shape with a
 * per-row style from STYLE meta data when one is present. It then registers the shape for hot
 * spots and in the chart objects map. getBarBottom and getBarTopValue compute the two ends on the
 * axis chosen by orientation.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

public class FloatingBarStrategy extends BarStrategy {

	private static final long serialVersionUID = -4332956510238874344L;

	public FloatingBarStrategy() {

	}

	@Override
	public void drawPrimitive(AbstractGraphics g, int index, Projector projector, HotSpotMap hotSpotMap, boolean negative,
	                          Object baseValue, AbstractBarSeries ser) {
		Object keyValue = model.getValueAt(DataColumnType.KEY, index);
		Object valueValue = model.getValueAt(DataColumnType.VALUE, index);
		Object extentValue = model.getValueAt(DataColumnType.EXTENT, index);
		// Optional per-row Styles from the STYLE meta column; when present they replace both the
		// strategy style and the series paint mode for this bar.
		Styles styles = (Styles) SeriesHelper.getMetaData(
				metaModel, model, DataColumnType.STYLE, index);

		if (keyValue == null || valueValue == null || extentValue == null) {
			drawNoData(g, index, projector, negative, keyValue, valueValue, hotSpotMap);
			return;
		}
		
		if (getBarBoundaries(index, baseValue) == null) {
			return;
		}

		Style style2 = styles != null ? styles.getStyle(): this.style;

		this.shape.draw(index, g, projector, mapper, style2, styles != null ? styles.getPaintStyle().getPaintMode() : ser.getPaintMode());
		
		Primitive shape = this.shape.getShape();
		if (!(hotSpotMap instanceof NullHotSpotMap)) {
			hotSpotMap.mapEntity(new IndexedChartElementEntity(ser,
					metaModel,
					model, index), shape);
		}
		ChartObjectsMap map = ser.getChart().container()
				.getChartObjectsMap();
		map.mapChartObject(ser, SeriesPaintTags.DEFAULT, shape);
		// The focus test uses the style actually painted, so a per-row style decides whether the
		// bar is also mapped under FOCUS.
		if (StyleUtils.isFocused(index, style2)) {
			map.mapChartObject(ser, SeriesPaintTags.FOCUS, shape);
		}
		
	}
	
	
	
	@Override
	public double getBarBottom(int at, Object baseValue) {
		Object extentValue = model.getValueAt(DataColumnType.EXTENT, at);

		double mappedValue;
		AxisMapper mapper;
		// The extent and base terms are each measured from the axis zero, so subtracting twice the
		// mapped zero below turns them into offsets. Example: zero maps to 0.1, getBottomBarTop
		// gives 0.3, the extent maps to 0.25 and the base to 0.1, so the bottom is 0.3 + 0.25 +
		// 0.1 − 0.2 = 0.45.
		switch (orientation) {
		case VERTICAL:
			 mappedValue = getBottomBarTop(at, DataColumnType.VALUE, yMapper, baseValue)
								+ yMapper.map(extentValue) + yMapper.map(baseValue);
			 mapper=yMapper;
			break;
		case HORIZONTAL:
		default:
			 mappedValue = getBottomBarTop(at, DataColumnType.KEY, xMapper, baseValue)
					+ xMapper.map(extentValue) + xMapper.map(baseValue);
			 mapper=xMapper;
		}
		return mappedValue-getZeroValue(mapper)*2;
	}
	
	@Override
	public double getBarTop(int at) {
		// The row's EXTENT value is passed in as the offset added to the bar's start.
		return getBarTopValue(at, model.getValueAt(DataColumnType.EXTENT, at));
	}

	protected double getBarTopValue(int at, Object value) {
		double bar;
		AxisMapper mapper;
		ArrayDataModel model2;
		DataColumnType column2;
		switch (orientation) {
		case VERTICAL:
			mapper=yMapper;
			model2=model;
			column2=DataColumnType.VALUE;
			break;
		case HORIZONTAL:
		default:
			mapper=xMapper;
			model2=model;
			column2=DataColumnType.KEY;
		}
		
		// baseValue is not a parameter of this method, so it comes from the strategy's own state
		// rather than from the caller. Example: a start mapped to 0.3, value 0.25, base 0.1 and
		// zero 0.1 give 0.3 + 0.25 + 0.1 − 0.2 = 0.45.
		bar=mapper.map(model2.getValueAt(column2, at))+mapper.map(value)
				+mapper.map(baseValue);
		
		return bar-getZeroValue(mapper)*2;
	}
	
	@Override
	public Shape2D getDefaultShape() {
		return Shapes.BAR_SHAPE.getShape();
	}
}
