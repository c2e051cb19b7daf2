package lt.selmera.chart.themes;

/**
 * Bright pastel colors on a dark slate grid and legend.
 */
public class BrightPastelInDarkTheme extends BrightPastelTheme {

	private static final long serialVersionUID = -618149846065470204L;

	public BrightPastelInDarkTheme() {
		gridColors = colors(0x2D2D34, 0x4A4A55);
		legendColors = colors(0x2D2D34, 0xF5F5F5, 0x77778A);
	}
}
