package lt.selmera.chart.themes;

/**
 * Dark magic colors on a lilac grid and legend.
 */
public class DarkMagicInLilacTheme extends DarkMagicTheme {

	private static final long serialVersionUID = -672942640926079944L;

	public DarkMagicInLilacTheme() {
		gridColors = colors(0xE6D7F0, 0xC8A2C8);
		legendColors = colors(0xE6D7F0, 0x1A0033, 0x9370DB);
	}
}
