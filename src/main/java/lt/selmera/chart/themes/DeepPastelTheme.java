package lt.selmera.chart.themes;

/**
 * Deep pastel colors: saturated pastel shades, on a near white grid.
 */
public class DeepPastelTheme extends AbstractColorThemes {

	private static final long serialVersionUID = -1226330697045140053L;

	/**
	 * Fills every color array here; each subclass shown runs it first, then swaps just its grid
	 * and legend colors.
	 */
	public DeepPastelTheme() {
		palette = colors(0x779ECB, 0xFF6961, 0x03C03C, 0x966FD6, 0xFFB347, 0xC23B22, 0xB19CD9, 0x836953, 0xCB99C9, 0x5DA5A4);
		palette_size = palette.length;
		axesColors = colors(0x3C3C46, 0x333333, 0x3C3C46, 0x444455);
		// Two grid colors give a plain background and lines; gradient subclasses add a third, the
		// gradient end.
		gridColors = colors(0xFAFAFA, 0xDDDDDD);
		legendColors = colors(0xFAFAFA, 0x333333, 0xAAAAAA);
		markerLineColors = colors(0x333399);
	}
}
