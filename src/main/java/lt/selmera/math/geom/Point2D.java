package lt.selmera.math.geom;

import java.io.Serializable;

/**
 * A point with double coordinates; the fields are public for speed.
 */
public class Point2D implements GeneralPoint, Serializable {
	private static final long serialVersionUID = 7466930813468232516L;

	public double x;
	public double y;

	public Point2D() {
	}

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Point2D(Point2D p) {
		this.x = p.x;
		this.y = p.y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * @return this point, so a call can be passed on as an argument
	 */
	public Point2D set(double x, double y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public void set(Point2D p) {
		this.x = p.x;
		this.y = p.y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
