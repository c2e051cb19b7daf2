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
import lt.selmera.math.geom.Rectangle2D;

/**
 * Stock series strategy which plots candles, similar to the Open-High-Low-Close candlesticks as seen on many stock and index graphs.
 */
public class QuoteCandleStrategy<ChartProjector extends Projector> extends AbstractQuoteStrategy<ChartProjector>
{

	private static final long serialVersionUID = -8785144197942187634L;
	/**
	 * Candles take two thirds of the smallest key spacing by default.
	 */
	private double relativeWidth = 2.0 / 3.0;
	private long minWidth = 1;
	private long maxWidth = Long.MAX_VALUE;

	protected Point2D p1 = new Point2D(0, 0);
	protected Point2D p2 = new Point2D(0, 0);
	protected Point2D np = new Point2D(0, 0);

	/**
	 * The body spans extra to extra2 whichever is larger, and the wicks run from the body to value
	 * and to extent. All coordinates are floored to whole pixels. The body height y1 - y2 is
	 * non-negative only when the projector maps larger values to smaller y.
	 */
	protected Line2D[] createLines(double candleWidth, Rectangle2D bounds, double x, double extent, double value, double extra, double extra2)
	{
		double width2 = candleWidth / 2.0;
		double ix1 = x - width2;
		double ix2 = x + width2;

		double iy1 = Math.min(extra, extra2);
		double iy2 = Math.max(extra, extra2);

		projectPoint(projector, np, p1, ix1, iy1);
		projectPoint(projector, np, p2, ix2, iy2);

		// candle body
		double x1 = Math.floor(p1.x);
		double y1 = Math.floor(p1.y);
		double x2 = Math.floor(p2.x);
		double y2 = Math.floor(p2.y);
		bounds.setFrame(x1, y2, (x2 - x1), (y1 - y2));

		// upper wick
		projectPoint(projector, np, p1, x, value);
		double wickX = Math.floor(p1.x);
		double topY = Math.floor(p1.y);
		// lower wick
		projectPoint(projector, np, p2, x, extent);
		double bottomY = Math.floor(p2.y);
		return new Line2D[] { new Line2D(wickX, topY, wickX, y2), new Line2D(wickX, y1, wickX, bottomY), };
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap, Style ss, Object params, StockSeries series)
	{
		ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
		super.draw(g, projector, mapper, hotSpotMap, ss, params, series);
		g.clip(projector.getProjectionAreaReference());
		int dataCount = model.getPointCount();
		ArrayList<Object> keys = new ArrayList<Object>();
		int extraPointCount = 0;
		// Collects at most 10 non-null keys to estimate spacing. Null keys extend the scan.
		for(int i = 0; i < dataCount; i++)
		{
			if(i >= extraPointCount + 10)
			{
				break;
			}
			Object key = model.getValueAt(DataColumnType.KEY, i);
			if(key == null)
			{
				extraPointCount++;
			}
			else
			{
				keys.add(key);
			}
		}

		double candleWidth = 1;
		// Local maxWidth is the largest key gap in mapped units; the width bound field is reached
		// through this.maxWidth.
		double maxWidth = 0;
		int count = keys.size();
		for(int i = 0; i < count - 1; i++)
		{
			double x1 = xMapper.map(keys.get(i + 1));
			double x2 = xMapper.map(keys.get(i));
			double dx = (x1 - x2);
			maxWidth = Math.max(maxWidth, dx);
			dx = dx * relativeWidth;

			// Only gaps that lower candleWidth below its start of 1 are projected, so p1 and p2
			// hold the pixel ends of the smallest gap.
			if(dx >= candleWidth)
			{
				continue;
			}
			projectPoint(projector, np, p1, x1, 0);
			projectPoint(projector, np, p2, x2, 0);
			candleWidth = dx;
		}

		// keep the candle width within the allowed pixel range
		double pixelWidth = (int) (p1.x - p2.x);
		// Pixel limits are converted back to mapped units through the ratio maxWidth / pixelWidth.
		// Example: a gap of 0.1, pixelWidth 50 and this.maxWidth 20 give dx 33.3, which is over
		// 20, so candleWidth becomes 0.1 * 20 / 50 = 0.04.
		if(pixelWidth != 0 && pixelWidth * relativeWidth < minWidth)
		{
			candleWidth = (maxWidth * minWidth) / pixelWidth;
		}
		// The maximum check runs last and overrides the minimum result when both apply.
		double dx = relativeWidth * pixelWidth;
		if(dx > this.maxWidth)
		{
			candleWidth = (maxWidth * this.maxWidth) / pixelWidth;
		}

		// get max/min values
		MinMaxValues minMax;
		MinMaxValues xMinMax = minMaxValues.get(DataColumnType.KEY);
		minMax = minMaxValues.get(DataColumnType.VALUE);

		boolean addHotspot = !(hotSpotMap instanceof NullHotSpotMap);
		for(int index = 0; index < dataCount; index++)
		{
			Object keyData = model.getValueAt(DataColumnType.KEY, index);
			Object extentData = model.getValueAt(DataColumnType.EXTENT, index);
			Object valueData = model.getValueAt(DataColumnType.VALUE, index);
			Object extraData = model.getValueAt(DataColumnType.EXTRA, index);
			Object extra2Data = model.getValueAt(DataColumnType.EXTRA2, index);
			// Rows with any null column are skipped entirely and do not update the min/max values.
			if(keyData == null || extentData == null || valueData == null || extraData == null || extra2Data == null)
			{
				continue;
			}
			xMinMax.setMinMax(keyData);
			minMax.setMinMax(extentData);
			minMax.setMinMax(valueData);

			double x = xMapper.map(keyData);

			// x is in mapped units with the visible span 0..1. Keys are expected in ascending
			// order, because the first point past the right edge ends the loop.
			if(x < 0.0 - candleWidth / 2.0)
			{
				continue;
			}
			if(x > candleWidth / 2.0 + 1.0)
			{
				break;
			}
			double extent = yMapper.map(extentData);
			double value = yMapper.map(valueData);
			double extra2 = yMapper.map(extra2Data);
			double extra = yMapper.map(extraData);

			DefaultPaintTags line = DefaultPaintTags.DEFAULT;
			// A candle is down when extra2 maps lower than extra.
			StockSeriesPaintTags painttag = (extra2 < extra ? StockSeriesPaintTags.DOWN_CANDLE : StockSeriesPaintTags.UP_CANDLE);

			Rectangle2D candle = new Rectangle2D();
			Line2D[] lines = createLines(candleWidth, candle, x, extent, value, extra, extra2);

			ShapePainter.paintFill(g, painttag, paintMode, candle, ss, index);
			ShapePainter.paintOutline(g, painttag, candle, ss, index);

			// Each candle is registered under both the down and up tags, whatever its direction.
			chartObjectsMap.mapChartObject(series, StockSeriesPaintTags.DOWN_CANDLE, candle);
			chartObjectsMap.mapChartObject(series, StockSeriesPaintTags.UP_CANDLE, candle);

			if(addHotspot)
			{
				hotSpotMap.mapEntity(new IndexedChartElementEntity(series, metaModel, model, index), candle);
			}

			// apply focus
			if(StyleUtils.isFocused(index, ss))
			{
				chartObjectsMap.mapChartObject(series, StockSeriesPaintTags.FOCUS, candle);
			}

			for(Line2D l : lines)
			{
				ShapePainter.paintOutline(g, line, l, ss, index);
				if(addHotspot)
				{
					hotSpotMap.mapEntity(new IndexedChartElementEntity(series, metaModel, model, index), l);
				}
				chartObjectsMap.mapChartObject(series, line, l);

				// apply focus
				if(StyleUtils.isFocused(index, ss))
				{
					chartObjectsMap.mapChartObject(series, StockSeriesPaintTags.FOCUS, l);
				}
			}
		}
	}

	/**
	 * Returns the <i>relative width</i> of a candle as a fraction of its maximum allowable width.
	 */
	public double getRelativeWidth()
	{
		return relativeWidth;
	}

	/**
	 * Specifies a range of thicknesses for the candles to enclose. This range prevents the candles from being excessively thin or thick when they
	 * would otherwise be so if plotted based on <code>relativeWidth</code> alone. The two bounds are swapped if given in reverse order.
	 * 
	 * @param minWidth The thinnest allowable width that the painter is allowed to render a candle.
	 * @param maxWidth The thickest allowable width that the painter is allowed to render a candle.
	 */
	public void setCandleWidthRange(long minWidth, long maxWidth)
	{
		// Zero is accepted. Equal bounds take the else branch and give the same result.
		if(minWidth < 0 || maxWidth < 0)
		{
			throw new IllegalArgumentException("Width of candle  should be positive");
		}
		if(minWidth < maxWidth)
		{
			this.minWidth = minWidth;
			this.maxWidth = maxWidth;
		}
		else
		{
			this.minWidth = maxWidth;
			this.maxWidth = minWidth;
		}
	}

	/**
	 * Specifies the fraction of the maximum allowable width which a candle should take up. Generally, the closer this number is to 1.0, the thicker the
	 * bars will be.
	 * 
	 * @param relativeWidth The fraction of the maximum allowable candle width to use. Values below 1e-9 are treated as 0.0 and values above 1.0 as
	 *        1.0; NaN or infinite values are rejected.
	 */
	public void setRelativeWidth(double relativeWidth)
	{
		if(Double.isNaN(relativeWidth) || Double.isInfinite(relativeWidth))
		{
			throw new IllegalArgumentException("Relative width should be from range [0..1].");
		}
		// Negative values are also below 1e-9, so they become 0 as well.
		if(relativeWidth < 1e-9)
		{
			relativeWidth = 0;
		}
		this.relativeWidth = relativeWidth > 1 ? 1 : relativeWidth;
	}

}
