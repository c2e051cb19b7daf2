package lt.selmera.chart.themes;

/**
 * Bright pastel colors on a light cream grid and legend.
 */
public class BrightPastelInLightTheme extends BrightPastelTheme {

	private static final long serialVersionUID = -4164913049883084266L;

	public BrightPastelInLightTheme() {
		gridColors = colors(0xFFFDF5, 0xF0EAD6);
		legendColors = colors(0xFFFDF5, 0x444444, 0xE0D8C0);
	}
}
