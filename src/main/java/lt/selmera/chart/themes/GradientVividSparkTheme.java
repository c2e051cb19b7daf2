package lt.selmera.chart.themes;

/**
 * Vivid colors with a white to spark yellow gradient behind the grid and the legend.
 */
public class GradientVividSparkTheme extends VividTheme {

	private static final long serialVersionUID = 1463703313547080192L;

	public GradientVividSparkTheme() {
		gridColors = colors(0xFFFFFF, 0xDDDDDD, 0xFFF5CC);
		legendColors = colors(0xFFFFFF, 0x111111, 0xF58231, 0xFFF5CC);
	}
}
