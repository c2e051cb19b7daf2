package lt.selmera.chart.themes;

/**
 * Bright pastel colors with a pale swamp green gradient behind the grid and the legend.
 */
public class GradientBrightPastelSwampTheme extends BrightPastelTheme {

	private static final long serialVersionUID = -2670557216296287436L;

	public GradientBrightPastelSwampTheme() {
		gridColors = colors(0xF0F5E8, 0xC8D6B0, 0xD5E0C0);
		legendColors = colors(0xF0F5E8, 0x444444, 0x8A9A5B, 0xD5E0C0);
	}
}
