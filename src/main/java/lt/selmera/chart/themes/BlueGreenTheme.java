package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of blue for the series, with green for the axes, grid, legend and marker lines.
 */
public class BlueGreenTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = -4234168565508618444L;

	public BlueGreenTheme() {
		setColorRanges(0, 102, 204, 0, 102, 51, 153, 153, 255);
		gridBg = new Color(0xEEF8EE);
		gridFg = new Color(0x99CC99);
		axesColors = colors(0x2E8B57, 0x003366, 0x2E8B57, 0x003366);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEEF8EE, 0x003366, 0x2E8B57);
		markerLineColors = colors(0x2E8B57);
	}
}
