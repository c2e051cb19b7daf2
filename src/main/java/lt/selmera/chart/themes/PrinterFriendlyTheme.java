package lt.selmera.chart.themes;

/**
 * Black and white for printing. ColorThemesPlugin gives its series hatch patterns drawn in the
 * first two palette colors, thirteen patterns in two colorings, so up to 26 objects.
 */
public class PrinterFriendlyTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -2183295462465703883L;

	public PrinterFriendlyTheme() {
		palette = colors(0x000000, 0xFFFFFF);
		palette_size = 26;
		axesColors = colors(0x000000, 0x000000, 0x000000, 0x000000);
		gridColors = colors(0xFFFFFF, 0x808080);
		legendColors = colors(0xFFFFFF, 0x000000, 0x000000);
		markerLineColors = colors(0x000000);
	}
}
