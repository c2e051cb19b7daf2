package lt.selmera.chart.themes;

/**
 * Nature colors with a pale to autumn gold gradient behind the grid and the legend.
 */
public class GradientNatureAutumnTheme extends NatureTheme {

	private static final long serialVersionUID = -790908340118167301L;

	public GradientNatureAutumnTheme() {
		gridColors = colors(0xFFF3E0, 0xE0B080, 0xF4C27A);
		legendColors = colors(0xFFF3E0, 0x3E2F1C, 0xA0522D, 0xF4C27A);
	}
}
