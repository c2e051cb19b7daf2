/*
 * Fills a primitive with a two-color gradient built from a GradientStyle, then restores the paint
 * the graphics had before. Missing colors are replaced with random ones and written back into the
 * style, so later paints reuse them.
 */
package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.GradientPaint;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.GradientStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Utility clas for setting gradient paint.
 * 
 */
public final class GradientPaintUtil {

	private GradientPaintUtil() {

	}

	/**
	 * Paints primitive with gradient paint.
	 * 
	 * @param uS
	 *            upper style.
	 * @param lS
	 *            lower style.
	 * @param pm
	 *            paint mode.
	 * @param g
	 *            graphics engine.
	 * @param p
	 *            primitive.
	 */
	public static void paint(GradientStyle<?> uS, Style lS, PaintMode pm,
			AbstractGraphics g, Primitive p) {
		Paint oldPaint = g.getPaint();
		Color c0 = uS.getColors()[0], c1 = uS.getColors()[1];
		if (c0 == null) {
			c0 = ParseUtil.getColor("random");
			uS.setColors(c0, c1);
		}
		if (c1 == null) {
			c1 = ParseUtil.getColor("random");
			uS.setColors(c0, c1);
		}
		float px0 = uS.getGradientStart()[0];
		float py0 = uS.getGradientStart()[1];
		float px1 = uS.getGradientEnd()[0];
		float py1 = uS.getGradientEnd()[1];
		float ga = uS.getGradientFactor();
		boolean c = uS.isCyclic();
		Rectangle2D bounds = p.getBounds2D();
		double x = bounds.x;
		double y = bounds.y;
		double w = bounds.width;
		double h = bounds.height;
		// Gradient start and end are fractions of the primitive's bounds, and the factor pulls the
		// end toward the start. For example, with bounds x=10, w=100, start 0, end 1 and factor
		// 0.5: x0=10 and x1=0.5*110+0.5*10=60.
		double x0 = x + px0 * w;
		double y0 = y + py0 * h;
		float x1 = (float) (ga * (x + px1 * w) + (1 - ga) * x0);
		float y1 = (float) (ga * (y + py1 * h) + (1 - ga) * y0);

		GradientPaint gradientPaint = new GradientPaint((float) x0, (float) y0, c0, x1, y1, c1,
				c);
		g.setPaint(gradientPaint);

		g.fill(p);

		// Restoring the old paint keeps the gradient from carrying over into later drawing on the
		// same graphics.
		g.setPaint(oldPaint);
	}
}
