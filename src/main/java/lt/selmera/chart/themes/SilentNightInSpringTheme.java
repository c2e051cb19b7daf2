package lt.selmera.chart.themes;

/**
 * Silent night colors on a dark spring green grid and legend.
 */
public class SilentNightInSpringTheme extends SilentNightTheme {

	private static final long serialVersionUID = -4431842931595390416L;

	public SilentNightInSpringTheme() {
		gridColors = colors(0x1F3326, 0x3E5C48);
		legendColors = colors(0x1F3326, 0xF0FFF0, 0x7FBF8F);
	}
}
