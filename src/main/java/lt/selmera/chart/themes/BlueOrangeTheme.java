package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of blue for the series, with orange for the axes, grid, legend and marker lines.
 */
public class BlueOrangeTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = -2632653547409274005L;

	public BlueOrangeTheme() {
		red = 0;
		green = 102;
		blue = 204;
		parentColor = new Color(red, green, blue);
		// Each component spans 102 values around the parent color, kept inside 0..255.
		redLeftLimit = 0;
		redRightLimit = 102;
		greenLeftLimit = 51;
		greenRightLimit = 153;
		blueLeftLimit = 153;
		blueRightLimit = 255;
		redRange = redRightLimit - redLeftLimit;
		greenRange = greenRightLimit - greenLeftLimit;
		blueRange = blueRightLimit - blueLeftLimit;
		range = redRange + greenRange + blueRange;
		redCenters = new ArrayList<Integer>();
		greenCenters = new ArrayList<Integer>();
		blueCenters = new ArrayList<Integer>();
		gridBg = new Color(0xFFF3E0);
		gridFg = new Color(0xFFB366);
		axesColors = colors(0xFF8C00, 0x003366, 0xFF8C00, 0x003366);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xFFF3E0, 0x003366, 0xFF8C00);
		markerLineColors = colors(0xFF8C00);
	}
}
