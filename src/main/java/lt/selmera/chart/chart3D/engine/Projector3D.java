package lt.selmera.chart.chart3D.engine;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * Projects the chart's unit cube (0..1 on each axis) into the projection area. The view is set by
 * a rotation about the vertical axis, an elevation, per-axis scalings and a 2D translation; after
 * changing any of them call prepare().
 */
public interface Projector3D extends Projector {

    Point2D get2DTranslation();

    double getChartScaleX();

    double getChartScaleY();

    double getChartScaleZ();

    /**
     * @return the elevation in radians
     */
    double getElevationAngle();

    /**
     * @return the rotation about the vertical axis in radians
     */
    double getRotationAngle();

    double getViewScaleX();

    double getViewScaleY();

    double getViewScaleZ();

    /**
     * Turns a screen point (with its depth as z) back into chart space.
     */
    Point3D projectBack(Point3D src);

    /**
     * @return dest, filled with the chart space point
     */
    Point3D projectBack(Point3D src, Point3D dest);

    /**
     * Moves the projected chart by (dx, dy) pixels.
     */
    void set2DTranslation(double dx, double dy);

    void setChartXScaling(double scale);

    void setChartYScaling(double scale);

    void setChartZScaling(double scale);

    void setElevationAngle(double rads);

    /**
     * Turns the chart a quarter about z and mirrors it, so that the value axis lies horizontally.
     */
    void setRotateAndFlip(boolean flip);

    void setRotationAngle(double rads);

    void setViewScaling(double viewScaleX, double viewScaleY, double viewScaleZ);
}
