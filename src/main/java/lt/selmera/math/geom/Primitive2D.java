package lt.selmera.math.geom;

import java.util.List;

/**
 * A flat shape in device or plane coordinates.
 */
public interface Primitive2D extends Primitive {

	/**
	 * @return the outline points of the shape
	 */
	List<Point2D> get2DPoints();
}
