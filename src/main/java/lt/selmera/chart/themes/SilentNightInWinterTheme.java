package lt.selmera.chart.themes;

/**
 * Silent night colors on a wintry blue grey grid and legend.
 */
public class SilentNightInWinterTheme extends SilentNightTheme {

	private static final long serialVersionUID = -4332350149508743015L;

	public SilentNightInWinterTheme() {
		gridColors = colors(0x2B3A4A, 0x4E6276);
		legendColors = colors(0x2B3A4A, 0xF0F8FF, 0x9FB6CD);
	}
}
