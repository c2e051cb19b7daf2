/*
 * Draws a legend sample for a line series. When connected, it draws either a horizontal line
 * across the middle of the frame or, if the style has a background, a filled and outlined jagged
 * box, and then the series marker on top through the inherited marker drawing. Every paint call
 * uses the style given to the constructor rather than the style argument passed to draw.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LegendLineSymbol extends LegendMarkerSymbol {
    private static final long serialVersionUID = -9043284357846356131L;
    /**
     * When false, only the marker is drawn and no line or box is painted under it.
     */
    protected boolean connected = true;
    private Style style;

    public LegendLineSymbol(Style style) {
        this.style = style;
    }

    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
        if (connected) {

            if (this.style.getBackground() == null) {

                // Both ends are inset by half a unit, so a frame at x 0, y 0, width 20, height 10
                // gives a line from (0.5, 5) to (19.5, 5).
                Line2D line = new Line2D(frame.x + 0.5, frame.y + frame.height / 2, frame.x + frame.width - 0.5, frame.y + frame.height / 2);

                ShapePainter.paintOutline(g2, SeriesPaintTags.DEFAULT, line, this.style);

            } else {
                // The six points make a zigzag top edge that dips to one third of the height at
                // the first third and rises again at the right corner, closed by the full-height
                // bottom edge; the box is filled before it is outlined so the outline stays
                // visible.
                double[] x = new double[]{frame.x, frame.x + frame.width / 3, frame.x + 2 * frame.width / 3, frame.x + frame.width, frame.x + frame.width, frame.x};
                double[] y = new double[]{frame.y + frame.height / 3, frame.y, frame.y + frame.height / 3, frame.y, frame.y + frame.height,
                        frame.y + frame.height};
                Polygon2D boxPolygon = new Polygon2D(x, y, 6);
                boxPolygon.close();
                ShapePainter.paintFill(g2, SeriesPaintTags.DEFAULT, PaintMode.FILL_PAINT, boxPolygon, this.style);
                ShapePainter.paintOutline(g2, SeriesPaintTags.DEFAULT, boxPolygon, this.style);
            }

        }

        // The marker is taken from the style's "marker" entry just before the superclass draws it,
        // so a change to that entry shows on the next draw.
        marker = (AbstractMarker) this.style.getObject("marker");
        super.draw(g2, this.style, frame, paintMode);
    }

    @Override
    public int getPreferredHeight(AbstractGraphics g2) {
        // A fixed height that does not depend on the font.
        return 10;
    }

    @Override
    public int getPreferredWidth(AbstractGraphics g2) {
        // The width follows the current font as the width of the text "xXx".
        return g2.getFontMetrics().stringWidth("xXx");
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
