/*
 * Paints "WWWW" three ways through JavaGraphics over an Android canvas, each into its own
 * 100-pixel column of a 300 by 100 bitmap. The three ways are turned a quarter turn, stacked, and
 * laddered at 45 degrees. ink measures the bounding box of non-transparent pixels in each column.
 * The turned and stacked words must be over twice as tall as wide, and the ladder must span more
 * than two ascents both ways.
 */
package lt.selmera.chart.text;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Rectangle;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Turned, stacked and ladder labels land as pixels: the ink of "WWWW" stands up, or steps down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPaintersTest {

	private final Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);

	// width and height of the ink between x0 and x0 + 100
	private int[] ink(int x0) {
		// If the column has no ink, the extremes stay put and the width becomes -999, so the
		// asserts fail.
		int minX = 999, maxX = -1, minY = 999, maxY = -1;
		for (int x = x0; x < x0 + 100; x++) {
			for (int y = 0; y < 100; y++) {
				if (bitmap.getPixel(x, y) != 0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		return new int[] { maxX - minX + 1, maxY - minY + 1 };
	}

	@Test
	public void labelsAreTurnedStackedAndLaddered() {
		AbstractGraphics g = new JavaGraphics(new Graphics2D(new Canvas(bitmap), new android.graphics.Paint()));
		g.setFont(new Font(Font.DEFAULT_FONT_NAME, Font.PLAIN, 12));
		g.setColor(Color.black);
		// The ascent scales the ladder check, since its steps depend on the font.
		int ascent = g.getFontMetrics().getAscent();

		LabelTextPainter turned = new LabelTextPainter("WWWW");
		turned.setRotationPoint(new Point2D(40, 10));
		// A quarter turn about (40, 10) makes the word run downward inside the first column.
		turned.setRotationAngle(Math.PI / 2);
		turned.paint(g, new Rectangle2D(0, 0, 100, 100));
		// The stacked painter takes an integer Rectangle here, not a Rectangle2D.
		new StackedTextPainter("WWWW").paint(g, new Rectangle(100, 0, 100, 100));
		new LadderTextPainter("WWWW", Math.PI / 4).paint(g, new Rectangle2D(200, 0, 100, 100));

		int[] size = ink(0);
		assertTrue(size[1] > 2 * size[0]);
		size = ink(100);
		assertTrue(size[1] > 2 * size[0]);
		size = ink(200);
		// A 45-degree ladder of four letters must step both right and down by more than two
		// ascents.
		assertTrue(size[0] > 2 * ascent && size[1] > 2 * ascent);
	}
}
