package lt.selmera.chart.themes;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of orange for the series, with blue for the axes, grid, legend and marker lines.
 */
public class OrangeBlueTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 1704996800884733875L;

	public OrangeBlueTheme() {
		setColorRanges(255, 140, 0, 204, 255, 89, 191, 0, 102);
		gridBg = new Color(0xEAF2FB);
		gridFg = new Color(0x99BBDD);
		axesColors = colors(0x0066CC, 0x663300, 0x0066CC, 0x663300);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEAF2FB, 0x663300, 0x0066CC);
		markerLineColors = colors(0x0066CC);
	}
}
