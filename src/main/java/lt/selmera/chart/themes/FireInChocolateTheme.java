package lt.selmera.chart.themes;

/**
 * Fire colors on a chocolate brown grid and legend.
 */
public class FireInChocolateTheme extends FireTheme {

	private static final long serialVersionUID = -353425782289148005L;

	public FireInChocolateTheme() {
		gridColors = colors(0x4E2A14, 0x7B4A2A);
		legendColors = colors(0x4E2A14, 0xFFE4B5, 0xD2691E);
	}
}
