package lt.selmera.math.geom;

/**
 * A point given by radius and angle (radians) around the centre of a polar projection. x holds
 * the radius and y the angle, so set(radius, angle) places it; the constructor takes the angle
 * first.
 */
public class PolarPoint extends Point2D {
	private static final long serialVersionUID = -1127463853950233212L;

	public PolarPoint() {
	}

	public PolarPoint(double angle, double radius) {
		super(radius, angle);
	}

	public double getAngle() {
		return y;
	}

	public double getRadius() {
		return x;
	}
}
