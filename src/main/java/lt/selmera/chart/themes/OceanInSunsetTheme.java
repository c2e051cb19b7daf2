package lt.selmera.chart.themes;

/**
 * Ocean colors on a sunset peach grid and legend.
 */
public class OceanInSunsetTheme extends OceanTheme {

	private static final long serialVersionUID = 50836763582574081L;

	public OceanInSunsetTheme() {
		gridColors = colors(0xFFE5CC, 0xF4A582);
		legendColors = colors(0xFFE5CC, 0x002244, 0xE9573F);
	}
}
