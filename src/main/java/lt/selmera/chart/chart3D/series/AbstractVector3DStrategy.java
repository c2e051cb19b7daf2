package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart2D.series.AbstractStrategy;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.util.MinMaxValues;

/**
 * Base of the 3D vector series strategies. draw takes the state of the series into fields;
 * subclasses then draw one vector per point, from (KEY, VALUE, EXTENT) to (EXTRA, EXTRA2, EXTRA3),
 * recording the mapped extents per KEY, VALUE and EXTENT column.
 */
public abstract class AbstractVector3DStrategy<ChartProjector extends Projector> extends AbstractStrategy {

	private static final long serialVersionUID = -2786412959178350327L;

	protected AxisMapper zMapper;

	public AbstractVector3DStrategy() {
		minMaxValues.put(DataColumnType.EXTENT, new MinMaxValues());
	}

	/**
	 * Takes the state of the series for this pass and clears the recorded extents.
	 *
	 * @param showNullValues the series flag; vectors with null coordinates are not substituted
	 * @param surface the base value of the series; vectors do not use it
	 */
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper3D mapper, HotSpotMap map,
			boolean showNullValues, Style style, Object surface, Vector3DSeries series) {
		this.mapper = mapper;
		this.style = style;
		this.metaModel = series.getMetaDataModel();
		this.model = series.getDataModel().castToArray();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		this.zMapper = series.getZMapper();
		resetMinMaxValues();
		dirty = true;
	}
}
