package lt.selmera.chart.themes;

/**
 * Silent night colors with a night blue to sunset red gradient behind the grid and the legend.
 */
public class GradientSilentNightSunsetTheme extends SilentNightTheme {

	private static final long serialVersionUID = -469252666895841352L;

	public GradientSilentNightSunsetTheme() {
		gridColors = colors(0x1B2430, 0x34404F, 0x6B3A4A);
		legendColors = colors(0x1B2430, 0xE8E8F0, 0xE07A5F, 0x6B3A4A);
	}
}
