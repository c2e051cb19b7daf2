package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;

/**
 * A line segment in the 3D chart space from (x1, y1, z1) to (x2, y2, z2). A grid plane draws its
 * lines only when they have a colour.
 */
public class Line3D implements Primitive3D {
	private static final long serialVersionUID = 5934263340521873040L;

	public double x1, y1, z1;
	public double x2, y2, z2;

	public Color color;

	/**
	 * Stays -1 until setSelectionId is called.
	 */
	private int selectionId = -1;

	public Line3D() {
	}

	public Line3D(double x1, double y1, double z1, double x2, double y2, double z2) {
		setLine(x1, y1, z1, x2, y2, z2);
	}

	public Line3D(Point3D p1, Point3D p2) {
		setLine(p1, p2);
	}

	/**
	 * A line has no inside.
	 */
	public boolean contains(Point2D p) {
		return false;
	}

	public boolean contains(Rectangle2D r) {
		return false;
	}

	public List<Point3D> get3DPoints() {
		List<Point3D> list = new ArrayList<Point3D>(2);
		list.add(new Point3D(x1, y1, z1));
		list.add(new Point3D(x2, y2, z2));
		return list;
	}

	public double[] get3DPointsArray() {
		return new double[] { x1, y1, z1, x2, y2, z2 };
	}

	/**
	 * The frame of the line's x and y.
	 */
	public Rectangle2D getBounds2D() {
		return new Rectangle2D(new Point2D(x1, y1), new Point2D(x2, y2));
	}

	public int getSelectionId() {
		return selectionId;
	}

	public boolean intersects(Rectangle2D r) {
		return r.intersectsLine(x1, y1, x2, y2);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setLine(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.x1 = x1;
		this.y1 = y1;
		this.z1 = z1;
		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
	}

	public void setLine(Point3D p1, Point3D p2) {
		setLine(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z);
	}

	public void setSelectionId(int selectionId) {
		this.selectionId = selectionId;
	}
}
