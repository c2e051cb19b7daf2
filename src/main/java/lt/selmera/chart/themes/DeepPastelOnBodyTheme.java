package lt.selmera.chart.themes;

/**
 * Deep pastel colors on a skin toned grid and legend.
 */
public class DeepPastelOnBodyTheme extends DeepPastelTheme {

	private static final long serialVersionUID = 1899850299922999074L;

	public DeepPastelOnBodyTheme() {
		gridColors = colors(0xFCE8D8, 0xEBC9B0);
		legendColors = colors(0xFCE8D8, 0x333333, 0xD9A384);
	}
}
