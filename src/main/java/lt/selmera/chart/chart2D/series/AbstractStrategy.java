package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;

/**
 * Base of the strategies that draw a 2D series. On each draw the strategy takes the data, meta
 * data, mappers and style of its series into fields; while drawing it records the mapped (0..1)
 * extent of what it drew per KEY and VALUE column.
 */
public abstract class AbstractStrategy implements Serializable {

	private static final long serialVersionUID = -6503929460520301046L;

	/** Set by draw; dispose releases the references only once after it. */
	protected boolean dirty;

	protected PlaneMapper mapper;

	protected MetaDataModel metaModel;

	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(
			DataColumnType.class);

	protected ArrayDataModel model;

	protected Style style;

	protected AxisMapper xMapper;

	protected AxisMapper yMapper;

	public AbstractStrategy() {
		minMaxValues.put(DataColumnType.KEY, new MinMaxValues());
		minMaxValues.put(DataColumnType.VALUE, new MinMaxValues());
	}

	/**
	 * Releases the references taken by the last draw.
	 */
	public void dispose() {
		if (dirty) {
			metaModel = null;
			model = null;
			style = null;
			xMapper = null;
			yMapper = null;
			mapper = null;
			dirty = false;
		}
	}

	/**
	 * @return the mapped extents recorded by the last draw
	 */
	public Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	/**
	 * @return the data drawn by the last draw, null before it
	 */
	public ArrayDataModel getModel() {
		return model;
	}

	/**
	 * Maps the axis positions (x, y) into the chart plane and projects them to the screen.
	 * 
	 * @param temp
	 *            the point that receives the plane coordinates
	 * @param dest
	 *            the point that receives the screen coordinates, a new one when null
	 * @return dest
	 */
	protected Point2D projectPoint(Projector projector, GeneralPoint temp, Point2D dest, double x, double y) {
		if (dest == null) {
			dest = new Point2D();
		}
		projector.project(mapper.map(x, y, temp == null ? new Point2D() : temp), dest);
		return dest;
	}

	/**
	 * Clears the extents before a new draw.
	 */
	protected void resetMinMaxValues() {
		for (MinMaxValues values : minMaxValues.values()) {
			values.resetMinMax();
		}
	}
}
