package lt.selmera.chart.themes;

/**
 * Ocean colors with a light to deep water blue gradient behind the grid and the legend.
 */
public class GradientOceanDepthTheme extends OceanTheme {

	private static final long serialVersionUID = 1337576185383751023L;

	public GradientOceanDepthTheme() {
		gridColors = colors(0xE6F3FF, 0x9DB9D3, 0x9CC3E6);
		legendColors = colors(0xE6F3FF, 0x002244, 0x1F4E79, 0x9CC3E6);
	}
}
