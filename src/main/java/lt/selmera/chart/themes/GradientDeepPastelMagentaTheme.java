package lt.selmera.chart.themes;

/**
 * Deep pastel colors with a pale magenta gradient behind the grid and the legend.
 */
public class GradientDeepPastelMagentaTheme extends DeepPastelTheme {

	private static final long serialVersionUID = -3324167971404702689L;

	public GradientDeepPastelMagentaTheme() {
		gridColors = colors(0xFFF0FA, 0xE6BFD9, 0xF0C8E8);
		legendColors = colors(0xFFF0FA, 0x333333, 0xCB99C9, 0xF0C8E8);
	}
}
