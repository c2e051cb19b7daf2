/*
 * Builds the polygon mesh of a sphere marker that fills the inherited bounds box, storing the
 * faces in the inherited shapeList when initShape runs. For the UV kind, buildUVSphere places
 * rings of points by latitude and longitude, then joins them into band polygons and pole
 * triangles. For the ICO kind, buildICOSphereTriangleList subdivides twenty unit-sphere faces, and
 * the result is cached per iteration count. buildICOSphere then scales those unit triangles into
 * the box. The setters only store counts, so a change shows the next time initShape runs.
 */
package lt.selmera.chart.chart3D.engine;

import java.util.ArrayList;

import lt.selmera.math.geom.Point3D;

public class Sphere3D extends Marker3DShape {
    private static final long serialVersionUID = -6691864360365870218L;
    /**
     * Sphere types
     */
    public enum SphereType {
        /** UV sphere shape */
        UV_SPHERE,
        /** ICO sphere shape */
        ICO_SPHERE
    }

    private SphereType sphereType = SphereType.UV_SPHERE;

    /**
     * Used only by the UV builder; below 3 rings or 4 segments the UV mesh is left empty.
     */
    private int ringCount = 7;
    private int segmentCount = 7;

    /**
     * The twenty base faces are split iterationCount - 1 times, so the default 2 gives 80
     * triangles, and 1 or less gives the 20 base faces.
     */
    private int iterationCount = 2;
    /**
     * The count starts at -1, so the first build for any non-negative iterationCount fills the
     * cache, and a changed count rebuilds it.
     */
    private TriangleList icoTriangleListCache = null;
    private int icoTriangleListCachedForItteration = -1;

    /**
     * Creates {@link Sphere3D} marker shape
     * 
     * @param sphereType
     *            - type of sphere
     */
    public Sphere3D(SphereType sphereType) {
        this.sphereType = sphereType;
    }

    /**
     * Scales each unit coordinate by the box half-size and shifts it by the box centre, so a
     * non-cubic box gives an ellipsoid. For bounds x from 0 to 10, xUnit and xCenter are both 5,
     * so unit x -1 lands at 0 and 1 at 10.
     */
    private void buildICOSphere(int iterations) {
        if (icoTriangleListCachedForItteration != iterations) {
            icoTriangleListCache = buildICOSphereTriangleList(iterations);
            icoTriangleListCachedForItteration = iterations;
        }
        TriangleList tl = icoTriangleListCache;
        double xUnit = (bounds.x2 - bounds.x) * 0.5;
        double yUnit = (bounds.y2 - bounds.y) * 0.5;
        double zUnit = (bounds.z2 - bounds.z) * 0.5;
        double xCenter = bounds.x + xUnit;
        double yCenter = bounds.y + yUnit;
        double zCenter = bounds.z + zUnit;

        int triangleCount = tl.list.size();
        // Polygons are reused while the triangle count is unchanged, and only their points are
        // overwritten below. The cached unit triangles, whose vertices neighbours share, are only
        // read.
        if (shapeList.size() != triangleCount) {
            shapeList.clear();
            for (int i = 0; i < triangleCount; i++) {
                Polygon polygon = new Polygon();
                polygon.addPoint(new Point3D());
                polygon.addPoint(new Point3D());
                polygon.addPoint(new Point3D());
                shapeList.add(polygon);
            }
        }
        for (int i = 0; i < triangleCount; i++) {
            Point3D[] t = tl.list.get(i).pts;
            Polygon polygon = (Polygon) shapeList.get(i);
            polygon.list.get(0).set(xCenter + t[0].x * xUnit, yCenter + t[0].y * yUnit, zCenter + t[0].z * zUnit);
            polygon.list.get(1).set(xCenter + t[1].x * xUnit, yCenter + t[1].y * yUnit, zCenter + t[1].z * zUnit);
            polygon.list.get(2).set(xCenter + t[2].x * xUnit, yCenter + t[2].y * yUnit, zCenter + t[2].z * zUnit);
        }
    }

    /**
     * Two lists take turns: each pass clears the destination and refills it from the source, so
     * the source always holds the latest result.
     */
    private TriangleList buildICOSphereTriangleList(int iterations) {

        TriangleList[] faces = { new TriangleList(), new TriangleList() };

        int source = 0;
        int destination = 1;

        // c makes every base vertex unit length: a is about 0.5257 and b = a * p about 0.8507, so
        // a*a + b*b is 1.
        double p = (Math.sqrt(5.0) + 1.0) * 0.5;
        double c = 2.0 / Math.sqrt(10.0 + 2.0 * Math.sqrt(5.0));
        double a = c;
        double b = a * p;

        faces[source].list.add(new Triangle(new Point3D(a, b, 0), new Point3D(b, 0, a), new Point3D(b, 0, -a)));
        faces[source].list.add(new Triangle(new Point3D(-a, b, 0), new Point3D(-b, 0, a), new Point3D(-b, 0, -a)));
        faces[source].list.add(new Triangle(new Point3D(-a, -b, 0), new Point3D(-b, 0, a), new Point3D(-b, 0, -a)));
        faces[source].list.add(new Triangle(new Point3D(a, -b, 0), new Point3D(b, 0, a), new Point3D(b, 0, -a)));
        faces[source].list.add(new Triangle(new Point3D(0, a, b), new Point3D(a, b, 0), new Point3D(b, 0, a)));
        faces[source].list.add(new Triangle(new Point3D(a, b, 0), new Point3D(-a, b, 0), new Point3D(0, a, b)));
        faces[source].list.add(new Triangle(new Point3D(-b, 0, a), new Point3D(-a, b, 0), new Point3D(0, a, b)));
        faces[source].list.add(new Triangle(new Point3D(-b, 0, -a), new Point3D(0, a, -b), new Point3D(0, -a, -b)));
        faces[source].list.add(new Triangle(new Point3D(b, 0, -a), new Point3D(0, a, -b), new Point3D(0, -a, -b)));
        faces[source].list.add(new Triangle(new Point3D(b, 0, -a), new Point3D(a, -b, 0), new Point3D(0, -a, -b)));
        faces[source].list.add(new Triangle(new Point3D(-a, -b, 0), new Point3D(a, -b, 0), new Point3D(0, -a, -b)));
        faces[source].list.add(new Triangle(new Point3D(-a, -b, 0), new Point3D(-b, 0, -a), new Point3D(0, -a, -b)));
        faces[source].list.add(new Triangle(new Point3D(-a, b, 0), new Point3D(0, a, -b), new Point3D(-b, 0, -a)));
        faces[source].list.add(new Triangle(new Point3D(-a, b, 0), new Point3D(0, a, -b), new Point3D(a, b, 0)));
        faces[source].list.add(new Triangle(new Point3D(a, b, 0), new Point3D(b, 0, -a), new Point3D(0, a, -b)));
        faces[source].list.add(new Triangle(new Point3D(b, 0, a), new Point3D(0, a, b), new Point3D(0, -a, b)));
        faces[source].list.add(new Triangle(new Point3D(-b, 0, a), new Point3D(0, a, b), new Point3D(0, -a, b)));
        faces[source].list.add(new Triangle(new Point3D(-b, 0, a), new Point3D(-a, -b, 0), new Point3D(0, -a, b)));
        faces[source].list.add(new Triangle(new Point3D(a, -b, 0), new Point3D(-a, -b, 0), new Point3D(0, -a, b)));
        faces[source].list.add(new Triangle(new Point3D(a, -b, 0), new Point3D(b, 0, a), new Point3D(0, -a, b)));

        // each pass splits every triangle into four, alternating between the two lists
        for (int k = 0; k < iterations - 1; k++) {
            faces[destination].list.clear();

            for (int i = 0; i < faces[source].list.size(); i++) {
                Triangle s = faces[source].list.get(i);
                // Edge midpoints are pushed out to the unit sphere, and each triangle becomes
                // three corner triangles plus the middle one.
                Point3D a0 = notmalizedSum(s.pts[1], s.pts[0]);
                Point3D a1 = notmalizedSum(s.pts[2], s.pts[1]);
                Point3D a2 = notmalizedSum(s.pts[0], s.pts[2]);
                faces[destination].list.add(new Triangle(s.pts[0], a0, a2));
                faces[destination].list.add(new Triangle(s.pts[1], a1, a0));
                faces[destination].list.add(new Triangle(s.pts[2], a2, a1));
                faces[destination].list.add(new Triangle(a0, a1, a2));
            }
            source = 1 - source;
            destination = 1 - destination;
        }
        return faces[source];
    }

    /**
     * Rebuilds shapeList in full each call. Ring i sits at polar angle (i + 1) * PI / rings, so
     * the poles are left to the cap triangles. The defaults 7 and 7 give 6 rings of 7 points, 5
     * band polygons and 14 cap triangles.
     */
    private void buildUVSphere(int rings, int segments) {
        shapeList.clear();

        if (rings < 3 || segments < 4)
            return;

        double xUnit = (bounds.x2 - bounds.x) * 0.5;
        double yUnit = (bounds.y2 - bounds.y) * 0.5;
        double zUnit = (bounds.z2 - bounds.z) * 0.5;
        // center0 and center1 are the top and bottom poles, at bounds.y2 and bounds.y.
        Point3D center0 = new Point3D(bounds.x + xUnit, bounds.y2, bounds.z + zUnit);
        Point3D center1 = new Point3D(bounds.x + xUnit, bounds.y, bounds.z + zUnit);
        Point3D center2 = new Point3D(bounds.x + xUnit, bounds.y + yUnit, bounds.z + zUnit);

        double phib = Math.PI / rings;
        double thetab = Math.PI * 2.0 / segments;

        double phi = 0.0;
        double theta = 0.0;

        Point3D[][] ringPts = new Point3D[rings - 1][segments];

        for (int i = 0; i < rings - 1; i++) {
            phi += phib;

            // xi is the ring's height above the centre along y, and zi scales the half-widths into
            // the ring radius. Ring 0 has positive cos(phi), so it lies nearest center0.
            double xi = StrictMath.cos(phi) * yUnit;
            double zi = StrictMath.sin(phi);

            theta = 0.0;
            for (int j = 0; j < segments; j++) {
                ringPts[i][j] = new Point3D(center2.x + StrictMath.cos(theta) * zi * xUnit, center2.y + xi, center2.z
                        + StrictMath.sin(theta) * zi * zUnit);
                theta += thetab;
            }
        }

        // Each band between ring i and ring i + 1 is one polygon with four points per segment. For
        // the last segment k1 is 0 and k2 the last column, closing the band where longitude wraps.
        for (int i = 0; i < rings - 2; i++) {
            int k1;
            int k2;
            Polygon polygon = new Polygon();
            for (int j = 0; j < segments; j++) {
                k1 = j;
                if (j == segments - 1) {
                    k1 = 0;
                    k2 = j;
                } else {
                    k2 = j + 1;
                }
                polygon.addPoint(ringPts[i][k1]);
                polygon.addPoint(ringPts[i + 1][k1]);
                polygon.addPoint(ringPts[i][k2]);
                polygon.addPoint(ringPts[i + 1][k2]);
            }
            shapeList.add(polygon);
        }

        // Per segment, one triangle joins the top pole to ring 0 and one joins the bottom pole to
        // ring rings - 2, with the same wrap rule.
        for (int j = 0; j < segments; j++) {
            int k1 = j;
            int k2;
            if (j == segments - 1) {
                k1 = 0;
                k2 = j;
            } else {
                k2 = j + 1;
            }
            Polygon polygon0 = new Polygon();
            polygon0.addPoint(center0);
            polygon0.addPoint(ringPts[0][k1]);
            polygon0.addPoint(ringPts[0][k2]);
            shapeList.add(polygon0);

            Polygon polygon1 = new Polygon();
            polygon1.addPoint(center1);
            polygon1.addPoint(ringPts[rings - 2][k1]);
            polygon1.addPoint(ringPts[rings - 2][k2]);
            shapeList.add(polygon1);
        }
    }

    /**
     * For two unit points, the normalized sum is the point halfway along the arc between them. The
     * inputs must not be opposite, as a zero sum makes l infinite.
     */
    private static Point3D notmalizedSum(Point3D p0, Point3D p1) {
        Point3D p = new Point3D(p0.x + p1.x, p0.y + p1.y, p0.z + p1.z);
        double l = 1.0 / Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
        p.x *= l;
        p.y *= l;
        p.z *= l;
        return p;
    }

    @Override
    protected void initShape() {
        switch (sphereType) {
            case UV_SPHERE:
                buildUVSphere(ringCount, segmentCount);
                break;
            case ICO_SPHERE:
                buildICOSphere(iterationCount);
                break;
            default:
                break;
        }
    }

    /**
     * Sets number of iterations used to construct {@link SphereType#ICO_SPHERE}
     * 
     * @param iterationCount
     *            - number of iteration, default value is 2
     */
    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    /**
     * Sets number of rings used to construct {@link SphereType#UV_SPHERE}.
     * 
     * @param ringCount
     *            - number of rings, default value is 7
     */
    public void setRingCount(int ringCount) {
        // Not validated: below 3, buildUVSphere leaves shapeList empty.
        this.ringCount = ringCount;
    }

    /**
     * Sets number of segments used to construct {@link SphereType#UV_SPHERE}
     * 
     * @param segmentCount
     *            - number of segments, default value is 7
     */
    public void setSegmentCount(int segmentCount) {
        // Not validated: below 4, buildUVSphere leaves shapeList empty.
        this.segmentCount = segmentCount;
    }

    private static class TriangleList {
        public ArrayList<Triangle> list = new ArrayList<>();
    }

    private static class Triangle {
        /**
         * pts is already allocated here, because field initializers run before the constructor
         * body.
         */
        public Triangle(Point3D p0, Point3D p1, Point3D p2) {
            pts[0] = p0;
            pts[1] = p1;
            pts[2] = p2;
        }

        public Point3D[] pts = new Point3D[3];
    }
}
