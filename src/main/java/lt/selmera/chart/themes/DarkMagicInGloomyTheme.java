package lt.selmera.chart.themes;

/**
 * Dark magic colors on a gloomy dark grey grid and legend.
 */
public class DarkMagicInGloomyTheme extends DarkMagicTheme {

	private static final long serialVersionUID = -3535539738861665141L;

	public DarkMagicInGloomyTheme() {
		gridColors = colors(0x3A3A45, 0x5A5A68);
		legendColors = colors(0x3A3A45, 0xE6E0F0, 0x7A6E8C);
	}
}
