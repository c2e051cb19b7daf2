package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

/**
 * Base of the strategies that draw a line series. draw takes the state of the series into fields;
 * subclasses build the line from the points and paint it.
 * 
 * @param <ChartProjector>
 *            the projector of the chart
 */
public abstract class AbstractLineStrategy<ChartProjector extends Projector> extends AbstractStrategy {

	private static final long serialVersionUID = 3093461779620219208L;

	protected Object baseValue;

	/** When set, runs of points with the same position are drawn as one segment. */
	protected boolean cachingEnabled = false;

	/** Whether the points are joined by a line; set by the strategies that draw one. */
	protected boolean isConnected = false;

	protected PaintMode paintMode;

	/** Scratch point receiving projected coordinates. */
	protected Point2D planePoint = new Point2D();

	protected ChartProjector projector;

	protected boolean showNullValues;

	/** Scratch point receiving plane coordinates. */
	protected GeneralPoint tempPoint = new Point2D();

	/**
	 * Takes the state of the series for this pass and clears the recorded extents.
	 * 
	 * @param showNullValues
	 *            whether missing values are filled in and drawn
	 * @param metaModel
	 *            the meta data of the points, the series' own when not a MetaDataModel
	 */
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
			boolean showNullValues, Style style, Object metaModel, AbstractLineSeries<ChartProjector> series) {
		this.projector = projector;
		this.mapper = mapper;
		this.style = style;
		this.showNullValues = showNullValues;
		this.metaModel = metaModel instanceof MetaDataModel ? (MetaDataModel) metaModel : series.getMetaDataModel();
		this.model = series.getDataModel().castToArray();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		this.baseValue = series.getBaseValue();
		this.paintMode = series.getPaintMode();
		resetMinMaxValues();
		dirty = true;
	}

	/**
	 * @param x
	 *            a mapped position on the key axis
	 * @return the point of the line at x in mapped units, null when the strategy has no such point
	 */
	public Point2D getLinePointByX(double x) {
		return null;
	}

	protected Object getX(int index) {
		return model.getValueAt(DataColumnType.KEY, index);
	}

	protected Object getY(int index) {
		return model.getValueAt(DataColumnType.VALUE, index);
	}
}
