package lt.selmera.chart.engine;

import java.io.Serializable;

/**
 * A row of a legend: a symbol and its label. Colour scale legends use entries spanning from the
 * label to an end label.
 */
public class LegendEntry implements Serializable {

    private static final long serialVersionUID = -8894526567208429047L;

    private final String label;

    private final String endLabel;

    private final LegendSymbol symbol;

    private ChartEntity referencedEntity;

    public LegendEntry(String label, LegendSymbol symbol) {
        this(label, null, symbol);
    }

    public LegendEntry(String label, String endLabel, LegendSymbol symbol) {
        this.label = label;
        this.endLabel = endLabel;
        this.symbol = symbol;
    }

    /**
     * @return the label at the end of the span, or null
     */
    public String getEndLabel() {
        return endLabel;
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return the chart entity the entry stands for (e.g. a pie slice), or null
     */
    public ChartEntity getReferencedEntity() {
        return referencedEntity;
    }

    public void setReferencedEntity(ChartEntity referencedEntity) {
        this.referencedEntity = referencedEntity;
    }

    /**
     * @return the symbol, or null for an entry with text only
     */
    public LegendSymbol getSymbol() {
        return symbol;
    }
}
