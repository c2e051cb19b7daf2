package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.chart3D.engine.Bar3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.util.MinMaxValues;

/**
 * Base of the 3D bar strategies. draw takes the data, mappers and layout of the series into fields
 * for the subclass, which then draws one bar per point; the mapped extents of the bars drawn are
 * collected per KEY, VALUE and EXTENT column.
 */
public abstract class AbstractBar3DStrategy<ChartProjector extends Projector> implements Serializable {

	private static final long serialVersionUID = 4377413936517262201L;

	protected float barSpacing;
	protected double barWidth;
	protected Object baseValue;
	protected ColorMapper colorMapper;
	/**
	 * Set by draw; dispose releases the references only once after it.
	 */
	protected boolean dirty;
	protected PlaneMapper mapper;
	protected MetaDataModel metaModel;
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);
	protected ArrayDataModel model;
	protected Orientation orientation = Orientation.VERTICAL;
	protected int seriesCount = 1;
	protected float seriesSpacing;
	protected Bar3D shape;
	protected Style style;
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;
	protected AxisMapper zMapper;
	protected double zoomMultiplier = 1;

	public AbstractBar3DStrategy() {
		minMaxValues.put(DataColumnType.KEY, new MinMaxValues());
		minMaxValues.put(DataColumnType.VALUE, new MinMaxValues());
		minMaxValues.put(DataColumnType.EXTENT, new MinMaxValues());
	}

	/**
	 * Takes the state of the series (a Bar3DSeries) for this pass and clears the extents of the
	 * previous one; subclasses draw the bars after calling it.
	 */
	public void draw(AbstractGraphics g, ChartProjector projector,
			PlaneMapper mapper, HotSpotMap map, boolean showNullValues,
			Style style, int seriesCount, int seriesIndex,
			Object baseValue, float barSpacing, float seriesSpacing,
			AbstractBarSeries<ChartProjector> s, IndexedClipList clipList,
			ColorMapper colorMapper) {
		Bar3DSeries series = (Bar3DSeries) s;
		this.model = series.model;
		this.metaModel = series.getMetaDataModel();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		this.zMapper = series.getZMapper();
		this.orientation = series.getOrientation();
		this.mapper = mapper;
		this.style = style;
		this.seriesCount = seriesCount;
		this.baseValue = baseValue;
		this.barSpacing = barSpacing;
		this.seriesSpacing = seriesSpacing;
		this.colorMapper = colorMapper;
		for (MinMaxValues values : minMaxValues.values()) {
			values.resetMinMax();
		}
		dirty = true;
	}

	/**
	 * The 2D shape that stands for this strategy's bars in legends.
	 */
	public abstract Shape2D getDefaultShape();

	public Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}
}
