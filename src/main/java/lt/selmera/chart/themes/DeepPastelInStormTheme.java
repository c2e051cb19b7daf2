package lt.selmera.chart.themes;

/**
 * Deep pastel colors on a stormy grey grid and legend.
 */
public class DeepPastelInStormTheme extends DeepPastelTheme {

	private static final long serialVersionUID = -1181823115251055938L;

	public DeepPastelInStormTheme() {
		gridColors = colors(0x4A5560, 0x66727E);
		legendColors = colors(0x4A5560, 0xF0F0F0, 0x8A96A3);
	}
}
