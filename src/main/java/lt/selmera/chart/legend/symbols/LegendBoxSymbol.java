package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A box filled with one color, as the color scales of contour and surface series show. The color
 * is the background of the symbol's own style, so it can be changed later; a null color leaves
 * only the outline.
 */
public class LegendBoxSymbol extends LegendSymbol {
    private static final long serialVersionUID = 7713860427946290163L;
    private final Style style = new Style("legendBox");

    public LegendBoxSymbol(Color color) {
        style.setBackground(color);
        style.setForeground(Color.GRAY);
    }

    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
        Rectangle2D box = new Rectangle2D(frame.x, frame.y, frame.width, frame.height);
        ShapePainter.paintFill(g2, SeriesPaintTags.DEFAULT, PaintMode.FILL_PAINT, box, this.style);
        ShapePainter.paintOutline(g2, SeriesPaintTags.DEFAULT, box, this.style);
    }

    @Override
    public int getPreferredHeight(AbstractGraphics g2) {
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }

    @Override
    public int getPreferredWidth(AbstractGraphics g2) {
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }

    public Style getStyle() {
        return style;
    }
}
