package lt.selmera.chart.themes;

/**
 * Camouflage colors with a dusty beige gradient behind the grid and the legend.
 */
public class GradientCamouflageDustTheme extends CamouflageTheme {

	private static final long serialVersionUID = 3170317538831796799L;

	public GradientCamouflageDustTheme() {
		gridColors = colors(0xF5F0E1, 0xD4C9AE, 0xD9CBA8);
		legendColors = colors(0xF5F0E1, 0x2A2B25, 0x8B7D6B, 0xD9CBA8);
	}
}
