package lt.selmera.chart.themes;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * A color theme: the colors ColorThemesPlugin gives to the series, axes, grid, legend and marker
 * lines of a chart.
 */
public abstract class AbstractColorThemes implements Serializable {

	private static final long serialVersionUID = -4203937395412577160L;

	/**
	 * The most colors the palette can give; zero or less for no limit.
	 */
	public int palette_size;

	protected Color[] palette;      // Series colors, handed out in order
	protected Color[] axesColors;   // Ticks, labels, axis line, title
	protected Color[] gridColors;   // Background (or gradient start), lines[, gradient end]
	protected Color[] legendColors; // Background (or gradient start), text, outline[, gradient end]
	protected Color[] markerLineColors;

	/**
	 * Colors from 0xRRGGBB values.
	 */
	protected static Color[] colors(int... rgb) {
		Color[] colors = new Color[rgb.length];
		for (int i = 0; i < rgb.length; i++)
			colors[i] = new Color(rgb[i]);
		return colors;
	}

	public Color[] getAxesColors() {
		return axesColors;
	}

	public Color[] getGridColors() {
		return gridColors;
	}

	public Color[] getLegendColors() {
		return legendColors;
	}

	public Color[] getMarkerLineColors() {
		return markerLineColors;
	}

	/**
	 * The first amount palette colors; past the end of the palette they repeat from its start.
	 */
	public Color[] getPalette(int amount) {
		Color[] colors = new Color[amount];
		for (int i = 0; i < amount; i++)
			colors[i] = palette[i % palette.length];
		return colors;
	}
}
