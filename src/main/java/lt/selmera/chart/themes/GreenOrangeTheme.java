package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of green for the series, with orange for the axes, grid, legend and marker lines.
 */
public class GreenOrangeTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 2017301870890998513L;

	public GreenOrangeTheme() {
		setColorRanges(34, 139, 34, 0, 102, 88, 190, 0, 102);
		gridBg = new Color(0xFFF3E0);
		gridFg = new Color(0xFFB366);
		axesColors = colors(0xFF8C00, 0x1C3A1C, 0xFF8C00, 0x1C3A1C);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xFFF3E0, 0x1C3A1C, 0xFF8C00);
		markerLineColors = colors(0xFF8C00);
	}
}
