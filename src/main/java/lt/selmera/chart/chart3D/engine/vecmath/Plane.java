/*
 * Holds a plane as a normal n and an offset d, where points p on the plane satisfy n·p + d = 0.
 * findDistance evaluates that sum, and intersection uses it to find where the line through two
 * points meets the plane.
 */
package lt.selmera.chart.chart3D.engine.vecmath;

import lt.selmera.math.geom.Polygon3D;

public class Plane {

    private double distance = 0;
    private Vector3d normal = null;

    public Plane(Vector3d normal, double distance) {
        this.normal = normal;
        this.distance = distance;
    }

    /**
     * Uses vertices b, m and e: the normal is the normalized Vector3d.crossProduct of the edges b
     * - m and b - e. The offset is set to -(n·b), so findDistance returns 0 at vertex b.
     */
    public Plane(Polygon3D polygon, int b, int m, int e) {
        double[] xpoints = polygon.getXpoints();
        double[] ypoints = polygon.getYpoints();
        double[] zpoints = polygon.getZpoints();
        double beginX = xpoints[b];
        double beginY = ypoints[b];
        double beginZ = zpoints[b];
        Vector3d beg_mid = new Vector3d(beginX - xpoints[m], beginY - ypoints[m], beginZ - zpoints[m]);
        Vector3d beg_end = new Vector3d(beginX - xpoints[e], beginY - ypoints[e], beginZ - zpoints[e]);
        normal = Vector3d.crossProduct(beg_mid, beg_end).normalize();
        distance = -(normal.x * beginX + normal.y * beginY + normal.z * beginZ);
    }

    public double findDistance(Vector3d point) {
        return (normal.x * point.x + normal.y * point.y + normal.z * point.z + distance);
    }

    public double getDistance() {
        return distance;
    }

    public Vector3d getNormal() {
        return normal;
    }

    public Vector3d intersection(Vector3d s, Vector3d e) {
        Vector3d point = new Vector3d();
        intersection(s, e, point);
        return point;
    }

    /**
     * Moves along start + t*(end - start), where t = -findDistance(start) / (n·direction), because
     * dotdistd reduces to -findDistance(start). Example: for plane z = 0 with start (0,0,2) and
     * end (0,0,-2), t = 0.5 and the result is (0,0,0). t can fall outside 0-1, and a direction
     * parallel to the plane divides by 0, giving non-finite coordinates.
     */
    public void intersection(Vector3d start, Vector3d end, Vector3d to) {
        Vector3d direction = new Vector3d(end.x - start.x, end.y - start.y, end.z - start.z);
        double dot = normal.x * direction.x + normal.y * direction.y + normal.z * direction.z;
        double start_plane = findDistance(start);
        double dotdistd = -(distance + (start_plane - distance));
        double third = dotdistd / dot;
        to.x = direction.x * third + start.x;
        to.y = direction.y * third + start.y;
        to.z = direction.z * third + start.z;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setNormal(Vector3d normal) {
        this.normal = normal;
    }
}
