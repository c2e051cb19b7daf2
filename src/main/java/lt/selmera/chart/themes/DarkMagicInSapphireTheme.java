package lt.selmera.chart.themes;

/**
 * Dark magic colors on a sapphire blue tinted grid and legend.
 */
public class DarkMagicInSapphireTheme extends DarkMagicTheme {

	private static final long serialVersionUID = -4529720896171781335L;

	public DarkMagicInSapphireTheme() {
		gridColors = colors(0xD6E0F5, 0x8FA6D9);
		legendColors = colors(0xD6E0F5, 0x0F1E4A, 0x0F52BA);
	}
}
