package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of orange for the series, with green for the axes, grid, legend and marker lines.
 */
public class OrangeGreenTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 1817212791545078882L;

	public OrangeGreenTheme() {
		red = 255;
		green = 140;
		blue = 0;
		parentColor = new Color(red, green, blue);
		// Each component spans 102 values around the parent color, kept inside 0..255.
		redLeftLimit = 204;
		redRightLimit = 255;
		greenLeftLimit = 89;
		greenRightLimit = 191;
		blueLeftLimit = 0;
		blueRightLimit = 102;
		redRange = redRightLimit - redLeftLimit;
		greenRange = greenRightLimit - greenLeftLimit;
		blueRange = blueRightLimit - blueLeftLimit;
		range = redRange + greenRange + blueRange;
		redCenters = new ArrayList<Integer>();
		greenCenters = new ArrayList<Integer>();
		blueCenters = new ArrayList<Integer>();
		gridBg = new Color(0xEEF8EE);
		gridFg = new Color(0x99CC99);
		axesColors = colors(0x2E8B57, 0x663300, 0x2E8B57, 0x663300);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEEF8EE, 0x663300, 0x2E8B57);
		markerLineColors = colors(0x2E8B57);
	}
}
