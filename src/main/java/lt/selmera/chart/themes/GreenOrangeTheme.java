package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of green for the series, with orange for the axes, grid, legend and marker lines.
 */
public class GreenOrangeTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 2017301870890998513L;

	public GreenOrangeTheme() {
		red = 34;
		green = 139;
		blue = 34;
		parentColor = new Color(red, green, blue);
		// Each component spans 102 values around the parent color, kept inside 0..255.
		redLeftLimit = 0;
		redRightLimit = 102;
		greenLeftLimit = 88;
		greenRightLimit = 190;
		blueLeftLimit = 0;
		blueRightLimit = 102;
		redRange = redRightLimit - redLeftLimit;
		greenRange = greenRightLimit - greenLeftLimit;
		blueRange = blueRightLimit - blueLeftLimit;
		range = redRange + greenRange + blueRange;
		redCenters = new ArrayList<Integer>();
		greenCenters = new ArrayList<Integer>();
		blueCenters = new ArrayList<Integer>();
		gridBg = new Color(0xFFF3E0);
		gridFg = new Color(0xFFB366);
		axesColors = colors(0xFF8C00, 0x1C3A1C, 0xFF8C00, 0x1C3A1C);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xFFF3E0, 0x1C3A1C, 0xFF8C00);
		markerLineColors = colors(0xFF8C00);
	}
}
