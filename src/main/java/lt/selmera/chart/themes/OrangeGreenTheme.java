package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of orange for the series, with green for the axes, grid, legend and marker lines.
 */
public class OrangeGreenTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 1817212791545078882L;

	public OrangeGreenTheme() {
		setColorRanges(255, 140, 0, 204, 255, 89, 191, 0, 102);
		gridBg = new Color(0xEEF8EE);
		gridFg = new Color(0x99CC99);
		axesColors = colors(0x2E8B57, 0x663300, 0x2E8B57, 0x663300);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEEF8EE, 0x663300, 0x2E8B57);
		markerLineColors = colors(0x2E8B57);
	}
}
