package lt.selmera.chart.chart2D.engine;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A projector of 2D charts. Points of the chart plane are projected into the projection area;
 * the viewable area is the part of the plane (in 0..1 units) shown, e.g. while zoomed in.
 * 
 * @param <S>
 *            the kind of plane point the projector takes (Point2D, PolarPoint)
 * @param <D>
 *            the kind of screen point it gives
 */
public interface Projector2D<S extends GeneralPoint, D extends GeneralPoint> extends Projector {

	/**
	 * @return the part of the plane shown, null for all of it
	 */
	Rectangle2D getViewableArea();

	/**
	 * @return the plane point of a screen point
	 */
	Point2D projectBack(Point2D p);

	/**
	 * @return dest, filled with the plane point of src
	 */
	Point2D projectBack(Point2D src, Point2D dest);

	void setViewableArea(Rectangle2D viewableArea);
}
