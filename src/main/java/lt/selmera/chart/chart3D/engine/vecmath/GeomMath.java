package lt.selmera.chart.chart3D.engine.vecmath;

public final class GeomMath
{
   /**
    * 2 / 2^53 = 2^-52, about 2.2e-16. This is an absolute tolerance, so it is only meaningful for
    * values near magnitude 1.
    */
   private static final double macheps = 2.0 / StrictMath.pow(2.0, 53.0);
   public static double epsilon = 1.0e-3;

   private GeomMath()
   {
      // static utility class, don't instantiate
   }

   public static boolean aboutEqual(double value1, double value2)
   {
      return inRangeIncluded(value1 - macheps, value1 + macheps, value2);
   }

   /**
    * Returns a value that is clamped into the range of a Byte.
    * 
    * @return the clamped value
    */
   public static int clampByte(int component)
   {
      if (component < 0)
      {
         return 0;
      }
      if (component > 255)
      {
         return 255;
      }
      return component;
   }

   /**
    * @param startA
    *           line a's starting vertex
    * @param endA
    *           line a's ending vertex
    * @param startB
    *           line b's starting vertex
    * @param endB
    *           line b's ending vertex
    * @return true if the lines intersect in 2D (assuming only x & y axis components are used)
    */
   public static boolean doLinesIntersect2D(Vector3d startA, Vector3d endA, Vector3d startB, Vector3d endB)
   {
      // Each pair checks whether one segment's endpoints lie on opposite sides of the other
      // segment's line. The comparisons are strict, so touching or collinear segments report no
      // intersection.
      double test1 = (startA.y - startB.y) * (endB.x - startB.x) - (endB.y - startB.y) * (startA.x - startB.x);
      double test2 = (endA.y - startB.y) * (endB.x - startB.x) - (endB.y - startB.y) * (endA.x - startB.x);
      double test3 = (startB.y - startA.y) * (endA.x - startA.x) - (endA.y - startA.y) * (startB.x - startA.x);
      double test4 = (endB.y - startA.y) * (endA.x - startA.x) - (endA.y - startA.y) * (endB.x - startA.x);
      boolean firstPair = (test1 < 0.0 && test2 > 0.0) || (test1 > 0.0 && test2 < 0.0);
      boolean secondPair = (test3 < 0.0 && test4 > 0.0) || (test3 > 0.0 && test4 < 0.0);
      return firstPair && secondPair;
   }

   public static boolean inRangeIncluded(double val1, double val2, double value)
   {
      // The bounds may be given in either order. For example, (5, 1, 3) is true.
      return (val1 <= value && value <= val2) || (val2 <= value && value <= val1);
   }

   private static boolean isCCW2D(Vector3d p1, Vector3d p2, Vector3d p3)
   {
      return ((p2.y - p1.y) * (p3.x - p1.x) > (p2.y - p1.y) * (p3.x - p1.x));
   }

   /**
    * Twice the signed area of (startA, endA, test). It is positive on one side of the line,
    * negative on the other, and zero on it.
    */
   public static double lineEquation2D(Vector3d startA, Vector3d endA, Vector3d test)
   {
      // ( B.x - A.x ) * ( C.y - A.y ) - ( B.y - A.y ) * ( C.x - A.x )
      return (endA.x - startA.x) * (test.y - startA.y) - (endA.y - startA.y) * (test.x - startA.x);
   }

   public static boolean linesAreParallel2D(Vector3d startA, Vector3d endA, Vector3d startB, Vector3d endB)
   {
      double cross = (endA.x - startA.x) * (endB.y - startB.y) - (endA.y - startA.y) * (endB.x - startB.x);
      return aboutEqual(cross, 0.0);
   }

   /**
    * Evaluates the plane equation Ax + By + Cz + D for the test point, where the plane passes
    * through the given point and has the given normal.
    *
    * @return the signed value of the plane equation at the test point
    */
   public static double planeEquation(Vector3d point, Vector3d normal, Vector3d test)
   {
      // D = -(Ax+By+Cz) for the point on the plane
      double d = -normal.x * point.x - normal.y * point.y - normal.z * point.z;

      // Equals the distance to the plane only when normal has unit length. For example, point
      // (0,0,1), normal (0,0,1) and test (0,0,3) give 2.
      return normal.x * test.x + normal.y * test.y + normal.z * test.z + d;
   }

   public static boolean pointInTriangle2D(Vector3d v1, Vector3d v2, Vector3d v3, Vector3d point)
   {
      // make the winding order of the triangle consistent
      if (lineEquation2D(v1, v3, v2) > 0.0)
      {
         Vector3d temp = v3;
         v3 = v2;
         v2 = temp;
      }
      // The tests are strict, so points on an edge, and any point tested against a degenerate
      // triangle, return false.
      return lineEquation2D(v1, v2, point) > 0.0 && lineEquation2D(v2, v3, point) > 0.0 && lineEquation2D(v3, v1, point) > 0.0;
   }
}
