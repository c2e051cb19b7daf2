package lt.selmera.chart.util;

/**
 * Limits for values on the normalized [0, 1] axis range.
 */
public class NumberUtil {

	/**
	 * The narrowest width a range may have; narrower ranges are widened to it.
	 */
	public static double getSmallestDoubleStep() {
		return 1e-12;
	}

	/**
	 * The narrowest visible span zooming may reach: one millionth of the whole range.
	 */
	public static double getSmallestZoomStep() {
		return 1e-6;
	}
}
