/*
 * Base for 2D chart elements made of a list of projectable parts. A subclass's initShape fills
 * shapeList from bounds each time setBounds runs, and transform moves the stored points in place
 * relative to the bounds origin. draw maps and projects every point-based part in place through
 * the PlaneMapper and Projector, then paints lines as outlines and other primitives as fill plus
 * outline. Since projection overwrites the stored points, setBounds has to rebuild them before
 * they are used again in data coordinates. Scratch primitives are kept and reused so that painting
 * does not allocate on each call.
 */
package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

public abstract class Shape2D implements Serializable {

	private static final long	serialVersionUID	= 6843484973311623869L;

	protected Rectangle2D bounds;
	
	// value cache for reused shapes...
	private Rectangle2D tempRect2D;
	/**
	 * Scratch line that draw reuses to paint zero-width or zero-height shapes.
	 */
	private Line2D tempLine;
	
	/**
	 * A Rectangle2D has its frame copied into the shared tempRect2D, which is seeded from
	 * getBounds2D on first use. Other primitives get a fresh getBounds2D result. A rectangle
	 * result is therefore overwritten by the next call and must be copied if it is kept.
	 */
	private Rectangle2D getReusedShapeBounds(Primitive shape) {
		if(shape instanceof Rectangle2D) {
			if(tempRect2D==null) {
				tempRect2D = shape.getBounds2D();
			} else {
				tempRect2D.setFrame((Rectangle2D) shape);
			}
			return tempRect2D;
		} else {
			return shape.getBounds2D();
		}
	}
	
	
	/**
	 * Paints with SeriesPaintTags.DEFAULT as the paint tags.
	 */
	public void draw(int seriesIndex, AbstractGraphics g, Projector P,
			PlaneMapper mapper, Style style, PaintMode mode) {
		draw(seriesIndex, g, P, mapper, style, SeriesPaintTags.DEFAULT, mode);
	}

	public void draw(int seriesIndex, AbstractGraphics g, Projector P,
			PlaneMapper mapper, Style style, AbstractPaintTags tags,
			PaintMode mode) {
		// The mapper must be stored before projectShape, because projectPointInplace reads this
		// field for every point.
		this.mapper = mapper;
		projectShape(P);
		for (int i = 0, size = shapeList.size(); i < size; i++) {
			ProjectableShape proShape = shapeList.get(i);
			Primitive shape = proShape.getShapeRef();
			if (shape instanceof Line2D) {
				ShapePainter.paintOutline(g, tags, shape, style, seriesIndex);
			} else {
				Rectangle2D pf = getReusedShapeBounds(shape);
				// degenerate shapes are drawn as a line of at least one pixel
				if (pf.getWidth() == 0.0 || pf.getHeight() == 0.0) {
					// For example, bounds (3, 4, 0, 5) give w = 1 and h = 5, so the line runs from
					// (3, 4) to (3, 8).
					double w = Math.max(1.0, pf.getWidth());
					double h = Math.max(1.0, pf.getHeight());
					double x = pf.getX();
					double y = pf.getY();
					if(tempLine==null) {
						tempLine = new Line2D(x, y, x + w - 1, y + h - 1);
					} else {
						tempLine.setLine(x, y, x + w - 1, y + h - 1);
					}
					ShapePainter.paintOutline(g, tags, tempLine,
							style, seriesIndex);
				} else {
					// Fill is painted first so the outline drawn next stays on top of it.
					ShapePainter.paintFill(g, tags, mode, shape, style,
							seriesIndex);
					ShapePainter.paintOutline(g, tags, shape, style,
							seriesIndex);
				}
			}
		}
	}

	/**
	 * Gets the bounding Rectangular of the object's location
	 * and size.
	 * @return a <code>Rectangle2D</code> which is the bounding rectangular.
	 */
	public Rectangle2D getBounds() {
		return bounds;
	}

	/**
	 * Returns a single <code>Primitive</code> that is used to represent this
	 * chart element or a composite <code>Rectangle2D</code> 
	 * which is the union of all primitives within this element.
	 * @return <code>Primitive</code> or <code>Rectangle2D</code>
	 */
	public Primitive getShape() {
		// A single part comes back as a fresh copy. Otherwise the result is the union of all
		// parts' bounds, or null when shapeList is empty.
		if (shapeList.size() == 1) {
			return shapeList.get(0).getShape();
		} else {
			Rectangle2D rect = null;
			for (int i = 0, size = shapeList.size(); i < size; i++) {
				ProjectableShape proShape = shapeList.get(i);
				if(rect==null) {
					// The first bounds are copied because getReusedShapeBounds may hand back
					// tempRect2D, which the next call overwrites.
					rect = new Rectangle2D(
							getReusedShapeBounds(proShape.getShape()));
				} else  {
					rect.add(getReusedShapeBounds(proShape.getShapeRef()));
				}
			}
			return rect;
		}
	}	
	
	/**
	 * Filled by initShape and cleared by setBounds; projected, transformed and painted in list
	 * order.
	 */
	protected ArrayList<ProjectableShape>	shapeList	= new ArrayList<ProjectableShape>();
	/**
	 * Default mapper, replaced by the one passed to each draw call.
	 */
	private PlaneMapper		mapper		= new PlaneMapper2D();

	/**
	 * Creates a new instance of <code>Shape2D</code>
	 */
	public Shape2D() {
		super();
	}

	protected abstract void initShape();

	/**
	 * Leaves pt unchanged and returns a new point. With no projector, pt itself is returned
	 * without mapping.
	 */
	protected Point2D projectPoint(Point2D pt, Projector P) {
		if (P == null) {
			return pt;
		}
		Point2D dest = new Point2D();
		mapper.map(pt.x, pt.y, dest);
		P.project(dest, dest);
		return dest;
	}

	/**
	 * Maps pt.x, pt.y into pt and then projects with pt as destination, so the caller's point is
	 * overwritten. With no projector, pt is left untouched.
	 */
	protected Point2D projectPointInplace(Point2D pt, Projector P) {
		if (P == null) {
			return pt;
		}
		return (Point2D) P.project(mapper.map(pt.x, pt.y, pt), pt);
	}

	protected void projectShape(Projector P) {
		for (int i = 0, size = shapeList.size(); i < size; i++) {
			ProjectableShape proShape = shapeList.get(i);
			proShape.project(P);
		}
	}

	/**
	 * The existing bounds object is reused. The list is cleared before initShape so the parts are
	 * rebuilt rather than appended.
	 */
	public void setBounds(double x, double y, double width, double height) {
		if (bounds == null) {
			bounds = new Rectangle2D(x, y, width, height);
		} else {
			bounds.setFrame(x, y, width, height);
		}
		shapeList.clear();
		initShape();
	}

	public void transform(Transformation transformation) {
		for (int i = 0, size = shapeList.size(); i < size; i++) {
			ProjectableShape proShape = shapeList.get(i);
			// The bounds origin is passed as the reference point, so bounds must already be set by
			// setBounds.
			proShape.transform(transformation, bounds.x, bounds.y);
		}
	}

	/**
	 * getShape returns a new primitive each call. getShapeRef returns a cached primitive refreshed
	 * from the current points, which the next call overwrites.
	 */
	protected static interface ProjectableShape extends Serializable {

		  public Primitive getShape();
		  
		  public Primitive getShapeRef();
		  
		  public void project(Projector P);

		  public void transform(Transformation transformation, 
					double startX, double startY);
		  
	}

	/**
	 * Stored as two opposite corners, so projecting or transforming each corner in place yields
	 * the projected rectangle.
	 */
	protected class Rectangle implements ProjectableShape {

		private static final long	serialVersionUID	= -6596688336489083838L;
		private Point2D				pt1;
		private Point2D				pt2;
		private double				arcWidth;
		private double				arcHeight;
		
		private Rectangle2D           	tempRect;
		private RoundRectangle2D 		tempRoundRect;
		
		public Rectangle(Rectangle2D rect) {
			pt1 = new Point2D(rect.x, rect.y);
			pt2 = new Point2D(rect.x + rect.width, rect.y + rect.height);
		}

		public Rectangle(Rectangle2D rect, double arcWidth, double arcHeight) {
			pt1 = new Point2D(rect.x, rect.y);
			pt2 = new Point2D(rect.x + rect.width, rect.y + rect.height);
			this.arcWidth = arcWidth;
			this.arcHeight = arcHeight;
		}

		public Primitive getShape() {
			if(arcWidth==0.0 && arcHeight==0.0) {
				return new Rectangle2D(pt1, pt2);
			} else {
				return new RoundRectangle2D(pt1, pt2, arcWidth, arcHeight);
			}
		}
		
		  
		public Primitive getShapeRef() {
			// Rounded only when both arcs are non-zero; otherwise the plain cached rectangle is
			// refreshed from the corners.
			if (arcWidth != 0.0 && arcHeight != 0.0) {
				if(tempRoundRect==null) {
					tempRoundRect = new RoundRectangle2D(pt1, pt2, arcWidth, arcHeight);
				} else {
					tempRoundRect.setFrame(pt1, pt2);
				}
				return tempRoundRect;
			} else {
				if(tempRect==null) {
					tempRect = new Rectangle2D(pt1, pt2);
				} else {
					tempRect.setFrame(pt1, pt2);
				}
				return tempRect;
			}
		}


		public void project(Projector P) {
			projectPointInplace(pt1, P);
			projectPointInplace(pt2, P);
		}

		public void setRectangle(Rectangle2D rect) {
			pt1.x = rect.x;
			pt1.y = rect.y;
			pt2.x = rect.x + rect.width;
			pt2.y = rect.y + rect.height;
		}

		public void transform(Transformation transformation, double startX,
				double startY) {
			transformation.transformInplace(pt1, startX, startY);
			transformation.transformInplace(pt2, startX, startY);
		}

	}

	/**
	 * addPoint keeps the caller's point object itself, so project and transform change that object
	 * in place.
	 */
	public class Polygon implements ProjectableShape {

		private static final long	serialVersionUID	= 7357837709686481054L;
		private Polygon2D			tempPolygon;
		protected ArrayList<Point2D>	list = new ArrayList<Point2D>();

		public Polygon() {
			super();
		}

		public void addPoint(Point2D point) {
			list.add(point);
		}



		public Primitive getShape() {
			Polygon2D polygon = new Polygon2D();
			for (int i = 0, size = list.size(); i < size; i++) {
				polygon.addPoint(list.get(i));
			}
			polygon.close();
			return polygon;
		}

		/**
		 * The cached polygon is emptied and refilled from the current points on every call, then
		 * closed.
		 */
		public Primitive getShapeRef() {
			if(tempPolygon==null) {
				tempPolygon = new Polygon2D();
				for (int i = 0, size = list.size(); i < size; i++) {
					tempPolygon.addPoint(list.get(i));
				}
			} else {
				tempPolygon.clear();
				for (int i = 0, size = list.size(); i < size; i++) {
					tempPolygon.addPoint(list.get(i));
				}
			}
			tempPolygon.close();
			return tempPolygon;
		}
		
		
		public void project(Projector P) {
			for (int i = 0, size = list.size(); i < size; i++) {
				projectPointInplace(list.get(i), P);
			}
		}

		public void transform(Transformation transformation, double startX,
				double startY) {
			for (int i = 0, size = list.size(); i < size; i++) {
				transformation.transformInplace(list.get(i), startX, startY);
			}
		}

	}

	public class Line implements ProjectableShape {

		private static final long	serialVersionUID	= -6799926152471007961L;
		
		protected Point2D pt1;
		protected Point2D pt2;
		
		private Line2D tempLine2D;

		public Line(double x1, double y1, double x2, double y2) {
			pt1 = new Point2D(x1, y1);
			pt2 = new Point2D(x2, y2);
		}

		public Primitive getShape() {
			return new Line2D(pt1.x, pt1.y, pt2.x, pt2.y);
		}
				
		public Primitive getShapeRef() {
			if(tempLine2D==null) {
				tempLine2D = new Line2D(pt1.x, pt1.y, pt2.x, pt2.y);
			} else {
				tempLine2D.setLine(pt1.x, pt1.y, pt2.x, pt2.y);
			}
			return tempLine2D;
		}

		public void project(Projector P) {
			projectPointInplace(pt1, P);
			projectPointInplace(pt2, P);
		}

		public void setLine(double x1, double y1, double x2, double y2) {
			pt1.x = x1;
			pt1.y = y1;
			pt2.x = x2;
			pt2.y = y2;
		}

		public void transform(Transformation transformation, double startX,
				double startY) {
			transformation.transformInplace(pt1, startX, startY);
			transformation.transformInplace(pt2, startX, startY);
		}

	}

	/**
	 * project and transform do nothing, so the ellipse keeps the rectangle it was given whatever
	 * projector is used. The constructor stores a copy of that rectangle.
	 */
	protected static class Elipse implements ProjectableShape {

		private static final long	serialVersionUID	= -7187883899795737067L;
		
		protected Rectangle2D bounds;
		private Ellipse2D tempEllipse;

		public Elipse(Rectangle2D rect) {
			bounds = new Rectangle2D(rect);
		}

		public Primitive getShape() {
			return new Ellipse2D(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		
		public Primitive getShapeRef() {
			if(tempEllipse==null) {
				tempEllipse = new Ellipse2D(bounds.x, bounds.y, bounds.width, bounds.height);
			} else {
				tempEllipse.setFrame(bounds.x, bounds.y, bounds.width, bounds.height);
			}
			return tempEllipse;
		}


		public void project(Projector P) {
		}

		/**
		 * Copies the values into the existing bounds object instead of keeping rect.
		 */
		public void setElipse(Rectangle2D rect) {
			bounds.setFrame(rect.x, rect.y, rect.width, rect.height);
		}

		public void transform(Transformation transformation, double startX,
				double startY) {
		}

	}

}
