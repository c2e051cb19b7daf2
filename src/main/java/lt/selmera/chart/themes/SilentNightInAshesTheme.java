package lt.selmera.chart.themes;

/**
 * Silent night colors on an ash grey grid and legend.
 */
public class SilentNightInAshesTheme extends SilentNightTheme {

	private static final long serialVersionUID = 3347287982018028910L;

	public SilentNightInAshesTheme() {
		gridColors = colors(0x3B3B3B, 0x5E5E5E);
		legendColors = colors(0x3B3B3B, 0xEDEDED, 0x8C8C8C);
	}
}
