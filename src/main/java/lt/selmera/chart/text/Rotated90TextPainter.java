package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Text turned a quarter turn counterclockwise, read from bottom to top, as on vertical marker
 * lines. Widths and heights swap: text needing 60x14 upright needs 14x60 here.
 */
public class Rotated90TextPainter extends TextPainter {

	private static final long serialVersionUID = -2749815026345174063L;

	public Rotated90TextPainter(String text) {
		super(text);
	}

	@Override
	public Dimension getMinimumSize(FontMetrics fontMetrics) {
		Dimension size = super.getMinimumSize(fontMetrics);
		return new Dimension(size.height, size.width);
	}

	/**
	 * Paints the upright text into the box turned about its centre, then turns the graphics back.
	 */
	@Override
	public void paint(AbstractGraphics g, Rectangle2D box) {
		double cx = box.x + box.width / 2;
		double cy = box.y + box.height / 2;
		g.rotate(-Math.PI / 2, cx, cy);
		super.paint(g, new Rectangle2D(cx - box.height / 2, cy - box.width / 2, box.height, box.width));
		g.rotate(Math.PI / 2, cx, cy);
	}
}
