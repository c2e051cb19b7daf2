/*
 * Fills the nature palette of ten greens and browns plus the axis, grid, legend and marker colors;
 * subclasses such as NatureInDesertTheme run this first, then replace grid and legend colors.
 */
package lt.selmera.chart.themes;

/**
 * Nature colors: greens and earth browns, on a pale green grid.
 */
public class NatureTheme extends AbstractColorThemes {

	private static final long serialVersionUID = 3934163320931070461L;

	public NatureTheme() {
		palette = colors(0x228B22, 0x6B8E23, 0x8FBC8F, 0x2E8B57, 0x9ACD32, 0x556B2F, 0x8B4513, 0xA0522D, 0xDAA520, 0x3CB371);
		// Ten, the palette's length.
		palette_size = palette.length;
		axesColors = colors(0x2F4F2F, 0x1C3A1C, 0x2F4F2F, 0x228B22);
		gridColors = colors(0xF5FFF0, 0xC5DDB5);
		legendColors = colors(0xF5FFF0, 0x1C3A1C, 0x6B8E23);
		markerLineColors = colors(0x8B4513);
	}
}
