package lt.selmera.chart.themes;

/**
 * Camouflage colors: army greens, khakis and browns, on a light khaki grid.
 */
public class CamouflageTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -736889305309672710L;

	public CamouflageTheme() {
		palette = colors(0x4B5320, 0x78866B, 0x8B7D6B, 0xBDB76B, 0x556B2F, 0x6B4423, 0xA39274, 0x3B3C36, 0x9C9F84, 0x7A6A4F);
		palette_size = palette.length;
		axesColors = colors(0x3B3C36, 0x2A2B25, 0x3B3C36, 0x4B5320);
		gridColors = colors(0xF0EEE0, 0xCFCBB0);
		legendColors = colors(0xF0EEE0, 0x2A2B25, 0x78866B);
		markerLineColors = colors(0xC04000);
	}
}
