package lt.selmera.chart.themes;

/**
 * Ocean colors with a soft pale blue gradient behind the grid and the legend.
 */
public class GradientOceanBlurTheme extends OceanTheme {

	private static final long serialVersionUID = 4105794952247636744L;

	public GradientOceanBlurTheme() {
		gridColors = colors(0xF0F8FF, 0xB0C4DE, 0xCDE6F5);
		legendColors = colors(0xF0F8FF, 0x002244, 0x4682B4, 0xCDE6F5);
	}
}
