package lt.selmera.chart.themes;

/**
 * Silent night colors with a night blue to radiant green gradient behind the grid and the legend.
 */
public class GradientSilentNightRadiationTheme extends SilentNightTheme {

	private static final long serialVersionUID = 117861828611418066L;

	public GradientSilentNightRadiationTheme() {
		gridColors = colors(0x1B2430, 0x34404F, 0x2E5E3A);
		legendColors = colors(0x1B2430, 0xE8E8F0, 0x7CFC00, 0x2E5E3A);
	}
}
