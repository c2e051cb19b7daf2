package lt.selmera.chart.themes;

/**
 * Camouflage colors on a meadow green grid and legend.
 */
public class CamouflageInMeadowTheme extends CamouflageTheme {

	private static final long serialVersionUID = -3676883507671924890L;

	public CamouflageInMeadowTheme() {
		gridColors = colors(0xE6F2D0, 0xBFD9A0);
		legendColors = colors(0xE6F2D0, 0x2A2B25, 0x6B8E23);
	}
}
