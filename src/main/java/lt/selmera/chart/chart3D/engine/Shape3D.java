package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive3D;
import lt.selmera.math.geom.Rectangle3D;

/**
 * A 3D shape made of edges and filled strips. Subclasses build their parts into shapeList in
 * initShape; draw moves each point by the draw transformation, maps it into the chart plane and
 * projects it, so the parts themselves are never changed by drawing.
 */
public abstract class Shape3D<ChartProjector extends Projector> implements Serializable {

	private static final long serialVersionUID = 4472610832953318201L;

	protected Rectangle3D bounds;

	protected ArrayList<ProjectableShape> shapeList = new ArrayList<ProjectableShape>();

	private Transformation3D transformation;
	private double pivotX;
	private double pivotY;
	private double pivotZ;
	private int selectionId = -1;

	public Shape3D() {
		super();
	}

	protected abstract void initShape();

	/**
	 * Paints the edges as outlines and the strips as fills, all with this shape's selection id.
	 *
	 * @param mapping whether the projected strips are wanted back, e.g. for hot spots
	 * @return the projected strips (Polygon3D), or null when mapping is false
	 */
	public List<Primitive> draw(int index, AbstractGraphics g, ChartProjector projector, PlaneMapper mapper,
			AbstractPaintTags tags, Style style, PaintMode mode, boolean mapping) {
		List<Primitive> strips = mapping ? new ArrayList<Primitive>() : null;
		for (int i = 0, size = shapeList.size(); i < size; i++) {
			Primitive3D shape = shapeList.get(i).project(projector, mapper);
			shape.setSelectionId(selectionId);
			if (shape instanceof Line3D) {
				ShapePainter.paintOutline(g, tags, shape, style, index);
			} else {
				ShapePainter.paintFill(g, tags, mode, shape, style, index);
				if (mapping) {
					strips.add(shape);
				}
			}
		}
		return strips;
	}

	public Rectangle3D getBounds() {
		return bounds;
	}

	/**
	 * Returns a new point: pt moved by the draw transformation, mapped and projected.
	 */
	protected Point3D projectPoint(Point3D pt, Projector projector, PlaneMapper mapper) {
		Point3D p = new Point3D(pt);
		if (transformation != null) {
			transformation.transformInplace(p, pivotX, pivotY, pivotZ);
		}
		mapper.map(p.x, p.y, p);
		projector.project(p, p);
		return p;
	}

	public void setBounds(double x, double y, double z, double x2, double y2, double z2) {
		bounds = new Rectangle3D(x, y, z, x2, y2, z2);
		initShape();
	}

	/**
	 * The transformation is applied about the pivot (px, py, pz) when drawing; null draws the
	 * shape as built.
	 */
	public void setDrawTransformation(Transformation3D transformation, double px, double py, double pz) {
		this.transformation = transformation;
		this.pivotX = px;
		this.pivotY = py;
		this.pivotZ = pz;
	}

	public void setSelectionId(int selectionId) {
		this.selectionId = selectionId;
	}

	protected static interface ProjectableShape extends Serializable {

		public Primitive3D project(Projector projector, PlaneMapper mapper);
	}

	/**
	 * An edge, drawn as an outline. The end points are copied, so the caller may reuse its points.
	 */
	public class Line implements ProjectableShape {

		private static final long serialVersionUID = -1675940357727309316L;

		private Point3D pt1;
		private Point3D pt2;

		public Line(double x1, double y1, double z1, double x2, double y2, double z2) {
			pt1 = new Point3D(x1, y1, z1);
			pt2 = new Point3D(x2, y2, z2);
		}

		public Line(Point3D p1, Point3D p2) {
			this(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z);
		}

		public Primitive3D project(Projector projector, PlaneMapper mapper) {
			return new Line3D(projectPoint(pt1, projector, mapper), projectPoint(pt2, projector, mapper));
		}
	}

	/**
	 * A filled strip: the points are taken in the order of a triangle strip. Points are kept by
	 * reference, so one point may be shared by several strips and moved by the shape.
	 */
	public class Polygon implements ProjectableShape {

		private static final long serialVersionUID = 3316574406381093462L;

		protected ArrayList<Point3D> list = new ArrayList<Point3D>();

		public Polygon() {
			super();
		}

		public void addPoint(Point3D point) {
			list.add(point);
		}

		public Primitive3D project(Projector projector, PlaneMapper mapper) {
			Polygon3D polygon = new Polygon3D(list.size());
			for (int i = 0, size = list.size(); i < size; i++) {
				polygon.addPoint(projectPoint(list.get(i), projector, mapper));
			}
			return polygon;
		}
	}
}
