/*
 * Fills every color array in the constructor; each subclass shown runs it first, then replaces
 * only the grid and legend colors.
 */
package lt.selmera.chart.themes;

/**
 * Bright pastel colors: light pastel tints, on a white grid.
 */
public class BrightPastelTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -2674355102419520919L;

	public BrightPastelTheme() {
		palette = colors(0xFFB3BA, 0xFFDFBA, 0xFFFFBA, 0xBAFFC9, 0xBAE1FF, 0xE0BBE4, 0xFFC8DD, 0xA0E7E5, 0xC7CEEA, 0xFDFD96);
		// The limit is the ten palette colors, yet getPalette(12) still returns twelve, the last
		// two repeating 0xFFB3BA and 0xFFDFBA.
		palette_size = palette.length;
		axesColors = colors(0x555555, 0x444444, 0x555555, 0x666666);
		gridColors = colors(0xFFFFFF, 0xE8E8E8);
		legendColors = colors(0xFFFFFF, 0x444444, 0xCCCCCC);
		markerLineColors = colors(0xFF6F91);
	}
}
