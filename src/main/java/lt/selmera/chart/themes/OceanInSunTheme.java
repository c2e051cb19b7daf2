package lt.selmera.chart.themes;

/**
 * Ocean colors on a sunny yellow grid and legend.
 */
public class OceanInSunTheme extends OceanTheme {

	private static final long serialVersionUID = -771800116100335760L;

	public OceanInSunTheme() {
		gridColors = colors(0xFFFBD6, 0xF5E08A);
		legendColors = colors(0xFFFBD6, 0x002244, 0xF2C12E);
	}
}
