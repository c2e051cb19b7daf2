package lt.selmera.chart.legend;

import java.io.Serializable;

import lt.selmera.chart.engine.LegendSymbol;

/**
 * Makes the legend symbols of the single data points of a series, by point index.
 */
public abstract class IndexedEntityLegendSymbolFactory implements Serializable {

	private static final long serialVersionUID = -5405826946355062185L;

	/**
	 * @param ordinal
	 *            the index of the data point
	 */
	public abstract LegendSymbol createLegendSymbol(int ordinal);
}
