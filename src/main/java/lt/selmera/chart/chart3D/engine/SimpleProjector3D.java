/*
 * Maps chart-space points onto a 2D projection area by composing one 4x4 matrix from view angles,
 * scales and translations. Callers set the area and parameters through the setters and then call
 * prepare, which rebuilds the matrix. Setters alone change nothing until prepare runs, and project
 * needs prepare to have run at least once. projectBack applies the inverse, which is recomputed
 * lazily after each prepare.
 */
package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;

import lt.selmera.chart.chart3D.engine.vecmath.Matrix4x4;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleProjector3D implements Projector3D, Serializable {

    private static final long serialVersionUID = -2018423923747782620L;

    protected Rectangle2D area;
    protected double transX;
    protected double transY;
    protected double elevation;
    protected double rotation;
    protected double viewScaleX = 0.75;
    protected double viewScaleY = 0.75;
    protected double viewScaleZ = 0.75;
    protected double chartScaleX = 1.0;
    protected double chartScaleY = 1.0;
    protected double chartScaleZ = 1.0;
    /**
     * Built by prepare; null until prepare is first called.
     */
    private Matrix4x4 projectionMatrix;
    private boolean rotateAndFlip;
    /**
     * Cached inverse of projectionMatrix. isProjectionChanged marks it stale after prepare, so
     * projectBack inverts only when needed.
     */
    private Matrix4x4 inverseProjection;
    private boolean isProjectionChanged;
    /**
     * Flips y into the area's downward axis; prepare writes two entries into it in place on each
     * call.
     */
    private Matrix4x4 m_toEngineSpace = Matrix4x4.unitMatrix();

    @Override
    public Object clone() {
        SimpleProjector3D sp3d = null;
        try {
            sp3d = (SimpleProjector3D) super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
        // The copy gets its own area and matrices, so the two objects do not share the area or the
        // matrices that prepare edits in place.
        if (area != null) {
            sp3d.setProjectionArea(new Rectangle2D(area));
        }
        if (projectionMatrix != null) {
            sp3d.projectionMatrix = new Matrix4x4(projectionMatrix);
        }
        if (inverseProjection != null) {
            sp3d.inverseProjection = new Matrix4x4(inverseProjection);
        }
        if (m_toEngineSpace != null) {
            sp3d.m_toEngineSpace = new Matrix4x4(m_toEngineSpace);
        }
        return sp3d;
    }

    @Override
    public Point2D get2DTranslation() {
        return new Point2D(transX, transY);
    }

    public Point3D getCenter() {
        return new Point3D();
    }

    @Override
    public double getChartScaleX() {
        return chartScaleX;
    }

    @Override
    public double getChartScaleY() {
        return chartScaleY;
    }

    @Override
    public double getChartScaleZ() {
        return chartScaleZ;
    }

    @Override
    public double getElevationAngle() {
        return elevation;
    }

    @Override
    public Rectangle2D getProjectionArea() {
        // Returns a copy; getProjectionAreaReference returns the live object instead.
        return (area == null) ? null : new Rectangle2D(area);
    }

    @Override
    public Rectangle2D getProjectionAreaReference() {
        return area;
    }

    @Override
    public double getRotationAngle() {
        return rotation;
    }

    @Override
    public double getViewScaleX() {
        return viewScaleX;
    }

    @Override
    public double getViewScaleY() {
        return viewScaleY;
    }

    @Override
    public double getViewScaleZ() {
        return viewScaleZ;
    }
    
    @Override
    public void prepare() {
        // ds is the shorter side of the area, truncated to int, so the chart keeps its
        // proportions. For example, an 800×600 area with view scale 0.75 maps a unit length to
        // 0.75 × 600 = 450 units.
        int ds = (int) Math.min(area.height, area.width);
        // Chart coordinates are shifted by -0.5 so that rotations turn around the middle of the
        // 0..1 range; the factors below are composed in the order written.
        projectionMatrix = Matrix4x4.translationMatrix(new Point3D(-0.5, -0.5, -0.5));

        Matrix4x4.mulInplace(Matrix4x4.scaleMatrix(new Point3D(chartScaleX, chartScaleY, chartScaleZ)),
                projectionMatrix);
        // Optional quarter turn about Z followed by a mirror about Y, applied before view scaling.
        if (rotateAndFlip) {
            Matrix4x4.mulInplace(Matrix4x4.rotationAboutZ(Math.PI / 2.0), projectionMatrix);
            Matrix4x4.mulInplace(Matrix4x4.flipAboutY(), projectionMatrix);
        }
        Matrix4x4.mulInplace(Matrix4x4.scaleMatrix(new Point3D(viewScaleX * ds, viewScaleY * ds, viewScaleZ * ds)),
                projectionMatrix);
        // Rotation about the vertical axis uses the negated angle; elevation then tilts about X.
        Matrix4x4.mulInplace(Matrix4x4.rotationAboutY(-rotation), projectionMatrix);
        Matrix4x4.mulInplace(Matrix4x4.rotationAboutX(elevation), projectionMatrix);
        // Moves the origin to the area's centre plus the 2D translation. transY is negated because
        // y is flipped by the engine-space step below.
        Matrix4x4.mulInplace(Matrix4x4.translationMatrix(new Point3D(transX + area.width * 0.5,
                -transY + area.height * 0.5, 0)), projectionMatrix);

        // Transform to Engine Space
        m_toEngineSpace.get()[1][1] = -1;
        // With row 1 set to -1 and an offset of height, y becomes height - y; for example, with
        // height 600, y = 100 maps to 500. Only these two entries are written, so repeated prepare
        // calls leave this matrix unchanged.
        m_toEngineSpace.get()[1][3] = area.height;
        Matrix4x4.mulInplace(m_toEngineSpace, projectionMatrix);
        // Marks the cached inverse stale for projectBack.
        isProjectionChanged = true;
    }
    
    @Override
    public GeneralPoint project(GeneralPoint p) {
        return project(p, new Point3D());
    }

    @Override
    public GeneralPoint project(GeneralPoint a, GeneralPoint b) {
        // Both points must be Point3D. a is copied into b and b is transformed in place, so a is
        // left unchanged unless a and b are the same object.
        Point3D ap = (Point3D) a;
        Point3D bp = (Point3D) b;
        bp.set(ap.x, ap.y, ap.z);
        Matrix4x4.mulInplace(projectionMatrix, bp);
        return b;
    }

    @Override
    public Polygon2D project(Rectangle2D cube) {
        return null;
    }

    @Override
    public Point3D projectBack(Point3D p) {
        return projectBack(p, new Point3D());
    }

    @Override
    public Point3D projectBack(Point3D src, Point3D trg) {
        // Inverts only on first use or after prepare, so setter changes made without calling
        // prepare are not seen.
        if (inverseProjection == null || isProjectionChanged) {
            inverseProjection = projectionMatrix.inverse();
            isProjectionChanged = false;
        }
        trg.set(src.x, src.y, src.z);
        Matrix4x4.mulInplace(inverseProjection, trg);
        return trg;
    }

    @Override
    public void set2DTranslation(double dx, double dy) {
        transX = dx;
        transY = dy;
    }

    @Override
    public void setChartXScaling(double scale) {
        chartScaleX = scale;
    }

    @Override
    public void setChartYScaling(double scale) {
        chartScaleY = scale;
    }

    @Override
    public void setChartZScaling(double scale) {
        chartScaleZ = scale;
    }

    @Override
    public void setElevationAngle(double rads) {
        elevation = rads;
    }

    @Override
    public void setProjectionArea(Rectangle2D area) {
        // Stores the given rectangle itself, so later changes to it affect the next prepare.
        this.area = area;
    }

    @Override
    public void setRotateAndFlip(boolean flip) {
        rotateAndFlip = flip;
    }

    @Override
    public void setRotationAngle(double angleRad) {
        rotation = angleRad;
    }

    @Override
    public void setViewScaling(double viewScaleX, double viewScaleY, double viewScaleZ) {
        this.viewScaleX = viewScaleX;
        this.viewScaleY = viewScaleY;
        this.viewScaleZ = viewScaleZ;
    }
}
