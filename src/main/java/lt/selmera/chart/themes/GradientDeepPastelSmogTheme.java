package lt.selmera.chart.themes;

/**
 * Deep pastel colors with a smoggy grey gradient behind the grid and the legend.
 */
public class GradientDeepPastelSmogTheme extends DeepPastelTheme {

	private static final long serialVersionUID = -175119513445558262L;

	public GradientDeepPastelSmogTheme() {
		gridColors = colors(0xF2F2F2, 0xCCCCCC, 0xD0D0C8);
		legendColors = colors(0xF2F2F2, 0x333333, 0x999999, 0xD0D0C8);
	}
}
