package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.legend.symbols.LegendStockSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * Stock quotes: per point the time (KEY), high (EXTENT), low (VALUE), open (EXTRA) and close
 * (EXTRA2). The quote strategy kept in the style under "strategy" draws them, candles by default.
 */
public class StockSeries extends MarkerDecorableSeries<StockSeriesPaintTags, Projector2D> {

	private static final long serialVersionUID = -1925133618520307440L;

	protected PlaneMapper mapper;

	public StockSeries(DataModel model, AxisMapper xMapper, AxisMapper yMapper) {
		this(model, null, new PlaneMapper2D(), xMapper, yMapper);
	}

	/**
	 * Rising candles are hollow and falling ones filled with the series color, unless the style
	 * already says otherwise.
	 */
	public StockSeries(DataModel model, MetaDataModel metaModel, PlaneMapper mapper, AxisMapper xMapper,
			AxisMapper yMapper) {
		super(model, metaModel, xMapper, yMapper);
		style.setTag("stock");
		style.setObject("strategy", new QuoteCandleStrategy<Projector2D>());
		this.mapper = mapper;
		if (paintStyle.getForeground() == null) {
			paintStyle.setForeground(getSeriesColor());
		}
		if (paintStyle.getBackground(StockSeriesPaintTags.UP_CANDLE) == null) {
			paintStyle.setBackground(StockSeriesPaintTags.UP_CANDLE, Color.white);
		}
		if (paintStyle.getBackground(StockSeriesPaintTags.DOWN_CANDLE) == null) {
			paintStyle.setBackground(StockSeriesPaintTags.DOWN_CANDLE, getSeriesColor());
		}
		symbol = new LegendStockSymbol(style, LegendStockSymbol.ORIENTATION_UP_DOWN);
	}

	@Override
	public void draw(AbstractGraphics g) {
		super.draw(g);
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		getStrategy().draw(g, getProjector(), mapper, hotSpotMap, style, metaModel, this);
	}

	/**
	 * The largest value the strategy met in its last draw, null before the first draw.
	 */
	@Override
	public Object getMaxValue(DataColumnType type) {
		MinMaxValues mmv = getStrategy().getMinMaxValues().get(type);
		return mmv != null ? mmv.getMax() : null;
	}

	@Override
	public Object getMinValue(DataColumnType type) {
		MinMaxValues mmv = getStrategy().getMinMaxValues().get(type);
		return mmv != null ? mmv.getMin() : null;
	}

	@SuppressWarnings("unchecked")
	public AbstractQuoteStrategy<Projector2D> getStrategy() {
		return (AbstractQuoteStrategy<Projector2D>) style.getObject("strategy");
	}

	public void setStrategy(AbstractQuoteStrategy<Projector2D> strategy) {
		style.setObject("strategy", strategy);
		repaint();
	}
}
