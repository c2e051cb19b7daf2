package lt.selmera.chart.themes;

/**
 * Fire colors with a cream to light red gradient behind the grid and the legend.
 */
public class GradientFireRedTheme extends FireTheme {

	private static final long serialVersionUID = -2196761213456020002L;

	public GradientFireRedTheme() {
		gridColors = colors(0xFFF0E6, 0xE08060, 0xFF9A80);
		legendColors = colors(0xFFF0E6, 0x5C0A00, 0xB22222, 0xFF9A80);
	}
}
