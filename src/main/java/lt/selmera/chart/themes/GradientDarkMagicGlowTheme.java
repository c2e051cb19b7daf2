package lt.selmera.chart.themes;

/**
 * Dark magic colors with a pink glow gradient behind the grid and the legend.
 */
public class GradientDarkMagicGlowTheme extends DarkMagicTheme {

	private static final long serialVersionUID = 3885286624811436666L;

	public GradientDarkMagicGlowTheme() {
		gridColors = colors(0xFFF0FA, 0xE0A8D0, 0xF5C6E8);
		legendColors = colors(0xFFF0FA, 0x1A0033, 0xC71585, 0xF5C6E8);
	}
}
