package lt.selmera.chart.chart3D.series;

import java.util.Hashtable;

import lt.selmera.chart.chart2D.engine.Bar2D;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.legend.symbols.LegendBarSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * The standard 3D line series.
 * 
 */
public class Line3DSeries extends
		MarkerDecorableSeries3D<SeriesPaintTags, Projector3D> {
	private static final long serialVersionUID = 5068285439038486201L;
	protected PlaneMapper3D mapper;
	/**
	 * These tables are static, so one mapper's spacing applies to every series using it. Entries
	 * and their mapper keys are held until removed.
	 */
	protected static final Hashtable<AxisMapper, Float> lineSpacings = new Hashtable<AxisMapper, Float>();
	protected static final Hashtable<AxisMapper, Float> seriesSpacings = new Hashtable<AxisMapper, Float>();

	/**
	 * Creates the Line3DSeries with the specified arguments.
	 * 
	 * @param model
	 *            the array data arrangement
	 * @param mapper
	 *            the mapper to use for boundary checking
	 * @param xMapper
	 *            the axis mapper to apply on x axis
	 * @param yMapper
	 *            the axis mapper to apply on y axis
	 * @param zMapper
	 *            the axis mapper to apply on z axis
	 */
	public Line3DSeries(ArrayDataModel model, PlaneMapper3D mapper,
			AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		// This constructor has no meta data model.
		this(model, null, mapper, xMapper, yMapper, zMapper);

	}

	/**
	 * Creates the Line3DSeries with the specified arguments.
	 * 
	 * @param model
	 *            the array data arrangement
	 * @param xMapper
	 *            the axis mapper to apply on x axis
	 * @param yMapper
	 *            the axis mapper to apply on y axis
	 * @param zMapper
	 *            the axis mapper to apply on z axis
	 */
	public Line3DSeries(ArrayDataModel model, AxisMapper xMapper,
			AxisMapper yMapper, AxisMapper zMapper) {
		this(model, null, new PlaneMapper3D(), xMapper, yMapper, zMapper);
	}

	/**
	 * Creates the Line3DSeries with the specified arguments.
	 * 
	 * @param model
	 *            the array data arrangement
	 * @param metaModel
	 *            the meta data of the model (can be null)
	 * @param mapper
	 *            the mapper to use for boundary checking
	 * @param xMapper
	 *            the axis mapper to apply on x axis
	 * @param yMapper
	 *            the axis mapper to apply on y axis
	 * @param zMapper
	 *            the axis mapper to apply on z axis
	 */
	public Line3DSeries(ArrayDataModel model, MetaDataModel metaModel,
			PlaneMapper3D mapper, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper) {
		super(model, metaModel, xMapper, yMapper, zMapper);
		// The tag and the default strategy are set before initLegendSymbol, which builds the
		// symbol from this style.
		style.setTag("line3D");
		style.setObject("strategy",
				Line3DStrategies.DIRECT_LINE_STRATEGY.getStrategy());
		this.mapper = mapper;
		// The series color is used only when no foreground has been set.
		if (getPaintStyle().getForeground() == null) {
			getPaintStyle().setForeground(getSeriesColor());
		}
		initLegendSymbol();
	}

	/**
	 * Creates the Line3DSeries with the specified arguments.
	 * 
	 * @param model
	 *            the array data arrangement
	 * @param metaModel
	 *            the meta data of the model (can be null)
	 * @param xMapper
	 *            the axis mapper to apply on x axis
	 * @param yMapper
	 *            the axis mapper to apply on y axis
	 * @param zMapper
	 *            the axis mapper to apply on z axis
	 */
	public Line3DSeries(ArrayDataModel model, MetaDataModel metaModel,
			AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		this(model, metaModel, new PlaneMapper3D(), xMapper, yMapper, zMapper);
	}

	/**
	 * Returns the line spacing for specified depth mapper.
	 * 
	 * @param mapper
	 *            the depth mapper
	 * @return the line spacing for specified depth mapper
	 */
	public static float getLineSpacing(AxisMapper mapper) {
		// Mappers with no entry get 0.3.
		Float f = lineSpacings.get(mapper);
		if (f != null) {
			return f.floatValue();
		} else {
			return 0.3f;
		}
	}

	/**
	 * Returns the series spacing for specified depth mapper.
	 * 
	 * @param mapper
	 *            the depth mapper
	 * @return the series spacing for specified depth mapper
	 */
	public static float getSeriesSpacing(AxisMapper mapper) {
		Float f = seriesSpacings.get(mapper);
		if (f != null) {
			return f.floatValue();
		} else {
			// Mappers with no entry get 0.2.
			return 0.2f;
		}
	}

	/**
	 * Removes the line spacing for the specified mapper.
	 * 
	 * @param mapper
	 *            the mapper which spacing must be removed from the list
	 */
	public static void removeLineSpacing(AxisMapper mapper) {
		lineSpacings.remove(mapper);
	}

	/**
	 * Removes the series spacing for the specified mapper.
	 * 
	 * @param mapper
	 *            the mapper which series spacing must be removed from the list
	 */
	public static void removeSeriesSpacing(AxisMapper mapper) {
		seriesSpacings.remove(mapper);
	}

	/**
	 * Sets the line spacing in 3D. Line spacing may be specified for every axis
	 * mapper.
	 * 
	 * @param mapper
	 *            the depth mapper
	 * @param lineSpacing
	 *            space between lines normalized to z axis
	 */
	public static void setLineSpacing(AxisMapper mapper, float lineSpacing) {
		// The value is clamped into 0..1, so 1.5 is stored as 1 and -0.2 as 0. A null mapper makes
		// Hashtable.put throw NullPointerException.
		if (lineSpacing > 1f) {
			lineSpacing = 1f;
		}
		if (lineSpacing < 0f) {
			lineSpacing = 0f;
		}
		lineSpacings.put(mapper, lineSpacing);
	}

	/**
	 * Sets the series spacing in 3D. Series spacing may be specified for every
	 * axis mapper.
	 * 
	 * @param mapper
	 *            the depth mapper
	 * @param seriesSpacing
	 *            space between series normalized to z axis
	 */
	public static void setSeriesSpacing(AxisMapper mapper, float seriesSpacing) {
		// Clamped into 0..1 like the line spacing. A null mapper throws NullPointerException.
		if (seriesSpacing > 1f) {
			seriesSpacing = 1f;
		}
		if (seriesSpacing < 0f) {
			seriesSpacing = 0f;
		}
		seriesSpacings.put(mapper, seriesSpacing);
	}

	/**
	 * The strategy is read from the style on every draw, so setStrategy applies from the next
	 * draw. super.draw does nothing.
	 */
	public void draw(AbstractGraphics g) {
		super.draw(g);
		AbstractLine3DStrategy s = (AbstractLine3DStrategy) style
				.getObject("strategy");
		HotSpotMap hotSpotMap = getChart().container().getHotSpotMap();
		s.draw(g, getProjector(), mapper, hotSpotMap, showNullValues, style,
				baseValue, this);
	}

	/**
	 * No constraints are given. drawMarkers with constraints does nothing in 3D.
	 */
	public MarkerConstraints[] getMarkerConstraints() {
		return null;
	}

	/**
	 * The strategy keeps min and max in mapped space, and mapBack turns them into axis values. The
	 * result is null when nothing is recorded for the type. KEY, VALUE and EXTENT use the x, y and
	 * z mappers, and any other type throws.
	 */
	public Object getMaxValue(DataColumnType type) {
		MinMaxValues m = getStrategy().getMinMaxValues()
				.get(type);
		if (m != null) {
			Object o = m.getMax();
			if (o != null) {
				double value = ((Number) o).doubleValue();
				AxisMapper mapper;
				switch (type) {
				case KEY:
					mapper = xMapper;
					break;
				case VALUE:
					mapper = yMapper;
					break;
				case EXTENT:
					mapper = zMapper;
					break;
				default:
					throw new IllegalArgumentException(
							"The value type must be KEY, VALUE or EXTENT.");
				}
				return mapper.mapBack(value);
			}
		}
		return null;
	}

	/**
	 * Same mapping and null rules as getMaxValue.
	 */
	public Object getMinValue(DataColumnType type) {
		MinMaxValues m = getStrategy().getMinMaxValues()
				.get(type);
		if (m != null) {
			Object o = m.getMin();
			if (o != null) {
				double value = ((Number) o).doubleValue();
				AxisMapper mapper;
				switch (type) {
				case KEY:
					mapper = xMapper;
					break;
				case VALUE:
					mapper = yMapper;
					break;
				case EXTENT:
					mapper = zMapper;
					break;
				default:
					throw new IllegalArgumentException(
							"The value type must be KEY, VALUE or EXTENT.");
				}
				return mapper.mapBack(value);
			}
		}
		return null;
	}

	public AbstractLine3DStrategy getStrategy() {
		return (AbstractLine3DStrategy) style.getObject("strategy");
	}

	protected void initLegendSymbol() {
		// The legend shows a bar symbol for this line series.
		symbol = new LegendBarSymbol(new Bar2D(), style);
	}

	public void setStrategy(Line3DStrategies strategy) {
		style.setObject("strategy", strategy.getStrategy());

	}
}
