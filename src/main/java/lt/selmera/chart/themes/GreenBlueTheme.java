package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of green for the series, with blue for the axes, grid, legend and marker lines.
 */
public class GreenBlueTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 4143713547767322411L;

	public GreenBlueTheme() {
		setColorRanges(34, 139, 34, 0, 102, 88, 190, 0, 102);
		gridBg = new Color(0xEAF2FB);
		gridFg = new Color(0x99BBDD);
		axesColors = colors(0x0066CC, 0x1C3A1C, 0x0066CC, 0x1C3A1C);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEAF2FB, 0x1C3A1C, 0x0066CC);
		markerLineColors = colors(0x0066CC);
	}
}
