package lt.selmera.chart.themes;

/**
 * Ocean colors on a pearl white grid and legend.
 */
public class OceanInPearlsTheme extends OceanTheme {

	private static final long serialVersionUID = -1084180183593922475L;

	public OceanInPearlsTheme() {
		gridColors = colors(0xFAF6EE, 0xE2DCCF);
		legendColors = colors(0xFAF6EE, 0x002244, 0xC8BFAE);
	}
}
