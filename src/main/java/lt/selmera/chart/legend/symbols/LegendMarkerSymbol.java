package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DirectProjector;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base of the symbols that show a series' marker: the marker is drawn, in its own style, at the
 * centre of the frame. Subclasses pick the marker and draw what goes under it.
 */
public abstract class LegendMarkerSymbol extends LegendSymbol {
    private static final long serialVersionUID = 3719834307163902412L;

    /** The marker to show, none when null. */
    protected AbstractMarker marker;

    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
        if (marker != null) {
            marker.setLocation(DirectProjector.instance, new Point2D(frame.x + frame.width / 2, frame.y + frame.height / 2));
            marker.draw(g2, SeriesPaintTags.DEFAULT);
        }
    }
}
