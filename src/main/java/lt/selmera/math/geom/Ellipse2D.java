package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * Ellipse bounded by the frame rectangle (x, y, width, height); the four fields are public and
 * written directly by setFrame.
 */
public class Ellipse2D implements Primitive2D {
	private static final long serialVersionUID = 7458296097444568881L;
	public double x;
	public double y;
	public double width;
	public double height;
	
	/**
	 * Constructs and initializes an {@code Ellipse2D} from the
	 * specified coordinates.
	 *
	 * @param x
	 *            the X coordinate of the upper-left corner of the framing
	 *            rectangle
	 * @param y
	 *            the Y coordinate of the upper-left corner of the framing
	 *            rectangle
	 * @param width
	 *            the width of the framing rectangle
	 * @param height
	 *            the height of the framing rectangle
	 */
	public Ellipse2D(double x, double y, double width, double height){
		setFrame(x, y, width, height);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Point2D p){
		return contains(p.x, p.y);
	}
	
	/**
	 * Maps the point into the frame's unit square shifted so the centre is at the origin, which
	 * turns the ellipse into a circle of radius 0.5. For frame (0,0,10,20), point (5,10) maps to
	 * (0,0) and is inside; point (10,10) maps to (0.5,0) and is outside because the test is
	 * strict.
	 */
	private boolean contains(double x, double y){
		// A frame with zero or negative size contains nothing.
		if(width <= 0 || height <= 0){
			return false;
		}
		double normx = (x - this.x)/width - 0.5;
		double normy = (y - this.y)/height - 0.5;
		return ((normx*normx + normy*normy) < 0.25);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Rectangle2D r){
		return contains(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * Because an ellipse is convex, the rectangle is inside exactly when all four corners are
	 * inside.
	 */
	private boolean contains(double x, double y, double w, double h){
		return (contains(x, y) &&
				contains(x+w, y) &&
				contains(x, y+h) &&
				contains(x+w, y+h));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Point2D> get2DPoints(){
		return new ArrayList<Point2D>();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rectangle2D getBounds2D(){
		return new Rectangle2D(x, y, width, height);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean intersects(Rectangle2D r){
		return intersects(r.x, r.y, r.width, r.height);
	}
	
	private boolean intersects(double x, double y, double w, double h){
		if(w <= 0 || h <= 0 || width <= 0 || height <= 0){
			return false;
		}
		double ellw = width;
		double ellh = height;
		
		// Normalises the rectangle the same way as contains. Each axis is then clamped to the
		// point nearest the centre, and that point is tested against the radius-0.5 circle.
		double normx0 = (x - this.x)/ellw - 0.5;
		double normx1 = normx0 + w/ellw;
		double normy0 = (y - this.y)/ellh - 0.5;
		double normy1 = normy0 + h/ellh;
		
		double nearx, neary;
		// If the interval lies wholly to one side of the centre, its near edge is the closest
		// value. Otherwise it spans the centre and the distance on that axis is 0.
		if(normx0 > 0){
			nearx = normx0;
		} else if(normx1 < 0){
			nearx = normx1;
		} else{
			nearx = 0;
		}
		if(normy0 > 0){
			neary = normy0;
		} else if(normy1 < 0){
			neary = normy1;
		} else{
			neary = 0;
		}
		
		return ((nearx*nearx + neary*neary) < 0.25);
	}
	
	/**
	 * Sets the location and size of the framing rectangle of this
	 * {@code Shape} to the specified rectangular values.
	 *
	 * @param x
	 *            the X coordinate of the upper-left corner of the specified
	 *            rectangular shape
	 * @param y
	 *            the Y coordinate of the upper-left corner of the specified
	 *            rectangular shape
	 * @param w
	 *            the width of the specified rectangular shape
	 * @param h
	 *            the height of the specified rectangular shape
	 */
	public void setFrame(double x, double y, double w, double h){
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}
	
}
