/*
 * Extends a face with the data a painter-style depth sort needs: an array of its corner vectors
 * sorted by x, then y, then z, the axis-aligned bounding box of those corners, a second vertex set
 * whose position ids become outline edges, and per-edge outline ids. setPainterSortProperties must
 * run on every face before the pairwise tests, because those tests read the sorted vectors and
 * extents it builds. The pairwise tests compare bounding boxes with a small tolerance, look for 2D
 * crossings between segments joining successive sorted corners, test corners against triangles,
 * and compare corners exactly. A face is treated as a quad when its fourth vertex is set and as a
 * triangle otherwise.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.Arrays;
import java.util.Comparator;

import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.util.DoubleComparator;

class FaceEx extends Face {
   /**
    * Orders vectors by x, then y, then z, and moves to the next axis only when DoubleComparator
    * treats the current coordinates as equal. For example, (1,2,0) sorts before (1,3,0) because x
    * ties and 2 < 3. Sorting with it puts two faces with the same corners into the same array
    * order, whatever their winding.
    */
   private static Comparator<Vector3d> orderedVectorSortComparator = new Comparator<Vector3d>() {
	  @Override
	  public int compare(Vector3d v1, Vector3d v2) {
		 if(!DoubleComparator.equals(v1.x, v2.x)) {
			return v1.x > v2.x ? 1 : -1;
		 } else if(!DoubleComparator.equals(v1.y, v2.y)) {
			return v1.y > v2.y ? 1 : -1;
		 } else if(!DoubleComparator.equals(v1.z, v2.z)) {
			return v1.z > v2.z ? 1 : -1;
		 }
		 return 0;
	  }
   };

   /**
    * Stays -1 until setPainterSortProperties assigns an id.
    */
   protected int painterSortId = -1;
   /**
    * A corner set separate from the inherited vertices: outline edges are built from these
    * vertices' position ids, and vEx4 is null for a triangle.
    */
   protected Vertex vEx1;
   protected Vertex vEx2;
   protected Vertex vEx3;
   protected Vertex vEx4;
   /**
    * Per-edge ids, read and written by edge index 0 to 3 through getOutlineId and setOutlineId;
    * both setVerticesEx overloads zero them.
    */
   protected int outlineId1;
   protected int outlineId2;
   protected int outlineId3;
   protected int outlineId4;

   /**
    * Axis-aligned bounding box of the corners, valid only after setPainterSortProperties has run.
    */
   protected double minX;
   protected double maxX;
   protected double minY;
   protected double maxY;
   protected double minZ;
   protected double maxZ;

   /**
    * Both are cleared by setPainterSortProperties; nothing else in this class reads or sets them.
    */
   protected boolean marked;
   protected boolean moved;


   /**
    * Holds the inherited corners' vec objects themselves, not copies, sorted with
    * orderedVectorSortComparator; its length is 3 for a triangle and 4 for a quad.
    */
   private Vector3d[] orderedVectors;
   /**
    * Outline array cached and refilled by getPossibleOutlines across calls.
    */
   private OutlineLine[] edges;

   public FaceEx(int painterSortId) {
      super();
   }

   /**
    * Reads orderedVectors, so computeOrderedVertexList must run first. Sorting does not change
    * which corners are present, so the min and max over the sorted array equal those over the
    * face.
    */
   private void computeExtents() {
      minX = Math.min(orderedVectors[0].x, Math.min(orderedVectors[1].x, orderedVectors[2].x));
      maxX = Math.max(orderedVectors[0].x, Math.max(orderedVectors[1].x, orderedVectors[2].x));
      minY = Math.min(orderedVectors[0].y, Math.min(orderedVectors[1].y, orderedVectors[2].y));
      maxY = Math.max(orderedVectors[0].y, Math.max(orderedVectors[1].y, orderedVectors[2].y));
      minZ = Math.min(orderedVectors[0].z, Math.min(orderedVectors[1].z, orderedVectors[2].z));
      maxZ = Math.max(orderedVectors[0].z, Math.max(orderedVectors[1].z, orderedVectors[2].z));

      // Index 3 exists only for a quad, and computeOrderedVertexList sized the array using the
      // same v4 test.
      if(v4 != null) {
         minX = Math.min(minX, orderedVectors[3].x);
         maxX = Math.max(maxX, orderedVectors[3].x);
         minY = Math.min(minY, orderedVectors[3].y);
         maxY = Math.max(maxY, orderedVectors[3].y);
         minZ = Math.min(minZ, orderedVectors[3].z);
         maxZ = Math.max(maxZ, orderedVectors[3].z);
      }
   }

   private void computeOrderedVertexList() {
      boolean quad = v4 != null;

      int size = quad ? 4 : 3;
      // Keeps the array when the corner count is unchanged and reallocates it when the face has
      // switched between triangle and quad.
      if(orderedVectors == null || orderedVectors.length != size) {
         orderedVectors = new Vector3d[size];
      }

      orderedVectors[0] = this.v1.vec;
      orderedVectors[1] = this.v2.vec;
      orderedVectors[2] = this.v3.vec;

      if(quad) {
         orderedVectors[3] = this.v4.vec;
      }

      Arrays.sort(orderedVectors, orderedVectorSortComparator);
   }

   /**
    * Treats two intervals as overlapping when each maximum plus 0.00001 exceeds the other minimum,
    * so touching or nearly touching ranges count. For example, [0,1] and [1.000005,2] overlap
    * because 1.00001 > 1.000005; intervals separated by more than the tolerance do not.
    */
   private static boolean extentsOverlap(double min1, double max1, double min2, double max2) {
      /*
       * NOTE: Approximations are neccessary here, because of precision limitations of doubles.
       */
      return max1 + 0.00001 > min2 & max2 + 0.00001 > min1;
   }

   /**
    * Treats each face as the closed chain of segments between successive entries of its sorted
    * vectors, with the last segment joining back to the first. Every segment of this face is
    * tested against every segment of face2 with GeomMath.doLinesIntersect2D, and the method
    * returns true at the first crossing. The four branches differ only in the segment counts,
    * giving 9, 12 or 16 checks.
    */
   public boolean areEdgesIntersecting(FaceEx face2) {
      Vector3d[] orderedVectors1 = orderedVectors;
      Vector3d[] orderedVectors2 = face2.orderedVectors;

      boolean quadFace1 = orderedVectors1.length == 4;
      boolean quadFace2 = orderedVectors2.length == 4;

      if(quadFace1 && quadFace2) {
         Vector3d v11 = orderedVectors1[0];
         Vector3d v12 = orderedVectors1[1];
         Vector3d v13 = orderedVectors1[2];
         Vector3d v14 = orderedVectors1[3];
         Vector3d v21 = orderedVectors2[0];
         Vector3d v22 = orderedVectors2[1];
         Vector3d v23 = orderedVectors2[2];
         Vector3d v24 = orderedVectors2[3];

         if(GeomMath.doLinesIntersect2D(v11, v12, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v24, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v24, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v24, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v24, v21)) {
            return true;
         }
      } else if(!quadFace1 && !quadFace2) {
         Vector3d v11 = orderedVectors1[0];
         Vector3d v12 = orderedVectors1[1];
         Vector3d v13 = orderedVectors1[2];
         Vector3d v21 = orderedVectors2[0];
         Vector3d v22 = orderedVectors2[1];
         Vector3d v23 = orderedVectors2[2];

         if(GeomMath.doLinesIntersect2D(v11, v12, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v23, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v23, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v23, v21)) {
            return true;
         }
      } else if(!quadFace1 && quadFace2) {
         Vector3d v11 = orderedVectors1[0];
         Vector3d v12 = orderedVectors1[1];
         Vector3d v13 = orderedVectors1[2];
         Vector3d v21 = orderedVectors2[0];
         Vector3d v22 = orderedVectors2[1];
         Vector3d v23 = orderedVectors2[2];
         Vector3d v24 = orderedVectors2[3];

         if(GeomMath.doLinesIntersect2D(v11, v12, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v24, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v24, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v23, v24)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v11, v24, v21)) {
            return true;
         }
      } else if(quadFace1 && !quadFace2) {
         Vector3d v11 = orderedVectors1[0];
         Vector3d v12 = orderedVectors1[1];
         Vector3d v13 = orderedVectors1[2];
         Vector3d v14 = orderedVectors1[3];
         Vector3d v21 = orderedVectors2[0];
         Vector3d v22 = orderedVectors2[1];
         Vector3d v23 = orderedVectors2[2];

         if(GeomMath.doLinesIntersect2D(v11, v12, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v11, v12, v23, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v12, v13, v23, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v13, v14, v23, v21)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v21, v22)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v22, v23)) {
            return true;
         } else if(GeomMath.doLinesIntersect2D(v14, v11, v23, v21)) {
            return true;
         }
      }
      // Reached only when no pair of segments crosses.
      return false;
   }

   /**
    * && binds tighter than ||, so this is true when both x bounds match or both y bounds match,
    * each compared with DoubleComparator.
    */
   public boolean areInSameXOrY(FaceEx face2) {
      return DoubleComparator.equals(minX, face2.minX) && DoubleComparator.equals(maxX, face2.maxX) || DoubleComparator.equals(minY, face2.minY) && DoubleComparator.equals(maxY, face2.maxY);
   }

   /**
    * The bounding rectangles in the x-y plane overlap only when both the x and the y intervals
    * overlap within the tolerance of extentsOverlap.
    */
   public boolean areOverlappingInXAndY(FaceEx face2) {
      return extentsOverlap(minX, maxX, face2.minX, face2.maxX) && extentsOverlap(minY, maxY, face2.minY, face2.maxY);
   }

   public boolean areOverlappingInZ(FaceEx face2) {
      return extentsOverlap(minZ, maxZ, face2.minZ, face2.maxZ);
   }

   /**
    * Edge indices follow getPossibleOutlines: 0 is vEx1 to vEx2, and so on around the face. Any
    * index outside 0 to 3 gives 0.
    */
   public int getOutlineId(int edge) {
      switch(edge) {
         case 0:
            return outlineId1;
         case 1:
            return outlineId2;
         case 2:
            return outlineId3;
         case 3:
            return outlineId4;
         default:
            return 0;
      }
   }

   /**
    * Builds one OutlineLine per edge from the vEx vertices' position ids, closing the loop back to
    * vEx1, and tags each line with the edge index that getOutlineId and setOutlineId use. Later
    * calls refill the same array and OutlineLine objects, so a returned array changes when the
    * method is called again.
    */
   public OutlineLine[] getPossibleOutlines() {

      if(vEx4 == null) {
         // A null array, or one sized for a quad, is replaced; otherwise the three existing
         // objects are reset in place.
         if(edges == null || edges.length == 4) {
            edges = new OutlineLine[3];
            edges[0] = new OutlineLine(vEx1.positionId, vEx2.positionId, this, 0);
            edges[1] = new OutlineLine(vEx2.positionId, vEx3.positionId, this, 1);
            edges[2] = new OutlineLine(vEx3.positionId, vEx1.positionId, this, 2);
         } else {
            edges[0].set(vEx1.positionId, vEx2.positionId, this, 0);
            edges[1].set(vEx2.positionId, vEx3.positionId, this, 1);
            edges[2].set(vEx3.positionId, vEx1.positionId, this, 2);
         }
      } else {
         // A null array, or one sized for a triangle, is replaced; otherwise the four existing
         // objects are reset in place.
         if(edges == null || edges.length == 3) {
            edges = new OutlineLine[4];
            edges[0] = new OutlineLine(vEx1.positionId, vEx2.positionId, this, 0);
            edges[1] = new OutlineLine(vEx2.positionId, vEx3.positionId, this, 1);
            edges[2] = new OutlineLine(vEx3.positionId, vEx4.positionId, this, 2);
            edges[3] = new OutlineLine(vEx4.positionId, vEx1.positionId, this, 3);
         } else {
            edges[0].set(vEx1.positionId, vEx2.positionId, this, 0);
            edges[1].set(vEx2.positionId, vEx3.positionId, this, 1);
            edges[2].set(vEx3.positionId, vEx4.positionId, this, 2);
            edges[3].set(vEx4.positionId, vEx1.positionId, this, 3);
         }
      }

      return edges;
   }

   /**
    * Splits this face's sorted vectors into the triangle (0,1,2) and, for a quad, also (0,2,3). It
    * returns true as soon as any of face2's sorted vectors lies inside one of these triangles in
    * 2D, as judged by GeomMath.pointInTriangle2D.
    */
   public boolean hasVerticiesInside(FaceEx face2) {
      Vector3d[] orderedVectors1 = orderedVectors;
      Vector3d[] orderedVectors2 = face2.orderedVectors;

      boolean quadFace1 = orderedVectors1.length == 4;
      boolean quadFace2 = orderedVectors2.length == 4;

      if(GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[1], orderedVectors1[2], orderedVectors2[0])) {
         return true;
      } else if(GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[1], orderedVectors1[2], orderedVectors2[1])) {
         return true;
      } else if(GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[1], orderedVectors1[2], orderedVectors2[2])) {
         return true;
      } else if(quadFace2 && GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[1], orderedVectors1[2], orderedVectors2[3])) {
         return true;
      } else if(quadFace1 && GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[2], orderedVectors1[3], orderedVectors2[0])) {
         return true;
      } else if(quadFace1 && GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[2], orderedVectors1[3], orderedVectors2[1])) {
         return true;
      } else if(quadFace1 && GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[2], orderedVectors1[3], orderedVectors2[2])) {
         return true;
      } else if(quadFace1 && quadFace2 && GeomMath.pointInTriangle2D(orderedVectors1[0], orderedVectors1[2], orderedVectors1[3], orderedVectors2[3])) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * A normal whose dot product with Z_VECTOR is negative counts as front facing; a normal
    * perpendicular to it, with a dot product of 0, does not.
    */
   public boolean isFacingFront() {
      return Vector3d.dot(normal, Vector3d.Z_VECTOR) < 0;
   }

   /**
    * Both arrays are sorted with the same comparator, so the corner order in the faces does not
    * matter. Coordinates must match exactly with ==, with no tolerance, and faces with different
    * corner counts never match.
    */
   public boolean isSameVerticiesFace(FaceEx f) {
      Vector3d[] orderedVectors1 = orderedVectors;
      Vector3d[] orderedVectors2 = f.orderedVectors;

      if(orderedVectors1.length != orderedVectors2.length) {
         return false;
      }

      if(orderedVectors1.length == 4) {
         Vector3d v11 = orderedVectors1[0];
         Vector3d v12 = orderedVectors1[1];
         Vector3d v13 = orderedVectors1[2];
         Vector3d v14 = orderedVectors1[3];

         Vector3d v21 = orderedVectors2[0];
         Vector3d v22 = orderedVectors2[1];
         Vector3d v23 = orderedVectors2[2];
         Vector3d v24 = orderedVectors2[3];

         return v11.x == v21.x && v11.y == v21.y && v11.z == v21.z
               && v12.x == v22.x && v12.y == v22.y && v12.z == v22.z
               && v13.x == v23.x && v13.y == v23.y && v13.z == v23.z
               && v14.x == v24.x && v14.y == v24.y && v14.z == v24.z;
      } else {
         Vector3d v11 = orderedVectors1[0];
         Vector3d v12 = orderedVectors1[1];
         Vector3d v13 = orderedVectors1[2];

         Vector3d v21 = orderedVectors2[0];
         Vector3d v22 = orderedVectors2[1];
         Vector3d v23 = orderedVectors2[2];

         return v11.x == v21.x && v11.y == v21.y && v11.z == v21.z
               && v12.x == v22.x && v12.y == v22.y && v12.z == v22.z
               && v13.x == v23.x && v13.y == v23.y && v13.z == v23.z;
      }
   }

   /**
    * True only when other's whole z range lies strictly below this face's minimum z. Touching or
    * overlapping ranges give false, and unlike areOverlappingInZ there is no tolerance.
    */
   public boolean isZDefinitelyLess(FaceEx other) {
      return other.maxZ < this.minZ;
   }

   /**
    * Indices outside 0 to 3 are ignored.
    */
   public void setOutlineId(int edge, int id) {
      switch(edge) {
         case 0:
            this.outlineId1 = id;
            break;
         case 1:
            this.outlineId2 = id;
            break;
         case 2:
            this.outlineId3 = id;
            break;
         case 3:
            this.outlineId4 = id;
            break;
      }
   }

   /**
    * Resets the sort flags, then rebuilds the sorted corners and after them the extents that
    * depend on them. The pairwise tests read the results, so this must run for both faces of a
    * pair first.
    */
   public void setPainterSortProperties(int id) {
      this.painterSortId = id;
      this.marked = false;
      this.moved = false;
      computeOrderedVertexList();
      computeExtents();
   }

   /**
    * Clearing vEx4 makes getPossibleOutlines produce three edges; zeroing the outline ids keeps
    * ids from earlier geometry from carrying over.
    */
   public void setVerticesEx(Vertex v1, Vertex v2, Vertex v3) {
      vEx1 = v1;
      vEx2 = v2;
      vEx3 = v3;
      vEx4 = null;

      outlineId1 = 0;
      outlineId2 = 0;
      outlineId3 = 0;
      outlineId4 = 0;
   }

   public void setVerticesEx(Vertex v1, Vertex v2, Vertex v3, Vertex v4) {
      vEx1 = v1;
      vEx2 = v2;
      vEx3 = v3;
      vEx4 = v4;

      outlineId1 = 0;
      outlineId2 = 0;
      outlineId3 = 0;
      outlineId4 = 0;
   }

   /**
    * Calls updatePositionId on each vEx vertex that is set; getPossibleOutlines reads their
    * positionId.
    */
   public void updateVertexExPackets() {
      vEx1.updatePositionId();
      vEx2.updatePositionId();
      vEx3.updatePositionId();
      if(vEx4 != null) {
         vEx4.updatePositionId();
      }
   }

}
