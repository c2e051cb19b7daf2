package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A quarter of a pie painted with the style of one slice, centred in the frame.
 */
public class LegendPieSymbol extends LegendSymbol {
    private static final long serialVersionUID = -1150520458386785836L;
    private Style style;

    public LegendPieSymbol(Style style) {
        this.style = style;
    }

    /**
     * The wedge spans 0 to 90 degrees with the radius of the frame's shorter side, its centre at
     * the frame's lower left, so it fills the frame from its corner.
     */
    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
        double radius = Math.min(frame.width, frame.height);
        PieSlice2D slice = new PieSlice2D(frame.x + (frame.width - radius) / 2, frame.y + (frame.height + radius) / 2,
                radius, 0, 90);
        slice.close();
        ShapePainter.paintFill(g2, SeriesPaintTags.DEFAULT, paintMode, slice, this.style);
        ShapePainter.paintOutline(g2, SeriesPaintTags.DEFAULT, slice, this.style);
    }

    @Override
    public int getPreferredHeight(AbstractGraphics g2) {
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }

    @Override
    public int getPreferredWidth(AbstractGraphics g2) {
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
