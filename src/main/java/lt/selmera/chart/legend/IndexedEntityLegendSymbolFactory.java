package lt.selmera.chart.legend;

import lt.selmera.chart.engine.LegendSymbol;

public abstract class IndexedEntityLegendSymbolFactory {
	public abstract LegendSymbol createLegendSymbol(int ordinal);
}
