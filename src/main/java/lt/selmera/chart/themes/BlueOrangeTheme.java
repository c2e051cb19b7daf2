package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of blue for the series, with orange for the axes, grid, legend and marker lines.
 */
public class BlueOrangeTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = -2632653547409274005L;

	public BlueOrangeTheme() {
		setColorRanges(0, 102, 204, 0, 102, 51, 153, 153, 255);
		gridBg = new Color(0xFFF3E0);
		gridFg = new Color(0xFFB366);
		axesColors = colors(0xFF8C00, 0x003366, 0xFF8C00, 0x003366);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xFFF3E0, 0x003366, 0xFF8C00);
		markerLineColors = colors(0xFF8C00);
	}
}
