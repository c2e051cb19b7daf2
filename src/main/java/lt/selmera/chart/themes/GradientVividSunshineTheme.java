package lt.selmera.chart.themes;

/**
 * Vivid colors with a sunshine yellow gradient behind the grid and the legend.
 */
public class GradientVividSunshineTheme extends VividTheme {

	private static final long serialVersionUID = -1776194796807270896L;

	public GradientVividSunshineTheme() {
		gridColors = colors(0xFFFDE7, 0xF5E6A8, 0xFFE082);
		legendColors = colors(0xFFFDE7, 0x111111, 0xFFB300, 0xFFE082);
	}
}
