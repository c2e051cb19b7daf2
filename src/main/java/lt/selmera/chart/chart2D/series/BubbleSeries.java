/*
 * Draws one bubble per data point, placing it at the mapped key and value and sizing it from the
 * EXTENT column. The constructor scans all sizes into a radius range, which getBubbleRadius uses
 * to map each size linearly onto a pixel radius bounded by fractions of the projection area. draw
 * passes every point to drawShape. drawShape skips incomplete or tiny bubbles, culls those outside
 * the visible area, resizes the shared primitive shape, picks per-point or series styling, and
 * registers the shape for object and hotspot lookup. The mapped coordinates of bubbles that pass
 * the size check are recorded so getMinValue and getMaxValue can report them.
 */
package lt.selmera.chart.chart2D.series;

import java.io.Serializable;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.AbstractStyles;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

public class BubbleSeries extends MarkerDecorableSeries<SeriesPaintTags, Projector2D> {

    /**
     * Holds the nominal size range; the two-argument constructor orders its bounds, but setMin and
     * setMax store values as given.
     */
    private static class BubbleRange implements Serializable {

        private static final long serialVersionUID = 7774836672833019819L;

        private double min;
        private double max;

        public BubbleRange() {
            min = 0;
            max = 0;
        }

        public BubbleRange(double _min, double _max) {
            if (_min <= _max) {
                setRange(_min, _max);
            } else {
                setRange(_max, _min);
            }
        }

        public double max() {
            return max;
        }

        public double min() {
            return min;
        }

        /**
         * Zero when all sizes are equal, which getBubbleRadius handles as a special case.
         */
        public double range() {
            return (max - min);
        }

        public void setMax(double max) {
            this.max = max;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public void setRange(double min, double max) {
            this.min = min;
            this.max = max;
        }
    }

    private static final long serialVersionUID = -1689685888564785629L;

    /** Temporary point used in conversions */
    protected GeneralPoint tempPoint = new Point2D(0, 0);

    /** Plane point that is projected into projection plane */
    protected Point2D planePoint = new Point2D(0, 0);

    /** For mapping from model space into a target primitiv */
    protected PlaneMapper mapper;

    /** Model that contains the bubble data */
    protected ArrayDataModel model;

    /** Range of the bubble sizes */
    private BubbleRange bRadiusRange;

    /**
     * Accumulate the mapped x and y of bubbles reached in drawShape; initMinMaxValues resets them
     * only from the constructor, so the values build up across draws.
     */
    private MinMaxValues minMaxKey;
    private MinMaxValues minMaxValue;

    public BubbleSeries(ArrayDataModel data, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        this(data, null, new PlaneMapper2D(), xAxisMapper, yAxisMapper);
    }

    public BubbleSeries(ArrayDataModel data, PlaneMapper mapper, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        this(data, null, mapper, xAxisMapper, yAxisMapper);
    }

    public BubbleSeries(ArrayDataModel data, MetaDataModel meta, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        this(data, meta, new PlaneMapper2D(), xAxisMapper, yAxisMapper);
    }

    /**
     * Sets the default ellipse primitive and, if no background is set, the series color, then
     * scans the sizes. Because the range starts at 0..0 and only widens, it always contains zero:
     * sizes 5, 10 and 20 give 0..20, while -3 and 4 give -3..4.
     */
    public BubbleSeries(ArrayDataModel data, MetaDataModel meta, PlaneMapper mapper, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        super(data, meta, xAxisMapper, yAxisMapper);
        style.setTag("bubble");
        style.setObject("primitive", Shapes.ELLIPSE_SHAPE.getShape());
        bRadiusRange = new BubbleRange();
        minMaxKey = new MinMaxValues();
        minMaxValue = new MinMaxValues();
        this.model = data;
        this.mapper = mapper;
        if (paintStyle.getBackground() == null) {
            paintStyle.setBackground(getSeriesColor());
        }
        // Every non-null EXTENT here must be a Number. Null sizes are skipped, as in drawShape.
        for (int i = 0; i < data.getPointCount(); i++) {
            Object extent = data.getValueAt(DataColumnType.EXTENT, i);
            if (extent == null) {
                continue;
            }
            double newRad = ((Number) extent).doubleValue();
            if (newRad > bRadiusRange.max) {
                bRadiusRange.setMax(newRad);
            }
            if (newRad < bRadiusRange.min) {
                bRadiusRange.setMin(newRad);
            }
        }
        initMinMaxValues();
    }

    /**
     * Draws the bubble for one index; a missing key, value or size skips it silently.
     */
    private void drawShape(AbstractGraphics g, Projector2D pr, HotSpotMap hsmap, PaintMode globalPaintMode, int index) {
        Object key = model.getValueAt(DataColumnType.KEY, index);
        Object value = model.getValueAt(DataColumnType.VALUE, index);
        Object sizeObj = model.getValueAt(DataColumnType.EXTENT, index);

        if (key == null || value == null || sizeObj == null) {
            return;
        }
        double x = xMapper.map(key);
        double y = yMapper.map(value);

        double radius = getBubbleRadius(((Number) sizeObj).doubleValue(), pr);
        // The radius can drop below the minimum of 2 only for sizes under the range minimum, for
        // example after setBubblesRadiusRange has narrowed the range.
        if (radius < 1.0) {
            return;
        }

        // The radius is expressed as a fraction of the projection area on each axis, so it can be
        // compared with mapped coordinates in 0..1.
        Point2D mSize = normalizeBubbleRadius(radius, pr);

        // Recorded before culling, so bubbles off screen still count toward the reported bounds.
        minMaxValues.get(DataColumnType.KEY).setMinMax(x);
        minMaxValues.get(DataColumnType.KEY).setMinMax(x);
        minMaxValues.get(DataColumnType.VALUE).setMinMax(y);
        minMaxValues.get(DataColumnType.VALUE).setMinMax(y);

        // bubbles lying entirely outside the visible area are not drawn
        if (!((y + mSize.y) < 0) && !((y - mSize.y) > 1) && !((x + mSize.x) < 0) && !((x - mSize.x) > 1)) {
            // paint object
            Point2D p = projectPoint(pr, tempPoint, planePoint, x, y);
            // One Shape2D from the style is shared by all bubbles; its bounds are reset here to a
            // square of side 2 * radius centred on the projected point.
            Shape2D shape = (Shape2D) style.getObject("primitive");
            shape.setBounds(p.x - radius, p.y - radius, radius * 2.0D, radius * 2.0D);

            // A per-point style from the metadata takes precedence over the series style and the
            // color mapper. The color mapper colors by KEY, by VALUE, or by the size for any other
            // value type.
            Object styles = SeriesHelper.getMetaData(metaModel, model, DataColumnType.STYLE, index);
            // The background is saved because the color mapper changes it on the shared paint
            // style; it is restored after painting so the next bubble starts from the series
            // color.
            Color cache = paintStyle.getBackground();
            PaintMode localPaintMode;
            Style localStyle;
            if (styles != null) {
                localStyle = ((AbstractStyles) styles).getStyle();
                localPaintMode = localStyle.getPaintStyle().getPaintMode();
            } else {
                localStyle = this.style;
                localPaintMode = globalPaintMode;
                if (this.colorMapper != null) {
                    switch (colorMapper.getValueType()) {
                        case KEY:
                            paintStyle.setBackground(colorMapper.getColor(key));
                            break;
                        case VALUE:
                            paintStyle.setBackground(colorMapper.getColor(value));
                            break;
                        default:
                            paintStyle.setBackground(colorMapper.getColor(sizeObj));
                            break;
                    }
                }
            }

            ChartObjectsMap objectsMap = getChart().container().getChartObjectsMap();
            Primitive primitive_ = shape.getShape();
            objectsMap.mapChartObject(this, SeriesPaintTags.DEFAULT, primitive_);

            if (this.paintStyle.isFocused(index)) {
                objectsMap.mapChartObject(this, SeriesPaintTags.FOCUS, primitive_);
            }

            // Radii from 1 up to 2 pixels are only filled, with no outline.
            if (radius < 2.0) {
                ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, localPaintMode, primitive_, localStyle, index);
            } else {
                ShapePainter.paint(g, SeriesPaintTags.DEFAULT, localPaintMode, primitive_, localStyle, index);
            }
            this.paintStyle.setBackground(cache);

            // map HotSpot map
            if (!(hsmap instanceof NullHotSpotMap)) {
                // Hotspot entities are built only when a real hotspot map is present.
                IndexedChartElementEntity entity = new IndexedChartElementEntity(this, metaModel, model, index);
                hsmap.mapEntity(entity, primitive_);
            }
        }
    }

    /**
     * min max values maping
     */
    private void initMinMaxValues() {
        minMaxKey.resetMinMax();
        minMaxValue.resetMinMax();
        minMaxValues.put(DataColumnType.KEY, minMaxKey);
        minMaxValues.put(DataColumnType.VALUE, minMaxValue);
    }

    /**
     * Map bubble radius to [0..1] because the next steps are made with this bubble radius
     *
     * @param radius
     * @param pr
     * @return bubble radius as Point2D (radius/radius)
     */
    private Point2D normalizeBubbleRadius(double radius, Projector pr) {
        // For example, radius 10 in a 400 by 200 area gives 0.025 horizontally and 0.05
        // vertically.
        Rectangle2D area = pr.getProjectionAreaReference();
        double w = Math.abs(area.width), h = Math.abs(area.height);
        Point2D normMSize = new Point2D();
        normMSize.x = radius / w;
        normMSize.y = radius / h;
        return normMSize;
    }

    @Override
    public void draw(AbstractGraphics g) {
        // Superclass drawing runs first, then each point index is drawn in order.
        super.draw(g);
        HotSpotMap hsmap = getChart().container().getHotSpotMap();
        Projector2D pr = getProjector();
        PaintMode globalPaintMode = getPaintMode();
        for (int i = 0; i < model.getPointCount(); i++) {
            drawShape(g, pr, hsmap, globalPaintMode, i);
        }
    }

    /**
     * Maps a nominal size linearly onto a pixel radius between 1/32 and 1/8 of the smaller area
     * side, with floors of 2 and 4. In a 640 by 480 area the bounds are 15 and 60, and with a
     * range of 0..20 a size of 10 gives 10 / 20 * 45 + 15 = 37.5. Sizes outside the range
     * extrapolate past these bounds.
     */
    public double getBubbleRadius(double nominalSize, Projector pr) {
        Rectangle2D area = pr.getProjectionAreaReference();

        double min = Math.min(Math.abs(area.width), Math.abs(area.height)) / 32.0;
        double max = Math.min(Math.abs(area.width), Math.abs(area.height)) / 8.0;
        // make sure, that bubbles is projected even minimum is very small
        min = Math.max(min, 2);
        max = Math.max(max, 4);
        // Mapp size into min .. max
        if (bRadiusRange.range() == 0) {
            return min;
        }
        return (nominalSize - bRadiusRange.min()) / bRadiusRange.range() * (max - min) + min;
    }

    /**
     * Uses the coordinates recorded by drawShape when present; with no entry or no recorded
     * maximum for the type, the superclass answer is used.
     */
    @Override
    public Object getMaxValue(DataColumnType type) {
        MinMaxValues m = minMaxValues.get(type);

        if (minMaxValues.get(type) == null || minMaxValues.get(type).getMax() == null) {
            return super.getMaxValue(type);
        }

        Object data = minMaxValues.get(type).getMax();
        if (data != null) {
            double tempVal = ((Number) data).doubleValue();
            return mapMinMaxValue(type, (m != null && m.getMax() != null) ? Math.max(tempVal, ((Number) m.getMax()).doubleValue()) : tempVal);
        } else {
            return mapMinMaxValue(type, data);
        }
    }

    /**
     * Same scheme as getMaxValue, taking the recorded minimum.
     */
    @Override
    public Object getMinValue(DataColumnType type) {
        MinMaxValues m = minMaxValues.get(type);

        if (minMaxValues.get(type) == null || minMaxValues.get(type).getMin() == null) {
            return super.getMinValue(type);
        }

        Object data = minMaxValues.get(type).getMin();
        if (data != null) {
            double tempVal = ((Number) data).doubleValue();
            return mapMinMaxValue(type, (m != null && m.getMin() != null) ? Math.min(tempVal, ((Number) m.getMin()).doubleValue()) : tempVal);
        } else {
            return mapMinMaxValue(type, data);
        }
    }

    /**
     * Projects point.
     *
     * @param projector Projector used for projection
     * @param tempPoint
     * @param result    Result of projection
     * @param x         X coordinate
     * @param y         Y coordinate
     * @return the projected point
     */
    protected Point2D projectPoint(Projector projector, GeneralPoint tempPoint, Point2D result, double x, double y) {
        // The plane mapper turns x and y into tempPoint, which the projector writes into result.
        // drawShape passes the shared planePoint, so the returned point is overwritten on the next
        // call.
        return (Point2D) projector.project(mapper.map(x, y, tempPoint), result);
    }

    /**
     * Replaces the range found by the constructor scan, ordering the bounds. Sizes outside the new
     * range then yield radii beyond the usual pixel bounds, and sizes far enough below it yield
     * radii under 1 pixel, which drawShape skips.
     */
    public void setBubblesRadiusRange(double min, double max) {
        if (min <= max) {
            bRadiusRange.setRange(min, max);
        } else {
            bRadiusRange.setRange(max, min);
        }
    }

    /**
     * Applies to every bubble, since drawShape reads the primitive from the style each time.
     */
    public void setPrimitive(Shapes shapeLattice) {
        style.setObject("primitive", shapeLattice.getShape());
    }
}
