package lt.selmera.math.geom;

import lt.selmera.chart.util.DoubleComparator;

/**
 * Point2D with an added z coordinate.
 */
public class Point3D extends Point2D {
	private static final long serialVersionUID = -6327805661269324394L;
	public double z;
	
	/**
	 * Constructs and initializes a {@code Point3D} object with coordinates (0,&nbsp;0,&nbsp;0).
	 */
	public Point3D(){}
	
	/**
	 * Constructs and initializes a {@code Point3D} object with the specified coordinates.
	 *
	 * @param x
	 *            the X coordinate
	 * @param y
	 *            the Y coordinate
	 * @param z
	 *            the Z coordinate
	 */
	public Point3D(double x, double y, double z){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Constructs a {@code Point3D} object equal to the specified {@code Point3D} object.
	 *
	 * @param point
	 *            a specified {@code Point3D}
	 */
	public Point3D(Point3D point){
		x = point.x;
		y = point.y;
		z = point.z;
	}
	
	/**
	 * Both helpers return a new point and leave their arguments unchanged. Example: mul((1,2,3),
	 * 2) gives (2,4,6).
	 */
	public static Point3D add(Point3D p1, Point3D p2){
		return new Point3D(p1.x + p2.x, p1.y + p2.y, p1.z + p2.z);
	}
	
	public static Point3D mul(Point3D p, double k){
		return new Point3D(p.x * k, p.y * k, p.z * k);
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj == this){
			return true;
		}
		// Each coordinate is compared through DoubleComparator. A Point2D that is not a Point3D is
		// never equal.
		if(obj instanceof Point3D){
			Point3D another = (Point3D) obj;
			return (DoubleComparator.equals(x, another.x) && DoubleComparator.equals(y, another.y) && DoubleComparator
					.equals(z, another.z));
		}
		return false;
	}
	
	/**
	 * Returns the Z coordinate of this {@code Point3D}.
	 *
	 * @return the value of the {@code z} coordinate.
	 */
	public double getZ(){
		return z;
	}
	
	@Override
	public int hashCode(){
		// equals() compares coordinates through DoubleComparator with a tolerance, so no hash
		// derived from the coordinates can stay consistent with it; all points share one hash.
		return 0;
	}
	
	/**
	 * Sets the location of this {@code Point3D} object to the specified coordinates.
	 *
	 * @param x
	 *            the X coordinate of the newly specified location
	 * @param y
	 *            the Y coordinate of the newly specified location
	 * @param z
	 *            the Z coordinate of the newly specified location
	 */
	public void set(double x, double y, double z){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	/**
	 * Sets the location of this {@code Point3D} object to the same coordinates as the specified {@code Point3D} object.
	 *
	 * @param p
	 *            the specified {@code Point3D} to which to set this {@code Point3D}
	 */
	public void set(Point3D p){
		x = p.x;
		y = p.y;
		z = p.z;
	}
	
	/**
	 * Sets the Z coordinate of this {@code Point3D}.
	 *
	 * @param z
	 *            the value to which the Z coordinate of this {@code Point3D} is set.
	 */
	public void setZ(double z){
		this.z = z;
	}
	
	@Override
	public String toString(){
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
