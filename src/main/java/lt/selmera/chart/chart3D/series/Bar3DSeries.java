package lt.selmera.chart.chart3D.series;

import java.util.Hashtable;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.engine.Bar3DSymbol;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.legend.IndexedEntityLegendSymbolFactory;
import lt.selmera.chart.legend.symbols.LegendBarSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.Shapes;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.StyleUtils;

public class Bar3DSeries extends MarkerDecorableSeries3D<SeriesPaintTags, Projector3D> implements AbstractBarSeries<Projector3D> {

	/**
	 * A non-null value records a depth set through setBarDepth. While it is set,
	 * setBarDepthInternal leaves barDepth unchanged.
	 */
	private static final long serialVersionUID = 6226789009693653878L;

	/**
	 * Series independent variables
	 */

	/**
	 * Default spacing within bars is 30%
	 */
	protected static final Hashtable<AxisMapper, Float> barSpacings = new Hashtable<AxisMapper, Float>();

	/**
	 * Default spacing between groups of bars is 20%
	 */
	protected static final Hashtable<AxisMapper, Float> seriesSpacings = new Hashtable<AxisMapper, Float>();

	/*** END ***/

	/**
	 * Bar series depth
	 */
	protected double barDepth;
	protected Double barDepthOrg;

	/**
	 * Bar series width
	 */
	protected double barWidth;
	/**
	 * A non-null value records a width set through setBarWidth. While it is set,
	 * setBarWidthInternal leaves barWidth unchanged.
	 */
	protected Double barWidthOrg;

	/**
	 * DEPRECATED
	 */
	@Deprecated
	transient IndexedClipList clipList;

	/**
	 * Information about how this series is showed in group of clustered
	 * series.
	 */
	protected int seriesIndex;

	/**
	 * Creates legend symbols for the individual data points.
	 */
	private IndexedEntityLegendSymbolFactory symbolFactory;

	/**
	 * Actual number of series that form the group.
	 */
	protected int seriesCount = 1;

	/**
	 * Plane mapper of bar series
	 */
	protected PlaneMapper mapper;

	public Bar3DSeries(ArrayDataModel m, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper) {
		this(m, null, xMapper, yMapper, zMapper, new PlaneMapper2D());
	}

	/**
	 * @param m the data model
	 * @param xMapper the key axis (x)
	 * @param yMapper the value axis (y)
	 * @param zMapper the extend axis (z)
	 * @param mapper the plane mapper
	 */
	public Bar3DSeries(ArrayDataModel m, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper, PlaneMapper mapper) {
		this(m, new MetaDataModel(), xMapper, yMapper, zMapper, mapper);
	}

	public Bar3DSeries(ArrayDataModel m, MetaDataModel meta, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper) {
		this(m, meta, xMapper, yMapper, zMapper, new PlaneMapper2D());
	}

	/**
	 * Extended 3D bar series constructor
	 * 
	 * @param m the data model
	 * @param meta the meta data model
	 * @param xMapper the key axis (x)
	 * @param yMapper the value axis (y)
	 * @param zMapper the extend axis (z)
	 * @param mapper the plane mapper
	 */
	public Bar3DSeries(ArrayDataModel m, MetaDataModel meta, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper, PlaneMapper mapper) {
		// Style defaults must be in place before initLegendSymbol runs, because the legend symbols
		// read this style.
		super(m, meta, xMapper, yMapper, zMapper);
		style.setTag("bar3D");
		style.setObject("primitive", Shapes.BAR_SHAPE.getShape());
		style.setObject("orientation", Orientation.VERTICAL);
		style.setObject("strategy", Bar3DStrategies.BAR_STRATEGY.getStrategy());
		model = m;
		this.mapper = mapper;
		this.xMapper = xMapper;
		this.yMapper = yMapper;
		// By default paint the bars with color having color of the series
		if (style.getBackground() == null) {
			style.setBackground(getSeriesColor());
		}
		initLegendSymbol();
	}

	/**
	 * Returns the customized spacing between the bars
	 * 
	 * @param mapper the axis mapper the spacing belongs to
	 * @return the spacing, or 0.3 if none was set
	 */
	public static float getBarSpacing(AxisMapper mapper) {
		Float spacing = barSpacings.get(mapper);
		if (spacing != null) {
			return spacing;
		} else {
			return 0.3f;
		}
	}

	/**
	 * Returns the customized spacing between bars groups
	 * 
	 * @param mapper the axis mapper the spacing belongs to
	 * @return the spacing, or 0.2 if none was set
	 */
	public static float getSeriesSpacing(AxisMapper mapper) {
		Float spacing = seriesSpacings.get(mapper);
		if (spacing != null) {
			return spacing;
		} else {
			return 0.2f;
		}
	}

	/**
	 * Removes the customized spacing between the bars
	 */
	public static void removeBarSpacing(AxisMapper mapper) {
		barSpacings.remove(mapper);
	}

	/**
	 * Removes the customized spacing between bars groups
	 */
	public static void removeSeriesSpacing(AxisMapper mapper) {
		seriesSpacings.remove(mapper);
	}

	/**
	 * Sets the customized spacing between the bars
	 * 
	 * @param mapper the axis mapper the spacing belongs to
	 * @param spacing the spacing, clamped to [0, 1]
	 */
	public static void setBarSpacing(AxisMapper mapper, float spacing) {
		if (spacing > 1) {
			spacing = 1;
		}
		if (spacing < 0) {
			spacing = 0;
		}
		barSpacings.put(mapper, spacing);
	}

	/**
	 * Sets the customized spacing between bars groups
	 * 
	 * @param mapper the axis mapper the spacing belongs to
	 * @param spacing the spacing, clamped to [0, 1]
	 */
	public static void setSeriesSpacing(AxisMapper mapper, float spacing) {
		if (spacing > 1) {
			spacing = 1;
		}
		if (spacing < 0) {
			spacing = 0;
		}
		seriesSpacings.put(mapper, spacing);
	}

	public LegendSymbol createLegendSymbol(final int row) {		
		return this.symbolFactory.createLegendSymbol(row);
	}

	public void dispose() {
		mapper = null;
		super.dispose();
	}

	@Override
	public void draw(AbstractGraphics g) {
		super.draw(g);
		HotSpotMap map = getChart().container().getHotSpotMap();
		// The clip list is rebuilt on every draw, so entries from earlier frames never carry over.
		clipList = new IndexedClipList();
		// Both spacings are looked up by the x mapper whatever the orientation. Spacing must
		// therefore be set on the x mapper even for horizontal bars.
		AxisMapper actualArgMapper = xMapper;
		AbstractBar3DStrategy strategy = (AbstractBar3DStrategy) style
				.getObject("strategy");
		// The color mapper is bound to the axis that matches its value type before drawing. Any
		// type other than KEY or VALUE falls back to the z axis.
		if (colorMapper != null) {
			ColorMapper cm;
			AxisMapper am;
			switch (colorMapper.getValueType()) {
				case KEY: {
					cm = colorMapper;
					am = xMapper;
					break;
				}
				case VALUE: {
					cm = colorMapper;
					am = yMapper;
					break;
				}
				default: {
					cm = colorMapper;
					am = zMapper;
					break;
				}
			}
			cm.setMapper(am);
		}
		strategy.draw(g, getProjector(), mapper, map,
				showNullValues, style, seriesCount, seriesIndex, baseValue,
				getBarSpacing(actualArgMapper),
				getSeriesSpacing(actualArgMapper), this, clipList, colorMapper);
	}

	public double getBarDepth() {
		return barDepth;
	}

	public double getBarWidth() {
		return barWidth;
	}

	/**
	 * The group key is the category axis: x for vertical bars and y otherwise.
	 */
	public AxisMapper getGroupKey() {
		if (getOrientation() == Orientation.VERTICAL) {
			return xMapper;
		} else {
			return yMapper;
		}
	}

	public MarkerConstraints[] getMarkerConstraints() {
		return null;
	}

	/**
	 * The strategy records extents in mapped axis coordinates. They are mapped back through the
	 * matching axis to return data values. The result is null when nothing has been recorded yet,
	 * so it is only meaningful after a draw.
	 */
	public Object getMaxValue(DataColumnType type) {
		MinMaxValues mmv = getStrategy().getMinMaxValues().get(
				type);
		if (mmv != null) {
			Object val = mmv.getMax();
			if (val != null) {
				double dval = ((Number) val).doubleValue();
				AxisMapper am;
				switch (type) {
				case KEY: {
					am = xMapper;
					break;
				}
				case VALUE: {
					am = yMapper;
					break;
				}
				case EXTENT: {
					am = zMapper;
					break;
				}
				default: {
					throw new IllegalArgumentException(
							"The value type must be KEY, VALUE or EXTENT.");
				}
				}
				return am.mapBack(dval);
			}
		}
		return null;
	}

	public Object getMinValue(DataColumnType type) {
		MinMaxValues mmv = getStrategy().getMinMaxValues().get(
				type);
		if (mmv != null) {
			Object val = mmv.getMin();
			if (val != null) {
				double dval = ((Number) val).doubleValue();
				AxisMapper am;
				switch (type) {
				case KEY: {
					am = xMapper;
					break;
				}
				case VALUE: {
					am = yMapper;
					break;
				}
				case EXTENT: {
					am = zMapper;
					break;
				}
				default: {
					throw new IllegalArgumentException(
							"The value type must be KEY, VALUE or EXTENT.");
				}
				}
				return am.mapBack(dval);
			}
		}
		return null;
	}

	public Orientation getOrientation() {
		return (Orientation) style.getProperty("orientation");
	}

	public AbstractBar3DStrategy<Projector3D> getStrategy() {
		return (AbstractBar3DStrategy<Projector3D>) style
				.getObject("strategy");
	}

	protected void handleDataModelChangeEvent(DataModelChangeEvent e) {
	}

	/**
	 * Each legend row gets its own style resolved from the metadata for that row. It is labelled
	 * with the row index, so row 3 shows "3".
	 */
	protected void initLegendSymbol() {
		symbol = new LegendBarSymbol(new Bar3DSymbol(), style);
		symbolFactory = new IndexedEntityLegendSymbolFactory() {

			private static final long serialVersionUID = 6670384243007266917L;

			public LegendSymbol createLegendSymbol(final int row) {
				Style s = SeriesHelper.getChartObjectStyle(Bar3DSeries.this.metaModel,
						Bar3DSeries.this.model, Bar3DSeries.this.style, row);
				return new LegendBarSymbol(StyleUtils
						.getIntegerString(row),
						(Shape2D) Bar3DSeries.this.style.getObject("primitive"), s);
			}

		};
	}

	public void invalidate() {
		super.invalidate();
	}

	/**
	 * seriesCount divides the width of each category slot, and seriesIndex selects this series'
	 * share of it. The defaults of count 1 and index 0 give a single full-width bar.
	 */
	public void layout(final int seriesCount, final int seriesIndex) {
		this.seriesCount = seriesCount;
		this.seriesIndex = seriesIndex;
	}

	public void setBarDepth(final double depth) {
		barDepth = depth;
		barDepthOrg = depth;
	}

	public void setBarDepthInternal(double depth) {
		if (barDepthOrg == null) {
			barDepth = depth;
		}
	}

	public void setBarWidth(final double width) {
		barWidth = width;
		barWidthOrg = width;
	}

	public void setBarWidthInternal(double width) {
		if (barWidthOrg == null) {
			barWidth = width;
		}
	}

	public void setOrientation(Orientation orientation) {
		style.setProperty("orientation", orientation);
	}

	public void setPrimitive(Shapes shape) {
		style.setObject("primitive", shape.getShape());
	}

	/**
	 * Changing the strategy also resets the primitive to that strategy's default shape. Call
	 * setPrimitive afterwards to keep a custom shape.
	 */
	public void setStrategy(Bar3DStrategies strategy) {
		style.setObject("strategy", strategy.getStrategy());
		style.setObject("primitive", strategy.getStrategy().getDefaultShape());
	}

}
