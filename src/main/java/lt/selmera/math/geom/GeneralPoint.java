package lt.selmera.math.geom;

/**
 * A point that projectors and mappers read and write through its coordinates.
 */
public interface GeneralPoint {

	double getX();

	double getY();

	void setX(double x);

	void setY(double y);
}
