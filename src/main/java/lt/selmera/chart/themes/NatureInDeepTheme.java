package lt.selmera.chart.themes;

/**
 * Nature colors on a deep forest green grid and legend.
 */
public class NatureInDeepTheme extends NatureTheme {

	private static final long serialVersionUID = -4432180842908253766L;

	public NatureInDeepTheme() {
		gridColors = colors(0x1E3B2F, 0x3D6B56);
		legendColors = colors(0x1E3B2F, 0xE8F5E9, 0x66BB6A);
	}
}
