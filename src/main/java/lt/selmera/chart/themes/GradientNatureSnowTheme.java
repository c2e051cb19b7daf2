package lt.selmera.chart.themes;

/**
 * Nature colors with a white to snow blue gradient behind the grid and the legend.
 */
public class GradientNatureSnowTheme extends NatureTheme {

	private static final long serialVersionUID = 2363225566887129926L;

	public GradientNatureSnowTheme() {
		gridColors = colors(0xFFFFFF, 0xC8D6E5, 0xE3EEF7);
		legendColors = colors(0xFFFFFF, 0x1C3A1C, 0x8FA8BF, 0xE3EEF7);
	}
}
