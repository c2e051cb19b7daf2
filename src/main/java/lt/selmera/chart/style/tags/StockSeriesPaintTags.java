package lt.selmera.chart.style.tags;

/**
 * Parts of a stock series: rising and falling bars and candles.
 */
public enum StockSeriesPaintTags implements AbstractPaintTags {
	DEFAULT("."),
	FOCUS("focus"),
	UP_STOCK("upStock"),
	DOWN_STOCK("downStock"),
	UP_CANDLE("upCandle"),
	DOWN_CANDLE("downCandle");

	private final String tag;

	private StockSeriesPaintTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
