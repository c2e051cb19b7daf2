package lt.selmera.chart.themes;

/**
 * Dark magic colors on a windy pale grey grid and legend.
 */
public class DarkMagicInWindTheme extends DarkMagicTheme {

	private static final long serialVersionUID = 2186601333891825218L;

	public DarkMagicInWindTheme() {
		gridColors = colors(0xEEF2F5, 0xC7D0D8);
		legendColors = colors(0xEEF2F5, 0x1A0033, 0x8A9BA8);
	}
}
