package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The symbol of an entry that has none, such as a separator or a plain caption: it draws nothing
 * and takes no room.
 */
public class NullLegendSymbol extends LegendSymbol {
    private static final long serialVersionUID = -3339271930914306625L;

    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
    }

    @Override
    public int getPreferredHeight(AbstractGraphics g2) {
        return 0;
    }

    @Override
    public int getPreferredWidth(AbstractGraphics g2) {
        return 0;
    }
}
