/*
 * Fills the vivid palette of ten hues plus axis, grid, legend and marker colors, which subclasses
 * like VividInDarkPastelTheme partly replace after this runs.
 */
package lt.selmera.chart.themes;

/**
 * Vivid colors: strong, clearly distinct hues, on a white grid.
 */
public class VividTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 1100863435464493940L;

	public VividTheme() {
		palette = colors(0xE6194B, 0x3CB44B, 0xFFE119, 0x4363D8, 0xF58231, 0x911EB4, 0x46F0F0, 0xF032E6, 0xBCF60C, 0x008080);
		palette_size = palette.length;
		axesColors = colors(0x222222, 0x111111, 0x222222, 0x222222);
		// The gradient subclasses replace this two-entry array with three entries.
		gridColors = colors(0xFFFFFF, 0xDDDDDD);
		legendColors = colors(0xFFFFFF, 0x111111, 0x888888);
		markerLineColors = colors(0x000000);
	}
}
