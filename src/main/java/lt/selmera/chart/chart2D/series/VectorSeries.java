/*
 * Draws a 2D vector series, where each data row is an arrow from (KEY, VALUE) to (EXTENT, EXTRA),
 * and places the series' markers at a fixed fraction along each arrow. Drawing of the arrows is
 * handed to the strategy object stored in the style under "strategy". Markers are drawn here
 * unless a MarkerPainter plugin already covers this series. The marker point is also what
 * getPointForConstraint returns. All of these paths work in normalized mapper coordinates. The
 * per-series projector from getProjector turns those coordinates into pixels inside the axis
 * mappers' projection ranges.
 */
package lt.selmera.chart.chart2D.series;

import java.util.Iterator;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendVectorSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelDimensions;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.plugins.MarkerPainter;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * <code>VectorSeries</code> draws vectors.
 * <p/>
 * Models data columns as:
 * <ol>
 * <li>{@code KEY} and {@code VALUE} represent the vector start coordinates</li>
 * <li>{@code EXTENT} and {@code EXTRA} represent the vector end coordinates</li>
 * </ol>
 * <p/>
 * Markers are placed along each vector at the marker position.
 */
public class VectorSeries extends MarkerDecorableSeries<SeriesPaintTags, Projector2D> {

    private static final long serialVersionUID = -1385238044098311350L;
    /**
     * Fraction of the way from vector start to vector end where markers sit. The default of 1
     * places them on the arrow tip, and setMarkerPosition keeps the value within 0..1.
     */
    private double markerPosition = 1;

    /**
     * Plane mapper handed to the strategy on every draw. The two constructors that take no plane
     * mapper supply a new PlaneMapper2D.
     */
    protected final PlaneMapper mapper;

    /* data model */
    private ArrayDataModel model;

    /**
     * Creates a vector series.
     * @param model data model
     * @param xMapper x axis mapper
     * @param yMapper y axis mapper
     */
    public VectorSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper) {

        // No meta data model is used, so per-point STYLE meta data is unavailable to markers.
        this(model, null, new PlaneMapper2D(), xMapper, yMapper);
    }

    /**
     * Creates a vector series.
     * @param model data model
     * @param planeMapper plane mapper
     * @param xMapper x axis mapper
     * @param yMapper y axis mapper
     */
    public VectorSeries(ArrayDataModel model, PlaneMapper planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
        this(model, null, planeMapper, xMapper, yMapper);
    }

    /**
     * Creates a vector series.
     * @param model data model
     * @param metaModel meta data model
     * @param xMapper x axis mapper
     * @param yMapper y axis mapper
     */
    public VectorSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper) {
        this(model, metaModel, new PlaneMapper2D(), xMapper, yMapper);
    }

    /**
     * Full constructor that the others delegate to. The strategy is stored in the style map rather
     * than in a field, so getStrategy and setStrategy read and replace the same "strategy" entry.
     */
    public VectorSeries(DataModel model, MetaDataModel metaModel, PlaneMapper planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
        super(model, metaModel, xMapper, yMapper);

        style.setTag("vector2D");
        style.setObject("strategy", new VectorStrategy());
        this.mapper = planeMapper;
        // The array view is kept so that isValueNull and drawMarkers can index points directly.
        this.model = model.castToArray();

        // Builds the legend symbol from the style set above, so the tag and strategy must be in
        // place first.
        initLegendSymbol();
    }

    /**
     * Projects the normalized point to pixels and tests it against the chart rectangle, widened by
     * the marker's size on each side. For example, with the chart at x=0, width 500 and a marker
     * 10 wide, p.x=-12 gives -12+10=-2, which is less than 0, so the marker is invisible; p.x=-8
     * stays visible.
     */
    private boolean isMarkerInvisible(Projector projector, Point2D point, Marker marker) {
        final Point2D p = new Point2D();

        projector.project(point, p);

        // The marker must be an AbstractMarker and must already be prepared, so that its bounds
        // are current.
        final Rectangle2D bounds = ((AbstractMarker) marker).getBounds();
        final double width = bounds.width;
        final double height = bounds.height;

        final boolean invisibleX = p.x + width < getChart().getX()
                || p.x - width > getChart().getX() + getChart().getWidth();
        final boolean invisibleY = p.y + height < getChart().getY()
                || p.y - height > getChart().getY() + getChart().getHeight();
        return invisibleX || invisibleY;
    }

    /**
     * Returns true when the row at index has no usable coordinates. For a plain model, that means
     * all four of KEY, VALUE, EXTENT and EXTRA are null.
     */
    private boolean isValueNull(int index) {

        boolean isNull = true;

        if (model instanceof StackedDataModel) {
            StackedDataModel topModel = (StackedDataModel) this.model;

            // Walks down to the bottom layer so the check below can climb the stack in order, from
            // the bottom up to this series' own layer.
            while (topModel.getBottomModel() != null) {
                topModel = topModel.getBottomModel();
            }

            StackedDataModel m = topModel;
            while (m != null) {
                final Object key = m.getValueAt(DataColumnType.KEY, index);
                final Object value = m.getValueAt(DataColumnType.VALUE, index);
                final Object extent = m.getValueAt(DataColumnType.EXTENT, index);
                final Object extra = m.getValueAt(DataColumnType.EXTRA, index);

                // A layer with all four columns null ends the walk and reports the row as null,
                // even when higher layers hold values.
                if (key == null && value == null && extent == null && extra == null) {
                    isNull = true;
                    break;
                } else {
                    isNull = false;
                }

                // Stops once this series' own layer has been checked, so layers stacked above it
                // are ignored.
                if (this.model.equals(m)) {
                    break;
                }

                m = m.getTopModel();
            }
        } else {
            final Object key = this.model.getValueAt(DataColumnType.KEY, index);
            final Object value = this.model.getValueAt(DataColumnType.VALUE, index);
            final Object extent = this.model.getValueAt(DataColumnType.EXTENT, index);
            final Object extra = this.model.getValueAt(DataColumnType.EXTRA, index);

            if (key == null && value == null && extent == null && extra == null) {
                isNull = true;
            } else {
                isNull = false;
            }
        }
        return isNull;
    }

    /**
     * Paints the arrows through the stored strategy. The stored strategy must be a VectorStrategy,
     * or the cast below fails.
     */
    @Override
    public void draw(AbstractGraphics g) {
        super.draw(g);

        Object strategy = style.getObject("strategy");

        // The hot spot map is passed along so the strategy can register each arrow for hit
        // testing.
        final HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();

        ((VectorStrategy) strategy)
                .draw(g, getProjector(), mapper, hotSpotMap, style, baseValue, this);
    }

    /**
     * Paints every marker entry at its point on each vector. The marker's background colour is
     * saved first and restored afterwards, because a colour mapper overwrites it point by point.
     */
    @Override
    public void drawMarkers(AbstractGraphics g) {
        // skip this method if markers are already painted by MarkerPainter
        if (getChart() instanceof AbstractChart) {
            List plugins = ((AbstractChart) getChart()).getPlugins();
            int n = plugins.size();

            for (int i = 0; i < n; i++) {
                final ChartPlugin chartPlugin = (ChartPlugin) plugins.get(i);

                // When any MarkerPainter plugin lists this series, that plugin paints the markers
                // instead, and the method returns early to avoid drawing them twice.
                if (chartPlugin != null && chartPlugin instanceof MarkerPainter) {
                    boolean found = ((MarkerPainter) chartPlugin).getMarkerDecorableSeriesList().contains(this);

                    if (found) {
                        return;
                    }
                }
            }
        }

        // draw
        Iterator<MarkerEntry> it = markers.values().iterator();
        HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();

        Object strategy = this.style.getObject("strategy");

        // The loop counts entries by the map's size and pulls each one from the values iterator,
        // so the two stay in step.
        for (int j = 0; j < markers.size(); j++) {
            MarkerEntry entry = it.next();

            // Only array-addressed models are handled. Other models leave this entry's markers
            // undrawn.
            if (model.getAddressDimensions() == DataModelDimensions.ARRAY) {

                ArrayDataModel dataModel = model.castToArray();

                Marker marker = entry.getMarker();

                // The original background is restored once all points for this marker are drawn.
                Color background = marker.getPaintStyle().getBackground();

                for (int index = 0; index < dataModel.getPointCount(); index++) {

                    IndexedChartElementEntity entity =
                            new IndexedChartElementEntity(this, marker.getMetaModel(), model, index);

                    // Alignment and entity are set again for each point, because the same marker
                    // object is reused at every index.
                    marker.setTextAlignment(Alignment.CENTER, Alignment.CENTER);
                    marker.setEntity(entity);

                    Object keyValue;
                    Object valueValue;
                    Object extentValue;
                    Object extraValue;

                    Point2D pt1 = new Point2D(); // key-value
                    Point2D pt2 = new Point2D(); // extent-extra

                    // Coordinates are filled in only when the stored strategy is an
                    // AbstractStrategy. The rows themselves are read from the strategy's model,
                    // which shadows the series field of the same name.
                    if (strategy != null && strategy instanceof AbstractStrategy) {
                        ArrayDataModel model = ((AbstractStrategy) strategy).getModel();

                        keyValue = null;
                        valueValue = null;
                        extentValue = null;
                        extraValue = null;

                        // Rows with no usable data are skipped outright.
                        if (isValueNull(index)) {
                            continue;
                        } else {

                            // KEY --------------------------------------------------
                            if (pseudoModel.containsNulls(DataColumnType.KEY, index)) {
                                // A null coordinate is replaced by the pseudo model's value only
                                // when showNullValues is on. Otherwise, or when no substitute
                                // exists, the point is skipped. A substituted value is remembered
                                // in keyValue, and likewise for the other columns, so that the
                                // paint tag and colour mapper can use it later.
                                if (showNullValues) {
                                    Object key = pseudoModel.getValueAt(DataColumnType.KEY, index);
                                    if (key != null) {
                                        keyValue = key;
                                        pt1.x = xMapper.map(key);
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                // Without nulls, the strategy model's value is mapped straight to
                                // normalized x.
                                Object key = model.getValueAt(DataColumnType.KEY, index);
                                pt1.x = xMapper.map(key);
                            }

                            // VALUE --------------------------------------------------
                            if (pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
                                // Same substitution rule as KEY, filling the start point's y.
                                if (showNullValues) {
                                    Object value = pseudoModel.getValueAt(DataColumnType.VALUE, index);
                                    if (value != null) {
                                        valueValue = value;
                                        pt1.y = yMapper.map(value);
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                Object value = model.getValueAt(DataColumnType.VALUE, index);
                                pt1.y = yMapper.map(value);
                            }

                            // EXTENT --------------------------------------------------
                            if (pseudoModel.containsNulls(DataColumnType.EXTENT, index)) {
                                // Same rule for the end point's x, taken from EXTENT.
                                if (showNullValues) {
                                    Object value = pseudoModel.getValueAt(DataColumnType.EXTENT, index);
                                    if (value != null) {
                                        extentValue = value;
                                        pt2.x = xMapper.map(value);
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                Object extent = model.getValueAt(DataColumnType.EXTENT, index);
                                pt2.x = xMapper.map(extent);
                            }

                            // EXTRA --------------------------------------------------
                            if (pseudoModel.containsNulls(DataColumnType.EXTRA, index)) {
                                // Same rule for the end point's y, taken from EXTRA.
                                if (showNullValues) {
                                    Object value = pseudoModel.getValueAt(DataColumnType.EXTRA, index);
                                    if (value != null) {
                                        extraValue = value;
                                        pt2.y = yMapper.map(value);
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            } else {
                                Object extra = model.getValueAt(DataColumnType.EXTRA, index);
                                pt2.y = yMapper.map(extra);
                            }
                        }
                    } else {
                        // With no usable strategy, the substituted values stay null and both
                        // points keep their zero coordinates.
                        keyValue = null;
                        valueValue = null;
                        extentValue = null;
                        extraValue = null;
                    }

                    // Linear interpolation between start and end in normalized space. With start
                    // (0.2, 0.4), end (0.6, 0.8) and markerPosition 0.5, the marker lands at (0.4,
                    // 0.6).
                    double x = pt1.x + (pt2.x - pt1.x) * markerPosition;
                    double y = pt1.y + (pt2.y - pt1.y) * markerPosition;

                    // Points outside the plotting range, give or take a 0.01 margin, are dropped
                    // before any projection or painting.
                    if (y < -0.01 || y > 1.01 || x < -0.01 || x > 1.01) {
                        continue;
                    }

                    Point2D point = new Point2D(x, y);
                    // The location must be set before prepare, and prepare must run before the
                    // bounds are read in isMarkerInvisible.
                    marker.setLocation(getProjector(), point);

                    marker.prepare(g);

                    if (!isMarkerInvisible(getProjector(), point, marker)) {

                        PaintStyle customStyle = null;

                        // A colour mapper takes priority over per-point STYLE meta data. It picks
                        // the column it is bound to, preferring a value that came from the pseudo
                        // model.
                        if (colorMapper != null) {

                            Object obj = null;

                            switch (colorMapper.getValueType()) {
                                case KEY: {
                                    if (keyValue != null) {
                                        obj = keyValue;
                                    }
                                    break;
                                }
                                case VALUE: {
                                    if (valueValue != null) {
                                        obj = valueValue;
                                    }
                                    break;
                                }
                                case EXTENT: {
                                    if (extentValue != null) {
                                        obj = extentValue;
                                    }
                                    break;
                                }
                                case EXTRA: {
                                    if (extraValue != null) {
                                        obj = extraValue;
                                    }
                                    break;
                                }
                            }

                            // Falls back to the real model value when no substitute was recorded
                            // for the chosen column.
                            if (obj == null) {
                                obj = model.getValueAt(colorMapper.getValueType(), index);
                            }

                            marker.getPaintStyle().setBackground(colorMapper.getColor(obj));

                        } else {
                            // Without a colour mapper, an optional Styles object in the meta
                            // model's STYLE column supplies a custom paint style for this point.
                            Object obj =
                                    SeriesHelper.getMetaData(marker.getMetaModel(), model, DataColumnType.STYLE, index);

                            if (obj != null) {
                                customStyle = ((Styles) obj).getPaintStyle();
                            }
                        }

                        // map hot spot
                        if (!(hotSpotMap instanceof NullHotSpotMap)) {
                            // The hot spot is the marker's bounds clipped to the chart's
                            // projection area, so hit areas never extend past the plot.
                            hotSpotMap.mapEntity(new IndexedChartElementEntity(this, metaModel, model, index),
                                    getChart().projector().getProjectionAreaReference()
                                            .createIntersection(marker.getBounds()));
                        }

                        SeriesPaintTags tag = SeriesPaintTags.DEFAULT;

                        // Any substituted coordinate marks the point as drawn from null data, so
                        // it is painted with the NULL tag instead of DEFAULT.
                        if (keyValue != null || valueValue != null || extentValue != null || extraValue != null) {
                            tag = SeriesPaintTags.NULL;
                        }

                        // parse the styles
                        if (customStyle != null) {
                            Style style = customStyle.getStyleSheet();

                            // A focused point always uses the FOCUS tag, whichever of the DEFAULT
                            // or NULL tags was chosen above.
                            if (paintStyle.isFocused(index)) {
                                marker.draw(g, SeriesPaintTags.FOCUS, style);
                            } else {
                                marker.draw(g, tag, style);
                            }
                        } else {
                            Style style = marker.getPaintStyle().getStyleSheet();

                            if (paintStyle.isFocused(index)) {
                                marker.draw(g, SeriesPaintTags.FOCUS, style);
                            } else {
                                marker.draw(g, tag, style);
                            }
                        }
                    }
                }

                marker.getPaintStyle().setBackground(background);
            }
        }
    }

    public double getMarkerPosition() {
        return markerPosition;
    }

    /**
     * Maximum comes from the strategy's min/max table filled during drawing, and is null when no
     * entry exists for the column.
     */
    @Override
    public Object getMaxValue(DataColumnType valueType) {
        final MinMaxValues mmv = getStrategy().getMinMaxValues().get(valueType);

        if (mmv != null) {
            return mmv.getMax();
        }

        return null;
    }

    /**
     * Minimum comes from the same min/max table. A non-null minimum is returned only for KEY or
     * VALUE, and any other column throws IllegalArgumentException; a missing entry still returns
     * null.
     */
    @Override
    public Object getMinValue(DataColumnType valueType) {

        MinMaxValues mmv = getStrategy().getMinMaxValues().get(valueType);

        Object obj = mmv != null ? mmv.getMin() : null;

        if (obj != null) {
            switch (valueType) {

                case KEY:
                case VALUE:
                    return obj;

                default:
                    throw new IllegalArgumentException("The value type must be KEY or VALUE.");
            }
        }

        return null;
    }

    /**
     * Returns the marker point of a row in normalized coordinates, or null for any case where
     * drawMarkers would skip the point. It applies the same strategy check, null-row test and
     * pseudo-model substitution, but has no range clipping.
     */
    @Override
    protected GeneralPoint getPointForConstraint(ArrayDataModel model, int index) {
        Point2D pt1 = new Point2D(); // key-value
        Point2D pt2 = new Point2D(); // extent-extra

        AbstractVectorStrategy<Projector> strategy = getStrategy();

        if (strategy != null && strategy instanceof AbstractStrategy) {

            if (isValueNull(index)) {
                return null;
            } else {

                // KEY --------------------------------------------------
                if (pseudoModel.containsNulls(DataColumnType.KEY, index)) {
                    if (showNullValues) {
                        Object key = pseudoModel.getValueAt(DataColumnType.KEY, index);
                        if (key != null) {
                            pt1.x = xMapper.map(key);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    Object key = model.getValueAt(DataColumnType.KEY, index);
                    pt1.x = xMapper.map(key);
                }

                // VALUE --------------------------------------------------
                if (pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
                    if (showNullValues) {
                        Object value = pseudoModel.getValueAt(DataColumnType.VALUE, index);
                        if (value != null) {
                            pt1.y = yMapper.map(value);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    Object value = model.getValueAt(DataColumnType.VALUE, index);
                    pt1.y = yMapper.map(value);
                }

                // EXTENT --------------------------------------------------
                if (pseudoModel.containsNulls(DataColumnType.EXTENT, index)) {
                    if (showNullValues) {
                        Object value = pseudoModel.getValueAt(DataColumnType.EXTENT, index);
                        if (value != null) {
                            pt2.x = xMapper.map(value);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    Object extent = model.getValueAt(DataColumnType.EXTENT, index);
                    pt2.x = xMapper.map(extent);
                }

                // EXTRA --------------------------------------------------
                if (pseudoModel.containsNulls(DataColumnType.EXTRA, index)) {
                    if (showNullValues) {
                        Object value = pseudoModel.getValueAt(DataColumnType.EXTRA, index);
                        if (value != null) {
                            pt2.y = yMapper.map(value);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    Object extra = model.getValueAt(DataColumnType.EXTRA, index);
                    pt2.y = yMapper.map(extra);
                }
            }
        } else {
            return null;
        }

        // Same interpolation by markerPosition as drawMarkers, so constraints track the marker
        // point rather than the vector start.
        double x = pt1.x + (pt2.x - pt1.x) * markerPosition;
        double y = pt1.y + (pt2.y - pt1.y) * markerPosition;

        return new Point2D(x, y);
    }

    /**
     * Returns a clone of the chart projector with its area narrowed to the mappers' projection
     * ranges. For example, with y=100, height=400 and a y range of 0.25..0.75, y becomes
     * 100+400-300=200 and height becomes 400*0.5=200. Results are truncated to int.
     */
    @Override
    public Projector2D getProjector() {

        // Cloning keeps the chart's own projector unchanged while the area is edited in place.
        Projector2D projector = (Projector2D) getChart().projector().clone();

        Rectangle2D projectionArea = projector.getProjectionAreaReference();

        // A null mapper leaves that axis spanning the full projection area.
        if (yMapper != null) {
            projectionArea.y =
                    (int) (projectionArea.y + projectionArea.height - (
                            projectionArea.height * yMapper.getProjectionRange().getMaximum().doubleValue()));
            projectionArea.height =
                    (int) (projectionArea.height * (
                            yMapper.getProjectionRange().getMaximum().doubleValue() - yMapper.getProjectionRange()
                                    .getMinimum().doubleValue()));
        }

        if (xMapper != null) {
            projectionArea.x =
                    (int) (projectionArea.x + projectionArea.width - (
                            projectionArea.width * xMapper.getProjectionRange().getMaximum().doubleValue()));
            projectionArea.width =
                    (int) (projectionArea.width * (
                            xMapper.getProjectionRange().getMaximum().doubleValue() - xMapper.getProjectionRange()
                                    .getMinimum().doubleValue()));
        }

        projector.setProjectionArea(projectionArea);

        return projector;
    }

    /**
     * Reads the strategy stored by the constructor or by setStrategy, unchecked against the
     * AbstractVectorStrategy type.
     */
    public AbstractVectorStrategy<Projector> getStrategy() {
        return (AbstractVectorStrategy) style.getObject("strategy");
    }

    protected void initLegendSymbol() {
        symbol = new LegendVectorSymbol(style);
    }

    /**
     * Sets the marker position along the vector. Valid values are from 0 to 1 (included);
     * values outside this range are clamped to it.
     * @param markerPosition marker position
     */
    public void setMarkerPosition(double markerPosition) {
        // Clamps to the documented 0..1 range, so 1.5 becomes 1 and -0.2 becomes 0.
        if (markerPosition < 0) {
            markerPosition = 0;
        } else if (markerPosition > 1) {
            markerPosition = 1;
        }
        this.markerPosition = markerPosition;
    }

    /**
     * Replaces the style's strategy entry. draw casts that entry to VectorStrategy, so the chosen
     * strategy must be one.
     */
    public void setStrategy(VectorStrategies strategy) {
        style.setObject("strategy", strategy.getStrategy());
    }
}
