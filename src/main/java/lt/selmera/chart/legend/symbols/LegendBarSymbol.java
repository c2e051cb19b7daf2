package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.LegendSymbol;

public class LegendBarSymbol extends LegendSymbol {
}
