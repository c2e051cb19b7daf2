/*
 * Lays out and paints each data point of a bar series as a rectangle in the plane mapper's 0..1
 * space, and records every drawn bar in the hot-spot and chart-object maps. draw runs the base
 * draw first, then calls getBarWidth(), which sets size, zoomMultiplier and the shared barWidth.
 * Only after that does it call drawPrimitive for each point. drawPrimitive either paints a no-data
 * strip or builds the bar with getBarBoundaries, which combines getBarBottom, getBarTop and the
 * sideways series offset from getBarTransformation. tempRectangle and lastTransformation are
 * reused from call to call, so any rectangle or transformation returned is only valid until the
 * next call.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.NoDataPainter;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.NumberUtil;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.FormulaParser;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Strategy drawing a series as bars (columns).
 */
public class BarStrategy extends AbstractBarStrategy {

    /** Rotation transformation. */
    private static Transformation rotate90Deg;
    /** Serial version UID. */
    private static final long serialVersionUID = -8729340600217114459L;

    /**
     * Builds the −π/2 rotation on first use and keeps it in a static field, so every instance
     * shares one object; horizontal bars are turned with it.
     */
    protected static Transformation get90DegRotation() {
        if (rotate90Deg == null) {
            rotate90Deg = new Transformation(-Math.PI / 2);
        }
        return rotate90Deg;
    }

    /** Internal temporary variable for {@link #getTransformation(Orientation, double)} and {@link #getBarTransformation(int, double)}. */
    private Transformation lastTransformation;

    /**
     * Set on each draw; drawPrimitive registers a bar in the maps only when this area is non-null
     * and the bar intersects it.
     */
    protected Rectangle2D projectionArea;

    /**
     * Label count on the axis the bars are spread along, set by getBarWidth(); getTransformation,
     * getBarTransformation and isBarInvisible throw while it is zero or negative.
     */
    protected int size;

    /**
     * Scratch rectangle shared by drawNoData and getShapeBounds, so bounds returned by
     * getShapeBounds are overwritten by the next call to either method.
     */
    private Rectangle2D tempRectangle;

    /**
     * Reused input buffer for bar-width formulas, reallocated only when the number of values per
     * point changes.
     */
    private Double[] tempValuesArray;

    public BarStrategy() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void draw(AbstractGraphics g, Projector projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
                     boolean discard, Style style, int colorOffset, int styleOffset, Object model,
                     float innerLimit, float outerLimit, AbstractBarSeries series, IndexedClipList filter,
                     ColorMapper colorMapper) {
        // Runs the base draw before anything here reads inherited fields such as this.model.
        super.draw(g, projector, mapper, hotSpotMap, discard, style, colorOffset, styleOffset, model,
                innerLimit, outerLimit, series, filter, colorMapper);
        projectionArea = projector.getProjectionAreaReference();
        // Besides returning the width, this call sets size and zoomMultiplier, which every
        // per-point method below depends on, so it must come before the loop; getBarWidth(int)
        // starts each point from this value.
        barWidth = getBarWidth();

        for (int i = 0; i < this.model.getPointCount(); i++) {
            drawPrimitive(g, i, projector, hotSpotMap, discard, model, series);
        }
    }

    /**
     * Draw a No-Data info for missed point.
     *
     * @param g graphics to draw on.
     * @param i number of the element to draw.
     * @param projector projector to use.
     * @param discard if false, nothing is drawn.
     * @param key key that represent missed value
     * @param value value that represent missed key
     * @param hotSpotMap image map, to provide event callback
     */
    protected void drawNoData(AbstractGraphics g, int i, Projector projector, boolean discard, Object key,
                              Object value, HotSpotMap hotSpotMap) {
        // Called before the discard check, so an out-of-range index throws even when nothing would
        // be drawn.
        double bw = getBarWidth(i);
        if (!discard) {
            return;
        }
        NoDataPainter np = new NoDataPainter(orientation, hotSpotMap);
        Object style1 = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.STYLE, i);
        if (style1 != null) {
            np.setStyle(((AbstractStyles) style1).getStyle());
        }
        Object hint = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.HINT, i);
        if (hint != null) {
            np.setDescription((String) hint);
        }
        Object label = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.LABEL, i);
        if (label != null) {
            np.setText((String) label);
        }
        if (this.tempRectangle == null) {
            this.tempRectangle = new Rectangle2D();
        }
        // A missing key draws a full-width strip at the value position, and a missing value draws
        // a full-height strip at the key position; when both are missing nothing is drawn.
        // Example: value mapped to 0.4 with bw 0.1 gives the frame (0, 0.35, 1, 0.1).
        if (key == null && value != null) {
            double val = yMapper.map(value);
            if (isBarInvisible(size, val)) {
                return;
            }
            this.tempRectangle.setFrame(0, val - bw / 2, 1, bw);
        } else if (key != null && value == null) {
            double val = xMapper.map(key);
            if (isBarInvisible(size, val)) {
                return;
            }
            this.tempRectangle.setFrame(val - bw / 2, 0, bw, 1);
        } else {
            return;
        }
        // Applies the same sideways series offset as regular bars, computed from the series-wide
        // barWidth rather than the per-point bw.
        getTransformation(orientation, barWidth).transformInplace(this.tempRectangle);
        np.draw(g, this.tempRectangle, projector);
    }

    @Override
    public void drawPrimitive(AbstractGraphics g, int i, Projector projector,
                              HotSpotMap hotSpotMap, boolean discard, Object model,
                              AbstractBarSeries series) {

        Object key = this.model.getValueAt(DataColumnType.KEY, i);
        Object value = this.model.getValueAt(DataColumnType.VALUE, i);

        // A point missing either its key or its value is never drawn as a bar; it is handed to the
        // no-data painter instead.
        if (key == null || value == null) {
            drawNoData(g, i, projector, discard, key, value, hotSpotMap);
            return;
        }

        // Null means the bar lies outside the visible range; in that case it is neither painted
        // nor mapped.
        Rectangle2D bounds = getBarBoundaries(i, baseValue);
        if (bounds == null) {
            return;
        }
        // A zero-length bar, measured along the value direction for the current orientation, is
        // skipped entirely, including hot-spot registration.
        if (orientation == Orientation.VERTICAL) {
            if (bounds.height == 0) {
                return;
            }
        } else {
            if (bounds.width == 0) {
                return;
            }
        }

        // Style metadata on the point replaces the series style for this bar only.
        Object style = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.STYLE, i);
        Style style1 = style != null ? ((AbstractStyles) style).getStyle() : this.style;

        // The color mapper applies only when the point has no style of its own. It temporarily
        // overwrites the series style's background and restores it after painting, so later bars
        // start from the unchanged style.
        if (colorMapper != null && style == null) {
            Color s = style1.getBackground();
            Color colorByIndex = colorMapper.getColor(this.model.getValueAt(colorMapper.getValueType(), i));
            style1.setBackground(colorByIndex);
            shape.draw(i, g, projector, mapper, style1, series.getPaintMode());
            style1.setBackground(s);
        } else {
            shape.draw(i, g, projector, mapper, style1, style != null ? ((AbstractStyles) style).getPaintStyle().getPaintMode() : series.getPaintMode());
        }

        Primitive shapeAtIndex = shape.getShape();
        // Only shapes that overlap the projection area become hot spots or chart objects.
        if (projectionArea != null && shapeAtIndex.intersects(projectionArea)) {
            // Skips building an entity when the map is the null implementation.
            if (!(hotSpotMap instanceof NullHotSpotMap)) {
                hotSpotMap.mapEntity(new IndexedChartElementEntity(series, metaModel, this.model, i), shapeAtIndex);
            }
            ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
            chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, shapeAtIndex);

            // Focused bars are registered a second time under the focus tag, on top of the default
            // one.
            if (StyleUtils.isFocused(i, style1)) {
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, shapeAtIndex);
            }
        }
    }

    @Override
    public double getBarBottom(int which, Object bottomValue) {
        // Rejects any index outside 0..pointCount−1, not just negative ones.
        if (which < 0 || which >= this.model.getPointCount()) {
            throw new IllegalArgumentException("Index must be positive or zero.");
        }
        if (bottomValue == null) {
            throw new IllegalArgumentException("Base value can't be null.");
        }
        // Non-numeric base values pass through unchecked; numeric ones must be finite and strictly
        // inside ±Double.MAX_VALUE.
        if (bottomValue instanceof Number
                && (Double.isInfinite(((Number) bottomValue).doubleValue()) || Double.isNaN(((Number) bottomValue).doubleValue())
                || Math.abs(((Number) bottomValue).doubleValue()) == Double.MAX_VALUE)) {
            throw new IllegalArgumentException(
                    "Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
        }
        double startPoint;
        AxisMapper zeroAxis;
        switch (orientation) {
            case VERTICAL:
                // start = mapped stack bottom + mapped base − zero value. Unstacked, the stack
                // bottom is the zero value itself, so start = map(base); on a math axis with
                // map(0)=0.2 and base 0 this gives 0.2 + 0.2 − 0.2 = 0.2.
                startPoint = getBottomBarTop(which, DataColumnType.VALUE, this.yMapper, bottomValue) + this.yMapper.map(bottomValue);
                zeroAxis = this.yMapper;
                break;
            default:
                startPoint = getBottomBarTop(which, DataColumnType.KEY, this.xMapper, bottomValue) + this.xMapper.map(bottomValue);
                zeroAxis = this.xMapper;
                break;
        }
        return startPoint - getZeroValue(zeroAxis);

    }

    /**
     * Gets the bounds of the bar at index <code>which</code>. This method has been designed to allow access to the bar
     * width and vertical beginning and ending.
     *
     * @param which bar index
     * @param baseValue value the bar starts from
     * @return a rectangle of bar's bounds or <code>null</code> if value is not displayable with current dataRange
     */
    @Override
    protected Rectangle2D getBarBoundaries(int which, Object baseValue) {

        // Uses the per-point width, which can come from metadata, instead of the shared barWidth.
        double bw = getBarWidth(which);
        double keyVal = 0, valVal = 0;
        boolean invisible = false;

        // Visibility is tested on the position across the bars: the key for vertical bars and the
        // value for horizontal bars.
        if (orientation == Orientation.VERTICAL) {
            final DataColumnType xDataColumnType = DataColumnType.KEY;
            final Object xValue = this.model.getValueAt(xDataColumnType, which);
            keyVal = xMapper.map(xValue);
            invisible = isBarInvisible(size, keyVal);
        } else if (orientation == Orientation.HORIZONTAL) {
            valVal = yMapper.map(this.model.getValueAt(DataColumnType.VALUE, which));
            invisible = isBarInvisible(size, valVal);
        }
        // When avoidLayoutingInvisible is false, invisible bars are still laid out so that their
        // extent reaches minMaxValues; only after that is null returned.
        if (avoidLayoutingInvisible && invisible) {
            return null;
        }
        Rectangle2D bounds = null;
        Transformation barTransformation = getBarTransformation(size, bw);

        switch (orientation) {
            case VERTICAL:

                double bottom = getBarBottom(which, baseValue);
                double top = getBarTop(which);
                // The rectangle is centered on the key, runs from bottom to top, and is then moved
                // sideways by this series' offset.
                shape.setBounds(keyVal - bw / 2, bottom, bw, top - bottom);
                shape.transform(barTransformation);
                bounds = getShapeBounds();
                // Tracks both edges of the transformed bounds on both columns, so the extents
                // cover every laid-out bar.
                minMaxValues.get(DataColumnType.KEY).setMinMax(bounds.x);
                minMaxValues.get(DataColumnType.KEY).setMinMax(bounds.x + bounds.width);
                minMaxValues.get(DataColumnType.VALUE).setMinMax(bounds.y);
                minMaxValues.get(DataColumnType.VALUE).setMinMax(bounds.y + bounds.height);
                if (invisible) {
                    return null;
                }
                break;
            case HORIZONTAL:

                double left = getBarBottom(which, baseValue);
                double right = getBarTop(which);
                // The bar is laid out the same way as a vertical one and then turned by the shared
                // rotation. Because the series offset is applied before the rotation, it acts in
                // the unrotated frame.
                shape.setBounds(left, valVal + bw / 2, bw, right - left);
                shape.transform(barTransformation);
                shape.transform(get90DegRotation());
                bounds = getShapeBounds();
                minMaxValues.get(DataColumnType.KEY).setMinMax(bounds.x);
                minMaxValues.get(DataColumnType.KEY).setMinMax(bounds.x + bounds.width);
                minMaxValues.get(DataColumnType.VALUE).setMinMax(bounds.y);
                minMaxValues.get(DataColumnType.VALUE).setMinMax(bounds.y + bounds.height);
                if (invisible) {
                    return null;
                }
                break;
            default:
                break;
        }
        return bounds;
    }

    @Override
    public double getBarPosition(int which) {
        double bw = getBarWidth(which);
        // The offset transformation is built from this point's width, so bars of different widths
        // get different offsets.
        Transformation t = getTransformation(orientation, bw);
        switch (orientation) {
            case VERTICAL:
                double keyVal = xMapper.map(this.model.getValueAt(DataColumnType.KEY, which));
                Point2D point = new Point2D(keyVal, 0);
                t.transformWithoutTranslateInplace(point);
                // Returns the mapped key plus the x shift. Example: two series, index 0, bw 0.1,
                // no series spacing, so the shift is −0.05; a key mapped to 0.5 gives 0.45.
                return point.x + t.getXShift();
            default:
                double valVal = yMapper.map(this.model.getValueAt(DataColumnType.VALUE, which));
                point = new Point2D(0, valVal);
                t.transformWithoutTranslateInplace(point);
                // Horizontal transformations carry the negated shift in y, so this returns the
                // mapped value minus the series offset.
                return point.y + t.getYShift();
        }
    }

    /**
     * Gets the final screen location of the top of the bar at index
     * <code>which</code>.
     */
    @Override
    public double getBarTop(int which) {
        if (which < 0 || which >= this.model.getPointCount()) {
            throw new IllegalArgumentException("Index must be positive or zero.");
        }
        double endPoint;
        AxisMapper zeroAxis;
        switch (orientation) {
            case VERTICAL:
                // end = map(value) + map(baseValue) − zero value, using the baseValue field; on
                // math or log axes with base 0 the last two terms cancel and the end is
                // map(value).
                endPoint = this.yMapper.map(this.model.getValueAt(DataColumnType.VALUE, which))
                        + this.yMapper.map(baseValue);
                zeroAxis = this.yMapper;
                break;
            default:
                endPoint = this.xMapper.map(this.model.getValueAt(DataColumnType.KEY, which))
                        + this.xMapper.map(baseValue);
                zeroAxis = this.xMapper;
                break;
        }
        return endPoint - getZeroValue(zeroAxis);
    }

    protected Transformation getBarTransformation(int size, double bw) {
        if (size <= 0) {
            throw new IllegalArgumentException("Bar count can't be negative or zero.");
        }
        if (Double.isNaN(bw) || Double.isInfinite(bw) || bw < 0 || bw == Double.MAX_VALUE) {
            throw new IllegalArgumentException("Bar width must be positive, finite number. Was " + bw);
        }

        // The width is raised to at least the smallest zoom step before the offset is computed, so
        // a zero width still separates the series.
        bw = Math.max(NumberUtil.getSmallestZoomStep(), bw);

        // Centers the group of series around the key. Example: three series, bw 0.1, no spacing:
        // index 0 → −0.1, index 1 → 0, index 2 → 0.1. The spacing term adds
        // seriesSpacing·zoomMultiplier/seriesCount/size times (index − count/2 + 0.5).
        double offsetX = (-seriesCount + 1) * bw * .5 + seriesIndex * bw + ((seriesSpacing * zoomMultiplier) / seriesCount / size)
                * (seriesIndex - (seriesCount * .5) + .5);

        // Shares its cache with getTransformation and returns the cached instance when the shift
        // is unchanged, so callers must not modify the result.
        if (lastTransformation == null || lastTransformation.getXShift() != offsetX || lastTransformation.getYShift() != 0) {
            lastTransformation = new Transformation(1, 0, 0, 1, offsetX, 0);
        }
        return lastTransformation;
    }

    /** {@inheritDoc} */
    @Override
    protected double getBarWidth() {

        // Bars are spread along the key axis when vertical and along the value axis otherwise;
        // that axis sets size and zoomMultiplier.
        switch (orientation) {
            case VERTICAL:
                size = getLabelCount(this.xMapper);
                zoomMultiplier = getZoomMultiplier(this.xMapper);
                break;
            case HORIZONTAL:
            default:
                size = getLabelCount(this.yMapper);
                zoomMultiplier = getZoomMultiplier(this.yMapper);
                break;
        }
        double barWidth;
        // The space left after bar and series spacing is split over all slots and all series.
        // Example: barSpacing 0.2, seriesSpacing 0.1, size 10, zoom 1, two series → 0.7/10·1/2 =
        // 0.035. When both spacings add up to 1 or more, the width is 0.
        barWidth = Math.max(0.0, 1 - barSpacing - seriesSpacing) / size * zoomMultiplier / seriesCount;
        return barWidth;
    }

    public double getBarWidth(int which) {
        if (which < 0 || which >= this.model.getPointCount()) {
            throw new IllegalArgumentException("Bar index must be positive number. Was " + which + " of " + this.model.getPointCount());
        }

        double w = this.barWidth;
        Object value = SeriesHelper.getMetaData(metaModel, this.model, DataColumnType.BAR_WIDTH, which);
        if (value != null) {
            // A string is taken as a formula. It is evaluated over every column of this point, and
            // any value that is not numeric or cannot be read becomes null. If evaluation fails,
            // the stack trace is printed and the default width is kept.
            if (value instanceof String) {
                int countCol = model.getValuesInPoint();

                if (tempValuesArray == null || tempValuesArray.length != countCol) {
                    tempValuesArray = new Double[countCol];
                }
                for (int i = 0; i < countCol; i++) {
                    try {
                        Object valueAt = model.getValueAt(DataColumnType.getByIndex(i), which);
                        if (valueAt == null) {
                            tempValuesArray[i] = null;
                        } else if (valueAt instanceof Double) {
                            tempValuesArray[i] = (Double) valueAt;
                        } else if (valueAt instanceof Number) {
                            tempValuesArray[i] = ((Number) valueAt).doubleValue();
                        } else {
                            tempValuesArray[i] = null;
                        }
                    } catch (Exception e) {
                        tempValuesArray[i] = null;
                    }
                }
                try {
                    FormulaParser parser = new FormulaParser(value.toString());
                    parser.setDataModel(model);
                    w = parser.eval(tempValuesArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A numeric width is multiplied by zoomMultiplier so it scales with zoom; a
                // formula result is used as-is.
                w = (((Number) value).doubleValue() * zoomMultiplier);
            }
        }

        return w;
    }

    protected double getBottomBarTop(int which, DataColumnType column, AxisMapper axis, Object bottomValue) {
        // Only a stacked model with a bottom model raises the bar start to the mapped bottom value
        // of the same point; otherwise the zero value is returned, and getBarBottom cancels it
        // out.
        if (model instanceof StackedDataModel) {
            if (((StackedDataModel) model).getBottomModel() != null) {
                return axis.map(((StackedDataModel) model).getBottomValueAt(column, which));
            }
        }
        return getZeroValue(axis);
    }

    @Override
    public Shape2D getDefaultShape() {
        return Shapes.BAR_SHAPE.getShape();
    }

    /**
     * Retrieve number of point in the point set
     *
     * @param axis axis to count labels on
     * @return number of points for the given axis
     */
    protected int getLabelCount(AxisMapper axis) {
        int count;
        // Countable axes give their label count; every other axis falls back to the number of
        // points.
        if (axis instanceof CountableAxisMapper) {
            count = ((CountableAxisMapper) axis).getLabelCount();
        } else {
            count = this.model.getPointCount();
        }
        return count;
    }

    protected Rectangle2D getShapeBounds() {
        Primitive shapePri = shape.getShape();
        // A rectangular shape is used directly and any other shape is reduced to its bounding box;
        // either way the result is copied into the shared scratch rectangle.
        Rectangle2D bounds = shapePri instanceof Rectangle2D ? ((Rectangle2D) shapePri) : shapePri.getBounds2D();
        if (tempRectangle == null) {
            this.tempRectangle = new Rectangle2D(bounds);
        } else {
            this.tempRectangle.setFrame(bounds);
        }
        return tempRectangle;
    }

    protected Transformation getTransformation(Orientation orientation2, double bw) {
        double offsetX;
        double result;

        if (size <= 0) {
            throw new IllegalArgumentException("Bar count can't be negative or zero.");
        }
        if (Double.isNaN(bw) || Double.isInfinite(bw) || bw < 0 || bw == Double.MAX_VALUE) {
            throw new IllegalArgumentException("Bar width must be positive, finite number. Was " + bw);
        }

        // Gives the same offset as getBarTransformation once the half spacing term below is added,
        // but without the minimum-width clamp.
        offsetX = (-seriesCount + 1) * bw / 2 + seriesIndex * bw
                + (seriesSpacing * zoomMultiplier / seriesCount / size) * (seriesIndex - ((double) seriesCount / 2));

        result = offsetX + (seriesSpacing * zoomMultiplier / seriesCount / size) / 2;

        // Vertical bars shift along x; all other orientations shift along y by the negated offset.
        if (orientation2 == Orientation.VERTICAL) {
            if (lastTransformation == null || lastTransformation.getXShift() != result || lastTransformation.getYShift() != 0) {
                lastTransformation = new Transformation(1, 0, 0, 1, result, 0);
            }
        } else {
            if (lastTransformation == null || lastTransformation.getXShift() != 0 || lastTransformation.getYShift() != -result) {
                lastTransformation = new Transformation(1, 0, 0, 1, 0, -result);
            }
        }
        return lastTransformation;
    }

    /**
     * Used to define the border of the bar series. For math and log axes the mapped "0" is returned, otherwise 0.
     *
     * @param axis Axis to get zeroPoint value from
     * @return double value of the zero point
     */
    protected double getZeroValue(AxisMapper axis) {
        return axis instanceof MathAxisMapper || axis instanceof LogAxisMapper ? axis.map(0.0) : 0.0d;
    }

    /**
     * Return zoom factor as a relation between of the whole axis range and displayed range.
     *
     * @param axis Axis to get zoom factor from.
     * @return double value of the zoom factor
     */
    protected double getZoomMultiplier(AxisMapper axis) {
        // Example: a view range of 0..0.5 gives 2, so bars and their spacing widen as the view
        // narrows.
        return 1 / (axis.getViewRange().getMaximum().doubleValue() - axis.getViewRange().getMinimum().doubleValue());
    }

    /**
     * Determine whether a bar at the mapped position "val" lies entirely outside the visible 0..1 range.
     *
     * @param size bar count
     * @param val mapped bar position
     * @return true if invisible and false if not.
     */
    protected boolean isBarInvisible(int size, double val) {
        if (Double.isNaN(size) || Double.isInfinite(size) || size <= 0.0) {
            throw new IllegalArgumentException("Size value should be  > 0");
        }
        if (Double.isNaN(val) || Double.isInfinite(val)) {
            throw new IllegalArgumentException("val argument should be number");
        }
        // A bar counts as invisible when the whole band val ± zoomMultiplier/size lies below 0 or
        // above 1. Example: zoom 1, size 10, half-band 0.1: val −0.15 spans −0.25..−0.05 and is
        // invisible, while val −0.05 reaches 0.05 and stays visible.
        return (val + (zoomMultiplier * 1.0 / size) < 0 && val - (zoomMultiplier * 1.0 / size) < 0)
                || (val + (zoomMultiplier * 1.0 / size) > 1.0 && val - (zoomMultiplier * 1.0 / size) > 1.0);
    }
}
