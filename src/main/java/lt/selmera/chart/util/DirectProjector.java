/*
 * Identity projection: project copies x and y unchanged, and a rectangle becomes a closed
 * four-corner polygon. Setting, getting and cloning the area each build a new Rectangle2D, while
 * getProjectionAreaReference hands out the field itself.
 */
package lt.selmera.chart.util;

import java.io.Serializable;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Projector for points that already are screen coordinates, e.g. a mouse position: it keeps them
 * as they are.
 */
public class DirectProjector implements Projector, Serializable {

	private static final long serialVersionUID = -5217405919860573618L;

	public static final DirectProjector instance = new DirectProjector();

	private Rectangle2D area = new Rectangle2D();

	@Override
	public Object clone() {
		try {
			DirectProjector projector = (DirectProjector) super.clone();
			// Without this, super.clone would leave the clone and the original sharing one area
			// object.
			projector.area = new Rectangle2D(area);
			return projector;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public Rectangle2D getProjectionArea() {
		return new Rectangle2D(area);
	}

	@Override
	public Rectangle2D getProjectionAreaReference() {
		return area;
	}

	/**
	 * Nothing to precompute, since projecting uses neither the area nor any scale.
	 */
	@Override
	public void prepare() {
	}

	@Override
	public GeneralPoint project(GeneralPoint src) {
		// A new Point2D per call; the two-argument form writes into the caller's point.
		return project(src, new Point2D());
	}

	@Override
	public GeneralPoint project(GeneralPoint src, GeneralPoint dest) {
		dest.setX(src.getX());
		dest.setY(src.getY());
		return dest;
	}

	@Override
	public Polygon2D project(Rectangle2D rect) {
		// Corners go (x,y), (x,y+h), (x+w,y+h), (x+w,y): x=10, y=20, w=5, h=3 gives (10,20),
		// (10,23), (15,23), (15,20).
		Polygon2D polygon = new Polygon2D();
		polygon.addPoint(rect.x, rect.y);
		polygon.addPoint(rect.x, rect.y + rect.height);
		polygon.addPoint(rect.x + rect.width, rect.y + rect.height);
		polygon.addPoint(rect.x + rect.width, rect.y);
		polygon.close();
		return polygon;
	}

	@Override
	public void setProjectionArea(Rectangle2D area) {
		this.area = new Rectangle2D(area);
	}
}
