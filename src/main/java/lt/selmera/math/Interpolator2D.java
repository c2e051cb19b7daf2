package lt.selmera.math;

/**
 * Gives a z value for any (x, y) from a set of known points.
 */
public interface Interpolator2D {

	double interpolateAt(double x, double y);
}
