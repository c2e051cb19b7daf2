/*
 * Linear projector from unit coordinates, or from a viewable window when one is set, onto a pixel
 * area. The y axis is flipped so that larger values are drawn higher up. projectBack inverts the
 * same mapping. setProjectionArea has to run before projecting, since area is read without a null
 * check.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleProjector2D implements Projector2D, Serializable {
private static final long 	serialVersionUID  						= 2022241995212173958L;
	private Rectangle2D area, viewableArea = null;
	private Point2D tempPoint;

	/**
	 * The clone gets its own copy of area but the same viewableArea object, because
	 * setViewableArea stores the reference it is given.
	 */
	public Object clone() {
		try {
			SimpleProjector2D projector = (SimpleProjector2D) super.clone();
			if(area!=null)
				projector.area=new Rectangle2D(area);
			if (viewableArea != null) 
				projector.setViewableArea(viewableArea);
			return projector;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public Rectangle2D getProjectionArea() {
		return area==null? null : new Rectangle2D(area);
	}
	
	public Rectangle2D getProjectionAreaReference() {
		return area;
	}
	
	public Rectangle2D getViewableArea() {
		return viewableArea;
	}
	
	public void prepare() {

	}

	public GeneralPoint project(GeneralPoint gp) {
		return project(gp, new Point2D());
	}

	public GeneralPoint project(GeneralPoint src, GeneralPoint dest) {
		Point2D pt = (Point2D)src;
		double x = pt.x;
		double y = pt.y;

		if (viewableArea != null) {
			x = (x - viewableArea.x) / viewableArea.width;
			y = (y - viewableArea.y) / viewableArea.height;
		}

		// Scaling by width - 1 puts x = 1 on the last pixel column. With area (0, 0, 101, 51), the
		// point (0.5, 0.25) maps to (50, 37.5).
		x = (area.width - 1) * x + area.x;
		y = (area.height - 1) * (1 - y) + area.y;
		
		dest.setX(x);
		dest.setY(y);
		return dest;
	}

	/**
	 * Only two opposite corners are projected, and the other two are combined from their
	 * coordinates; this works because the mapping is axis-aligned. tempPoint is scratch state
	 * shared by every call.
	 */
	public Polygon2D project(Rectangle2D rect) {
		Polygon2D polygon = new Polygon2D();
		if(tempPoint==null) {
			tempPoint = new Point2D(); 
		}
		tempPoint.set(rect.x, rect.y);
		project(tempPoint,tempPoint);
		double minX = tempPoint.x; 
		double minY = tempPoint.y;
		tempPoint.set(rect.x + rect.width, rect.y + rect.height);
		project(tempPoint,tempPoint);
		double maxX = tempPoint.x;
		double maxY = tempPoint.y;
		polygon.addPoint(minX, minY);
		polygon.addPoint(minX, maxY);
		polygon.addPoint(maxX, maxY);
		polygon.addPoint(maxX, minY);
		polygon.close();
		return polygon;
	}

	public Point2D projectBack(Point2D p) {
		return projectBack(p, new Point2D());
	}

	public Point2D projectBack(Point2D src, Point2D dest) {
		// Inverse of project: with area (0, 0, 101, 51), the pixel (50, 37.5) gives x = 50 / 100 =
		// 0.5 and y = (50 - 37.5) / 50 = 0.25.
		double x = (src.x - area.x) / (area.width - 1);
		double y = (area.y + area.height - 1 - src.y) / (area.height - 1);
		if (viewableArea != null) {
			x = x * viewableArea.width + viewableArea.x;
			y = y * viewableArea.height + viewableArea.y;
		}
		dest.x = x;
		dest.y = y;
		return dest;
	}

	/**
	 * Copies the values, so later changes to the caller's rectangle do not move the projection.
	 */
	public void setProjectionArea(Rectangle2D area) {
		if(this.area==null) {
			this.area = new Rectangle2D(area);
		} else {
			this.area.setFrame(area);
		}
	}

	public void setViewableArea(Rectangle2D viewableArea) {
		this.viewableArea = viewableArea;
	}

}
