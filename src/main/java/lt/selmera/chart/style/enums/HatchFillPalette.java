package lt.selmera.chart.style.enums;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.TexturePaint;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;

/**
 * Builds hatch paints: a small tile with the pattern in color1 over color2, repeated over the
 * filled shape. A null colour is transparent.
 */
public final class HatchFillPalette {

	private HatchFillPalette() {
	}

	/** Lines rising at about 75 degrees, 4 pixels apart. */
	public static Paint create75LinePaint(Color color1, Color color2) {
		int[] px = tile(4, 15, color2);
		line(px, 4, 15, true, 1, value(color1));
		return paint(4, 15, px);
	}

	/** Lines rising at 45 degrees, 8 pixels apart. */
	public static Paint create45LinePaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		line(px, 8, 8, true, 1, value(color1));
		return paint(8, 8, px);
	}

	/** Lines falling at about 75 degrees, the mirror of create75LinePaint. */
	public static Paint create75NCLinePaint(Color color1, Color color2) {
		int[] px = tile(4, 15, color2);
		line(px, 4, 15, false, 1, value(color1));
		return paint(4, 15, px);
	}

	/** Lines falling at 45 degrees, the mirror of create45LinePaint. */
	public static Paint create45NCLinePaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		line(px, 8, 8, false, 1, value(color1));
		return paint(8, 8, px);
	}

	/** Horizontal dashes, each row shifted by half a dash like a brick wall. */
	public static Paint createBreakLinePaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		int c = value(color1);
		for (int x = 0; x < 4; x++) {
			px[3 * 8 + x] = c;
			px[7 * 8 + x + 4] = c;
		}
		return paint(8, 8, px);
	}

	/** A ring of radius 3.5 in a 10 x 10 tile. */
	public static Paint createCirclePaint(Color color1, Color color2) {
		int[] px = tile(10, 10, color2);
		int c = value(color1);
		for (int y = 0; y < 10; y++)
			for (int x = 0; x < 10; x++) {
				double d = Math.hypot(x - 4.5, y - 4.5);
				if (d >= 3 && d < 4) px[y * 10 + x] = c;
			}
		return paint(10, 10, px);
	}

	/** A square grid of horizontal and vertical lines. */
	public static Paint createCrossed90LinePaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		int c = value(color1);
		for (int i = 0; i < 8; i++) {
			px[i] = c;
			px[i * 8] = c;
		}
		return paint(8, 8, px);
	}

	/** Both 45 degree diagonals. */
	public static Paint createCrossed45LinePaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		line(px, 8, 8, true, 1, value(color1));
		line(px, 8, 8, false, 1, value(color1));
		return paint(8, 8, px);
	}

	/** A diamond outline centred in the tile. */
	public static Paint createDiamondPaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		int c = value(color1);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				double d = Math.abs(x - 3.5) + Math.abs(y - 3.5);
				if (d >= 3 && d < 4) px[y * 8 + x] = c;
			}
		return paint(8, 8, px);
	}

	/** 2 x 2 dots, 6 pixels apart, on a transparent ground. */
	public static Paint createDotPaint(Color color) {
		int[] px = tile(6, 6, null);
		int c = value(color);
		px[0] = px[1] = px[6] = px[7] = c;
		return paint(6, 6, px);
	}

	/** A dot with eight short rays around it. */
	public static Paint createSunPaint(Color color1, Color color2) {
		int[] px = tile(11, 11, color2);
		int c = value(color1);
		for (int y = 0; y < 11; y++)
			for (int x = 0; x < 11; x++) {
				int dx = x - 5, dy = y - 5;
				double d = Math.hypot(dx, dy);
				boolean ray = dx == 0 || dy == 0 || dx == dy || dx == -dy;
				if (d <= 1 || ray && d >= 2.5 && d <= 4.5) px[y * 11 + x] = c;
			}
		return paint(11, 11, px);
	}

	/** A filled upward triangle in each tile. */
	public static Paint createTrianglePaint(Color color1, Color color2) {
		int[] px = tile(8, 8, color2);
		int c = value(color1);
		for (int y = 1; y < 7; y++)
			for (int x = 0; x < 8; x++)
				if (Math.abs(x - 3.5) <= (y - 1) / 2.0 + 0.5) px[y * 8 + x] = c;
		return paint(8, 8, px);
	}

	/** Lines rising at about 75 degrees, three pixels thick with three-pixel gaps. */
	public static Paint createTriple75LinePaint(Color color1, Color color2) {
		int[] px = tile(6, 15, color2);
		line(px, 6, 15, true, 3, value(color1));
		return paint(6, 15, px);
	}

	/**
	 * Draws one line per tile across its full height. The tile width sets the slope, so the line
	 * joins the same line in the neighbouring tiles.
	 */
	private static void line(int[] px, int w, int h, boolean rising, int thickness, int c) {
		for (int y = 0; y < h; y++) {
			int x = (rising ? h - 1 - y : y) * w / h;
			for (int t = 0; t < thickness; t++)
				px[y * w + (x + t) % w] = c;
		}
	}

	private static Paint paint(int w, int h, int[] px) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, px, 0, w);
		return new TexturePaint(image);
	}

	private static int[] tile(int w, int h, Color background) {
		int[] px = new int[w * h];
		java.util.Arrays.fill(px, value(background));
		return px;
	}

	private static int value(Color c) {
		return c == null ? 0 : c.getValue();
	}
}
