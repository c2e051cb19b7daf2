/*
 * Draws each data point as two overlapping bars that share one bottom edge. The auxiliary bar
 * takes its length from the EXTENT column and its width from the full bar width. The main bar
 * takes its length from VALUE in vertical charts and from KEY otherwise, and its width is scaled
 * by the fill ratio. draw picks both shapes from the style before handing off to the inherited
 * draw. getBarBoundaries sizes both shapes for one index, and drawPrimitive calls it before
 * painting the auxiliary bar, painting the main bar over it and registering hot spots. The shape
 * and auxShape fields are reused for every point, so their bounds belong to whichever index was
 * laid out last.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public class VersusBarStrategy extends BarStrategy {

    private static final long serialVersionUID = -4131730959493743367L;

    /**
     * Fraction of the full bar width given to the main bar. With a bar width of 20, a ratio of 0.5
     * gives a 10-wide main bar centred on the 20-wide auxiliary bar.
     */
    private double currentVSFillRatio;
    /**
     * Shape of the auxiliary bar. It is resolved in draw and resized for each point in
     * getBarBoundaries.
     */
    protected Shape2D auxShape;

    protected VersusBarStrategy(boolean fill) {
        this.currentVSFillRatio = fill ? 1d : 0.5d;
    }

    //counting the BarTop for auxiliary bars
    private double getBarTopAux(int index) {
        // Index must lie in [0, getPointCount()), so a negative index and one past the last point
        // both throw.
        if (index < 0 || index >= model.getPointCount()) {
            throw new IllegalArgumentException("Index must be positive or zero.");
        }
        double extent;
        AxisMapper mapper;
        switch (orientation) {
            case VERTICAL:
                // The mapped EXTENT plus the mapped baseValue, minus the mapped zero. If zero maps
                // to 100, baseValue is 0 and the extent maps to 150, the top is 150 + 100 - 100 =
                // 150.
                extent = this.yMapper.map(this.model.getValueAt(DataColumnType.EXTENT, index)) +
                        this.yMapper.map(baseValue);
                mapper = yMapper;
                break;
            default:
                extent = this.xMapper.map(model.getValueAt(DataColumnType.EXTENT, index)) +
                        this.xMapper.map(baseValue);
                mapper = xMapper;
        }
        return extent - getZeroValue(mapper);
    }

    //counting the BarTop for main bar which value is in VALUE, for VERTICAL orientation.
    private double getBarTopNormal(int index) {
        // Same index range rule as getBarTopAux.
        if (index < 0 || index >= model.getPointCount()) {
            throw new IllegalArgumentException("Index must be positive or zero.");
        }
        double extent;
        AxisMapper mapper;
        switch (orientation) {
            case VERTICAL:
                extent = this.yMapper.map(this.model.getValueAt(DataColumnType.VALUE, index)) +
                        this.yMapper.map(baseValue);
                mapper = yMapper;
                break;
            default:
                // In horizontal layout the main bar's length comes from the KEY column mapped on
                // the x axis.
                extent = this.xMapper.map(model.getValueAt(DataColumnType.KEY, index)) +
                        this.xMapper.map(baseValue);
                mapper = xMapper;
        }
        return extent - getZeroValue(mapper);
    }

    @Override
    public void draw(AbstractGraphics graphics, Projector projector,
                     PlaneMapper planeMapper, HotSpotMap hotSpotMap,
                     boolean isLast, Style style, int left, int right,
                     Object base, float offsetX, float offsetY,
                     AbstractBarSeries series, IndexedClipList clipList,
                     ColorMapper colorMapper) {
        // The auxiliary shape is looked up under the ALTERNATIVE_COLOR tag, and the main shape
        // under the plain "primitive" key.
        auxShape = (Shape2D) style.getObject(SeriesPaintTags.ALTERNATIVE_COLOR.getTag(), "primitive");
        shape = (Shape2D) style.getObject("primitive");

        // getBarBoundaries sets the two shapes' bounds separately, so the auxiliary bar needs its
        // own object. A missing or shared shape is therefore replaced by the standard bar shape.
        if (auxShape == null || auxShape == shape) {
            auxShape = Shapes.BAR_SHAPE.getShape();
        }
        super.draw(graphics, projector, planeMapper, hotSpotMap, isLast, style, left, right, base, offsetX, offsetY, series, clipList, colorMapper);
    }

    @Override
    public void drawPrimitive(AbstractGraphics graphics,
                              int index,
                              Projector projector,
                              HotSpotMap hotSpotMap,
                              boolean isLast,
                              Object base,
                              AbstractBarSeries series) {
        Object x = model.getValueAt(DataColumnType.KEY, index);
        Object y = model.getValueAt(DataColumnType.VALUE, index);
        // Points with a null key or value go to drawNoData instead of being laid out.
        if (x == null || y == null) {
            drawNoData(graphics, index, projector, isLast, x, y, hotSpotMap);
            return;
        }
        Rectangle2D bounds = getBarBoundaries(index, base);
        // A null result means getBarBoundaries skipped this point as invisible, or the orientation
        // matched neither layout branch.
        if (bounds == null) {
            return;
        }

        // bounds is the union of both bars. A zero length along the value axis means both bars are
        // empty, so nothing is drawn.
        switch (orientation) {
            case VERTICAL:
                if (bounds.height == 0) {
                    return;
                }
                break;
            default:
                if (bounds.width == 0) {
                    return;
                }
        }
        // Each bar is checked on its own. A main value equal to the base gives a zero-height main
        // shape that is neither painted nor mapped, while its auxiliary bar still is.
        boolean noShape = shape.getBounds().width == 0 || shape.getBounds().height == 0;
        boolean noAux = auxShape.getBounds().width == 0 || auxShape.getBounds().height == 0;

        // A per-point style object overrides the series style and its paint mode.
        Object styles = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, index);
        Style currentStyle = styles == null ? style : ((AbstractStyles) styles).getStyle();
        // The auxiliary bar is painted first so the narrower main bar ends up on top of it.
        if (!noAux) {
            auxShape.draw(index, graphics, projector, mapper, currentStyle, SeriesPaintTags.ALTERNATIVE_COLOR,
                    currentStyle.getPaintStyle().getPaintMode(SeriesPaintTags.ALTERNATIVE_COLOR));
        }
        if (!noShape) {
            // The color mapper is used only when there is no per-point style. The background is
            // swapped in for this one draw and then restored, so the mapped color does not stay on
            // the shared style for later points.
            if (colorMapper != null && styles == null) {
                Color original = currentStyle.getBackground();
                Color current = colorMapper.getColor(model.getValueAt(colorMapper.getValueType(), index));
                currentStyle.setBackground(current);
                shape.draw(index, graphics, projector, mapper, currentStyle, series.getPaintMode());
                currentStyle.setBackground(original);
            } else {
                shape.draw(index, graphics, projector, mapper, currentStyle, styles == null ? series.getPaintMode() :
                        ((AbstractStyles) styles).getPaintStyle().getPaintMode());
            }
        }

        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
        boolean isFocused = StyleUtils.isFocused(index, currentStyle);
        boolean interactionEnabled = !(hotSpotMap instanceof NullHotSpotMap);
        //auxiliary (full width) shape
        if (!noAux) {
            Primitive p = auxShape.getShape();
            // Hot spots and chart objects are registered only for shapes that intersect the
            // projection area. Both bars map to the same data index, so a hit on either resolves
            // to the same point.
            if (projectionArea != null && p.intersects(projectionArea)) {
                if (interactionEnabled) {
                    IndexedChartElementEntity<AbstractBarSeries<?>> e =
                            new IndexedChartElementEntity<AbstractBarSeries<?>>(series, metaModel, model, index);
                    hotSpotMap.mapEntity(e, p);
                }
                //map interaction
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.ALTERNATIVE_COLOR, p);
                if (isFocused) {
                    // A focused point is registered under FOCUS for each visible bar, in addition
                    // to its color tag.
                    chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, p);
                }
            }
        }

        //main shape
        if (!noShape) {
            Primitive p = this.shape.getShape();
            if (projectionArea != null && p.intersects(projectionArea)) {
                if (interactionEnabled) {
                    IndexedChartElementEntity<AbstractBarSeries<?>> e =
                            new IndexedChartElementEntity<AbstractBarSeries<?>>(series, metaModel, model, index);
                    hotSpotMap.mapEntity(e, p);
                }
                //map interaction
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, p);
                if (isFocused) {
                    chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, p);
                }
            }
        }
    }

    /**
     * Background color used for the auxiliary bar, read under the ALTERNATIVE_COLOR tag.
     */
    protected Color getAuxColor(Style style) {
        return style.getBackground(SeriesPaintTags.ALTERNATIVE_COLOR.getTag());
    }

    @Override
    protected Rectangle2D getBarBoundaries(int index, Object base) {
        Rectangle2D boundaries = null;
        Transformation t;

        // width is the full slot width used by the auxiliary bar. currentWidth is the main bar's
        // width after the fill ratio is applied.
        double width = getBarWidth(index);
        double currentWidth = width * this.currentVSFillRatio;
        double x = 0;
        double y = 0;
        boolean skipDrawing = false;
        if (orientation == Orientation.VERTICAL) {
            Object valueAt = model.getValueAt(DataColumnType.KEY, index);
            x = xMapper.map(valueAt);
            skipDrawing = isBarInvisible(this.size, x);
        } else if (orientation == Orientation.HORIZONTAL) {
            Object valueAt = model.getValueAt(DataColumnType.VALUE, index);
            y = yMapper.map(valueAt);
            skipDrawing = isBarInvisible(this.size, y);
        }

        // With avoidLayoutingInvisible set, invisible bars are skipped entirely. Without it they
        // still update minMaxValues below, but null is still returned once the visibility check
        // fails.
        if (avoidLayoutingInvisible && skipDrawing) {
            return null;
        }
        t = getBarTransformation(this.size, width);

        double bottom;
        double top;

        //top values of the main and auxiliary bars
        double topValue;
        double topValueAux;

        switch (orientation) {
            case VERTICAL:
                bottom = getBarBottom(index, base);
                topValue = getBarTopNormal(index);
                topValueAux = getBarTopAux(index);
                // The main shape is first set to the full width and to the taller of the two tops,
                // so getShapeBounds returns the union of both bars. For example, with x = 100 and
                // width 20 the union spans x 90 to 110, and the main bar later shrinks to 95 to
                // 105.
                top = Math.max(topValue, topValueAux);

                this.shape.setBounds(x - width / 2, bottom, width, top - bottom);
                this.shape.transform(t);
                Rectangle2D allBoundaries = getShapeBounds();

                // The union extent feeds the KEY and VALUE min/max trackers, so the range covers
                // both bars.
                minMaxValues.get(DataColumnType.KEY).setMinMax(allBoundaries.x);
                minMaxValues.get(DataColumnType.KEY).setMinMax(allBoundaries.x + allBoundaries.width);

                minMaxValues.get(DataColumnType.VALUE).setMinMax(allBoundaries.y + allBoundaries.height);
                minMaxValues.get(DataColumnType.VALUE).setMinMax(allBoundaries.y);

                if (skipDrawing) {
                    //dont draw invisible
                    break;
                }
                // After the union has been measured, the main shape is reset to its own width and
                // top, and the auxiliary shape to the full width and its own top.
                this.shape.setBounds(x - currentWidth / 2, bottom, currentWidth, topValue - bottom);
                this.shape.transform(t);

                auxShape.setBounds(x - width / 2, bottom, width, topValueAux - bottom);
                auxShape.transform(t);

                boundaries = allBoundaries;
                break;
            case HORIZONTAL:
                bottom = getBarBottom(index, base);
                topValue = getBarTopNormal(index);
                topValueAux = getBarTopAux(index);
                top = Math.max(topValue, topValueAux);

                // The horizontal bar is laid out upright with bottom and top along the first axis,
                // then rotated by -90 degrees. Each shape gets t first and then r, in the same
                // order.
                this.shape.setBounds(bottom, y + width / 2, width, top - bottom);
                this.shape.transform(t);
                Transformation r = new Transformation(Math.toRadians(-90));
                this.shape.transform(r);

                allBoundaries = getShapeBounds();

                minMaxValues.get(DataColumnType.KEY).setMinMax(allBoundaries.x);
                minMaxValues.get(DataColumnType.KEY).setMinMax(allBoundaries.x + allBoundaries.width);

                minMaxValues.get(DataColumnType.VALUE).setMinMax(allBoundaries.y + allBoundaries.height);
                minMaxValues.get(DataColumnType.VALUE).setMinMax(allBoundaries.y);

                if (skipDrawing) {
                    //dont draw invisible
                    break;
                }
                this.shape.setBounds(bottom, y + currentWidth / 2, currentWidth, topValue - bottom);
                this.shape.transform(t);
                this.shape.transform(r);

                auxShape.setBounds(bottom, y + width / 2, width, topValueAux - bottom);
                auxShape.transform(t);
                auxShape.transform(r);

                boundaries = allBoundaries;
                break;
        }
        return boundaries;
    }
}
