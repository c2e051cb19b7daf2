package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * Base of the series drawn as a line through their points by the line strategy kept in the style
 * as "strategy".
 * 
 * @param <ChartProjector>
 *            the projector of the chart
 */
public abstract class AbstractLineSeries<ChartProjector extends Projector> extends
		MarkerDecorableSeries<SeriesPaintTags, ChartProjector> {

	private static final long serialVersionUID = 2916452154401223212L;

	/** Maps the axis positions into the chart plane. */
	protected PlaneMapper mapper;

	public AbstractLineSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper,
			AxisMapper yMapper, PlaneMapper mapper) {
		super(model, metaModel, xMapper, yMapper);
		this.mapper = mapper;
	}

	@Override
	public void dispose() {
		mapper = null;
		super.dispose();
	}

	@Override
	public void draw(AbstractGraphics g) {
		super.draw(g);
		AbstractLineStrategy<ChartProjector> strategy = getStrategy();
		if (strategy != null) {
			strategy.draw(g, getProjector(), mapper, getChart().container().getHotSpotMap(), showNullValues, style,
					metaModel, this);
		}
	}

	/**
	 * The larger of the strategy's extent (the line) and the markers' extent.
	 */
	@Override
	public Object getMaxValue(DataColumnType column) {
		return getExtreme(column, true);
	}

	/**
	 * The smaller of the strategy's extent (the line) and the markers' extent.
	 */
	@Override
	public Object getMinValue(DataColumnType column) {
		return getExtreme(column, false);
	}

	@SuppressWarnings("unchecked")
	public AbstractLineStrategy<ChartProjector> getStrategy() {
		return (AbstractLineStrategy<ChartProjector>) style.getObject("strategy");
	}

	/**
	 * @return the mapped extreme drawn by the strategy and the markers, mapped back to a value;
	 *         null when nothing was drawn
	 */
	private Object getExtreme(DataColumnType column, boolean max) {
		AbstractLineStrategy<ChartProjector> strategy = getStrategy();
		Double extreme = strategy == null ? null : pick(null, strategy.getMinMaxValues().get(column), max);
		extreme = pick(extreme, minMaxValues.get(column), max);
		return extreme == null ? null : mapMinMaxValue(column, extreme);
	}

	private static Double pick(Double current, MinMaxValues values, boolean max) {
		Object value = values == null ? null : (max ? values.getMax() : values.getMin());
		if (value == null) {
			return current;
		}
		double d = ((Number) value).doubleValue();
		return current == null || (max ? d > current : d < current) ? Double.valueOf(d) : current;
	}
}
