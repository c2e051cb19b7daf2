package lt.selmera.chart.chart2D.series;

import java.util.Date;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.legend.IndexedEntityLegendSymbolFactory;
import lt.selmera.chart.legend.symbols.LegendBarSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * <p>A bar series implementation for charts based on a two-dimensional
 * coordinate system. The drawing process is delegated to the installed
 * strategy delegate.</p>
 *
 * <strong><a name="properties">Properties</a>:</strong>
 *
 * <ul>
 * <li>
 * <p><strong>Orientation</strong> is a member of the enumeration
 *    <code>lt.selmera.chart.style.enums.Orientation</code>.</p>
 * </li>
 * </ul>
 *
 * <p><strong>StrategyData</strong>:</p>
 *
 * <ul>
 * <li><code>Shape2D</code> stored as "primitive"
 *     - The (delegate) shape of the bars.</li>
 * </ul>
 */
public class BarSeries extends MarkerDecorableSeries<SeriesPaintTags, Projector2D> implements AbstractBarSeries<Projector2D> {

    private static final long serialVersionUID = 6226789009693653878L;
    /**
     * Position of this series among the bar series sharing an axis, as set by layout() and passed
     * to the strategy on each draw.
     */
    protected int seriesCount = 1,  seriesIndex = 0;
    protected double barWidth = 0;
    protected ArrayDataModel model;
    protected PlaneMapper mapper;
    private IndexedEntityLegendSymbolFactory symbolFactory;
    /** Temp object of clip Shapes container */
    @Deprecated
    transient IndexedClipList clipList;

    /** Default constructor with XY
     * @param model data model for the bar series
     * @param xMapper X axis Mapper
     * @param yMapper Y axis Mapper */
    public BarSeries(final ArrayDataModel model, final AxisMapper xMapper, final AxisMapper yMapper) {
        this(model, null, xMapper, yMapper, new PlaneMapper2D());
    }

    /** Constructor with custom PlaneMapper
     * @param model data model for the bar series
     * @param xMapper X axis Mapper
     * @param yMapper Y axis Mapper
     * @param pMapper PlaneMapper */
    public BarSeries(final ArrayDataModel model, final AxisMapper xMapper, final AxisMapper yMapper, final PlaneMapper pMapper) {
        this(model, new MetaDataModel(), xMapper, yMapper, pMapper);
    }

    /** Constructor with aggregated MetaData info and XY mappers
     * @param model data model for the bar series
     * @param metaData MetaDataModel that aggregates some extra info per each DataPoint
     * @param xMapper X axis Mapper
     * @param yMapper Y axis Mapper */
    public BarSeries(final ArrayDataModel model, final MetaDataModel metaData, final AxisMapper xMapper, final AxisMapper yMapper) {
        this(model, metaData, xMapper, yMapper, new PlaneMapper2D());
    }

    /** Full constructor
     * @param model data model for the bar series
     * @param metaData MetaDataModel that aggregates some extra info per each DataPoint
     * @param xMapper X axis Mapper
     * @param yMapper Y axis Mapper
     * @param pMapper PlaneMapper */
    public BarSeries(final ArrayDataModel model, final MetaDataModel metaData, final AxisMapper xMapper, final AxisMapper yMapper, final PlaneMapper pMapper) {
        super(model, metaData, xMapper, yMapper);
        // The primitive must be in the style before initLegendSymbol runs, because the legend
        // symbols read it from there.
        style.setTag("bar2D");
        style.setObject("primitive", Shapes.BAR_SHAPE.getShape());
        style.setObject("strategy", new BarStrategy());
        this.model = model;
        mapper = pMapper;

        this.xMapper = xMapper;
        this.yMapper = yMapper;
        // A countable X axis gives vertical bars and a countable Y axis gives horizontal ones.
        // When both are countable, X wins.
        if (xMapper instanceof CountableAxisMapper) {
            setOrientation(Orientation.VERTICAL);
        } else if (yMapper instanceof CountableAxisMapper) {
            setOrientation(Orientation.HORIZONTAL);
        }
        // A background already set in the style is kept. Otherwise the bars take the series
        // colour.
        if (this.style.getBackground() == null) {
            this.style.setBackground(getSeriesColor());
        }

        initLegendSymbol();
        // Must follow the orientation choice, since the base value is taken from the value axis
        // picked by orientation.
        initBaseValue();
    }

    /** Returns bar spacing in axis Mapper
     * @param mapper which spacing to return
     * @return float value */
    public static float getBarSpacing(final AxisMapper mapper) {
        return mapper.getBarSpacing();
    }

    /** Returns series spacing in axis Mapper
     * @param mapper which spacing to return
     * @return float value */
    public static float getSeriesSpacing(final AxisMapper mapper) {
        return mapper.getSeriesSpacing();
    }

    private boolean hasMoreBarSeries() {
        boolean showBarSeries = false;
        // Counts every BarSeries in the chart, this one included, so true means at least one other
        // bar series. Charts that are not MultiSeriesChartBase always give false.
        if (getChart() instanceof MultiSeriesChartBase) {
            ChartObject[] objects = ((MultiSeriesChartBase) getChart()).getObjects();
            int x = 0;
            for (ChartObject object : objects) {
                if (object instanceof BarSeries) {
                    x++;
                }
            }
            if (x > 1) {
                showBarSeries = true;
            }
        }
        return showBarSeries;
    }

    private void initBaseValue() {
        // Vertical bars grow along Y, so Y is the value axis. For horizontal bars it is X.
        final AxisMapper mapper = getOrientation().equals(Orientation.VERTICAL) ? yMapper : xMapper;
        // Numeric axes start bars at 0. Other mappers start them at whatever value they map back
        // from 0.
        baseValue = (mapper instanceof MathAxisMapper) ? Double.valueOf(0) : mapper.mapBack(0);
    }

    /** Sets default bar spacing in axis Mapper
     * @param mapper which spacing to reset */
    public static void removeBarSpacing(final AxisMapper mapper) {
        mapper.setDefaultBarSpacing();
    }

    /** Sets default series spacing in axis Mapper
     * @param mapper which spacing to reset */
    public static void removeSeriesSpacing(final AxisMapper mapper) {
        mapper.setDefaultSeriesSpacing();
    }

    /** Sets bar spacing in axis Mapper
     * @param mapper which spacing to set
     * @param spacing float value, clamped to the range 0.0 - 1.0 */
    public static void setBarSpacing(final AxisMapper mapper, float spacing) {
        // Clamps to 0..1: 1.5 becomes 1 and -0.2 becomes 0. NaN fails both comparisons and reaches
        // the mapper unchanged.
        if (spacing > 1) {
            spacing = 1;
        }
        mapper.setBarSpacing((spacing < 0) ? 0.0f : spacing);
    }

    /** Sets series spacing in axis Mapper
     * @param mapper which spacing to set
     * @param spacing float value */
    public static void setSeriesSpacing(final AxisMapper mapper, float spacing) {
        // Unlike bar spacing, series spacing is passed on without clamping.
        mapper.setSeriesSpacing(spacing);
    }

    public LegendSymbol createLegendSymbol(int ordinal) {
        return symbolFactory.createLegendSymbol(ordinal);
    }

    @Override
    public void dispose() {
        // Clears the plane mapper before the superclass releases its own resources.
        mapper = null;
        super.dispose();
    }

    @Override
    public void draw(AbstractGraphics g) {
        super.draw(g);

        ((LegendBarSymbol) symbol).setShape((Shape2D) style.getObject("primitive"));

        HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();

        // A fresh clip list is built for every draw and filled by the strategy.
        this.clipList = new IndexedClipList();

        // This local is the category-axis mapper and hides the plane mapper field, which is passed
        // separately as this.mapper.
        AxisMapper mapper = ((Orientation) style.getProperty("orientation")).equals(Orientation.VERTICAL) ? xMapper : yMapper;
        AbstractBarStrategy strategy = (AbstractBarStrategy) style.getObject("strategy");
        if (colorMapper != null) {
            // A colour mapper on KEY values reads the X axis. Any other value type reads the Y
            // axis.
            colorMapper.setMapper((colorMapper.getValueType() == DataColumnType.KEY) ? xMapper : yMapper);
        }

        // a single bar of the only bar series gets no spacing
        float barSpacing = (model.getPointCount() == 1 && !hasMoreBarSeries()) ? 0 : mapper.getBarSpacing();
        strategy.draw(g, getProjector(), this.mapper, hotSpotMap, showNullValues, style, seriesCount, seriesIndex, baseValue, barSpacing, mapper.getSeriesSpacing(), this, clipList, colorMapper);
    }

    @Override
    public AxisMapper getGroupKey() {
        // Series are grouped by their category-axis mapper, so bar series sharing it are laid out
        // side by side.
        return getOrientation() == Orientation.VERTICAL ? xMapper : yMapper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getMaxValue(DataColumnType column) {
        final MinMaxValues dataValues = minMaxValues.get(column);
        final MinMaxValues strategyValues = getStrategy().getMinMaxValues().get(column);
        // The strategy's extent (for example, bar ends reached from the base value) can exceed the
        // raw data. The larger of the two is used: strategy 120 and data 100 give 120.
        if ((strategyValues != null) && (strategyValues.getMax() != null)) {
            Object value = strategyValues.getMax();
            if (value != null) {
                double ret = ((Number) value).doubleValue();
                if ((dataValues != null) && (dataValues.getMax() != null)) {
                    ret = Math.max(ret, ((Number) dataValues.getMax()).doubleValue());
                }
                return mapMinMaxValue(column, ret);
            }
            return mapMinMaxValue(column, value);
        }
        // With no strategy maximum, the plain data range decides.
        return super.getMaxValue(column);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getMinValue(DataColumnType column) {
        final MinMaxValues dataValues = minMaxValues.get(column);
        final MinMaxValues strategyValues = getStrategy().getMinMaxValues().get(column);
        // Same rule as the maximum, taking the smaller value: strategy -5 and data 3 give -5.
        if ((strategyValues != null) && (strategyValues.getMin() != null)) {
            Object value = strategyValues.getMin();
            if (value != null) {
                double ret = ((Number) value).doubleValue();
                if ((dataValues != null) && (dataValues.getMin() != null)) {
                    ret = Math.min(ret, ((Number) dataValues.getMin()).doubleValue());
                }
                return mapMinMaxValue(column, ret);
            }
            return mapMinMaxValue(column, value);
        }
        return super.getMinValue(column);
    }

    /** Returns the orientation of the series
     * @return Enum
     * @see lt.selmera.chart.style.enums.Orientation
     * @see #setOrientation */
    @Override
    public Orientation getOrientation() {
        return (Orientation) style.getProperty("orientation");
    }

    /** Returns the point at the end of a bar
     * @param dataModel data model used
     * @param index of a point in the data model
     * @return new Point2D */
    @Override
    protected GeneralPoint getPointForConstraint(final ArrayDataModel dataModel, final int index) {
        final Rectangle2D r = getStrategy().getBarBoundaries(index, baseValue);
        // No boundaries means no bar at this index, so the point is null.
        if (r == null) {
            return null;
        }
        // Middle of the bar's far edge. For r = (10, 20, 6, 40) this is (13, 60) when vertical and
        // (16, 40) when horizontal.
        return getOrientation().equals(Orientation.VERTICAL) ? new Point2D(r.x + r.width / 2, r.y + r.height) : new Point2D(r.x + r.width, r.y + r.height / 2);
    }

    public AbstractBarStrategy getStrategy() {
        return ((AbstractBarStrategy) style.getObject("strategy"));
    }

    @Override
    protected void handleDataModelChangeEvent(DataModelChangeEvent event) {
        this.repaint();
    }

    /** Initializes the symbols for the legend. */
    protected void initLegendSymbol() {
        symbol = new LegendBarSymbol((Shape2D) style.getObject("primitive"), style);

        symbolFactory = new IndexedEntityLegendSymbolFactory() {

            @Override
            public LegendSymbol createLegendSymbol(int ordinal) {
                return new LegendBarSymbol(StyleUtils.getIntegerString(ordinal), (Shape2D) BarSeries.this.style.getObject("primitive"), BarSeries.this.style);
            }
        };
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void layout(int seriesCount, int seriesIndex) {
        this.seriesCount = seriesCount;
        this.seriesIndex = seriesIndex;
    }

    /** Sets the base value, i.e. the value where the bar
     * starts if drawn from the mapper default.
     * @param baseValue base value */
    @Override
    public void setBaseValue(final Object baseValue) {
        // The value is validated against the value axis, which is the same axis initBaseValue
        // uses.
        AxisMapper mapper = getOrientation().equals(Orientation.VERTICAL) ? yMapper : xMapper;

        if (baseValue == null) {
            throw new IllegalArgumentException("Base value can't be null.");
        } else if (mapper instanceof MathAxisMapper) {
            if (!(baseValue instanceof Number)) {
                throw new IllegalArgumentException("Incorrect base value for the mapper");
            }
            final Number numeric = (Number) baseValue;
            // Numeric axes need a finite value strictly inside +/-Double.MAX_VALUE.
            if (Double.isInfinite(numeric.doubleValue()) || Double.isNaN(numeric.doubleValue()) || Math.abs(numeric.doubleValue()) == Double.MAX_VALUE) {
                throw new IllegalArgumentException("Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
            }
        } else if (mapper instanceof DateListAxisMapper || mapper instanceof DateAxisMapper) {
            if (!(baseValue instanceof Date)) {
                throw new IllegalArgumentException("Incorrect base value for the mapper");
            }
        } else if (mapper instanceof LogAxisMapper) {
            if (!(baseValue instanceof Number)) {
                throw new IllegalArgumentException("Incorrect base value for the mapper");
            }

            final Number numeric = (Number) baseValue;
            // Log axes also reject zero and negative values.
            if (Double.isInfinite(numeric.doubleValue()) || Double.isNaN(numeric.doubleValue())
                    || Math.abs(numeric.doubleValue()) == Double.MAX_VALUE || numeric.doubleValue() <= 0) {
                throw new IllegalArgumentException("Base value must be finite number between (-Double.MAX_VALUE..Double.MAX_VALUE).");
            }
        }
        // Mappers not checked above accept any non-null value. The value lasts only until the next
        // setOrientation, which resets it.
        this.baseValue = baseValue;
    }

    /** Sets an orientation.
     * @param orientation value from the Orientation enumeration
     * @see lt.selmera.chart.style.enums.Orientation
     * @see #getOrientation */
    @Override
    public void setOrientation(Orientation orientation) {
        style.setProperty("orientation", orientation);
        // Changing orientation switches the value axis, so any custom base value is replaced by
        // the default.
        initBaseValue();
    }

    public void setPrimitive(final Shapes shape) {
        style.setObject("primitive", shape.getShape());
    }

    /** Sets a strategy. Looks for the appropriate
     * shape attached to the strategy and sets this as the new delegate. */
    public void setStrategy(final BarStrategies strategy) {
        style.setObject("strategy", strategy.getStrategy());
        // Overwrites any custom primitive with the strategy's default shape, so call setPrimitive
        // afterwards to keep a custom shape.
        style.setObject("primitive", strategy.getStrategy().getDefaultShape());
    }
}
