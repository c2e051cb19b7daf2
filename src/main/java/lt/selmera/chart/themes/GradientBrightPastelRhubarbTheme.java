package lt.selmera.chart.themes;

/**
 * Bright pastel colors with a rhubarb pink to green gradient behind the grid and the legend.
 */
public class GradientBrightPastelRhubarbTheme extends BrightPastelTheme {

	private static final long serialVersionUID = 3990425598737245682L;

	public GradientBrightPastelRhubarbTheme() {
		gridColors = colors(0xFFF0F3, 0xF2C4CE, 0xE8F5D0);
		legendColors = colors(0xFFF0F3, 0x444444, 0xD96C86, 0xE8F5D0);
	}
}
