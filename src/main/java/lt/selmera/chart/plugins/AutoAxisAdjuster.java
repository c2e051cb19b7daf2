package lt.selmera.chart.plugins;

import java.util.Date;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartMarker;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.HorizontalMarkerRange;
import lt.selmera.chart.chart2D.MarkerRange;
import lt.selmera.chart.chart2D.VerticalMarkerLine;
import lt.selmera.chart.chart2D.VerticalMarkerRange;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.ChartPlugin;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.DateListAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.NullAxisMapper;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ParseUtil;
import lt.selmera.math.geom.Rectangle2D;

/**
 * {@link AutoAxisAdjuster} is an {@link lt.selmera.chart.engine.ChartPlugin} implementation that automatically
 * adjusts the chart axes range to fit the data.
 */
public class AutoAxisAdjuster extends AbstractChartPlugin<AbstractChart<?, ?>> {
    private static final long serialVersionUID = -8815581457421141889L;
    private AxisMapper xAxisMapper = null;
    private AxisMapper yAxisMapper = null;
    private AxisMapper zAxisMapper = null;

    protected MinMaxValues xAxisValues = new MinMaxValues();
    protected MinMaxValues yAxisValues = new MinMaxValues();
    protected MinMaxValues zAxisValues = new MinMaxValues();

    private double xMargin = 0.1;
    private double yMargin = 0.1;
    private double zMargin = 0.1;

    private Object maxXValue = null;
    private Object maxYValue = null;
    private Object maxZValue = null;
    private Object minXValue = null;
    private Object minYValue = null;
    private Object minZValue = null;

    //cached reference to chart object list
    private ChartObject[] objectList = null;

    //flag if readjustments needed
    private boolean isReadjustNeded = true;

    //true if autoAxisAdjuster is active
    private boolean isActive = false;

    /**
     * Constructs a new {@link AutoAxisAdjuster}.
     * This constructor has no effect then the <code>xAxisMapper</code> or <code>yAxisMapper</code>
     * is instance of {@link lt.selmera.chart.mapper.LabelAxisMapper} or {@link lt.selmera.chart.mapper.DateListAxisMapper}.
     *
     * @param xAxisMapper the {@link AxisMapper} instance bound to horizontal axis of {@link Chart2D}
     * @param yAxisMapper the {@link AxisMapper} instance bound to vertical axis of {@link Chart2D}
     */
    public AutoAxisAdjuster(final AxisMapper xAxisMapper, final AxisMapper yAxisMapper) {
        this(xAxisMapper, yAxisMapper, (AxisMapper) null);
    }

    /**
     * Constructs a new {@link AutoAxisAdjuster}.
     * This constructor has no effect then the <code>xAxisMapper</code> or <code>yAxisMapper</code>
     * is instance of {@link lt.selmera.chart.mapper.LabelAxisMapper} or {@link lt.selmera.chart.mapper.DateListAxisMapper}.
     *
     * @param xAxisMapper the {@link AxisMapper} instance bound to horizontal axis of {@link Chart2D}
     * @param yAxisMapper the {@link AxisMapper} instance bound to vertical axis of {@link Chart2D}
     * @param zAxisMapper the {@link AxisMapper} instance bound to the z axis of the chart
     */
    public AutoAxisAdjuster(final AxisMapper xAxisMapper, final AxisMapper yAxisMapper, AxisMapper zAxisMapper) {
        this((ChartObject[]) null, xAxisMapper, yAxisMapper, zAxisMapper);
    }

    /**
     * Constructs a new {@link AutoAxisAdjuster} with predefined <code>objectList</code>.
     * <b><code>objectList</code> array can be safely modified</b> as it used for read-only purposes.
     * This constructor has no effect then the <code>xAxisMapper</code> or <code>yAxisMapper</code>
     * is instance of {@link lt.selmera.chart.mapper.LabelAxisMapper} or {@link lt.selmera.chart.mapper.DateListAxisMapper}.
     *
     * @param objectList  the {@link lt.selmera.chart.engine.ChartObject} array to be used by {@link AutoAxisAdjuster} as readonly.
     * @param xAxisMapper the {@link AxisMapper} instance bound to horizontal axis of {@link Chart2D}
     * @param yAxisMapper the {@link AxisMapper} instance bound to vertical axis of {@link Chart2D}
     */
    public AutoAxisAdjuster(final ChartObject objectList[], final AxisMapper xAxisMapper, final AxisMapper yAxisMapper) {
        this(objectList, xAxisMapper, yAxisMapper, (AxisMapper) null);
    }

    /**
     * Constructs a new {@link AutoAxisAdjuster} with predefined <code>objectList</code>.
     * <b><code>objectList</code> array can be safely modified</b> as it used for read-only purposes.
     * This constructor has no effect then the <code>xAxisMapper</code> or <code>yAxisMapper</code>
     * is instance of {@link lt.selmera.chart.mapper.LabelAxisMapper} or {@link lt.selmera.chart.mapper.DateListAxisMapper}.
     *
     * @param objectList  the {@link lt.selmera.chart.engine.ChartObject} array to be used by {@link AutoAxisAdjuster} as readonly.
     * @param xAxisMapper the {@link AxisMapper} instance bound to horizontal axis of {@link Chart2D}
     * @param yAxisMapper the {@link AxisMapper} instance bound to vertical axis of {@link Chart2D}
     * @param zAxisMapper the {@link AxisMapper} instance bound to the z axis of the chart
     */
    public AutoAxisAdjuster(final ChartObject objectList[], final AxisMapper xAxisMapper, final AxisMapper yAxisMapper, final AxisMapper zAxisMapper) {
        super();

        this.xAxisMapper = xAxisMapper;
        this.yAxisMapper = yAxisMapper;
        this.zAxisMapper = zAxisMapper;
        this.objectList = objectList;

        // Label and date-list mappers are dropped here, so adjust() and init() skip those axes and
        // they are never rescaled. The z mapper is kept whatever its type.
        if (xAxisMapper instanceof LabelAxisMapper || xAxisMapper instanceof DateListAxisMapper) {
            this.xAxisMapper = null;
        }
        if (yAxisMapper instanceof LabelAxisMapper || yAxisMapper instanceof DateListAxisMapper) {
            this.yAxisMapper = null;
        }
    }

    /**
     * The helper method to adjust the {@link AxisMapper} data view range.
     *
     * @param type the data column type.
     * @param m the {@link AxisMapper} to adjust
     * @param vals the {@link MinMaxValues} instance to store the adjusted
     * values.
     * @param min the minimum data view range value for the
     * <code>m</code>.
     * @param max the maximum data view range value for the
     * <code>m</code>.
     * @param margin the chart data margin.
     */
    private void adjust(final DataColumnType type, final AxisMapper m,
                        final Object min, final Object max,
                        final MinMaxValues vals, final double margin) {
        if (m != null) {
            //find min/max value for mapper to adjust
            for (ChartObject obj : getChartObjects()) {
                //for all instance of chart series
                if (obj instanceof AbstractChartSeries) {
                    final AbstractChartSeries<?, ?> s = (AbstractChartSeries<?, ?>) obj;
                    final AxisMapper xMapper = s.getXMapper();
                    final AxisMapper yMapper = s.getYMapper();
                    final AxisMapper zMapper = s.getZMapper();
                    // A NullAxisMapper takes data from every series, whatever mappers the series
                    // uses. Any other mapper takes data only from series bound to it on some axis.
                    if (m == xMapper || m == yMapper || m == zMapper || m instanceof NullAxisMapper) {
                        //mapper to adjust is same as in chart series
                        //so we need to find min/max of data in chart series
                        vals.setMinMax(s.getMaxValue(type));
                        vals.setMinMax(s.getMinValue(type));
                    }
                } else if (obj instanceof MarkerRange) {
                    // Markers are checked against m inside adjustToMarker, so a marker on another
                    // axis adds nothing.
                    adjustToMarker(m, vals, (AbstractChartMarker) obj);
                }
            }

            //adjust mapper
            setMapper(m, vals, min, max, margin);
        }
    }

	private void adjustToMarker(
		final AxisMapper m,
		final MinMaxValues vals,
		final AbstractChartMarker m1) {
		final Object cmax, cmin;
		final Rectangle2D dimRef =
			((AbstractChart<?, ?>) getChart()).projector().getProjectionAreaReference();

		final Stroke s = m1.getPaintStyle().getStroke();
		// Half the stroke width sticks out past the marker on each side. The range is padded by
		// that much so a thick line is not clipped at the plot edge.
		final float wInset = (s instanceof BasicStroke) ? ((BasicStroke) s).getLineWidth() * 0.5f : 0;
		double value;
		if (m1 instanceof VerticalMarkerLine) {
			final VerticalMarkerLine vml = (VerticalMarkerLine) m1;
			if (vml.getAxisMapper() != m)
				return;
			// A line has one level, so the same point is padded on both sides.
			cmax = cmin = vml.getLevel();

			// The pixel inset is turned into mapped units by dividing by the projection width. For
			// example, a 4 px stroke gives an inset of 2. On a 400 px wide area that is 0.005,
			// which is added before mapping back. Vertical markers use the width and horizontal
			// markers the height.
			value = m.map(cmax) + wInset / (float) dimRef.getWidth();
			vals.setMinMax(m.mapBack(value));

			value = m.map(cmin) - wInset / (float) dimRef.getWidth();
			vals.setMinMax(m.mapBack(value));
			return;
		} else if (m1 instanceof VerticalMarkerRange) {
			final VerticalMarkerRange vmr = (VerticalMarkerRange) m1;
			if (vmr.getAxisMapper() != m)
				return;
			cmax = vmr.getMax();
			cmin = vmr.getMin();

			value = m.map(cmax) + wInset / (float) dimRef.getWidth();
			vals.setMinMax(m.mapBack(value));

			value = m.map(cmin) - wInset / (float) dimRef.getWidth();
			vals.setMinMax(m.mapBack(value));
			return;
		} else if (m1 instanceof HorizontalMarkerLine) {
			final HorizontalMarkerLine hml = (HorizontalMarkerLine) m1;
			if (hml.getAxisMapper() != m)
				return;
			cmax = cmin = hml.getLevel();

			value = m.map(cmax) + wInset / (float) dimRef.getHeight();
			vals.setMinMax(m.mapBack(value));

			value = m.map(cmin) - wInset / (float) dimRef.getHeight();
			vals.setMinMax(m.mapBack(value));
			return;
		} else if (m1 instanceof HorizontalMarkerRange) {
			final HorizontalMarkerRange hmr = (HorizontalMarkerRange) m1;
			if (hmr.getAxisMapper() != m)
				return;
			cmax = hmr.getMax();
			cmin = hmr.getMin();

			value = m.map(cmax) + wInset / (float) dimRef.getHeight();
			vals.setMinMax(m.mapBack(value));

			value = m.map(cmin) - wInset / (float) dimRef.getHeight();
			vals.setMinMax(m.mapBack(value));
			return;
		}
	}

    /**
     * Gets the {@link ChartObject} list that should be used by {@link AutoAxisAdjuster}.
     *
     * @return {@link ChartObject} list that should be used by {@link AutoAxisAdjuster}.
     */
    private ChartObject[] getChartObjects() {
        // An explicit object list takes priority. Otherwise the chart's objects are read again on
        // every call. A chart that is neither Chart2D nor Chart3D gives an empty array.
        ChartObject[] objList = this.objectList;
        if (objList == null) {
            objList = new ChartObject[0];
            if (getChart() instanceof Chart2D) {
                objList = ((Chart2D) getChart()).getObjects();
            } else if (getChart() instanceof Chart3D) {
                objList = ((Chart3D) getChart()).getObjects();
            }
        }
        return objList;
    }

    /**
     * True only if the chart is an AbstractChart and at least one AutoAxisAdjuster plugin on it is
     * between activate() and deactivate().
     */
    public static boolean isEnabledForChart(Chart<?> chart) {
        boolean result = false;
        if (chart instanceof AbstractChart) {
            final List<?> plugins = ((AbstractChart<?, ?>) chart).getPlugins();
            final int len = plugins.size();
            for (int i = 0; i < len; i++) {
                final ChartPlugin p = (ChartPlugin) plugins.get(i);
                if (p instanceof AutoAxisAdjuster && ((AutoAxisAdjuster) p).isActive) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The helper method that recalculates the range for given mapper.
     */
    private Object[] recalculateRange(final AxisMapper mapper, final MinMaxValues vals, Object min, Object max, final double margin) {
        // A fixed min set by the user wins over the data. Without one, the data min from vals is
        // used, and if vals has none, the mapper's current view minimum. An exception here is
        // swallowed and leaves valMin at 0.0.
        double valMin = 0;
        if (min == null) {
            valMin = 0.0;
            try {
                min = vals.getMin();
                if (min != null) {
                    valMin = mapper.map(min);
                } else {
                    valMin = mapper.getViewRange().getMinimum().doubleValue();
                }
            } catch (Exception e) {
            }
        } else {
            valMin = mapper.map(min);
        }

        // The same rule applies for the max. A swallowed exception leaves 1.0.
        double valMax = 1.0;
        if (max == null) {
            try {
                max = vals.getMax();
                if (max != null) {
                    valMax = mapper.map(max);
                } else {
                    valMax = mapper.getViewRange().getMaximum().doubleValue();
                }
            } catch (Exception e) {
            }
        } else {
            valMax = mapper.map(max);
        }

        //do margins
        {
            // The margin is applied only to an end that has a user or data value, not to an end
            // taken from the view range. This keeps repeated passes with no data from widening the
            // range each time. For example, mapped 0.2..0.8 with margin 0.1 gives a width of 0.6,
            // so the range becomes 0.14..0.86.
            final double width = valMax - valMin;
            if (max != null) {
                valMax += width * margin;
            }
            if (min != null) {
                valMin -= width * margin;
            }
        }

        // mapBack turns the padded mapped positions back into data values, a Number or a Date
        // depending on the mapper.
        return new Object[]{mapper.mapBack(valMin), mapper.mapBack(valMax)};
    }

    /**
     * The helper method to set the view range for given mapper.
     */
    private void setMapper(final AxisMapper mapper, final MinMaxValues vals, final Object min, final Object max, final double margin) {
        if (mapper != null) {
            //calculate range
            final Object[] obj = recalculateRange(mapper, vals, min, max, margin);

            //set range when it is appropriate
            if (ParseUtil.isSmaller(obj[0], obj[1])) {
                //adjust mapper
                if (mapper instanceof MathAxisMapper) {
                    ((MathAxisMapper) mapper).setRange(((Number) obj[0]).doubleValue(), ((Number) obj[1]).doubleValue());
                } else if (mapper instanceof DateAxisMapper) {
                    ((DateAxisMapper) mapper).setDateRange((Date) obj[0], (Date) obj[1]);
                } else if (mapper instanceof LogAxisMapper) {
                    ((LogAxisMapper) mapper).setRange(((Number) obj[0]).doubleValue(), ((Number) obj[1]).doubleValue());
                } else if (mapper instanceof RadarMapper) {
                    ((RadarMapper) mapper).setRange(((Number) obj[0]).doubleValue(), ((Number) obj[1]).doubleValue());
                }
            }
        }
    }

    /**
     * null is accepted and clears a fixed bound. Number and Date are accepted. A NaN or infinite
     * Double is rejected.
     */
    private void validateValue(final Object value) {
        //######################### VALIDATION ##########################
        if (value instanceof Double) {
            final Double d = (Double) value;
            if (Double.isNaN(d.doubleValue()) || Double.isInfinite(d.doubleValue())) {
                throw new IllegalArgumentException("Argument must be a Number");
            }
        }

        if (!(value instanceof Number) && !(value instanceof Date) && value != null) {
            throw new IllegalArgumentException("Argument must be a Number or Date");
        }
        //######################### VALIDATION END ##########################
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        isReadjustNeded = true;
        isActive = true;
    }

    /**
     * Helper method to do readjustments on all chart mappers in same time.
     * (no performance checks will be done)
     */
    protected void adjustAll() {
        // Collected values are cleared first, so each pass reflects the current data and markers
        // only.
        xAxisValues.resetMinMax();
        yAxisValues.resetMinMax();
        zAxisValues.resetMinMax();

        // KEY drives x, VALUE drives y and EXTENT drives z.
        adjust(DataColumnType.KEY, xAxisMapper, minXValue, maxXValue, xAxisValues, xMargin);
        adjust(DataColumnType.VALUE, yAxisMapper, minYValue, maxYValue, yAxisValues, yMargin);
        adjust(DataColumnType.EXTENT, zAxisMapper, minZValue, maxZValue, zAxisValues, zMargin);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjustChart() {
        // Within this class only activate() sets the flag. The adjustment therefore runs at most
        // once per activation. The flag is cleared before adjusting, so later calls do nothing
        // until the plugin is activated again.
        if (isReadjustNeded) {
            isReadjustNeded = false;
            //do adjustments
            adjustAll();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        // Clearing the flag also drops an adjustment that was pending but has not run yet.
        isReadjustNeded = false;
        isActive = false;
    }

    /**
     * Gets the margin for the given axis.
     *
     * @param type the data column type
     *
     * @return the margin, the <code>null</code> value will be returned if no
     * axis found for the supplied dataType.
     *
     * @see #setMargin(DataColumnType, double)
     */
    public Object getMargin(final DataColumnType type) {
        // Returns a boxed Double, or null for a type that maps to no axis.
        switch (type) {
            case KEY:
                return xMargin;
            case VALUE:
                return yMargin;
            case EXTENT:
                return zMargin;
            default:
                break;
        }
        return null;
    }

    /**
     * Gets the maximum axis view range value.
     *
     * @param type the data column type
     *
     * @return the maximum axis view range value, the <code>null</code> value
     * will be returned if no axis found for the supplied dataType.
     * @see #setMaxValue(DataColumnType, java.lang.Object)
     */
    public Object getMaxValue(final DataColumnType type) {
        switch (type) {
            case KEY:
                return maxXValue;
            case VALUE:
                return maxYValue;
            case EXTENT:
                return maxZValue;
            default:
                break;
        }
        return null;
    }

    /**
     * Gets the minimum axis view range value.
     *
     * @param type the data column type
     *
     * @return the minimum axis view range value, the <code>null</code> value
     * will be returned if no axis found for the supplied dataType.
     * @see #setMinValue(DataColumnType, java.lang.Object)
     */
    public Object getMinValue(final DataColumnType type) {
        switch (type) {
            case KEY:
                return minXValue;
            case VALUE:
                return minYValue;
            case EXTENT:
                return minZValue;
            default:
                break;
        }
        return null;
    }

    /**
     * Initializes the {@link AutoAxisAdjuster}.
     * Method helps to initialize the {@link MinMaxValues} values to values
     * which are already set in mappers.
     */
    public void init() {
        // mapBack(0) and mapBack(1) are the two ends of the mapper's current view range. They seed
        // vals, which adjustAll() clears before each pass.
        if (xAxisMapper != null) {
            xAxisValues.setMin(xAxisMapper.mapBack(0));
            xAxisValues.setMax(xAxisMapper.mapBack(1));
        }
        if (yAxisMapper != null) {
            yAxisValues.setMin(yAxisMapper.mapBack(0));
            yAxisValues.setMax(yAxisMapper.mapBack(1));
        }
        if (zAxisMapper != null) {
            zAxisValues.setMin(zAxisMapper.mapBack(0));
            zAxisValues.setMax(zAxisMapper.mapBack(1));
        }
    }

    /**
     * Checks if the readjustment needed.
     *
     * @return <code>true</code> if readjustment needed for next
     * {@link AutoAxisAdjuster#adjustChart()} call. Or <code>false</code> otherwise.
     */
    public boolean isReadjustNeeded() {
        return isReadjustNeded;
    }

    /**
     * Sets the margin for the given axis mapper.
     *
     * @param type   the data column type.
     * @param margin the margin, granularity is 0.0 to 0.5
     *
     * @see #getMargin(DataColumnType)
     */
    public void setMargin(final DataColumnType type, final double margin) {
        validateValue(margin);

        double value = margin;
        //######################### VALIDATION ##########################
        validateValue(margin);
        // The margin is clamped to 0..0.5, so 0.7 becomes 0.5 and -0.2 becomes 0. A NaN margin
        // throws in validateValue. The new margin does not request a readjustment.
        if (value < 0) {
            value = 0.0;
        } else if (value > 0.5) {
            value = 0.5;
        }
        //######################### VALIDATION END ##########################
        switch (type) {
            case KEY:
                xMargin = value;
                break;
            case VALUE:
                yMargin = value;
                break;
            case EXTENT:
                zMargin = value;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the max axis view range value.
     *
     * @param type  the data column type
     * @param value the max view range value.
     *
     * @see #getMaxValue(DataColumnType)
     */
    public void setMaxValue(final DataColumnType type, final Object value) {
        //######################### VALIDATION ##########################
        validateValue(value);
        //######################### VALIDATION END ##########################
        switch (type) {
            // A null value removes the fixed max, so the data max is used. Setting a value does
            // not request a readjustment.
            case KEY:
                maxXValue = value;
                break;
            case VALUE:
                maxYValue = value;
                break;
            case EXTENT:
                maxZValue = value;
                break;
            default:
                break;
        }
    }

    /**
     * Sets the min axis view range value.
     *
     * @param type  the data column type
     * @param value the min view range value.
     *
     * @see #getMinValue(DataColumnType)
     */
    public void setMinValue(final DataColumnType type, final Object value) {
        //######################### VALIDATION ##########################
        validateValue(value);
        //######################### VALIDATION END ##########################
        switch (type) {
            // A null value removes the fixed min, so the data min is used. Setting a value does
            // not request a readjustment.
            case KEY:
                minXValue = value;
                break;
            case VALUE:
                minYValue = value;
                break;
            case EXTENT:
                minZValue = value;
                break;
            default:
                break;
        }
    }
}
