package lt.selmera.chart.themes;

/**
 * Vivid colors on a dark pastel mauve grid and legend.
 */
public class VividInDarkPastelTheme extends VividTheme {

	private static final long serialVersionUID = 426104287076900829L;

	public VividInDarkPastelTheme() {
		gridColors = colors(0xB8A9C9, 0x9C8AB0);
		legendColors = colors(0xB8A9C9, 0x111111, 0x7A6A8E);
	}
}
