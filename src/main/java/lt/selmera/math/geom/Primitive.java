package lt.selmera.math.geom;

import java.io.Serializable;

/**
 * Any shape the chart graphics can draw or fill. The tests and bounds are in device (or plane) x
 * and y.
 */
public interface Primitive extends Serializable {

	boolean contains(Point2D p);

	boolean contains(Rectangle2D r);

	Rectangle2D getBounds2D();

	boolean intersects(Rectangle2D r);
}
