package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of blue for the series, with green for the axes, grid, legend and marker lines.
 */
public class BlueGreenTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = -4234168565508618444L;

	public BlueGreenTheme() {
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
		gridBg = new Color(0xEEF8EE);
		gridFg = new Color(0x99CC99);
		axesColors = colors(0x2E8B57, 0x003366, 0x2E8B57, 0x003366);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEEF8EE, 0x003366, 0x2E8B57);
		markerLineColors = colors(0x2E8B57);
	}
}
