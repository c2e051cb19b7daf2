package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Base of the 2D bar strategies. draw takes the series' data, its slot among the bar series sharing
 * its category axis and the spacings, then draws one bar per point with drawPrimitive. Bar
 * positions are in mapped (0..1) units.
 */
public abstract class AbstractBarStrategy extends AbstractStrategy {

	private static final long serialVersionUID = 2609170208549981453L;

	/** When set, bars outside the visible range are not laid out at all. */
	protected boolean avoidLayoutingInvisible = false;

	protected float barSpacing;

	protected double barWidth;

	protected Object baseValue;

	protected ColorMapper colorMapper;

	protected Orientation orientation = Orientation.VERTICAL;

	protected int seriesCount = 1;

	protected int seriesIndex = 0;

	protected float seriesSpacing;

	/** The shape the bars are drawn with, the series' "primitive". */
	protected Shape2D shape;

	/** How many times the visible range of the category axis is narrower than its full range. */
	protected double zoomMultiplier = 1;

	/**
	 * Takes the state of the series for this pass; subclasses then draw the bars.
	 * 
	 * @param showNullValues
	 *            whether points with a missing key or value are drawn as bands
	 * @param seriesCount
	 *            the number of bar series side by side on the category axis
	 * @param seriesIndex
	 *            the slot of this series among them
	 * @param baseValue
	 *            the value the bars start from
	 * @param barSpacing
	 *            the share of a category left between bars
	 * @param seriesSpacing
	 *            the share of a category left between series
	 */
	public void draw(AbstractGraphics g, Projector projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
			boolean showNullValues, Style style, int seriesCount, int seriesIndex, Object baseValue,
			float barSpacing, float seriesSpacing, AbstractBarSeries series, IndexedClipList clipList,
			ColorMapper colorMapper) {
		this.model = series.getDataModel().castToArray();
		this.metaModel = series.getMetaDataModel();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		// A series without an orientation of its own keeps the strategy's (events are horizontal).
		if (series.getOrientation() != null) {
			this.orientation = series.getOrientation();
		}
		this.mapper = mapper;
		this.style = style;
		this.shape = (Shape2D) style.getObject("primitive");
		this.seriesCount = seriesCount;
		this.seriesIndex = seriesIndex;
		this.baseValue = baseValue;
		this.barSpacing = barSpacing;
		this.seriesSpacing = seriesSpacing;
		this.colorMapper = colorMapper;
		resetMinMaxValues();
		dirty = true;
	}

	/**
	 * Draws the bar of one point.
	 */
	public abstract void drawPrimitive(AbstractGraphics g, int index, Projector projector, HotSpotMap hotSpotMap,
			boolean showNullValues, Object baseValue, AbstractBarSeries series);

	/**
	 * @return the mapped position where the bar of the point starts
	 */
	public abstract double getBarBottom(int index, Object baseValue);

	/**
	 * @return the bar of the point in mapped units, null when it is not drawn
	 */
	protected abstract Rectangle2D getBarBoundaries(int index, Object baseValue);

	/**
	 * @return the mapped position of the bar's centre along the category axis
	 */
	public abstract double getBarPosition(int index);

	/**
	 * @return the mapped position where the bar of the point ends
	 */
	public abstract double getBarTop(int index);

	/**
	 * @return the width of one bar in mapped units
	 */
	protected abstract double getBarWidth();

	/**
	 * @return the shape a series takes when it is given this strategy
	 */
	public abstract Shape2D getDefaultShape();
}
