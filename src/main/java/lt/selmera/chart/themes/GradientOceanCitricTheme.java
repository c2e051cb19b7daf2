package lt.selmera.chart.themes;

/**
 * Ocean colors with a sea green to citrus yellow gradient behind the grid and the legend.
 */
public class GradientOceanCitricTheme extends OceanTheme {

	private static final long serialVersionUID = -1226349089792357437L;

	public GradientOceanCitricTheme() {
		gridColors = colors(0xE8F8F5, 0xA8D5C2, 0xFFF7B2);
		legendColors = colors(0xE8F8F5, 0x002244, 0x20B2AA, 0xFFF7B2);
	}
}
