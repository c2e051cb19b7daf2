package lt.selmera.chart.themes;

/**
 * Fire colors: reds, oranges and yellows, on a warm light grid.
 */
public class FireTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -2128359922389407968L;

	public FireTheme() {
		palette = colors(0xB22222, 0xFF4500, 0xFF8C00, 0xFFD700, 0xDC143C, 0xFF6347, 0xFFA500, 0x8B0000, 0xFFB347, 0xCD5C5C);
		palette_size = palette.length;
		axesColors = colors(0x8B0000, 0x5C0A00, 0x8B0000, 0xB22222);
		gridColors = colors(0xFFF5E6, 0xF2C9A0);
		legendColors = colors(0xFFF5E6, 0x5C0A00, 0xB22222);
		markerLineColors = colors(0x8B0000);
	}
}
