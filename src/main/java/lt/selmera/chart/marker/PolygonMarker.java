/*
 * Builds a regular polygon marker whose pointsCount vertices lie on a circle of radius markerSize
 * around the point, starting at -90 degrees and turned by the rotation angle.
 */
package lt.selmera.chart.marker;

import lt.selmera.math.geom.Polygon2D;

public class PolygonMarker extends CrossMarker {
    private static final long serialVersionUID = 7957498847288043707L;

    private int pointsCount = 5;

    public PolygonMarker() {
        setMarkerSize(8.0);
    }

    @Override
    protected Polygon2D getMarkerPolygon(double x, double y) {
        // Angle between vertices, e.g. 72 degrees for 5 points; the rotation angle is added to
        // radians, so it is taken in radians.
        double gamma = Math.toRadians( 360.0 / pointsCount );
        Polygon2D polygon = new Polygon2D();
        double currentAngle = Math.toRadians(-90) + getRotationAngle();
        for(int i = 0; i < pointsCount; i++) {
            double subX = markerSize * StrictMath.cos(currentAngle);
            double subY = markerSize * StrictMath.sin(currentAngle);
            polygon.addPoint(x + subX, y + subY);
            currentAngle += gamma;
        }
        polygon.close();
        return polygon;
    }

    public int getPointsCount() {
        return pointsCount;
    }

    public void setPointsCount(int pointsCount) {
        // Counts below 2 are ignored and the previous count is kept.
        if(pointsCount > 1) {
            this.pointsCount = pointsCount;
        }
    }
}
