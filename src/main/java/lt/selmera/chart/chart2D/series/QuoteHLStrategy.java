/*
 * Draws each stock quote as a vertical line at its time (KEY) from its high (EXTENT) to its low
 * (VALUE). For each point that has all three values, it records the extents, skips quotes outside
 * the visible time span and projects both ends to the screen. It then paints the line and
 * registers it for hot spots, selection and focus.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;

/**
 * Draws each quote as a vertical line from its high to its low; open and close are not shown.
 */
public class QuoteHLStrategy<ChartProjector extends Projector> extends AbstractQuoteStrategy<ChartProjector> {

	private static final long serialVersionUID = -3870213356930934155L;

	/**
	 * p1 and p2 receive the screen ends of the current quote and are reused for every point; np
	 * receives the plane coordinates.
	 */
	protected Point2D p1 = new Point2D(0, 0), p2 = new Point2D(0, 0), np = new Point2D(0, 0);

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper planeMapper,
			HotSpotMap hotSpotMap, Style style, Object metaData, StockSeries owner) {

		ChartObjectsMap objectsMap = owner.getChart().container().getChartObjectsMap();

		// Must run before the loop, since it sets the model, mappers and plane mapper used below
		// and clears the extents of the last pass.
		super.draw(g, projector, planeMapper, hotSpotMap, style, metaData, owner);

		g.clip(projector.getProjectionAreaReference());

		MinMaxValues keyMinMaxValues = minMaxValues.get(DataColumnType.KEY);
		MinMaxValues valuesMinMaxValues = minMaxValues.get(DataColumnType.VALUE);
		boolean hsEnabled = !(hotSpotMap instanceof NullHotSpotMap);

		for (int i = 0, size = model.getPointCount(); i < size; i++) {
			Object xValue = model.getValueAt(DataColumnType.KEY, i);
			Object yHigh = model.getValueAt(DataColumnType.EXTENT, i);
			Object yLow = model.getValueAt(DataColumnType.VALUE, i);

			if (xValue == null || yHigh == null || yLow == null) {
				continue;
			}

			// Recorded before the visibility check, so quotes outside the visible span still widen
			// the extents.
			keyMinMaxValues.setMinMax(xValue);
			valuesMinMaxValues.setMinMax(yHigh);
			valuesMinMaxValues.setMinMax(yLow);

			// Quotes whose time lies outside the visible span are not drawn.
			double x = xMapper.map(xValue);
			// Mapped positions 0..1 span the visible axis; a mapped time of 1.2, for example, is
			// skipped.
			if (x < 0 || x > 1) {
				continue;
			}

			projectPoint(projector, np, p1, x, yMapper.map(yHigh));
			projectPoint(projector, np, p2, x, yMapper.map(yLow));
			// The same floored x serves both ends, so the line stays vertical on a whole pixel.
			double lx = Math.floor(p1.x);
			Line2D line = new Line2D(lx, Math.floor(p1.y), lx, Math.floor(p2.y));

			ShapePainter.paintOutline(g, StockSeriesPaintTags.DEFAULT, line, style, i);

			if (hsEnabled) {
				hotSpotMap.mapEntity(new IndexedChartElementEntity(owner, metaModel, model, i), line);
			}

			objectsMap.mapChartObject(owner, StockSeriesPaintTags.DEFAULT, line);

			// A focused quote is also mapped under FOCUS, in addition to DEFAULT.
			if (StyleUtils.isFocused(i, style)) {
				objectsMap.mapChartObject(owner, StockSeriesPaintTags.FOCUS, line);
			}
		}
	}
}
