package lt.selmera.chart.themes;

/**
 * Camouflage colors with a khaki mask gradient behind the grid and the legend.
 */
public class GradientCamouflageMaskTheme extends CamouflageTheme {

	private static final long serialVersionUID = 1399036601531348678L;

	public GradientCamouflageMaskTheme() {
		gridColors = colors(0xE8E6D5, 0xBDB89A, 0xB9B58F);
		legendColors = colors(0xE8E6D5, 0x2A2B25, 0x4B5320, 0xB9B58F);
	}
}
