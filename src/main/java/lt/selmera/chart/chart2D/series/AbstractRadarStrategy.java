package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;

/**
 * Base of the radar series strategies. draw takes the state of the series into fields; the x
 * mapper is the series' radar mapper, which places the points on the spokes itself, so no plane
 * mapper is used.
 */
public abstract class AbstractRadarStrategy<ChartProjector extends Projector> extends AbstractStrategy {

	private static final long serialVersionUID = -7414961519325346718L;

	protected PaintMode paintMode;

	protected ChartProjector projector;

	/**
	 * Takes the state of the series for this pass and clears the recorded extents.
	 * 
	 * @param mapper
	 *            the radar mapper of the series
	 */
	public void draw(AbstractGraphics g, ChartProjector projector, AxisMapper mapper, HotSpotMap hotSpotMap,
			Style style, RadarSeries series) {
		this.projector = projector;
		this.style = style;
		this.metaModel = series.getMetaDataModel();
		this.model = series.getDataModel().castToArray();
		this.xMapper = mapper;
		this.yMapper = series.getYMapper();
		this.paintMode = series.getPaintMode();
		resetMinMaxValues();
		dirty = true;
	}
}
