package lt.selmera.chart.themes;

/**
 * Vivid colors on a bright pastel pink grid and legend.
 */
public class VividInBrightPastelTheme extends VividTheme {

	private static final long serialVersionUID = 3278045035667889925L;

	public VividInBrightPastelTheme() {
		gridColors = colors(0xFFF0F5, 0xF5C6D6);
		legendColors = colors(0xFFF0F5, 0x111111, 0xF5A6C0);
	}
}
