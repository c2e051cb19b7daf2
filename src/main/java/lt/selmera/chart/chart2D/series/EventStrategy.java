/*
 * Draws event bars that start at a row's KEY position (horizontal, the default) or VALUE position
 * (vertical) and run for the length given by the row's EXTENT column. It follows the floating-bar
 * drawing flow but always paints with the strategy's own style, not per-row STYLE meta data. It
 * redefines the bar ends: getBarTop gives the mapped start and getBarBottom adds the mapped extent
 * measured from the axis zero. Each drawn bar is registered for hot spots and in the chart objects
 * map.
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
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

public class EventStrategy extends FloatingBarStrategy {

	private static final long serialVersionUID = -7913906585573285685L;

	public EventStrategy() {
		super();
		// Set after super() so event bars default to running along the x axis.
		orientation = Orientation.HORIZONTAL;
	}
	
	
	@Override
	public void drawPrimitive(AbstractGraphics g, int index, Projector projector, HotSpotMap hotSpotMap, boolean negative,
	                          Object baseValue, AbstractBarSeries ser) {
		Object keyValue = model.getValueAt(DataColumnType.KEY, index);
		Object valueValue = model.getValueAt(DataColumnType.VALUE, index);
		Object extentValue = model.getValueAt(DataColumnType.EXTENT, index);

		// A row lacking any of KEY, VALUE or EXTENT goes to drawNoData instead of being drawn as a
		// bar.
		if (keyValue == null || valueValue == null || extentValue == null) {
			drawNoData(g, index, projector, negative, keyValue, valueValue, hotSpotMap);
			return;
		}
		
		// A null boundary result means nothing is drawn or mapped for this row.
		if (getBarBoundaries(index, baseValue) == null) {
			return;
		}

		// Every row is painted with the strategy style and the series paint mode; per-row STYLE
		// meta data is not read here.
		this.shape.draw(index, g, projector, mapper, style, ser.getPaintMode());
		
		Primitive shape = this.shape.getShape();
		if (!(hotSpotMap instanceof NullHotSpotMap)) {
			hotSpotMap.mapEntity(new IndexedChartElementEntity(ser,
					metaModel,
					model, index), shape);
		}
		ChartObjectsMap map = ser.getChart().container()
				.getChartObjectsMap();
		// Every drawn bar is mapped under DEFAULT, and focused rows are mapped again under FOCUS.
		map.mapChartObject(ser, SeriesPaintTags.DEFAULT, shape);
		if (StyleUtils.isFocused(index, style)) {
			map.mapChartObject(ser, SeriesPaintTags.FOCUS, shape);
		}
		
	}
	
	
	@Override
	public double getBarBottom(int at, Object baseValue) {
		Object extentValue = model.getValueAt(DataColumnType.EXTENT, at);

		double mappedValue;
		AxisMapper mapper;
		// Example: with the zero value mapping to 0.1, a start of 0.3 from getBottomBarTop and an
		// extent mapping to 0.25, the end is 0.3 + 0.25 − 0.1 = 0.45, so the extent adds 0.15 in
		// mapped units.
		switch (orientation) {
		case VERTICAL:
			 mappedValue = getBottomBarTop(at, DataColumnType.VALUE, yMapper, baseValue);
			 mapper=yMapper;
			break;
		case HORIZONTAL:
		default:
			mappedValue = getBottomBarTop(at, DataColumnType.KEY, xMapper, baseValue);
			 mapper=xMapper;
		}
		// The end is the mapped start plus the separately mapped extent, less the zero value. On the axis chosen by
		// orientation, this is the mapped key for horizontal bars or the mapped value for vertical
		// bars.
		return mappedValue+mapper.map(extentValue)-getZeroValue(mapper);
	}
	
	@Override
	public double getBarTop(int at) {
		Object extentValue = model.getValueAt(DataColumnType.EXTENT, at);
		return getBarTopValue(at, extentValue);
	}

	/**
	 * The result depends only on the row's KEY (horizontal) or VALUE (vertical) mapped on the
	 * matching axis, which makes it the bar's start.
	 */
	@Override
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
		bar=mapper.map(model2.getValueAt(column2, at));
		return bar;
	}
	
	@Override
	public Shape2D getDefaultShape() {
		return Shapes.BAR_SHAPE.getShape();
	}
}
