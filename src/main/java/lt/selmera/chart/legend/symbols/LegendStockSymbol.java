/*
 * Draws a small legend sample for a stock series and picks the picture from the class of the
 * "strategy" object in the style. HL gets a single vertical bar, HLC gets bars with close ticks,
 * OHLC gets short open ticks only, and a candle strategy gets a wick line with a filled body. The
 * orientation chooses between up and down samples side by side, only the up sample, or only the
 * down sample, painted with the matching UP or DOWN paint tags. The four strategy checks are
 * separate ifs, so an object that is an instance of more than one of these classes gets the
 * pictures overlaid.
 */
package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.chart2D.series.QuoteCandleStrategy;
import lt.selmera.chart.chart2D.series.QuoteHLCStrategy;
import lt.selmera.chart.chart2D.series.QuoteHLStrategy;
import lt.selmera.chart.chart2D.series.QuoteOHLCStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.StockSeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Rectangle2D;

public class LegendStockSymbol extends LegendSymbol {
    /**
     * Orientation values for the constructor; any other value leaves the HLC, OHLC and candle
     * branches drawing nothing, though the HL bar is still drawn.
     */
    public static final int ORIENTATION_UP_DOWN = 0;
    public static final int ORIENTATION_UP = 1;
    public static final int ORIENTATION_DOWN = 2;
    private static final long serialVersionUID = 5169499862198568490L;
    private int orientation = ORIENTATION_UP_DOWN;
    private Style style;

    /**
     * A non-null styleId replaces the given style with its sub-style of that id; with null the
     * given style is used as is.
     */
    public LegendStockSymbol(String styleId, Style style, int orientation) {
        this.style = style;
        if (styleId != null) {
            this.style = style.getSubStyle(styleId);
        }
        this.orientation = orientation;
    }

    public LegendStockSymbol(Style style, int orientation) {
        this.style = style;
        this.orientation = orientation;
    }

    @Override
    public void draw(AbstractGraphics g2, Style style, Rectangle2D frame, PaintMode paintMode) {
        // One line and one rectangle are reused by each step, each set again with setLine or
        // setFrame before it is painted.
        Line2D line = new Line2D();
        Rectangle2D rectangle = new Rectangle2D();

        // HL ignores the orientation and draws one full-height bar placed (width + 1) / 2 from the
        // left edge.
        if (this.style.getObject("strategy") instanceof QuoteHLStrategy) {
            ShapePainter.paintOutline(g2, StockSeriesPaintTags.DEFAULT,
                    new Line2D(frame.x + (frame.width + 1) / 2, frame.y, frame.x + (frame.width + 1) / 2, frame.y + frame.height), this.style);
        }

        if (this.style.getObject("strategy") instanceof QuoteHLCStrategy) {
            // For a 12 by 12 frame at the origin, the up bar sits at x 2 with its close tick
            // running to 4.5 at height 4, and the down bar sits at x 9 with its tick running to
            // the right edge at height 8. The up close tick is therefore higher than the down one.
            if (orientation == ORIENTATION_UP_DOWN) {
                line.setLine(frame.x + frame.width / 4 - 1, frame.y - 1, frame.x + frame.width / 4 - 1, frame.y + frame.height);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_STOCK, line, this.style);

                line.setLine(frame.x + frame.width / 4 - 1, frame.y + frame.height / 3, frame.x + (frame.width / 4 + frame.width / 2) / 2,
                        frame.y + frame.height / 3);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_STOCK, line, this.style);

                line.setLine(frame.x + 3 * frame.width / 4, frame.y - 1, frame.x + 3 * frame.width / 4, frame.y + frame.height);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_STOCK, line, this.style);

                line.setLine(frame.x + 3 * frame.width / 4, frame.y + 2 * frame.height / 3, frame.x + frame.width,
                        frame.y + 2 * frame.height / 3);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
            } else if (orientation == ORIENTATION_UP) {
                line.setLine(frame.x + frame.width / 2, frame.y, frame.x + frame.width / 2, frame.y + frame.height);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_STOCK, line, this.style);

                line.setLine(frame.x + frame.width / 2, frame.y + frame.height / 4, frame.x + frame.width,
                        frame.y + frame.height / 4);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_STOCK, line, this.style);
            } else if (orientation == ORIENTATION_DOWN) {
                line.setLine(frame.x + frame.width / 2, frame.y, frame.x + frame.width / 2, frame.y + frame.height);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_STOCK, line, this.style);

                line.setLine(frame.x + frame.width / 2, frame.y + 3 * frame.height / 4, frame.x + frame.width,
                        frame.y + 3 * frame.height / 4);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
            }
        }

        if (this.style.getObject("strategy") instanceof QuoteOHLCStrategy) {
            if (orientation == ORIENTATION_UP_DOWN) {
                // The up open tick runs from just left of the frame to a quarter of the width, at
                // two thirds of the height; the down open tick runs from about the centre to three
                // quarters of the width, at one third of the height.
                line.setLine(frame.x - 1, frame.y + 2 * frame.height / 3, frame.x + frame.width / 4 - 1, frame.y + 2 * frame.height / 3);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_STOCK, line, this.style);

                line.setLine(frame.x + (frame.width + 1) / 2, frame.y + frame.height / 3, frame.x + 3 * frame.width / 4,
                        frame.y + frame.height / 3);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
            } else if (orientation == ORIENTATION_UP) {
                // Only an open tick across the left half, placed low at three quarters of the
                // height for up and high at one quarter for down.
                line.setLine(frame.x, frame.y + 3 * frame.height / 4, frame.x + frame.width / 2, frame.y + 3 * frame.height / 4);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_STOCK, line, this.style);
            } else if (orientation == ORIENTATION_DOWN) {

                line.setLine(frame.x, frame.y + frame.height / 4, frame.x + frame.width / 2, frame.y + frame.height / 4);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_STOCK, line, this.style);
            }
        }

        if (this.style.getObject("strategy") instanceof QuoteCandleStrategy) {
            if (orientation == ORIENTATION_UP_DOWN) {
                // Each candle paints its wick, then fills its body, then outlines the body so the
                // edge stays above the fill. For a 12 by 12 frame, the up wick is at x 1 with a
                // body 5 wide and 6 high starting 3 down, and the down wick is at x 9 with its
                // body starting at 6.5.
                line.setLine(frame.x + frame.width / 4 - 2, frame.y - 1, frame.x + frame.width / 4 - 2, frame.y + frame.height);

                rectangle.setFrame(frame.x - 1, frame.y + frame.height / 4, frame.width / 2 - 1, frame.height / 2);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_CANDLE, line, this.style);
                ShapePainter.paintFill(g2, StockSeriesPaintTags.UP_CANDLE, paintMode, rectangle, this.style);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_CANDLE, rectangle, this.style);

                line.setLine(frame.x + 3 * frame.width / 4, frame.y - 1, frame.x + 3 * frame.width / 4, frame.y + frame.height);

                rectangle.setFrame(frame.x + (frame.width + 1) / 2, frame.y + frame.height / 4, frame.width / 2 - 1, frame.height / 2);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_CANDLE, line, this.style);
                ShapePainter.paintFill(g2, StockSeriesPaintTags.DOWN_CANDLE, paintMode, rectangle, this.style);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_CANDLE, rectangle, this.style);

            } else if (orientation == ORIENTATION_UP) {
                // The single candle's wick runs one unit past the bottom of the frame, and its
                // body starts near a quarter of the width and is 3 * width / 4 - 1 wide.
                line.setLine(frame.x + frame.width / 2, frame.y, frame.x + frame.width / 2, frame.y + frame.height + 1);

                rectangle.setFrame(frame.x + frame.width / 4 - 1, frame.y + frame.height / 4 + 1, 3 * frame.width / 4 - 1, frame.height / 2);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_CANDLE, line, this.style);
                ShapePainter.paintFill(g2, StockSeriesPaintTags.UP_CANDLE, paintMode, rectangle, this.style);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.UP_CANDLE, rectangle, this.style);

            } else if (orientation == ORIENTATION_DOWN) {
                line.setLine(frame.x + frame.width / 2, frame.y, frame.x + frame.width / 2, frame.y + frame.height + 1);

                rectangle.setFrame(frame.x + frame.width / 4 - 1, frame.y + frame.height / 4 + 1, 3 * frame.width / 4 - 1, frame.height / 2);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_CANDLE, line, this.style);
                ShapePainter.paintFill(g2, StockSeriesPaintTags.DOWN_CANDLE, paintMode, rectangle, this.style);
                ShapePainter.paintOutline(g2, StockSeriesPaintTags.DOWN_CANDLE, rectangle, this.style);
            }
        }
    }

    @Override
    public int getPreferredHeight(AbstractGraphics g2) {
        // Height and width are both three quarters of the font height, so the sample is square;
        // integer division truncates, so a font height of 13 gives 9.
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }

    @Override
    public int getPreferredWidth(AbstractGraphics g2) {
        return 3 * g2.getFontMetrics().getHeight() / 4;
    }
}
