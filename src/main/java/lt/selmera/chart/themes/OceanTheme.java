/*
 * Fills the ocean palette of ten blues and teals plus the axis, grid, legend and marker colors;
 * subclasses such as OceanInRainTheme then replace only grid and legend colors.
 */
package lt.selmera.chart.themes;

/**
 * Ocean colors: blues and teals, on a pale blue grid.
 */
public class OceanTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 3736908976223614782L;

	public OceanTheme() {
		palette = colors(0x003F7F, 0x0066CC, 0x1E90FF, 0x00A6D6, 0x20B2AA, 0x48D1CC, 0x4682B4, 0x5F9EA0, 0x87CEEB, 0x006D6F);
		// Ten, the palette's length.
		palette_size = palette.length;
		axesColors = colors(0x003366, 0x002244, 0x003366, 0x004C99);
		gridColors = colors(0xF0F8FF, 0xB0C4DE);
		legendColors = colors(0xF0F8FF, 0x002244, 0x4682B4);
		markerLineColors = colors(0xE9573F);
	}
}
