package lt.selmera.chart.themes;

/**
 * Camouflage colors on a sky blue grid and legend.
 */
public class CamouflageInSkyTheme extends CamouflageTheme {

	private static final long serialVersionUID = 807695586171373725L;

	public CamouflageInSkyTheme() {
		gridColors = colors(0xE3F0FA, 0xB3D1EA);
		legendColors = colors(0xE3F0FA, 0x2A2B25, 0x6CA0DC);
	}
}
