package lt.selmera.chart.chart3D.engine;

import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Legend picture of a 3D bar: the front face with the top and the right side drawn in oblique
 * view, a quarter of the smaller bounds side deep.
 */
public class Bar3DSymbol extends Shape2D {

	private static final long serialVersionUID = -3410290617730950317L;

	public Bar3DSymbol() {
		super();
	}

	@Override
	protected void initShape() {
		double x = bounds.x;
		double y = bounds.y;
		double w = bounds.width;
		double h = bounds.height;
		double d = Math.min(w, h) / 4;
		shapeList.add(new Rectangle(new Rectangle2D(x, y + d, w - d, h - d)));

		Polygon top = new Polygon();
		top.addPoint(new Point2D(x, y + d));
		top.addPoint(new Point2D(x + d, y));
		top.addPoint(new Point2D(x + w, y));
		top.addPoint(new Point2D(x + w - d, y + d));
		shapeList.add(top);

		Polygon side = new Polygon();
		side.addPoint(new Point2D(x + w - d, y + d));
		side.addPoint(new Point2D(x + w, y));
		side.addPoint(new Point2D(x + w, y + h - d));
		side.addPoint(new Point2D(x + w - d, y + h));
		shapeList.add(side);
	}
}
