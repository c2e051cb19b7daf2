package lt.selmera.chart.themes;

/**
 * Ocean colors on a rainy grey grid and legend.
 */
public class OceanInRainTheme extends OceanTheme {

	private static final long serialVersionUID = 2516943237177105870L;

	public OceanInRainTheme() {
		gridColors = colors(0xDCE3E8, 0xA9B6C0);
		legendColors = colors(0xDCE3E8, 0x002244, 0x708090);
	}
}
