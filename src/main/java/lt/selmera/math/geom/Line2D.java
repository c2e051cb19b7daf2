package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

public class Line2D implements Primitive2D {
	private static final long serialVersionUID = -7420172045617060056L;
	public double x1;
	public double y1;
	public double x2;
	public double y2;
	
	/**
	 * Constructs and initializes a {@code Line2D} from the points
	 * (0,&nbsp;0) and (0,&nbsp;0).
	 */
	public Line2D(){}
	
	/**
	 * Constructs and initializes a {@code Line2D} from the specified
	 * coordinates.
	 *
	 * @param x1
	 *            the X coordinate of the start point
	 * @param y1
	 *            the Y coordinate of the start point
	 * @param x2
	 *            the X coordinate of the end point
	 * @param y2
	 *            the Y coordinate of the end point
	 */
	public Line2D(double x1, double y1, double x2, double y2){
		setLine(x1, y1, x2, y2);
	}
	
	/**
	 * Constructs and initializes a {@code Line2D} from the specified {@code Point2D} objects.
	 */
	public Line2D(Point2D p1, Point2D p2){
		this(p1.x, p1.y, p2.x, p2.y);
	}
	
	/**
	 * Returns the union box of every segment's endpoints, and an empty Rectangle2D for null or
	 * empty input. Elements themselves must not be null.
	 */
	public static Rectangle2D getBounds(Line2D[] arr){
		if(arr == null || arr.length == 0){
			return new Rectangle2D();
		}
		Line2D l = arr[0];
		double xmin = Math.min(l.x1, l.x2);
		double ymin = Math.min(l.y1, l.y2);
		double xmax = Math.max(l.x1, l.x2);
		double ymax = Math.max(l.y1, l.y2);
		
		for(int i = 1, n = arr.length; i < n; i++){
			l = arr[i];
			xmin = Math.min(xmin, Math.min(l.x1, l.x2));
			ymin = Math.min(ymin, Math.min(l.y1, l.y2));
			xmax = Math.max(xmax, Math.max(l.x1, l.x2));
			ymax = Math.max(ymax, Math.max(l.y1, l.y2));
		}
		return new Rectangle2D(xmin, ymin, xmax - xmin, ymax - ymin);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Point2D p){
		// Quick rejection before building the polygon. A point more than 3 units beyond both
		// endpoints on either axis cannot fall inside the band, whose corners reach only 2 units
		// out.
		if((p.x < x1 - 3 && p.x < x2 - 3) || (p.x > x1 + 3 && p.x > x2 + 3)
				|| (p.y < y1 - 3 && p.y < y2 - 3)
				|| (p.y > y1 + 3 && p.y > y2 + 3)){
			return false;
		}
		
		Polygon2D p2d = getBoundingPolygon();
		return p2d.contains(p);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Rectangle2D r){
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Point2D> get2DPoints(){
		ArrayList<Point2D> arr = new ArrayList<Point2D>();
		arr.add(new Point2D(x1, y1));
		arr.add(new Point2D(x2, y2));
		return arr;
	}
	
	/**
	 * Hit area is a quadrilateral whose corners are the endpoints shifted 2 units on both axes,
	 * with the branch chosen by the longer axis. For (0,0)-(10,0) the corners are (-2,-2), (2,2),
	 * (12,2), (8,-2).
	 */
	public Polygon2D getBoundingPolygon(){
		Polygon2D p2d = new Polygon2D();
		if(Math.abs(x2 - x1) > Math.abs(y2 - y1)){
			double offset = 2;
			if(x2 <= x1){
				offset = -offset;
			}
			p2d.addPoint(x1 - offset, y1 - 2);
			p2d.addPoint(x1 + offset, y1 + 2);
			p2d.addPoint(x2 + offset, y2 + 2);
			p2d.addPoint(x2 - offset, y2 - 2);
		} else{
			double offset = 2;
			if(y2 <= y1){
				offset = -offset;
			}
			p2d.addPoint(x1 - 2, y1 - offset);
			p2d.addPoint(x1 + 2, y1 - offset);
			p2d.addPoint(x2 + 2, y2 + offset);
			p2d.addPoint(x2 - 2, y2 + offset);
		}
		p2d.close();
		return p2d;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rectangle2D getBounds2D(){
		// Orders each axis so width and height are never negative. Example: (5,1)-(2,4) gives x=2,
		// w=3, y=1, h=3.
		double x = x1;
		double w = x2;
		
		if(x1 < x2){
			w -= x1;
		} else{
			w = x1 - x2;
			x = x2;
		}
		double y = y1;
		double h = y2;
		if(y1 < y2){
			h -= y1;
		} else{
			h = y1 - y2;
			y = y2;
		}
		return new Rectangle2D(x, y, w, h);
	}
	
	/**
	 * Measures to the infinite line through both endpoints, not to the segment.
	 */
	public double getDistanceTo(Point2D p){
		return Math.sqrt(getPointDistanceToLineSq(x1, y1, x2, y2, p.x, p.y));
	}
	
	/**
	 * Returns the distance from a point to the nearest point on the infinite line containing the specified line segment.
	 *
	 * @see #getPointDistanceToLineSq(double, double, double, double, double, double)
	 */
	public static double getPointDistanceToLine(double x1, double y1, double x2, double y2, double px, double py){
		return Math.sqrt(getPointDistanceToLineSq(x1, y1, x2, y2, px, py));
	}
	
	/**
	 * Squared perpendicular distance computed as |v|² minus (v·d)²/|d|², where v runs from the
	 * first point to p and d from the first point to the second. Example: (0,0)-(10,0) with
	 * p=(3,4) gives 25 - 900/100 = 16. Rounding can push the result slightly below 0, so it is
	 * clamped.
	 */
	public static double getPointDistanceToLineSq(double x1, double y1, double x2, double y2, double px, double py){
		double x2d = x2 - x1;
		double y2d = y2 - y1;
		double x1d = px - x1;
		double y1d = py - y1;
		double p = x1d * x2d + y1d * y2d;
		double dsq = x1d * x1d + y1d * y1d - (p == 0 ? 0 : p * p / (x2d * x2d + y2d * y2d));
		return dsq < 0 ? 0 : dsq;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean intersects(Rectangle2D r){
		return r.intersectsLine(x1, y1, x2, y2);
	}
	
	/**
	 * Sets the location of the end points of this {@code Line2D} to the
	 * specified coordinates.
	 *
	 * @param x1
	 *            the X coordinate of the start point
	 * @param y1
	 *            the Y coordinate of the start point
	 * @param x2
	 *            the X coordinate of the end point
	 * @param y2
	 *            the Y coordinate of the end point
	 */
	public void setLine(double x1, double y1, double x2, double y2){
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
	
	public void setLine(Point2D p1, Point2D p2){
		x1 = p1.x;
		y1 = p1.y;
		x2 = p2.x;
		y2 = p2.y;
	}
	
}
