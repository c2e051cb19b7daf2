/*
 * Draws a 3D vector series in which each data point becomes an arrow, a pole topped by a cone,
 * from its source (KEY, VALUE, EXTENT) to its destination (EXTRA, EXTRA2, EXTRA3). draw sets up
 * one Pole3D and one Cone3D in a unit local frame along Y and fills in missing style backgrounds.
 * It then calls drawPrimitive for each point. drawPrimitive maps both ends through the axis
 * mappers, widens the min/max trackers and reuses the two shapes with a per-point matrix that
 * rotates, stretches and moves them onto the vector. When a real hot spot map or chart objects map
 * is present, the drawn polygons are merged into an Area registered under a fresh id.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Cone3D;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Pole3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.engine.Transformation3D;
import lt.selmera.chart.chart3D.engine.vecmath.Matrix4x4;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.style.tags.VectorPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;

public class Vector3DStrategy extends AbstractVector3DStrategy<Projector> {

    private static final long serialVersionUID = -3471296508710720853L;
    /**
     * Radii and cone length are in the unit local frame where the arrow runs from y=0 to y=1; draw
     * halves both radii for the shape bounds, and a radius of 0 makes drawPrimitive skip that
     * part.
     */
    private double poleRadius = 0.01;
    /**
     * Fraction of the unit arrow height taken by the cone, kept in [0, 1] by setConeLength; 0
     * skips the cone and 1 skips the pole.
     */
    private double coneLength = 0.3;
    private double coneRadius = 0.014;
    /**
     * When false, the cone is drawn without its base and the pole is lengthened to reach into the
     * cone (see draw).
     */
    private boolean isFillConeBottom = true;
    /**
     * Count passed to both shapes' setPointsCount, kept at least 1 by setPointCount.
     */
    private int pointCount = 3;
    /**
     * Trackers fetched from the inherited minMaxValues on each draw and widened with every mapped
     * endpoint in drawPrimitive, so drawPrimitive relies on draw having set them first.
     */
    private MinMaxValues keyMinMaxValues;
    private MinMaxValues valueMinMaxValues;
    private MinMaxValues extentMinMaxValues;

    // Rotation by the given angle around the given (unit) axis
    private Matrix4x4 createRotationMatrix(Point3D vector, double angleInRadians) {
        // Fills the Rodrigues form c·I + s·[k]× + (1−c)·k·kᵀ, with the first index as the row and
        // the last row and column as identity, so there is no translation. Example: axis (0,0,1)
        // and angle π/2 give c=0 and s=1, so [1][0]=1 and [0][1]=−1, which sends the X axis to the
        // Y axis.
        Matrix4x4 matrix = new Matrix4x4();
        double tx = vector.x;
        double ty = vector.y;
        double tz = vector.z;
        double sz = StrictMath.sin(angleInRadians);
        double cz = StrictMath.cos(angleInRadians);
        double vxSqd = tx * tx;
        double vySqd = ty * ty;
        double vzSqd = tz * tz;
        double vxy = tx * ty;
        double vxz = tx * tz;
        double vyz = ty * tz;
        double matrix_data[][] = matrix.get();
        matrix_data[0][0] = vxSqd + (1.0 - vxSqd) * cz;
        matrix_data[1][0] = vxy - vxy * cz + tz * sz;
        matrix_data[2][0] = vxz - vxz * cz - ty * sz;
        matrix_data[3][0] = 0.0;
        matrix_data[0][1] = vxy - vxy * cz - tz * sz;
        matrix_data[1][1] = vySqd + (1.0 - vySqd) * cz;
        matrix_data[2][1] = vyz - vyz * cz + tx * sz;
        matrix_data[3][1] = 0.0;
        matrix_data[0][2] = vxz - vxz * cz + ty * sz;
        matrix_data[1][2] = vyz - vyz * cz - tx * sz;
        matrix_data[2][2] = vzSqd + cz * (1.0 - vzSqd);
        matrix_data[3][2] = 0.0;
        matrix_data[0][3] = 0.0;
        matrix_data[1][3] = 0.0;
        matrix_data[2][3] = 0.0;
        matrix_data[3][3] = 1.0;
        return matrix;
    }

    // Rotates the Y axis onto the given direction and stretches it to the direction's length
    private Matrix4x4 createTransformationMatrix(double dX, double dY, double dZ) {

        Vector3d yAxis = new Vector3d(0.0, 1.0, 0.0);

        Vector3d resV = new Vector3d(dX, dY, dZ);
        Vector3d normalV = new Vector3d(resV.x, resV.y, resV.z);
        normalV.normalize();

        // acos of the dot product of two unit vectors is the angle between Y and the direction,
        // and their cross product is an axis perpendicular to both; e.g. direction (1,0,0) gives
        // angle π/2 about axis (0,0,−1), which turns Y into (1,0,0).
        double angle = StrictMath.acos(Vector3d.dot(yAxis, normalV));
        Vector3d axis = Vector3d.crossProduct(yAxis, normalV);
        axis.normalize();

        Matrix4x4 matrix = createRotationMatrix(new Point3D(axis.x, axis.y, axis.z), angle);
        // yAxis has length 1, so s is the direction's length and a shape of height 1 reaches the
        // destination; X and Z are scaled by 2.
        double s = resV.length() / yAxis.length();
        matrix = Matrix4x4.mul(matrix, Matrix4x4.scaleMatrix(new Point3D(2, s, 2)));
        return matrix;
    }

    @Override
    public void dispose() {
        // Clears the mapper, model and style references only when the dirty flag is set, and
        // resets the flag so a second call does nothing.
        if (dirty) {
            xMapper = null;
            yMapper = null;
            zMapper = null;
            mapper = null;
            metaModel = null;
            this.model = null;
            this.style = null;
            dirty = false;
        }
    }

    @Override
    public void draw(AbstractGraphics g2d, Projector projector, PlaneMapper3D pm, HotSpotMap map, boolean l,
            Style style, Object surface, Vector3DSeries series) {
        super.draw(g2d, projector, pm, map, l, style, surface, series);
        keyMinMaxValues = minMaxValues.get(DataColumnType.KEY);
        valueMinMaxValues = minMaxValues.get(DataColumnType.VALUE);
        extentMinMaxValues = minMaxValues.get(DataColumnType.EXTENT);
        fixStyles();

        // One pole and one cone serve all points; drawPrimitive only replaces their transformation
        // and selection id before drawing them.
        Pole3D pole = new Pole3D();
        Cone3D cone = new Cone3D();

        pole.setPointsCount(pointCount);
        cone.setPointsCount(pointCount);
        cone.setDrawBottom(isFillConeBottom);

        // Bounds are in the local frame: X and Z span ±radius/2 and Y runs from 0 (source) to 1
        // (destination). With the defaults the pole spans 0 to 0.7 at ±0.005 and the cone spans
        // 0.7 to 1.0 at ±0.007.
        double w2d = poleRadius / 2.0;
        if (isFillConeBottom) {
            pole.setBounds(-w2d, 0.0, -w2d, +w2d, 1.0 - coneLength, +w2d);
            w2d = coneRadius / 2.0;
            cone.setBounds(-w2d, 1.0 - coneLength, -w2d, +w2d, 1.0, +w2d);
        }
        else {
            // Without a cone base the pole ends coneLength·poleRadius/coneRadius below the top,
            // the height at which a cone narrowing linearly to a tip at 1.0 is as wide as the
            // pole; the defaults give 1 − 0.3·0.01/0.014 ≈ 0.786. A zero cone radius is replaced
            // by poleRadius to avoid dividing by 0, so the pole then ends at 1 − coneLength.
            double imw2d = coneRadius;
            if (imw2d == 0) {
                imw2d = poleRadius;
            }
            pole.setBounds(-w2d, 0.0, -w2d, +w2d, 1.0 - ((coneLength * poleRadius) / imw2d), +w2d);
            w2d = coneRadius / 2.0;
            cone.setBounds(-w2d, 1.0 - coneLength, -w2d, +w2d, 1.0, +w2d);
        }

        // The Projector is cast to Projector3D, so draw needs a 3D projector.
        for (int i = 0; i < this.model.getPointCount(); i++) {
            drawPrimitive(g2d, i, (Projector3D)projector, map, l, surface, series, pole, cone);
        }
    }

    public void drawPrimitive(AbstractGraphics g2d, int index, Projector3D pm, HotSpotMap map, boolean l,
            Object surface, Vector3DSeries series, Pole3D pole, Cone3D cone) {
        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
        // Areas are built only when something will record them, that is a real hot spot map or a
        // real chart objects map.
        boolean drawAll = !(map instanceof NullHotSpotMap) || !(chartObjectsMap instanceof NullChartObjectsMap);
        // Each point gets a new id, shared by its pole and cone for selection and by the area
        // recorded below.
        int id = chartObjectsMap.generateNextId();

        // Source and destination use the same axis mapper per coordinate, so their difference is
        // the vector in mapped space.
        double srcX = xMapper.map(this.model.getValueAt(DataColumnType.KEY, index));
        double srcY = yMapper.map(this.model.getValueAt(DataColumnType.VALUE, index));
        double srcZ = zMapper.map(this.model.getValueAt(DataColumnType.EXTENT, index));

        double dstX = xMapper.map(this.model.getValueAt(DataColumnType.EXTRA, index));
        double dstY = yMapper.map(this.model.getValueAt(DataColumnType.EXTRA2, index));
        double dstZ = zMapper.map(this.model.getValueAt(DataColumnType.EXTRA3, index));

        // Both ends widen the trackers, so the recorded ranges cover the arrow tips as well as the
        // tails.
        keyMinMaxValues.setMinMax(srcX);
        valueMinMaxValues.setMinMax(srcY);
        extentMinMaxValues.setMinMax(srcZ);
        keyMinMaxValues.setMinMax(dstX);
        valueMinMaxValues.setMinMax(dstY);
        extentMinMaxValues.setMinMax(dstZ);

        Matrix4x4 transformMatrix = createTransformationMatrix(dstX - srcX, dstY - srcY, dstZ - srcZ);
        // Column 3 holds the translation, placing the local origin (the pole's base) at the source
        // point.
        transformMatrix.setValue(0, 3, srcX);
        transformMatrix.setValue(1, 3, srcY);
        transformMatrix.setValue(2, 3, srcZ);
        Transformation3D polyTr = new Transformation3D(transformMatrix.get());

        pole.setDrawTransformation(polyTr, 0, 0, 0);
        pole.setSelectionId(id);
        cone.setDrawTransformation(polyTr, 0, 0, 0);
        cone.setSelectionId(id);

        // A per-point STYLE metadata entry overrides the series style for this point only.
        Object curStyle = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, index);
        Style style;
        if (curStyle != null) {
            style = ((AbstractStyles)curStyle).getStyle();
        }
        else {
            style = this.style;
        }

        Area area = null;
        if (drawAll) {
            area = new Area();
        }

        // The pole is skipped when its Z half-width is 0 (poleRadius 0) or when the cone spans the
        // whole unit height (coneLength 1).
        if (!DoubleComparator.equals(pole.getBounds().z2, 0) && !DoubleComparator.equals(cone.getBounds().y2 - cone.getBounds().y, 1)) {
            List<Primitive> polys = pole.draw(index, g2d, pm, mapper, VectorPaintTags.POLE, style, series.getPaintMode(), drawAll);
            if (drawAll && polys != null && polys.size() > 0) {
                List<Polygon2D> sub2D = new ArrayList<Polygon2D>();
                // Each polygon is split into 2D triangles offset by the chart's X and Y, and these
                // are merged into the point's area.
                for (int j = 0, count = polys.size(); j < count; j++) {
                    ((Polygon3D)polys.get(j)).transformTo2DTriangles(series.getChart().getX(), series.getChart().getY(), sub2D);
                    for (int k = 0, subCount = sub2D.size(); k < subCount; k++) {
                        area.add(new Area(sub2D.get(k)));
                    }
                }
            }
        }
        // The cone is skipped when its half-width is 0 (coneRadius 0) or its height is 0
        // (coneLength 0).
        if (!DoubleComparator.equals(cone.getBounds().z2, 0) && !DoubleComparator.equals(cone.getBounds().y2 - cone.getBounds().y, 0)) {
            List<Primitive> polys = cone.draw(index, g2d, pm, mapper, VectorPaintTags.CONE,
                                              style, series.getPaintMode(), drawAll);
            if (drawAll && polys != null && polys.size() > 0) {
                List<Polygon2D> sub2D = new ArrayList<Polygon2D>();
                for (int j = 0, count = polys.size(); j < count; j++) {
                    ((Polygon3D)polys.get(j)).transformTo2DTriangles(series.getChart().getX(), series.getChart().getY(), sub2D);
                    for (int k = 0, count2 = sub2D.size(); k < count2; k++) {
                        area.add(new Area(sub2D.get(k)));
                    }
                }
            }
        }

        // area is non-null here because it is created whenever drawAll is true; an empty area
        // registers nothing.
        if (drawAll && !area.isEmpty()) {
            chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, area, id);

            // The hot spot entity carries the series, both models and the index so the point can
            // be identified from the hot spot.
            if (!(map instanceof NullHotSpotMap)) {
                map.mapEntity(new IndexedChartElementEntity(series, metaModel, model, index), area, id);
            }
        }
    }

    /**
     * Gives the series style and each per-point style a white background and a SRC_OVER composite
     * with alpha 0 for the default tag, the cone and the pole wherever no background is set for
     * them. It changes the styles in place and runs on every draw.
     */
    protected void fixStyles() {
        if (style.getBackground(".") == null && style.getBackground("cone") == null &&
            style.getBackground("pole") == null) {
            this.style.setBackground(Color.WHITE);
            this.style.setComposite(VectorPaintTags.DEFAULT.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
        }

        // Each part is checked on its own, so a style that sets only "." still gets cone and pole
        // entries.
        if (style.getBackground("cone") == null) {
            this.style.setBackground(Color.WHITE);
            this.style.setComposite(VectorPaintTags.CONE.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
        }

        if (style.getBackground("pole") == null) {
            this.style.setBackground(Color.WHITE);
            this.style.setComposite(VectorPaintTags.POLE.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
        }

        // Applies the same checks to every per-point style taken from the STYLE metadata; points
        // without one are left alone.
        for (int i = 0; i < this.model.castToArray().getPointCount(); i++) {
            Object curStyle = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, i);
            if (curStyle != null) {
                Style style = ((AbstractStyles)curStyle).getStyle();

                if (style.getBackground(".") == null && style.getBackground("cone") == null &&
                    style.getBackground("pole") == null) {
                    style.setBackground(Color.WHITE);
                    style.setComposite(VectorPaintTags.DEFAULT.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
                }

                if (style.getBackground("cone") == null) {
                    style.setBackground(Color.WHITE);
                    style.setComposite(VectorPaintTags.CONE.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
                }

                if (style.getBackground("pole") == null) {
                    style.setBackground(Color.WHITE);
                    style.setComposite(VectorPaintTags.POLE.getTag(), AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.0f));
                }
            }
        }
    }

    public double getConeLength() {
        return coneLength;
    }

    public double getConeRadius() {
        return coneRadius;
    }

    public int getPointCount() {
        return pointCount;
    }

    public double getPoleRadius() {
        return poleRadius;
    }

    public boolean isFillConeBottom() {
        return isFillConeBottom;
    }

    public void setConeLength(double coneLength) {
        // NaN and infinity are rejected before the range check, because comparisons with NaN are
        // false and NaN would otherwise pass.
        if (Double.isNaN(coneLength) || Double.isInfinite(coneLength)) {
            throw new IllegalArgumentException("The value can't be NaN or Infinite.");
        }
        if (coneLength < 0.0 || coneLength > 1.0) {
            throw new IllegalArgumentException("The value must be in range [0, 1].");
        }
        this.coneLength = coneLength;
    }

    public void setConeRadius(double coneRadius) {
        // Zero is allowed and makes drawPrimitive skip the cone.
        if (Double.isNaN(coneRadius) || Double.isInfinite(coneRadius) || coneRadius < 0) {
            throw new IllegalArgumentException("The value can't be NaN, Infinite or Negative");
        }
        this.coneRadius = coneRadius;
    }

    public void setFillConeBottom(boolean isFillConeBottom) {
        this.isFillConeBottom = isFillConeBottom;
    }

    public void setPointCount(int pointCount) {
        // Zero or negative counts are rejected; the value goes to both shapes' setPointsCount.
        if (pointCount < 1) {
            throw new IllegalArgumentException("The value must be > 0");
        }
        this.pointCount = pointCount;
    }

    public void setPoleRadius(double poleRadius) {
        // Zero is allowed and makes drawPrimitive skip the pole.
        if (Double.isNaN(poleRadius) || Double.isInfinite(poleRadius) || poleRadius < 0) {
            throw new IllegalArgumentException("The value can't be NaN, Infinite or Negative");
        }
        this.poleRadius = poleRadius;
    }
}
