package lt.selmera.chart.themes;

/**
 * Deep pastel colors on a crystal clear blue white grid and legend.
 */
public class DeepPastelInCrystalTheme extends DeepPastelTheme {

	private static final long serialVersionUID = 3876553989402699919L;

	public DeepPastelInCrystalTheme() {
		gridColors = colors(0xF0FAFF, 0xD0E8F2);
		legendColors = colors(0xF0FAFF, 0x333333, 0xA8D0E0);
	}
}
