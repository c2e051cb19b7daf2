/*
 * Orders FaceEx polygons into a drawing sequence and appends them to a caller-supplied list, which
 * is also returned. mergeDepthSort is the entry point: it either sorts by maxZ alone or runs
 * paintersSort. paintersSort sorts by descending maxZ, then checks each face against later ones
 * whose bounding boxes overlap. Using plane-side tests, it swaps a pair, splits the later face
 * along the earlier face's plane (splitPolygon, addFaces, createFace), or drops a face whose
 * vertices duplicate another's after merging its material into that face. The input list is
 * reordered and edited in place, and the moved and marked flags on the faces are changed.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

final class TriangleDepthSorter
{
   public TriangleDepthSorter()
   {
   }

   /**
    * Turns a clipped vertex run into faces: three vertices give a triangle and four a quad. Five
    * give the triangle (4,0,3) and then fall through to add the quad (0..3), so the two pieces
    * cover the pentagon. Any other count adds nothing. With matchingNoramls false the winding is
    * reversed.
    */
   private static void addFaces(List<FaceEx> target, FaceEx face, Vector3d[] verticies, int triCount, boolean matchingNoramls)
   {
      FaceEx newFace = null;
      switch (triCount)
      {
         case 5:
            Vector3d[] verts = new Vector3d[3];
            if (matchingNoramls)
            {
               verts[0] = verticies[4];
               verts[1] = verticies[0];
               verts[2] = verticies[3];
               newFace = createFace(face, verts);
            }
            else
            {
               verts[0] = verticies[4];
               verts[1] = verticies[3];
               verts[2] = verticies[0];
               newFace = createFace(face, verts);
            }
            if (newFace != null)
               target.add(newFace);
         case 4:
            if (matchingNoramls)
               newFace = createFace(face, verticies[0], verticies[1], verticies[2], verticies[3]);
            else
               newFace = createFace(face, verticies[0], verticies[3], verticies[2], verticies[1]);
            if (newFace != null)
               target.add(newFace);
            break;
         case 3:
            if (matchingNoramls)
               newFace = createFace(face, verticies[0], verticies[1], verticies[2]);
            else
               newFace = createFace(face, verticies[0], verticies[2], verticies[1]);
            if (newFace != null)
               target.add(newFace);
            break;
      }
   }

   /**
    * Copies the selection id and a copy of the source material into a fresh face built from three
    * or four vertices. The result is null when setVertices left v1 unset, and addFaces skips null
    * results.
    */
   private static FaceEx createFace(FaceEx face, Vector3d... newVerticies)
   {
      FaceEx newFace = new FaceEx(newVerticies.length);
      newFace.selectionId = face.selectionId;
      newFace.setMaterial(face.material.getCopy());
      if (newVerticies.length == 3)
      {
         newFace.setVertices(new Vertex(newVerticies[0]), new Vertex(newVerticies[1]), new Vertex(newVerticies[2]));
      }
      else
      {
         newFace.setVertices(new Vertex(newVerticies[0]), new Vertex(newVerticies[1]), new Vertex(newVerticies[2]), new Vertex(newVerticies[3]));
      }
      return (newFace.v1 == null ? null : newFace);
   }

   private static Vector3d intersect(Vector3d from, Vector3d to, Face face)
   {
      double start = face.getDistanceToPoint(from);
      Vector3d line = Vector3d.sub(from, to);
      Vector3d normal = face.normal;
      double distance = face.distance;
      // end works out to start, the plane value at from. t scales line from from so that the
      // returned point lands on the face's plane.
      double end = distance + (start - distance);
      double t = -end / Vector3d.dot(line, normal);
      return new Vector3d(line.x * t + from.x, line.y * t + from.y, line.z * t + from.z);
   }

   /**
    * Pairs count as ordered when all of face1 lies within 1e-5 on the non-positive side of face2's
    * plane, or all of face2 lies on the non-negative side of face1's plane. Failing both, any
    * projected overlap reported by the FaceEx checks makes the pair out of order.
    */
   private static boolean isInCorrectOrder(FaceEx face1, FaceEx face2)
   {
      if (onSide(face2, face1, false))
         return true;
      if (onSide(face1, face2, true))
         return true;
      if (face1.areInSameXOrY(face2) || face1.areEdgesIntersecting(face2) || face1.hasVerticiesInside(face2) || face2.hasVerticiesInside(face1))
      {
         return false;
      }
      return true;
   }

   /**
    * Mirror of the plane tests in isInCorrectOrder with the roles swapped. If it holds, a plain
    * swap fixes the pair; otherwise the later face must be split.
    */
   private static boolean isInReverseOrderBySide(FaceEx face1, FaceEx face2)
   {
      if (onSide(face1, face2, false))
         return true;
      if (onSide(face2, face1, true))
         return true;
      return false;
   }

   private static void mergeMaterial(FaceEx face1, FaceEx face2)
   {
      // The merged material keeps face2's other properties and takes the lower of the two
      // transparencies. Its colour is mixed from both.
      Material newMaterial = face2.getMaterial().getCopy();
      Material mat = face1.getMaterial();
      newMaterial.transparency = newMaterial.transparency<mat.transparency ? newMaterial.transparency : mat.transparency;
      newMaterial.color = PackedColor.mix(newMaterial.color, mat.color);
      face2.setMaterial(newMaterial);
   }

   /**
    * Evaluates face1's plane equation at each vertex of face2. Results from -1e-5 to 1e-5 count as
    * in the plane, so coplanar vertices pass either test. Returns true only if no vertex falls
    * beyond the tolerance on the rejected side.
    */
   private static boolean onSide(FaceEx face1, FaceEx face2, boolean back)
   {
      int triCount = face2.v4 == null ? 3 : 4;
      int end = triCount;
      for (int i = 0; i < end; i++)
      {
         Vertex v = face2.getVertex(i);
         double a = face1.normal.x;
         double b = face1.normal.y;
         double c = face1.normal.z;
         double d = face1.distance;
         double dist = (a * v.vec.x + b * v.vec.y + c * v.vec.z + d);
         if (back)
         {
            if (dist < -0.00001)
               return false;
         }
         else
         {
            if (dist > 0.00001)
               return false;
         }
      }
      return true;
   }

   private static List<FaceEx> paintersSort(List<FaceEx> faces, List<FaceEx> sorted)
   {
      int startingSize = faces.size();
      // set sorting props
      int order = 0;
      // Each face gets a running sequence number. Split pieces later continue the same counter.
      for (int i = 0; i < startingSize; i++)
      {
         FaceEx temp = faces.get(i);
         temp.setPainterSortProperties(order++);
      }
      // first pass
      zSort(faces, false);
      // second pass
      int o1 = 0;
      while (o1 < startingSize - 1)
      {
         boolean addOuter = true;
         boolean advance = true;
         FaceEx outer = faces.get(o1);
         double ominx = outer.minX;
         double omaxx = outer.maxX;
         double ominy = outer.minY;
         double omaxy = outer.maxY;
         double ominz = outer.minZ;
         double omaxz = outer.maxZ;
         for (int o2 = o1 + 1; o2 < startingSize; o2++)
         {
            FaceEx inner = faces.get(o2);
            boolean zOverlapFound;
            // A face that has been swapped is no longer where the z sort put it, so the z-range
            // shortcut is skipped for it.
            if (outer.moved || inner.moved)
               zOverlapFound = true;
            else
               zOverlapFound = (inner.minZ < omaxz + 0.00001) && (ominz < inner.maxZ + 0.00001);
            if (!zOverlapFound)
               continue;
            boolean xOverlap = (inner.minX < omaxx + 0.00001 && ominx < inner.maxX + 0.00001);
            boolean yOverlap = (inner.minY < omaxy + 0.00001 && ominy < inner.maxY + 0.00001);
            // Either axis overlapping is enough to go on to the exact tests.
            boolean overlap = (xOverlap || yOverlap);
            if (overlap && tryMergeIfSameVerticies(outer, inner))
            {
               // the outer face was merged into the inner one, so it is not emitted
               addOuter = false;
               break;
            }
            if (!inner.marked && overlap && !isInCorrectOrder(outer, inner))
            {
               // the faces were reordered or split, the same position is processed again
               addOuter = false;
               advance = false;
               if (isInReverseOrderBySide(outer, inner))
               {
                  faces.set(o1, inner);
                  faces.set(o2, outer);
                  outer.moved = true;
                  inner.moved = true;
                  // Marking the face that moved to o2 stops it being swapped back when o1 is
                  // reprocessed. Without the mark, two faces failing both tests could swap
                  // forever. Marks are cleared only when o1 advances.
                  outer.marked = true;
               }
               else
               {
                  // startingSize mirrors the list size: it drops by one here and rises by one for
                  // each piece inserted at o2.
                  faces.remove(inner);
                  startingSize--;
                  List<FaceEx> splitFaces = splitPolygon(outer, inner);
                  for (FaceEx splitFace : splitFaces)
                  {
                     splitFace.setPainterSortProperties(order++);
                     faces.add(o2, splitFace);
                     startingSize++;
                  }
               }
               break;
            }
         }
         if (addOuter)
         {
            sorted.add(faces.get(o1));
         }
         if (advance)
         {
            // clear markings
            for (int ll = 0; ll < startingSize; ll++)
            {
               faces.get(ll).marked = false;
            }
            o1++;
         }
      }
      sorted.add(faces.get(o1));
      return sorted;
   }

   /**
    * Walks the edges of face2, starting with the closing edge from the last vertex, and sorts
    * vertices by face1's plane with a 1e-5 band. Each sign change adds the crossing point to both
    * lists, and in-plane vertices go to both. Example: triangle values A=+2, B=-2, C=+2 give front
    * A, I1, I2, C as a quad and back I1, B, I2 as a triangle.
    */
   private static List<FaceEx> splitPolygon(FaceEx face1, FaceEx face2)
   {
      List<FaceEx> newFaces = new ArrayList<FaceEx>(3);
      int triCount = face2.v4 == null ? 3 : 4;
      Vector3d[] backList = new Vector3d[6];
      Vector3d[] frontList = new Vector3d[6];
      int frontCount = 0;
      int backCount = 0;
      int vert = triCount - 1;
      Vector3d vPrevious = face2.getVertex(vert).vec;
      double distPrevious = face1.getDistanceToPoint(vPrevious);
      for (vert = 0; vert < triCount; vert++)
      {
         Vector3d vCurrent = face2.getVertex(vert).vec();
         double distCurrent = face1.getDistanceToPoint(vCurrent);
         if (distCurrent > 0.00001)
         {
            if (distPrevious < -0.00001)
            {
               Vector3d vIntersect = intersect(vCurrent, vPrevious, face1);
               frontList[frontCount++] = vIntersect;
               backList[backCount++] = vIntersect;
            }
            frontList[frontCount++] = vCurrent;
         }
         else if (distCurrent < -0.00001)
         {
            if (distPrevious > 0.00001)
            {
               Vector3d vIntersect = intersect(vCurrent, vPrevious, face1);
               frontList[frontCount++] = vIntersect;
               backList[backCount++] = vIntersect;
            }
            backList[backCount++] = vCurrent;
         }
         else
         {
            frontList[frontCount++] = vCurrent;
            backList[backCount++] = vCurrent;
         }
         vPrevious = vCurrent;
         distPrevious = distCurrent;
      }
      addFaces(newFaces, face2, frontList, frontCount, true);
      // Back pieces keep the source face's winding. A face lying wholly on one side
      // produces a single piece.
      addFaces(newFaces, face2, backList, backCount, true);
      return newFaces;
   }

   private static boolean tryMergeIfSameVerticies(FaceEx face1, FaceEx face2)
   {
      if (!face1.isSameVerticiesFace(face2))
         return false;
      mergeMaterial(face1, face2);
      return true;
   }

   /**
    * sortavimas true sorts by ascending maxZ, false by descending maxZ. Ties keep their input
    * order because Collections.sort is stable.
    */
   private static void zSort(List<FaceEx> faces, boolean sortavimas)
   {
      Comparator<FaceEx> first = new Comparator<FaceEx>()
      {
         public int compare(FaceEx o1, FaceEx o2)
         {
            if (o1.maxZ() > o2.maxZ())
               return 1;
            if (o1.maxZ() < o2.maxZ())
               return -1;
            return 0;
         }
      };
      Comparator<FaceEx> second = new Comparator<FaceEx>()
      {
         public int compare(FaceEx o1, FaceEx o2)
         {
            if (o1.maxZ() < o2.maxZ())
               return 1;
            if (o1.maxZ() > o2.maxZ())
               return -1;
            return 0;
         }
      };
      Collections.sort(faces, sortavimas ? first : second);
   }

   /**
    * On the zSortOnly path the faces are just sorted by ascending maxZ and appended. Nothing is
    * split or merged.
    */
   public List<FaceEx> mergeDepthSort(List<FaceEx> faces, List<FaceEx> sorted, boolean zSortOnly)
   {
      if (faces.isEmpty())
         return sorted;
      if (zSortOnly)
      {
         zSort(faces, true);
         sorted.addAll(faces);
         return sorted;
      }
      return paintersSort(faces, sorted);
   }
}
