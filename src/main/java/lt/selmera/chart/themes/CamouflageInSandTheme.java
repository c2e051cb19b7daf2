package lt.selmera.chart.themes;

/**
 * Camouflage colors on a sand colored grid and legend.
 */
public class CamouflageInSandTheme extends CamouflageTheme {

	private static final long serialVersionUID = 3100491992283744978L;

	public CamouflageInSandTheme() {
		gridColors = colors(0xF4E7C5, 0xDCC89A);
		legendColors = colors(0xF4E7C5, 0x2A2B25, 0xC2A878);
	}
}
