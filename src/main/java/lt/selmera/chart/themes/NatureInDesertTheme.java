package lt.selmera.chart.themes;

/**
 * Nature colors on a sand colored grid and legend.
 */
public class NatureInDesertTheme extends NatureTheme {

	private static final long serialVersionUID = -3323233892823656507L;

	public NatureInDesertTheme() {
		gridColors = colors(0xF5DEB3, 0xD2B48C);
		legendColors = colors(0xF5DEB3, 0x3E2F1C, 0xC19A6B);
	}
}
