package lt.selmera.math;

import java.util.Arrays;
import java.util.Comparator;

import lt.selmera.chart.util.DoubleComparator;

/**
 * Delaunay triangulation
 */
public class DelaunayTriangulation implements Interpolator2D {
    /* Triangles */
    public Triangle[] triangles;
    /* The original set of points. */
    public Point[] sourcePoints;
    /* points expanded with super-triangle */
    public Point[] points;

    /* Constructor. Performs the triangulation. */
    public DelaunayTriangulation(Point[] p) {
        // Check for duplicate pointsets.
        for (int i = 0; i < p.length; i++) {
            // Comparison goes through DoubleComparator.equals, so points within its tolerance
            // count as duplicates. The pass is quadratic in the point count and throws before
            // anything is sorted or stored.
            for (int ii = i + 1; ii < p.length; ii++) {
                if (DoubleComparator.equals(p[i].x, p[ii].x) && DoubleComparator.equals(p[i].y, p[ii].y)) {
                    throw new IllegalArgumentException("Duplicate points");
                }
            }
        }

        // Sort points by x
        Arrays.sort(p, new Comparator<Point>() {
            @Override
            public int compare(Point o1, Point o2) {
                if (o1 == o2) {
                    return 0;
                }
                return Double.compare(o1.x, o2.x);
            }
        });

        // Both fields share the sorted array. triangulate() swaps points for a copy with three
        // extra slots and restores it at the end.
        this.sourcePoints = p;
        points = p;
        triangulate();
    }

    /* Realloc an array of edges. */
    private static Edge[] realloc(Edge[] holdingArray, int newSize) {
        Edge[] result = new Edge[newSize];
        System.arraycopy(holdingArray, 0, result, 0,
            Math.min(newSize, holdingArray.length));
        return result;
    }

    /* Realloc an array of triangles. */
    private static Triangle[] realloc(Triangle[] holdingArray, int newSize) {
        Triangle[] result = new Triangle[newSize];
        System.arraycopy(holdingArray, 0, result, 0,
            Math.min(newSize, holdingArray.length));
        return result;
    }

    /* Realloc an array of points. */
    protected static Point[] realloc(Point[] holdingArray, int newSize) {
        Point[] result = new Point[newSize];
        System.arraycopy(holdingArray, 0, result, 0,
            Math.min(newSize, holdingArray.length));
        return result;
    }

    @Override
    public double interpolateAt(double x, double y) {
        // The first triangle that contains the point wins, so a point on a shared edge takes the
        // earlier triangle. Points outside the hull, and any point when there are fewer than 3
        // inputs, give 0.
        for (Triangle t : triangles) {
            if (t.contains(x, y)) {
                return t.planePoint(x, y);
            }
        }
        return 0;
    }

    /* Triangulation subroutine */
    public void triangulate() {
        int i, ii, count, trianglesCount;

        trianglesCount = 0;
        triangles = new Triangle[trianglesCount];
        count = points.length;
        //No use to draw plane based on 2 points
        if (count < 3) {
            return;
        }
        // The three extra slots hold the super-triangle vertices after the data points.
        points = realloc(points, count + 3);

        double xmin = points[0].x;
        double xmax = points[0].x;
        double ymin = points[0].y;
        double ymax = points[0].y;
        for (i = 0; i < count; i++) {
            if (points[i].x < xmin) {
                xmin = points[i].x;
            }
            if (points[i].x > xmax) {
                xmax = points[i].x;
            }
            if (points[i].y < ymin) {
                ymin = points[i].y;
            }
            if (points[i].y > ymax) {
                ymax = points[i].y;
            }
        }
        double dx = xmax - xmin;
        double dy = ymax - ymin;

        // The helper triangle must lie far outside the circumcircle of every thin triangle along
        // the outline, or those triangles are lost. For data in the unit square dmax=1e8. These
        // vertices get z=0.
        double dmax = (dx > dy ? dx : dy) * 1e8;
        double d_2 = dmax * 3;
      
        Point p1 = new Point(xmin - dmax, ymax + d_2, 0);
        Point p2 = new Point(xmin - dmax, ymin - dmax, 0);
        Point p3 = new Point(xmax + d_2, ymin - dmax, 0);

        points[count + 0] = p1;
        points[count + 1] = p2;
        points[count + 2] = p3;

        Triangle[] opentriangles = new Triangle[50],
            newtriangles;

        int opentrianglescount = 0;

        opentriangles[opentrianglescount++] = new Triangle(p1, p2, p3);

        Edge[] bad_edges = new Edge[50];
        int bad_edgescount = 0;

/* Insert all data points one by one */

        for (ii = 0; ii < count; ii++) {
            bad_edgescount = 0;

/* Set up the edge buffer. If a triangle circle contains the new point,
 * the triangle edges are added to the edge buffer and the triangle is removed
 * from list.
 */
            for (i = 0; i < opentrianglescount; i++) {
                Triangle t = opentriangles[i];
                double dxx = points[ii].x - t.cX;
                // The circumcircle lies wholly left of this point. Points come in ascending x, so
                // no later point can fall inside it either, and the triangle is final.
                if (dxx * dxx > t.cR2) {
                    if (triangles.length == trianglesCount) {
                        triangles = realloc(triangles, trianglesCount + 50);
                    }
                    triangles[trianglesCount++] = t;
                    // Swap-remove: the last open triangle fills slot i, and i-- re-examines that
                    // slot. The order of open triangles is not kept.
                    opentriangles[i] =
                        opentriangles[opentrianglescount - 1];
                    opentrianglescount--;
                    i--;
                } else if (t.insideCircle(points[ii])) {
                    if (bad_edges.length < bad_edgescount + 3) {
                        bad_edges = realloc(bad_edges, bad_edgescount + 3);
                    }
                    // Every triangle whose circumcircle holds the new point is dropped, and its
                    // three edges are collected.
                    bad_edges[bad_edgescount++] = new Edge(t.p1, t.p2);
                    bad_edges[bad_edgescount++] = new Edge(t.p2, t.p3);
                    bad_edges[bad_edgescount++] = new Edge(t.p3, t.p1);
                    opentriangles[i] =
                        opentriangles[opentrianglescount - 1];
                    opentrianglescount--;
                    i--;
                }
            }

/* Remove any doubled edges. */
            ImmediateEdgeCheck:
            for (i = 0; i < bad_edgescount; i++) {
                for (int j = i + 1; j < bad_edgescount; j++) {
                    if (bad_edges[i] == null || bad_edges[j] == null) {
                        continue;
                    }
                    if (
                        bad_edges[i].p1 == bad_edges[j].p2 &&
                            bad_edges[i].p2 == bad_edges[j].p1 ||
                            bad_edges[i].p1 == bad_edges[j].p1 &&
                                bad_edges[i].p2 == bad_edges[j].p2) {
                        bad_edges[i] = null;
                        bad_edges[j] = null;
                        continue ImmediateEdgeCheck;
                    }
                }
            }

/*
   Form new triangles for the current point.
   Skipping over any tagged edges.
*/
            for (i = 0; i < bad_edgescount; i++) {
                if (bad_edges[i] == null) {
                    continue;
                }
                Triangle t = new Triangle(bad_edges[i].p1, bad_edges[i].p2,
                    points[ii]);
                if (opentriangles.length == opentrianglescount) {
                    opentriangles =
                        realloc(opentriangles, opentrianglescount + 50);
                }
                opentriangles[opentrianglescount++] = t;
            }
        }

        // Triangles still open at the end are final too, so both lists are merged.
        newtriangles = realloc(triangles, trianglesCount + opentrianglescount);
        triangles = newtriangles;
        System.arraycopy(opentriangles, 0, triangles, trianglesCount,
            opentrianglescount);
        trianglesCount += opentrianglescount;

/*
   Remove triangles with supertriangle vertices
   These are triangles which have a vertex number greater than nPoints
*/

        for (i = 0; i < trianglesCount; i++) {
            Triangle t = triangles[i];
            if (t.p1 == p1 || t.p1 == p2 || t.p1 == p3 ||
                t.p2 == p1 || t.p2 == p2 || t.p2 == p3 ||
                t.p3 == p1 || t.p3 == p2 || t.p3 == p3) {
                triangles[i] = triangles[trianglesCount - 1];
                trianglesCount--;
                i--;
            }
        }

      // The super-triangle vertices are no longer reachable through points after this.
      points = sourcePoints;
      triangles = realloc(triangles, trianglesCount);

    }

    private static class Edge {
        Point p1, p2;

        Edge(Point p1, Point p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }

    public static class Triangle {
        public final Point p1, p2, p3;
        public final double cX, cY, cR2;

        Triangle(Point p1, Point p2, Point p3) {
            this.p1 = p1;
            this.p2 = p2;
            this.p3 = p3;

            // The centre is found relative to p3, which is a data point for every triangle but
            // the helper one, so it stays precise when the other vertices are far away. Collinear
            // points have no circumcircle.
            double bx = p1.x - p3.x, by = p1.y - p3.y, qx = p2.x - p3.x, qy = p2.y - p3.y;
            double d = 2 * (bx * qy - by * qx);
            if (d == 0) {
                throw new IllegalArgumentException("Invalid triangle");
            }
            double b2 = bx * bx + by * by, q2 = qx * qx + qy * qy;
            cX = p3.x + (qy * b2 - by * q2) / d;
            cY = p3.y + (bx * q2 - qx * b2) / d;

            double dx = p3.x - cX;
            double dy = p3.y - cY;
            // The squared radius lets every circle test avoid sqrt.
            cR2 = dx * dx + dy * dy;

        }

        private static int whichSide(double x, double y, double x2, double y2, double x3, double y3) {
            // d1 is the cross product; its sign tells which side of the line through
            // (x2,y2),(x3,y3) the point is on, with 0 meaning on the line.
            double d1 = (y - y2) * (x3 - x2) - (y3 - y2) * (x - x2);
            if (d1 > 0) {
                return -1;
            } else if (d1 < 0) {
                return 1;
            } else {
                return 0;

            }
        }

        protected boolean contains(double x, double y) {
            double dx = x - cX;
            double dy = y - cY;
            //if outside
            if ((dx * dx + dy * dy) > cR2) {
                return false;
            }
            int s1, s2, s3;
            s1 = whichSide(x, y, p1.x, p1.y, p2.x, p2.y);
            s2 = whichSide(x, y, p2.x, p2.y, p3.x, p3.y);
            s3 = whichSide(x, y, p3.x, p3.y, p1.x, p1.y);
            // The point is inside when all signs agree. A zero means it is on an edge, and two
            // zeros mean it is at a vertex. Boundary points count as contained.
            return (s1 == s2 && s2 == s3) || ((s1 == 0 && s2 == s3) || (s2 == 0 && s1 == s3) || (s3 == 0 && s1 == s2)) ||
                ((s1 == 0 && s2 == 0) || (s1 == 0 && s3 == 0) || (s2 == 0 && s3 == 0));
        }

        /**
         * Returns true if this triangle and the given one share two
         * vertices, i.e. a common edge.
         *
         * @param t the other triangle
         * @return true if a common edge exists.
         */
        public boolean hasCommonEdge(Triangle t) {
            // Vertices are compared by identity, so distinct Point objects with equal coordinates
            // never match.
            if (
                (p1 == t.p1) && (
                    (p2 == t.p2) || (p2 == t.p3)
                        || (p3 == t.p2) || (p3 == t.p3))) {
                return true;
            } else if (
                (p1 == t.p2) && (
                    (p2 == t.p1) || (p2 == t.p3)
                        || (p3 == t.p1) || (p3 == t.p3))) {
                return true;
            } else if (
                (p1 == t.p3) && (
                    (p2 == t.p1) || (p2 == t.p2)
                        || (p3 == t.p2) || (p3 == t.p1))) {
                return true;
            } else if (
                (p2 == t.p1) && (p3 == t.p2)
                    || (p2 == t.p2) && (p3 == t.p3)
                    || (p2 == t.p3) && (p3 == t.p1)
                    || (p2 == t.p2) && (p3 == t.p1)
                    || (p2 == t.p3) && (p3 == t.p2)
                    || (p2 == t.p1) && (p3 == t.p3)) {
                return true;
            }
            return false;
        }

        boolean insideCircle(Point p) {
            double dx = p.x - p3.x;
            double dy = p.y - p3.y;
            // |p - c|^2 <= r^2 taken relative to p3, which keeps it precise for huge circles.
            // Points exactly on the circle count as inside.
            return dx * dx + dy * dy <= 2 * (dx * (cX - p3.x) + dy * (cY - p3.y));
        }

        double planePoint(double x, double y) {
            double a, b, c;
            // (a,b,c) is the plane normal from the cross product. c is twice the signed xy area,
            // which is nonzero for any triangle the constructor accepted.
            a = p1.y * (p2.z - p3.z) + p2.y * (p3.z - p1.z) + p3.y * (p1.z - p2.z);
            b = p1.z * (p2.x - p3.x) + p2.z * (p3.x - p1.x) + p3.z * (p1.x - p2.x);
            c = p1.x * (p2.y - p3.y) + p2.x * (p3.y - p1.y) + p3.x * (p1.y - p2.y);

            double d = -(p1.x * ((p2.y) * (p3.z) - (p3.y) * (p2.z)) +
                p2.x * ((p3.y) * (p1.z) - (p1.y) * (p3.z)) + p3.x * ((p1.y) * (p2.z) - (p2.y) * (p1.z)));
            // Solves a*x + b*y + c*z + d = 0 for z.
            return -(a * x + b * y + d) / c;
        }

        @Override
        public String toString() {
            return "<" + p1 + ", " + p2 + ", " + p3 + ">";
        }
    }

}
