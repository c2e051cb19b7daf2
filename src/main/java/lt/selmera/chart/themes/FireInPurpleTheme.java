package lt.selmera.chart.themes;

/**
 * Fire colors on a dark purple grid and legend.
 */
public class FireInPurpleTheme extends FireTheme {

	private static final long serialVersionUID = -2337729571658891461L;

	public FireInPurpleTheme() {
		gridColors = colors(0x3B1846, 0x6E3D7E);
		legendColors = colors(0x3B1846, 0xFFE0B0, 0x9B59B6);
	}
}
