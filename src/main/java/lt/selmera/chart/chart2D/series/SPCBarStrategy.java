/*
 * Draws each bar from the VALUE column to the EXTENT column rather than from a shared baseline.
 * drawPrimitive falls back to the no-data drawing when key, value or extent is missing. Otherwise
 * it calls getBarBoundaries, which sizes and transforms the shared shape, then draws that shape
 * with the point's meta style or the strategy's style. The drawn primitive is then registered in
 * the hot-spot and chart-objects maps. getBarBoundaries must run before shape.draw, because it is
 * what places the shape.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public class SPCBarStrategy extends BarStrategy {

	private static final long serialVersionUID = -8658555935678191314L;

	@Override
	public void drawPrimitive(AbstractGraphics g, int index, Projector projector,
			HotSpotMap hotSpotMap, boolean doShadow, Object p0, AbstractBarSeries owner) {

		Object key = model.getValueAt(DataColumnType.KEY, index);
		Object value = model.getValueAt(DataColumnType.VALUE, index);
		Object extent = model.getValueAt(DataColumnType.EXTENT, index);
		Styles metaStyle = (Styles) SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE,
				index);

		if (key == null || value == null || extent == null) {
			drawNoData(g, index, projector, doShadow, key, value, null);
			return;
		}

		// A null result means the bar lies outside the visible range, so nothing is drawn or
		// mapped for it.
		if (getBarBoundaries(index, p0) == null) return;

		// A per-point meta style replaces both the style and the paint mode. Without one, the
		// strategy's style and the owner's paint mode are used.
		Style style = metaStyle != null ? metaStyle.getStyle() : this.style;
		PaintMode mode = metaStyle != null ? metaStyle.getPaintStyle().getPaintMode() : owner
				.getPaintMode();
		shape.draw(index, g, projector, mapper, style, mode);
		Primitive p = shape.getShape();
		if (!(hotSpotMap instanceof NullHotSpotMap)) {
			hotSpotMap.mapEntity(new IndexedChartElementEntity(owner, metaModel, model, index), p);
		}

		ChartObjectsMap objectsMap = owner.getChart().container().getChartObjectsMap();

		objectsMap.mapChartObject(owner, SeriesPaintTags.DEFAULT, p);

		if (StyleUtils.isFocused(index, style)) {
			objectsMap.mapChartObject(owner, SeriesPaintTags.FOCUS, p);
		}
	}

	@Override
	public Shape2D getDefaultShape() {
		return Shapes.BAR_SHAPE.getShape();
	}

	@Override
	public double getBarBottom(int index, Object properties) {
		Object yBottom = model.getValueAt(DataColumnType.VALUE, index);

		AxisMapper mapper;

		switch (orientation) {
		case VERTICAL:
			mapper = yMapper;
			break;
		default:
			mapper = xMapper;
		}

		return mapper.map(yBottom);
	}

	@Override
	protected Rectangle2D getBarBoundaries(int index, Object properties) {
		// Both x and y come from the KEY column. The key is mapped with xMapper for vertical bars
		// and with yMapper for horizontal ones.
		Object x = model.getValueAt(DataColumnType.KEY, index), y = model.getValueAt(DataColumnType.KEY,
				index);

		double x1, y1, y2;

		double barWidth = getBarWidth(index);
		Transformation transform = getBarTransformation(size, barWidth);

		switch (orientation) {
		case VERTICAL:
			x1 = xMapper.map(x);
			if (isBarInvisible(size, x1)) return null;
			y1 = getBarBottom(index, properties);
			y2 = getBarTop(index);
			// The bar is centred on the key: with x1 = 0.5 and barWidth = 0.1 it spans 0.45 to
			// 0.55. Its height is top minus bottom, which is negative when EXTENT is below VALUE.
			shape.setBounds(x1 - barWidth / 2, y1, barWidth, y2 - y1);
			break;
		case HORIZONTAL:
			x1 = yMapper.map(y);
			if (isBarInvisible(size, x1)) return null;
			y1 = getBarBottom(index, properties);
			y2 = getBarTop(index);
			// Horizontal bars are first laid out as vertical bounds, then put through the bar
			// transformation and a -90 degree rotation. That order decides where the bar ends up.
			shape.setBounds(y1, x1 + barWidth / 2, barWidth, y2 - y1);

			shape.transform(transform);

			Transformation tr2 = new Transformation(Math.toRadians(-90));
			shape.transform(tr2);
			break;
		}

		// Returns a new rectangle from the shape's bounds after every transform has been applied.
		return new Rectangle2D(shape.getShape().getBounds2D());
	}

	@Override
	public double getBarTop(int index) {
		// The bar top is the EXTENT column, with the mapper chosen the same way as in
		// getBarBottom.
		Object yTop = model.getValueAt(DataColumnType.EXTENT, index);

		AxisMapper mapper;

		switch (orientation) {
		case VERTICAL:
			mapper = yMapper;
			break;
		default:
			mapper = xMapper;
		}

		return mapper.map(yTop);
	}
}
