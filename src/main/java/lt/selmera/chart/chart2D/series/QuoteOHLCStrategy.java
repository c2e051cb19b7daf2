/*
 * Adds an open tick on the left to the high-low-close drawing. createLines returns the vertical
 * high-low line, an open tick from x - half the width to that line, and the close tick to the
 * right, with each tick kept at least one pixel long.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.math.geom.Line2D;

public class QuoteOHLCStrategy extends QuoteHLCStrategy<Projector2D> {

	private static final long serialVersionUID = -8709648955654195555L;

	@Override
	protected Line2D[] createLines(double realWidth, double x, double high, double low, double open,
			double close) {
		double realWidthDiv2 = realWidth / 2;

		// big vertical line
		projectPoint(projector, np, p1, x, high);
		projectPoint(projector, np, p2, x, low);
		double hx = Math.floor(p1.x);
		double yHigh = Math.floor(p1.y);
		double yLow = Math.floor(p2.y);

		// open tick
		projectPoint(projector, np, p1, x - realWidthDiv2, open);
		// If the floored open point lies less than one pixel left of hx, ox is forced to hx - 1.
		// For example, hx = 100 and ox = 100 give an open tick from 99 to 100.
		double ox = Math.floor(p1.x);
		double yOpen = Math.floor(p1.y);

		// open tick is at least one pixel long
		ox = ox - hx > -1 ? hx - 1 : ox;

		// close tick
		projectPoint(projector, np, p2, x + realWidthDiv2, close);
		double lx = Math.floor(p2.x);
		double closeY = Math.floor(p2.y);

		lx = lx - hx < 1 ? hx + 1 : lx;

		return new Line2D[] { new Line2D(hx, yHigh, hx, yLow), new Line2D(ox, yOpen, hx, yOpen),
				new Line2D(hx, closeY, lx, closeY) };
	}
}
