/*
 * Draws a legend sample for a vector series: a horizontal line through the middle of the frame in
 * the style's foreground colour, capped at its right end with an arrow head when the style's
 * "strategy" is a VectorStrategy. The head's angle and inner notch depth come from the strategy.
 * The graphics colour is saved before drawing and restored afterwards, and nothing is drawn when
 * the style has no foreground colour.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.series.VectorStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LegendVectorSymbol extends LegendSymbol {
    private static final long serialVersionUID = 6271068233294021780L;
    /**
     * Distance in drawing units from the tip back to each barb of the arrow head.
     */
    private int arrowHeadLength = 10;
    private Style style;

    public LegendVectorSymbol(Style style) {
        this.style = style;
    }

    /**
     * The unit direction from start to end is rotated by alpha degrees, and the result is stepped
     * back arrowHeadLength from the end. For a line from (0, 5) to (15, 5) with alpha 30 this
     * gives about (6.34, 0), and with -30 it gives about (6.34, 10).
     */
    private Point2D calculateArrowPosition(double x1, double y1, double x2, double y2, double alpha) {
        Point2D rv = new Point2D();
        double dx = x2 - x1;
        double dy = y2 - y1;
        double d = Math.sqrt(StrictMath.pow(dx, 2) + StrictMath.pow(dy, 2));
        rv.x = x2 - arrowHeadLength * ((StrictMath.cos(Math.toRadians(alpha)) * dx / d) - (StrictMath.sin(Math.toRadians(alpha)) * dy / d));
        rv.y = y2 - arrowHeadLength * ((StrictMath.sin(Math.toRadians(alpha)) * dx / d) + (StrictMath.cos(Math.toRadians(alpha)) * dy / d));
        return rv;
    }

    /**
     * The polygon runs barb, tip, barb and then a notch point on the segment from the tip to the
     * midpoint of the barbs. With d equal to 1 the notch is at that midpoint, giving a plain
     * triangle, and smaller d pulls the notch toward the tip.
     */
    private Polygon2D calculatePolygon(double x2, double y2, Point2D a1, Point2D a2, double d) {
        double mx = (a1.x + a2.x) / 2;
        double my = (a1.y + a2.y) / 2;

        Polygon2D polygon = new Polygon2D();
        polygon.addPoint(a1.x, a1.y);
        polygon.addPoint(x2, y2);
        polygon.addPoint(a2.x, a2.y);
        polygon.addPoint(d * mx + (1 - d) * x2, d * my + (1 - d) * y2);
        polygon.close();

        return polygon;
    }

    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
        Color color = this.style.getForeground();
        if (color != null) {
            Color currentColor = g2.getColor();
            g2.setColor(color);
            double x2 = frame.x + frame.width;
            double y2 = frame.y + frame.height / 2;
            Line2D line = new Line2D(frame.x, frame.y + frame.height / 2, x2, y2);

            ShapePainter.paintOutline(g2, SeriesPaintTags.DEFAULT, line, this.style);

            Object strategyObject = this.style.getObject("strategy");
            // The instanceof test already fails for null, so only a VectorStrategy adds the head;
            // any other strategy leaves a bare line.
            if (strategyObject != null && strategyObject instanceof VectorStrategy) {
                VectorStrategy strategy = (VectorStrategy) strategyObject;
                double alpha = strategy.getArrowAngle();
                double l = strategy.getInnerArrowHeadPosition();
                Point2D a1 = calculateArrowPosition(frame.x, frame.y + frame.height / 2, x2, y2, alpha);
                Point2D a2 = calculateArrowPosition(frame.x, frame.y + frame.height / 2, x2, y2, -alpha);
                Polygon2D arrowPolygon = calculatePolygon(x2, y2, a1, a2, l);

                // The head is filled before it is outlined so its edge is drawn over the fill.
                ShapePainter.paintFill(g2, SeriesPaintTags.DEFAULT, paintMode, arrowPolygon, this.style);
                ShapePainter.paintOutline(g2, SeriesPaintTags.DEFAULT, arrowPolygon, this.style);
            }

            g2.setColor(currentColor);
        }
    }

    @Override
    public int getPreferredHeight(AbstractGraphics g2) {
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }

    @Override
    public int getPreferredWidth(AbstractGraphics g2) {
        // A fixed width that does not depend on the font, unlike the height above.
        return 15;
    }
}
