package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;

/**
 * Measures single characters. Widths of the last metrics asked about are remembered.
 */
public class FontUtil {
	private FontMetrics metrics;
	private final int[] widths = new int[128];

	/**
	 * Width in pixels of c drawn with the font of fm.
	 */
	public int getCharWidth(char c, FontMetrics fm) {
		if (fm != metrics) {
			metrics = fm;
			java.util.Arrays.fill(widths, -1);
		}
		if (c >= widths.length) return fm.stringWidth(String.valueOf(c));
		if (widths[c] < 0) widths[c] = fm.stringWidth(String.valueOf(c));
		return widths[c];
	}
}
