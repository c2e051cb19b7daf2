package lt.selmera.chart.themes;

/**
 * Fire colors with a pale to sunrise orange gradient behind the grid and the legend.
 */
public class GradientFireSunriseTheme extends FireTheme {

	private static final long serialVersionUID = -2535559073464663555L;

	public GradientFireSunriseTheme() {
		gridColors = colors(0xFFF8DC, 0xF0B070, 0xFFB347);
		legendColors = colors(0xFFF8DC, 0x5C0A00, 0xFF8C00, 0xFFB347);
	}
}
