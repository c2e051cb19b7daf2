package lt.selmera.chart.themes;

/**
 * Silent night colors: moonlit blues, silvers and pale yellows, on a night blue grid.
 */
public class SilentNightTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -255372524918159977L;

	public SilentNightTheme() {
		palette = colors(0xE8E8F0, 0xB0C4DE, 0x87CEFA, 0xF0E68C, 0x9AB0C8, 0x6495ED, 0xD3D3D3, 0xFFFACD, 0x7B9BC9, 0xC0C8E0);
		palette_size = palette.length;
		axesColors = colors(0x1B2430, 0x1C2833, 0x1B2430, 0x191970);
		gridColors = colors(0x1B2430, 0x34404F);
		legendColors = colors(0x1B2430, 0xE8E8F0, 0x6C7A89);
		markerLineColors = colors(0xF0E68C);
	}
}
