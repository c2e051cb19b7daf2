package lt.selmera.chart.util;

/**
 * Compares doubles with a tolerance. Two values are equal when they differ by at most EPSILON,
 * scaled by the larger magnitude once that exceeds 1: 1e9 and 1e9 + 0.01 are equal, 0.1 and
 * 0.1000001 are not. An infinity equals only itself, and NaN equals nothing.
 */
public class DoubleComparator {

	private static final double EPSILON = 1e-10;

	public static boolean equals(double a, double b) {
		if (a == b) {
			return true;
		}
		if (Double.isInfinite(a) || Double.isInfinite(b)) {
			return false;
		}
		double scale = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
		return Math.abs(a - b) <= EPSILON * scale;
	}

	public static boolean greaterThan(double a, double b) {
		return a > b && !equals(a, b);
	}

	public static boolean lessOrEqual(double a, double b) {
		return a < b || equals(a, b);
	}

	public static boolean lessThan(double a, double b) {
		return a < b && !equals(a, b);
	}
}
