package lt.selmera.chart.themes;

/**
 * Fire colors on a pink grid and legend.
 */
public class FireInPinkTheme extends FireTheme {

	private static final long serialVersionUID = 3432812407097533402L;

	public FireInPinkTheme() {
		gridColors = colors(0xFFE4EC, 0xF4A6C0);
		legendColors = colors(0xFFE4EC, 0x5C0A00, 0xD1477A);
	}
}
