package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The small picture of a legend entry that shows how its series is painted.
 */
public abstract class LegendSymbol implements Serializable {

    private static final long serialVersionUID = 4171735830263590484L;

    /**
     * @param style the legend's style
     * @param frame the box to draw into
     */
    public abstract void draw(AbstractGraphics g, Style style, Rectangle2D frame, PaintMode paintMode);

    public abstract int getPreferredHeight(AbstractGraphics g);

    public abstract int getPreferredWidth(AbstractGraphics g);
}
