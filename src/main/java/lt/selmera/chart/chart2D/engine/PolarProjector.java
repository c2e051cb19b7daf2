/*
 * Maps polar points onto a square screen area. Radius and angle become unit-square coordinates
 * centred on 0.5. Those are optionally rescaled by a viewable window, then scaled into the
 * projection area with y flipped and optionally rounded to whole pixels. setProjectionArea has to
 * run before any projection, because project reads area without a null check. Both projectBack
 * methods return null.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class PolarProjector implements Projector2D, Serializable {

	private static final long	serialVersionUID	= 4770293820454441087L;
	private Rectangle2D			area;
	private Rectangle2D			viewableArea		= null;
	private boolean				rounding			= true;

	public PolarProjector() {
	}

	/**
	 * The copy keeps the very same area and viewableArea rectangles as this projector, so a change
	 * made through getProjectionAreaReference shows in both.
	 */
	public Object clone() {
		try {
			PolarProjector projector = (PolarProjector) super.clone();
			if (area != null)
				projector.area = area;
			if (viewableArea != null)
				projector.viewableArea = viewableArea;
			return projector;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public Rectangle2D getProjectionArea() {
		return area == null ? null : new Rectangle2D(area);
	}

	public Rectangle2D getProjectionAreaReference() {
		return area;
	}

	public Rectangle2D getViewableArea() {
		return viewableArea;
	}

	public void prepare() {
	}

	public GeneralPoint project(GeneralPoint src) {
		return project(src, new Point2D());
	}

	public GeneralPoint project(GeneralPoint src, GeneralPoint dest) {
		PolarPoint polarPoint = (PolarPoint)src;
		double r = polarPoint.getRadius();
		double angle = polarPoint.getAngle();
		// Angle is measured from the +y axis (sin for x, cos for y) and the 0.5 offset puts the
		// origin at the centre; for example r = 0.5, angle = 0 gives (0.5, 1.0), the top centre.
		double x = r * StrictMath.sin(angle) + 0.5;
		double y = r * StrictMath.cos(angle) + 0.5;
		if (viewableArea != null) {
			x = (x - viewableArea.x) / viewableArea.width;
			y = (y - viewableArea.y) / viewableArea.height;
		}

		// The y term is flipped so 1.0 lands on the top edge: with area (10, 20, 100, 100), the
		// point (0.5, 1.0) becomes (60, 20).
		x = x * area.width + area.x;
		y = area.height - (y * area.height) + area.y;

		if (rounding) {
			x = Math.round(x);
			y = Math.round(y);
		}
		dest.setX(x);
		dest.setY(y);
		return dest;
	}

	/**
	 * Each corner is read into one reused PolarPoint that also serves as destination. Corners are
	 * added as (x,y), (x,y+h), (x+w,y+h), (x+w,y) and the polygon is then closed.
	 */
	public Polygon2D project(Rectangle2D rect) {
		Polygon2D polygon = new Polygon2D();
		PolarPoint point = new PolarPoint();
		point.set(rect.x, rect.y);
		polygon.addPoint((Point2D) project(point, point));

		point.set(rect.x, rect.y + rect.height);
		polygon.addPoint((Point2D) project(point, point));

		point.set(rect.x + rect.width, rect.y + rect.height);
		polygon.addPoint((Point2D) project(point, point));

		point.set(rect.x + rect.width, rect.y);
		polygon.addPoint((Point2D) project(point, point));
		polygon.close();
		return polygon;
	}

	public Point2D projectBack(Point2D p) {
		return null;
	}

	public Point2D projectBack(Point2D src, Point2D dest) {
		return null;
	}

	public void setProjectionArea(Rectangle2D _area) {
		// shrink the longer side so the projection area becomes square and centered
		double dh = _area.width - _area.height;
		// For example a 200x100 area at (0,0) gives dh = 100, so x moves to 50 and width drops to
		// 100. With a negative dh, y moves down by half of |dh| and height shrinks by |dh|. The
		// caller's rectangle is never modified; a new one is stored.
		if (dh < 0.0) {
			_area = new Rectangle2D(_area.x, _area.y - dh / 2.0, _area.width,
					_area.height + dh);
		} else {
			_area = new Rectangle2D(_area.x + dh / 2.0, _area.y, _area.width
					- dh, _area.height);
		}
		this.area = _area;
	}

	public void setRoundingEnabled(boolean flag) {
		rounding = flag;
	}

	public void setViewableArea(Rectangle2D viewableArea) {
		this.viewableArea = viewableArea;
	}

}
