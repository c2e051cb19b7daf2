package lt.selmera.math;

/**
 * A data point for the 2D interpolators: a z value at (x, y).
 */
public class Point {
	public double x;
	public double y;
	public double z;

	public Point(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
