package lt.selmera.chart.themes;

import java.util.ArrayList;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * Shades of orange for the series, with blue for the axes, grid, legend and marker lines.
 */
public class OrangeBlueTheme extends Abstract2ColorsThemes {

	private static final long serialVersionUID = 1704996800884733875L;

	public OrangeBlueTheme() {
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
		gridBg = new Color(0xEAF2FB);
		gridFg = new Color(0x99BBDD);
		axesColors = colors(0x0066CC, 0x663300, 0x0066CC, 0x663300);
		gridColors = new Color[] { gridBg, gridFg };
		legendColors = colors(0xEAF2FB, 0x663300, 0x0066CC);
		markerLineColors = colors(0x0066CC);
	}
}
