package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;

/**
 * Base of the stock series strategies. draw takes the state of the series into fields; subclasses
 * then draw one quote per point from KEY (time), EXTENT (high), VALUE (low), EXTRA (open) and
 * EXTRA2 (close).
 */
public abstract class AbstractQuoteStrategy<ChartProjector extends Projector> extends AbstractStrategy {

	private static final long serialVersionUID = 2516720864195540331L;

	protected PaintMode paintMode;

	protected ChartProjector projector;

	/**
	 * Takes the state of the series for this pass and clears the recorded extents.
	 * 
	 * @param metaModel
	 *            the meta data of the points, the series' own when not a MetaDataModel
	 */
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
			Style style, Object metaModel, StockSeries series) {
		this.projector = projector;
		this.mapper = mapper;
		this.style = style;
		this.metaModel = metaModel instanceof MetaDataModel ? (MetaDataModel) metaModel : series.getMetaDataModel();
		this.model = series.getDataModel().castToArray();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		this.paintMode = series.getPaintMode();
		resetMinMaxValues();
		dirty = true;
	}
}
