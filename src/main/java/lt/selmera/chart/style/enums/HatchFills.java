package lt.selmera.chart.style.enums;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Paint;

/**
 * Hatch patterns a HatchStyle can be set to.
 */
public enum HatchFills implements StyleObject {
	SUN_PAINT;

	/**
	 * Builds the pattern drawn in color1 over color2.
	 */
	public Paint createPaint(Color color1, Color color2) {
		return HatchFillPalette.createSunPaint(color1, color2);
	}
}
