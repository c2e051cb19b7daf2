/*
 * Builds a pie slice, or a ring slice when an inner radius is set, as a GeneralPath and answers
 * hit tests by delegating to that path. The constructors store the center, radius and angles (in
 * degrees) and set up an outer arc; a non-zero inner radius adds an inner arc that runs backwards
 * over the same angles. Every setter updates the fields and arcs and then calls calculatePath,
 * which replaces the path, so a path taken earlier from getPath is not updated. Once close has
 * been called, isClosed makes every later rebuild close the path too.
 */
package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.geom.GeneralPath;

public class PieSlice2D implements Primitive2D {
	private static final long serialVersionUID = -6318250284860721285L;
	private double inner;
	private double radius;
	private double startX;
	private double startY;
	private double startAngle;
	private double extent;
	private Arc2D outerArc;
	private Arc2D innerArc;
	private GeneralPath path;
	protected boolean isClosed;
	
	public PieSlice2D(double x, double y, double radius, double startAngle, double extent){
		startX = x;
		startY = y;
		this.radius = radius;
		this.startAngle = startAngle;
		this.extent = extent;
		
		outerArc = new Arc2D();
		outerArc.setArcByCenter(x, y, radius, startAngle, extent);
		
		calculatePath();
	}
	
	public PieSlice2D(double x, double y, double radius, double inner, double startAngle, double extent){
		this(x, y, radius, startAngle, extent);
		// An inner radius of 0 leaves innerArc null, so the path stays a solid slice starting at
		// the center.
		if(inner != 0){
			this.inner = inner;
			innerArc = new Arc2D();
			// The inner arc starts at the end angle with the negated extent, so the outline runs
			// inner arc backwards, then the ray, then the outer arc forwards; for example, with
			// start 0 and extent 90 the inner arc runs 90 to 0 degrees and the outer arc 0 to 90.
			innerArc.setArcByCenter(x, y, inner, startAngle + extent, -extent);
			calculatePath();
		}
	}
	
	private void calculatePath(){
		path = new GeneralPath();
		boolean start = true;
		// draw full circle
		if(extent >= 360){
			// For a full turn the inner and outer circles become separate subpaths: the outer arc
			// is appended with connectFirst false, so it opens with a moveTo and no ray joins
			// them.
			if(innerArc != null){
				start = innerArc.appendToPath(path, true, start);
			}
			outerArc.appendToPath(path, false, start);
			return;
		}
		// draw arc
		// inner
		if(innerArc != null){
			start = innerArc.appendToPath(path, true, start);
		} else{
			// Without an inner arc the outline starts at the center, which turns the shape into a
			// wedge.
			path.moveTo((float) startX, (float) startY);
			start = false;
		}
		// ray
		double maxangle = -getAngleStart();
		double arcrad = Math.toRadians(maxangle);
		double xe = outerArc.x + (0.5 + 0.5 * Math.cos(arcrad)) * outerArc.width;
		double ye = outerArc.y + (0.5 + 0.5 * Math.sin(arcrad)) * outerArc.height;
		path.lineTo((float) xe, (float) ye);
		// outer
		outerArc.appendToPath(path, true, start);
		// close if it is
		if(isClosed){
			path.closePath();
		}
	}
	
	/**
	 * Closes the current path as well as flagging it, since calculatePath only checks isClosed
	 * when it rebuilds.
	 */
	public void close(){
		isClosed = true;
		path.closePath();
	}
	
	@Override
	public boolean contains(Point2D p){
		return path.contains(p.x, p.y);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean contains(Rectangle2D r){
		return path.contains(r.x, r.y, r.width, r.height);
	}
	
	@Override
	public List<Point2D> get2DPoints(){
		return new ArrayList<Point2D>();
	}
	
	public double getAngleStart(){
		return startAngle;
	}
	
	@Override
	public Rectangle2D getBounds2D(){
		// Bounds come from the center, radius and angles alone; the inner radius plays no part.
		return Arc2D.getBounds(startX, startY, radius, startAngle, extent);
	}
	
	public Point2D getCenterPoint(){
		return new Point2D(startX, startY);
	}
	
	public double getInnerRadius(){
		return inner;
	}
	
	public GeneralPath getPath(){
		return path;
	}
	
	public double getRadius(){
		return radius;
	}
	
	@Override
	public boolean intersects(Rectangle2D r){
		return path.intersects(r.x, r.y, r.width, r.height);
	}
	
	/**
	 * The inner arc is re-anchored to the new end angle so that it still traces the slice
	 * backwards.
	 */
	public void setAngleExtent(double extent){
		this.extent = extent;
		outerArc.setAngleExtent(extent);
		if(innerArc != null){
			innerArc.setAngleStart(startAngle + this.extent);
			innerArc.setAngleExtent(-this.extent);
		}
		calculatePath();
	}
	
	public void setAngleStart(double angle){
		startAngle = angle;
		outerArc.setAngleStart(angle);
		if(innerArc != null){
			innerArc.setAngleStart(startAngle + extent);
		}
		calculatePath();
	}
	
	public void setCenterPoint(Point2D centerPoint){
		startX = centerPoint.x;
		startY = centerPoint.y;
		// Using center plus radius as the corner gives a square frame with sides of 2 * radius.
		outerArc.setFrameFromCenter(startX, startY, startX + radius, startY + radius);
		if(innerArc != null){
			innerArc.setFrameFromCenter(startX, startY, startX + inner, startY + inner);
		}
		calculatePath();
	}
	
	public void setInnerRadius(double innerRadius){
		inner = innerRadius;
		if(innerRadius == 0){
			innerArc = null;
		} else if(innerArc == null){
			innerArc = new Arc2D();
			innerArc.setArcByCenter(startX, startY, innerRadius, startAngle + extent, -extent);
		} else{
			innerArc.setFrameFromCenter(startX, startY, startX + innerRadius, startY + innerRadius);
		}
		calculatePath();
	}
	
	public void setRadius(double radius){
		this.radius = radius;
		outerArc.setFrameFromCenter(startX, startY, startX + radius, startY + radius);
		calculatePath();
	}
	
	@Override
	public String toString(){
		return "PieSlice2D";
	}
	
	/**
	 * Minimal arc on a framing rectangle, with the start and extent in degrees, used only to bound
	 * the slice and to append its curves to a path.
	 */
	private static class Arc2D {
		public double x;
		public double y;
		public double width;
		public double height;
		private double start;
		private double extent;
		
		public Arc2D(){}
		
		/**
		 * Measures the angle from the start in the arc's direction; for example, start 350, extent
		 * 20 and angle 5 give 5 - (-10) = 15, which is below 20, so the angle is inside. Any
		 * extent of a full turn or more contains every angle.
		 */
		private boolean containsAngle(double angle){
			double angExt = extent;
			boolean backwards = (angExt < 0);
			if(backwards){
				angExt = -angExt;
			}
			if(angExt >= 360.0){
				return true;
			}
			angle = normalizeDegrees(angle) - normalizeDegrees(start);
			if(backwards){
				angle = -angle;
			}
			if(angle < 0){
				angle += 360.0;
			}
			
			return (angle >= 0.0) && (angle < angExt);
		}
		
		public static Rectangle2D getBounds(double cx, double cy, double radius, double startAngle, double angleExtent){
			Arc2D arc = new Arc2D();
			arc.setArcByCenter(cx, cy, radius, startAngle, angleExtent);
			
			if(arc.width <= 0 || arc.height <= 0){
				return new Rectangle2D(arc.x, arc.y, arc.width, arc.height);
			}
			
			// The extremes start at 0, the center, so the box always covers the center as a slice
			// does.
			double rx0 = 0;
			double ry0 = 0;
			double rx1 = 0;
			double ry1 = 0;
			
			double angle = 0;
			
			// Checks 90, 180, 270 and 360 when the arc covers them, then the start and end angles.
			// For center (0,0), radius 1, start 0 and extent 90, the points are (0,-1), (1,0),
			// (1,0) and (0,-1), giving the box (0,-1,1,1).
			for(int i = 0; i < 6; i++){
				if(i < 4){
					// 0-3 are the four quadrants
					angle += 90.0;
					if(!arc.containsAngle(angle)){
						continue;
					}
				} else if(i == 4){
					// 4 is start angle
					angle = arc.start;
				} else{
					// 5 is end angle
					angle += arc.extent;
				}
				
				double rad = Math.toRadians(-angle);
				
				double acos = Math.cos(rad);
				double asin = Math.sin(rad);
				
				rx0 = Math.min(rx0, acos);
				ry0 = Math.min(ry0, asin);
				rx1 = Math.max(rx1, acos);
				ry1 = Math.max(ry1, asin);
			}
			
			double w = arc.width;
			double h = arc.height;
			
			double bx = arc.x + (0.5 + rx0 * 0.5) * w;
			double by = arc.y + (0.5 + ry0 * 0.5) * h;
			double bw = (rx1 - rx0) * 0.5 * w;
			double bh = (ry1 - ry0) * 0.5 * h;
			
			return new Rectangle2D(bx, by, bw, bh);
		}
		
		/**
		 * Maps an angle into (-180, 180]: a value within one extra turn is shifted by 360, and
		 * larger ones go through IEEEremainder; 540 becomes 180 and 200 becomes -160.
		 */
		private static double normalizeDegrees(double angle){
			if(angle > 180.0){
				if(angle <= (180.0 + 360.0)){
					angle = angle - 360.0;
				} else{
					angle = Math.IEEEremainder(angle, 360.0);
					if(angle == -180.0){
						angle = 180.0;
					}
				}
			} else if(angle <= -180.0){
				if(angle > (-180.0 - 360.0)){
					angle = angle + 360.0;
				} else{
					angle = Math.IEEEremainder(angle, 360.0);
					if(angle == -180.0){
						angle = 180.0;
					}
				}
			}
			return angle;
		}
		
		/**
		 * Appends the arc as cubic curves of at most 90° each. When moveFirst is true the first point
		 * is a moveTo. The return value says whether that move is still pending, which
		 * happens only if nothing was appended.
		 */
		public boolean appendToPath(GeneralPath gp, boolean connectFirst, boolean moveFirst){
			double w = width / 2.0;
			double h = height / 2.0;
			double x = this.x + w;
			double y = this.y + h;
			// The angles are negated, so a positive extent turns counterclockwise on screen when y
			// grows downward.
			double angle = -Math.toRadians(start);
			double angext = -extent;
			int arcSegs;
			double increment;
			double cv;
			
			if(angext >= 360.0 || angext <= -360.0){
				arcSegs = 4;
				increment = Math.PI / 2;
				cv = 0.5522847498307933;
				if(angext < 0){
					increment = -increment;
					cv = -cv;
				}
			} else{
				// Each curve spans at most 90 degrees; an extent of 135 gives 2 curves of 67.5
				// degrees each. For a 90 degree step this formula gives the same cv as the
				// full-turn branch.
				arcSegs = (int) Math.ceil(Math.abs(angext) / 90.0);
				increment = Math.toRadians(angext / arcSegs);
				cv = (4.0 / 3.0) * Math.sin(increment / 2.0) / (1.0 + Math.cos(increment / 2.0));
				// A zero extent makes cv zero, so only the start point is emitted.
				if(cv == 0){
					arcSegs = 0;
				}
			}
			int lineSegs;
			// a negative size adds no segments at all
			if(w < 0 || h < 0){
				arcSegs = -1;
				lineSegs = -1;
			} else{
				lineSegs = 0;
			}
			// end counts the start point plus one per curve; a negative size makes end -2, so the
			// loop never runs and moveFirst is returned unchanged.
			int end = arcSegs + lineSegs;
			boolean pendingMove = moveFirst;
			for(int i = 0; i <= end; i++){
				if(i == 0){
					float cpx0 = (float) (x + Math.cos(angle) * w);
					float cpy0 = (float) (y + Math.sin(angle) * h);
					// The first point joins the previous path by lineTo only when connecting is
					// asked for and no move is pending.
					if(pendingMove || !connectFirst){
						gp.moveTo(cpx0, cpy0);
						pendingMove = false;
					} else{
						gp.lineTo(cpx0, cpy0);
					}
					continue;
				}
				if(i <= arcSegs){
					double angle0 = (i - 1) * increment + angle;
					double relx0 = Math.cos(angle0);
					double rely0 = Math.sin(angle0);
					double relx1 = Math.cos(angle0 + increment);
					double rely1 = Math.sin(angle0 + increment);
					// Each control point sits on the tangent at one end of the step, cv times the
					// radius away from it.
					float ctrlx0 = (float) (x + (relx0 - cv * rely0) * w);
					float ctrly0 = (float) (y + (rely0 + cv * relx0) * h);
					float ctrlx1 = (float) (x + (relx1 + cv * rely1) * w);
					float ctrly1 = (float) (y + (rely1 - cv * relx1) * h);
					float cpx = (float) (x + relx1 * w);
					float cpy = (float) (y + rely1 * h);
					gp.curveTo(ctrlx0, ctrly0, ctrlx1, ctrly1, cpx, cpy);
					pendingMove = false;
					continue;
				}
				if(i == end){
					gp.closePath();
				} else{
					gp.lineTo((float) x, (float) y);
					pendingMove = false;
				}
			}
			return pendingMove;
		}
		
		public void setAngleExtent(double extent){
			this.extent = extent;
		}
		
		public void setAngleStart(double angle){
			this.start = angle;
		}
		
		/**
		 * Builds a circular frame: a square with sides of 2 * radius, centered on (cx, cy).
		 */
		public void setArcByCenter(double cx, double cy, double radius, double startAngle, double extent){
			x = cx - radius;
			y = cy - radius;
			height = width = radius + radius;
			this.start = startAngle;
			this.extent = extent;
		}
		
		public void setFrameFromCenter(double centerX, double centerY, double cornerX, double cornerY){
			double halfW = Math.abs(cornerX - centerX);
			double halfH = Math.abs(cornerY - centerY);
			x = centerX - halfW;
			y = centerY - halfH;
			width = halfW * 2;
			height = halfH * 2;
		}
	}
}
