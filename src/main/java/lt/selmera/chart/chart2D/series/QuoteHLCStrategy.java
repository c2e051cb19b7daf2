/*
 * Draws high-low-close quote bars. The first pass samples up to ten non-null keys and sets one bar
 * width from the smallest gap between neighbouring mapped keys, scaled by relativeWidth. The
 * second pass maps each complete point to normalized screen values. It builds its segments through
 * createLines, paints them with an up or down tag, and registers each segment in the hot-spot and
 * chart-objects maps. The points p1, p2 and np are scratch state that every createLines call
 * overwrites, and subclasses override createLines to add segments while reusing draw.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.DefaultPaintTags;
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;

public class QuoteHLCStrategy<ChartProjector extends Projector> extends AbstractQuoteStrategy<ChartProjector> {

	private static final long serialVersionUID = -2022783772403258691L;

	/** Stores temporary points, used in drawing process */
	protected Point2D	p1	= new Point2D(0, 0), p2 = new Point2D(0, 0),
			np = new Point2D(0, 0);

	/** Bar Width */
	private double	relativeWidth	= 2.0 / 3.0;

	/**
	 * Projects (x, high) and (x, low) to get one floored x for a vertical line, then projects the
	 * close value at x + realWidth / 2 for a tick to the right. All coordinates are floored to
	 * whole pixels.
	 */
	protected Line2D[] createLines(double realWidth, double x, double high, double low, double open,
			double close) {
		projectPoint(projector, np, p1, x, high);
		projectPoint(projector, np, p2, x, low);
		double hx = Math.floor(p1.x);
		double yHigh = Math.floor(p1.y);
		double yLow = Math.floor(p2.y);

		// p1 and p2 are reused here, so the high and low results must already be copied into hx,
		// yHigh and yLow.
		projectPoint(projector, np, p1, x, close);
		projectPoint(projector, np, p2, x + realWidth / 2, close);

		double lx = Math.floor(p2.x);
		double closeY = Math.floor(p2.y);

		// Keeps the close tick at least one pixel long: with hx = 100 and a floored lx of 100, lx
		// becomes 101.
		lx = lx - hx < 1 ? hx + 1 : lx;

		return new Line2D[] { new Line2D(hx, yHigh, hx, yLow), new Line2D(hx, closeY, lx, closeY) };
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper planeMapper,
			HotSpotMap hotSpotMap, Style style, Object metaData, StockSeries owner) {

		ChartObjectsMap objectsMap = owner.getChart().container().getChartObjectsMap();

		super.draw(g, projector, planeMapper, hotSpotMap, style, metaData, owner);

		// Clips to the projection area so ticks near its edges are cut off instead of drawn
		// outside.
		g.clip(projector.getProjectionAreaReference());

		final int size = model.getPointCount();

		ArrayList<Object> validKeys = new ArrayList<Object>();

		// j counts null keys, so i < j + 10 holds only while fewer than ten non-null keys have
		// been collected. At most ten keys are sampled.
		for (int i = 0, j = 0; i < size && i < j + 10; i++) {
			Object key = model.getValueAt(DataColumnType.KEY, i);
			if (key != null) {
				validKeys.add(key);
			} else {
				j++;
			}
		}

		final int valKeysLm1 = validKeys.size() - 1;
		// barWidth starts at the full normalized range 1.0 and shrinks to the smallest gap times
		// relativeWidth. With keys mapped to 0.1, 0.3 and 0.4, the gaps are 0.2 and 0.1, so
		// barWidth is 0.1 × 2/3 ≈ 0.067. With fewer than two valid keys it stays 1.0.
		double barWidth = 1.0, minBarWidth = 0.0;

		for (int i = 0; i < valKeysLm1; i++) {

			double diff = xMapper.map(validKeys.get(i + 1)) - xMapper.map(validKeys.get(i));
			minBarWidth = Math.max(minBarWidth, diff);

			double actualWidth = diff * relativeWidth;
			if (actualWidth < barWidth) barWidth = actualWidth;
		}

		double barWidthDiv2 = barWidth / 2;

		// Ranges are recorded for every complete point before the visibility test, but only high
		// and low feed the value range.
		MinMaxValues keyMinMaxValues = minMaxValues.get(DataColumnType.KEY);
		MinMaxValues valuesMinMaxValues = minMaxValues.get(DataColumnType.VALUE);

		boolean hsEnabled = !(hotSpotMap instanceof NullHotSpotMap);
		Object xValue, yHigh, yLow, yClose, yOpen;
		double xScreen, yHighScreen, yCloseScreen;

		for (int i = 0; i < size; i++) {

			xValue = model.getValueAt(DataColumnType.KEY, i);
			yHigh = model.getValueAt(DataColumnType.EXTENT, i);
			yLow = model.getValueAt(DataColumnType.VALUE, i);
			yOpen = model.getValueAt(DataColumnType.EXTRA, i);
			yClose = model.getValueAt(DataColumnType.EXTRA2, i);

			// A point missing any of key, high, low, open or close is skipped entirely, including
			// the min/max tracking.
			if (xValue == null || yHigh == null || yLow == null || yOpen == null || yClose == null) {
				continue;
			}

			keyMinMaxValues.setMinMax(xValue);
			valuesMinMaxValues.setMinMax(yHigh);
			valuesMinMaxValues.setMinMax(yLow);

			xScreen = xMapper.map(xValue);

			// Points left of the visible range by more than half a bar are skipped. The first
			// point past the right edge ends the loop, so later points are neither drawn nor
			// recorded, which relies on keys mapping in increasing order.
			if (xScreen < -barWidthDiv2) {
				continue;
			}
			if (xScreen > 1 + barWidthDiv2) {
				break;
			}

			yHighScreen = yMapper.map(yHigh);
			// yLow and yOpen are reused to hold the mapped boxed values, which the Double casts
			// below depend on.
			yLow = yMapper.map(yLow);
			yCloseScreen = yMapper.map(yClose);
			yOpen = yMapper.map(yOpen);

			DefaultPaintTags setTag = DefaultPaintTags.DEFAULT;
			// A close mapped below open gives DOWN_STOCK. Equal or greater values give UP_STOCK.
			StockSeriesPaintTags quoteTag = yCloseScreen < (Double) yOpen ? StockSeriesPaintTags.DOWN_STOCK
					: StockSeriesPaintTags.UP_STOCK;

			Line2D[] lines = createLines(barWidth, xScreen, (Double) yHighScreen, (Double) yLow,
					(Double) yOpen, (Double) yCloseScreen);

			// Every segment of one point shares that point's index for the hot-spot entity, the
			// paint tag and the focus test.
			for (Line2D line : lines) {

				ShapePainter.paintOutline(g, quoteTag, line, style, i);

				if (hsEnabled) {
					hotSpotMap.mapEntity(new IndexedChartElementEntity(owner, metaModel, model, i),
							line);
				}

				objectsMap.mapChartObject(owner, quoteTag, line);

				if (StyleUtils.isFocused(i, style)) {
					objectsMap.mapChartObject(owner, StockSeriesPaintTags.FOCUS, line);
				}
			}
		}
	}

	public double getRelativeWidth() {
		return relativeWidth;
	}

	/**
	 * NaN and infinities are rejected. Values below 1e-9, including negatives, become 0, and
	 * values above 1 become 1, so -0.5 gives 0 and 1.5 gives 1.
	 */
	public void setRelativeWidth(double relativeWidth) {
		if (Double.isNaN(relativeWidth) || Double.isInfinite(relativeWidth)) {
			throw new IllegalArgumentException("Relative width should be from range [0..1].");
		}

		if (relativeWidth < 1.0E-9) { // 10^-9
			relativeWidth = 0.0;
		}
		this.relativeWidth = relativeWidth > 1 ? 1 : relativeWidth;
	}
}
