package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.legend.symbols.LegendVectorSymbol;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;

/**
 * <code>Vector3DSeries</code> draws 3D arrows.
 * <p/>
 * Models data columns as:
 * <ol>
 * <li>{@code KEY}, {@code VALUE} and {@code EXTENT} the x, y and z of the vector start</li>
 * <li>{@code EXTRA}, {@code EXTRA2} and {@code EXTRA3} the x, y and z of the vector end</li>
 * </ol>
 * The strategy lives in the style under "strategy"; the default is a Vector3DStrategy.
 */
public class Vector3DSeries extends MarkerDecorableSeries3D<SeriesPaintTags, Projector3D> {

	private static final long serialVersionUID = 8413904736220568171L;

	protected PlaneMapper3D mapper;

	public Vector3DSeries(ArrayDataModel model, AxisMapper xMapper, AxisMapper yMapper, AxisMapper zMapper) {
		this(model, null, xMapper, yMapper, zMapper);
	}

	/**
	 * @param metaModel the meta data of the points (a STYLE per point), null for none
	 */
	public Vector3DSeries(ArrayDataModel model, MetaDataModel metaModel, AxisMapper xMapper, AxisMapper yMapper,
			AxisMapper zMapper) {
		super(model, metaModel, xMapper, yMapper, zMapper);
		style.setTag("vector3D");
		style.setObject("strategy", new Vector3DStrategy());
		this.mapper = new PlaneMapper3D();
		symbol = new LegendVectorSymbol(style);
	}

	@Override
	public void draw(AbstractGraphics g) {
		getStrategy().draw(g, getProjector(), mapper, getChart().container().getHotSpotMap(), showNullValues, style,
				baseValue, this);
	}

	/**
	 * No constraints are given: markers are not placed on vectors.
	 */
	public MarkerConstraints[] getMarkerConstraints() {
		return null;
	}

	/**
	 * The strategy keeps the extents in mapped space; mapBack turns them into axis values. Null
	 * when nothing is recorded for the type, which is so for all but KEY, VALUE and EXTENT.
	 */
	@Override
	public Object getMaxValue(DataColumnType type) {
		return getValue(type, true);
	}

	@Override
	public Object getMinValue(DataColumnType type) {
		return getValue(type, false);
	}

	public AbstractVector3DStrategy<Projector> getStrategy() {
		return (AbstractVector3DStrategy<Projector>) style.getObject("strategy");
	}

	private Object getValue(DataColumnType type, boolean max) {
		MinMaxValues m = getStrategy().getMinMaxValues().get(type);
		Object o = m == null ? null : max ? m.getMax() : m.getMin();
		if (o == null) {
			return null;
		}
		AxisMapper axisMapper = type == DataColumnType.KEY ? xMapper : type == DataColumnType.VALUE ? yMapper : zMapper;
		return axisMapper.mapBack(((Number) o).doubleValue());
	}
}
