package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.List;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartElementEntity;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.PieSlice2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A Pie chart slices "engine". Manage a pie chart slice painting and label
 * positioning functions. A central point of the pie chart is [0.5, 0.5]. A
 * slice central point is varying depending on the explode radius.
 */
public class PieChartSlice implements Serializable {

    /**
     * A slice keeps its angles in degrees and its center, radii and explode radius relative to a
     * [0, 1] area, with [0.5, 0.5] as the starting center.
     */
    private static final long serialVersionUID = -1722687822245576843L;
    /** Current slice angle. */
    protected double sliceAngle;
    /** Start slice angle. */
    protected double startAngle;
    /** End slice angle. */
    protected double endAngle;
    /** Half slice angle. */
    protected double sliceHalfAngle;
    /** Current slice value. */
    protected double value;
    /** Current slice percents. */
    protected double percents;
    /** A double value of all pie chart. */
    protected double entireValues;
    // === Visualize parameters ======
    /** Enitre pie chart angle (default is 360). */
    protected double overallAngle = 360.0;
    /** Use outline close for a slice. */
    protected boolean isCloseOutside;
    private PieSlice2D slice = null;
    /** A pie chart radius. */
    protected double sliceRadius = 0.3;
    /** An inner pie chart radius. */
    protected double innerRadius = 0.0;
    /** A central point of the pie chart. */
    private Point2D centerSlice = new Point2D(0.5, 0.5);
    /** Constant point of the pie chart ([0.5, 0.5]) result of the explode radius calculation. */
    private Point2D centreSliceConstant = new Point2D(0.5, 0.5);
    /** Center set by the last nonzero explode, or null; it is never saved as centreSliceConstant. */
    private transient Point2D explodedCentre;
    /** Explode radius value. */
    protected double explodeRadius = 0.0;
    /** Slice label entry. */
    protected PieSliceLabelEntry sliceLabelEntry;
    /** A chart slice enity. */
    private ChartElementEntity sliceEntity;

    /**
     * Calculate an angles of a chart slice [current, init and middle].
     */
    protected void calculateAngles() {
        // Derives every angle field from value, entireValues, overallAngle and startAngle, so it
        // must run again after any of them changes. Example: overall 360, value 25 and entire 100
        // give a 90 degree slice, half angle 45 and 25 percents; with start 30 the end is 120. An
        // entire value of zero throws nothing; the results become infinite or NaN.
        double sliceValue = value;
        double sliceAngle = overallAngle * sliceValue / entireValues;
        this.sliceAngle = sliceAngle;
        sliceHalfAngle = sliceAngle / 2.0;
        percents = sliceValue * 100.0 / (entireValues);
        endAngle = startAngle + sliceAngle;
    }

    /**
     * Calculate a middle slice point depending on the explode radius.
     *
     * @param expRadius
     *            - a pie chart explode radius.
     *
     * @return the slice center point shifted by the explode radius.
     */
    public Point2D calculateHalfSlicePoint(double expRadius) {
        // Refreshes sliceHalfAngle so the shift follows the current value and start angle.
        calculateAngles();
        // Moves the center by expRadius along the slice's middle angle. Example: center [0.5,
        // 0.5], start 0, half 45 and radius 0.1 give about [0.571, 0.571].
        double x = centerSlice.getX() + expRadius
                * StrictMath.cos(Math.toRadians(startAngle + sliceHalfAngle));
        double y = centerSlice.getY() + expRadius
                * StrictMath.sin(Math.toRadians(startAngle + sliceHalfAngle));
        return new Point2D(x, y);
    }

    /**
     * Paint a chart slice.
     *
     * @param g
     *            - current graphic device.
     * @param seriesIndex
     *            - a chart series index.
     * @param paintStyle
     *            paint style
     * @param projector
     * @param paintMode
     * @return always null.
     */
    public List<Primitive> draw(AbstractGraphics g, int seriesIndex,
                                Style paintStyle, Projector projector, PaintMode paintMode) {
        calculateAngles();
        Point2D outerPoint = new Point2D();
        Point2D innerPoint = new Point2D();
        // Radii are taken as the projected x distance from the projected center, so only the
        // horizontal scale of the projector sets them.
        projector.project(centerSlice, outerPoint);
        double x = outerPoint.x;
        double y = outerPoint.y;
        // Both axes are offset, but only the x of the projected point is used.
        outerPoint.set(centerSlice.x + sliceRadius, centerSlice.y + sliceRadius);
        projector.project(outerPoint, outerPoint);
        double outerRadius = outerPoint.x;
        outerPoint.set(centerSlice.x + innerRadius, centerSlice.y + innerRadius);
        projector.project(outerPoint, innerPoint);
        double innerRadius = innerPoint.x;
        // The local innerRadius is in device units and hides the relative field of the same name.
        slice = new PieSlice2D(x, y, outerRadius - x, innerRadius - x, startAngle, sliceAngle);
        // Either a focused series or the outline close flag closes the outline; both only call
        // close.
        if (paintStyle.getPaintStyle().isFocused(seriesIndex)) {
            slice.close();
        }
        if (isCloseOutside) {
            slice.close();
        }
        // The fill comes first so the outline is painted over it.
        ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, slice, paintStyle, seriesIndex);
        ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, slice, paintStyle, seriesIndex);
        return null;
    }

    /**
     * Return a pie chart center point.
     *
     * @return a center point of the pie chart.
     */
    public Point2D getCenterPoint() {
        // A new point is returned, so changing it does not move the slice.
        return new Point2D(centerSlice.x, centerSlice.y);
    }

    /**
     * Return an end angle of a chart slice.
     *
     * @return an end slice angle.
     */
    public double getEndAngle() {
        return endAngle;
    }

    /**
     * Return an entire pie chart value.
     *
     * @return an entire pie chart values.
     */
    public double getEntireValue() {
        return entireValues;
    }

    /**
     * Return a pie chart explode radius.
     *
     * @return a pie slice explode radius.
     */
    public double getExplodeRadius() {
        return explodeRadius;
    }

    /**
     * Return a current inner slice radius.
     *
     * @return an inner slice radius.
     */
    public double getInnerRadius() {
        return innerRadius;
    }

    /**
     * Return an outer angle of a cahrt slice.
     *
     * @return an outer angle of a chart slice.
     */
    public double getOuterAngle() {
        return this.sliceAngle;
    }

    /**
     * Return a outline close [true | false].
     *
     */
    public boolean getOutlineClose() {
        return isCloseOutside;
    }

    /**
     * Return an overall angle of a pie chart.
     *
     * @return a overall angle of the pie chart.
     */
    public double getOverallAngle() {
        return this.overallAngle;
    }

    /**
     * Return a chart slice percents.
     *
     * @return a slice percents.
     */
    public double getPercentage() {
        return percents;
    }

    /**
     * Null until draw is first called; each draw replaces it.
     */
    public PieSlice2D getSlice() {
		return slice;
	}

    /**
     * Return a chart slice enity.
     */
    public ChartElementEntity getSliceEntity(AbstractChartSeries<?, ?> chartSeries, Rectangle2D dataRect2D, PaintStyle<?> paintStyle) {
        // One entity is created lazily and reused: every call refreshes and returns the same
        // object, so a result from an earlier call changes too.
        if (sliceEntity == null) {
            sliceEntity = new ChartElementEntity();
        }
        sliceEntity.refreshEntity(chartSeries, dataRect2D, paintStyle, null);
        return sliceEntity;
    }

    /**
     * Return a half slice angle.
     *
     * @return a half slice angle.
     */
    public double getSliceHalfAngle() {
        // Recomputed first, unlike getOuterAngle and getEndAngle, which return the values from the
        // last calculation.
        calculateAngles();
        return sliceHalfAngle;
    }

    /**
     * Creating slice label entity to external managing.
     *
     */
    public PieSliceLabelEntry getSliceLabelEntry(String caption, double radius, double inner, double explodeRadius,
                                                 double startAngle, double halfAngle, Point2D center, FontMetrics fontMetrics,
                                                 double pieMargin, Image captionImage) {
        // As with the slice entity, one label entry is reused and refreshed on every call.
        if (sliceLabelEntry == null) {
            sliceLabelEntry = new PieSliceLabelEntry();
        }
        sliceLabelEntry.refreshSliceLabelEntry(caption, radius, inner, explodeRadius, startAngle, halfAngle, center,
                fontMetrics, pieMargin, captionImage);
        return sliceLabelEntry;
    }

    /**
     * Return a current slice radius.
     *
     * @return a slice radius.
     */
    public double getSliceRadius() {
        return sliceRadius;
    }

    /**
     * Return a slice start angle.
     *
     * @return a slice start angle.
     */
    public double getStartAngle() {
        return startAngle;
    }

    /**
     * Return a current slice value.
     *
     * @return a slice value.
     */
    public double getValue() {
        return value;
    }

    /**
     * Set a pie chart center point.
     *
     * @param point
     *            - a new center point of the slice.
     */
    public void setCenterPoint(Point2D point) {
        // Keeps the given object itself, so later changes to it move the slice.
        this.centerSlice = point;
    }

    /**
     * Set a entire pie chart value.
     *
     * @param entire
     *            - an entire pie chart value.
     */
    public void setEntireValue(double entire) {
        this.entireValues = entire;
    }

    /**
     * Set an explode radius for a chart slice.
     *
     * @param explode
     *            - a radius if an explode slice.
     */
    public void setExplodeRadius(double explode) {
        // Clamped to [0, 0.4]: -0.1 becomes 0 and 0.5 becomes 0.4.
        if (explode < 0) {
            this.explodeRadius = 0;
        } else if (explode > 0.4) {
            this.explodeRadius = 0.4;
        } else {
            this.explodeRadius = explode;
        }
        // The current center is saved in centreSliceConstant unless it is the one the last
        // explode moved the slice to. A nonzero radius moves the saved center along the middle
        // angle, so value, entire value and angles should be set before this call. A zero radius
        // makes the saved point itself the center.
        double explodeRadius = this.explodeRadius;
        if (centerSlice != explodedCentre) {
            centreSliceConstant.x = centerSlice.x;
            centreSliceConstant.y = centerSlice.y;
        }
        Point2D centerSlicePoint = centreSliceConstant;
        explodedCentre = null;
        if (explodeRadius != 0.0) {
            setCenterPoint(centreSliceConstant);
            centerSlicePoint = calculateHalfSlicePoint(this.explodeRadius);
            explodedCentre = centerSlicePoint;
        }
        setCenterPoint(centerSlicePoint);
    }

    /**
     * Set an inner radius for a chart slice.
     *
     * @param inner
     *            - a first inner radius for a pie chart.
     */
    public void setInnerRadius(double inner) {
        // Only infinite and NaN values are rejected; any finite value, negative or not, is stored.
        if (Double.isInfinite(inner) || Double.isNaN(inner)) {
            throw new IllegalArgumentException("radius should be [0; 359]");
        }
        this.innerRadius = inner;
    }

    /**
     * Set a outline close [true | false].
     *
     * @param outlineClose
     *            - a outline close value.
     */
    public void setOutlineClose(boolean outlineClose) {
        this.isCloseOutside = outlineClose;
    }

    /**
     * Set a overall chart angle.
     *
     * @param angle
     *            - a new overall pie chart angle.
     */
    public void setOverallAngle(double angle) {
        // Same check as setInnerRadius: any finite angle is stored as given.
        if (Double.isInfinite(angle) || Double.isNaN(angle)) {
            throw new IllegalArgumentException("angle should be [0; 359]");
        }
        this.overallAngle = angle;
    }

    /**
     * Set a slice radius.
     *
     * @param radius
     *            - a slice radius as relative value.
     */
    public void setSliceRadius(double radius) {
        if (Double.isInfinite(radius) || Double.isNaN(radius)) {
            throw new IllegalArgumentException("radius should be [0; 359]");
        }
        this.sliceRadius = radius;
    }

    /**
     * Set a chart slice start angle.
     *
     * @param angle
     *            - a new start angle.
     */
    public void setStartAngle(double angle) {
        if (Double.isInfinite(angle) || Double.isNaN(angle)) {
            throw new IllegalArgumentException("angle should be [0; 359]");
        }
        // One 360 is subtracted: 370 becomes 10, but 725 becomes 365 and negative angles are kept.
        this.startAngle = angle >= 360 ? angle - 360 : angle;
    }

    /**
     * Set a chart slice value.
     *
     * @param value
     *            - a new value of a current chart slice.
     */
    public void setValue(double value) {
        this.value = value;
    }
}
