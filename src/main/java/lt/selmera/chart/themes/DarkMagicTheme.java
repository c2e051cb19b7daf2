package lt.selmera.chart.themes;

/**
 * Dark magic colors: deep purples and magentas, on a pale violet grid.
 */
public class DarkMagicTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 1145201735123973590L;

	public DarkMagicTheme() {
		palette = colors(0x4B0082, 0x6A0DAD, 0x8B008B, 0x9932CC, 0xC71585, 0x483D8B, 0x800080, 0xBA55D3, 0x191970, 0xDA70D6);
		palette_size = palette.length;
		axesColors = colors(0x2E0854, 0x1A0033, 0x2E0854, 0x4B0082);
		gridColors = colors(0xF3EAF7, 0xC9B3D6);
		legendColors = colors(0xF3EAF7, 0x1A0033, 0x6A0DAD);
		markerLineColors = colors(0xC71585);
	}
}
