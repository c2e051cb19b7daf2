package lt.selmera.chart.themes;

/**
 * Dark magic colors with a pale to curtain violet gradient behind the grid and the legend.
 */
public class GradientDarkMagicCurtainTheme extends DarkMagicTheme {

	private static final long serialVersionUID = -2322149764166602995L;

	public GradientDarkMagicCurtainTheme() {
		gridColors = colors(0xF3EAF7, 0xC9B3D6, 0xD8B5E8);
		legendColors = colors(0xF3EAF7, 0x1A0033, 0x800080, 0xD8B5E8);
	}
}
