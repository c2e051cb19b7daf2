package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Point3D;

/**
 * Base of the 3D line strategies. draw takes the data, mappers and settings of the series into
 * fields and records the mapped extents of its points; subclasses build and paint the line.
 */
public abstract class AbstractLine3DStrategy implements Serializable {

	private static final long serialVersionUID = -1290874385537394760L;

	protected Object baseValue;
	/**
	 * Set by draw; dispose releases the references only once after it.
	 */
	protected boolean dirty;
	protected boolean isConnected;
	protected MetaDataModel metaModel;
	protected Map<DataColumnType, MinMaxValues> minMaxValues = new EnumMap<DataColumnType, MinMaxValues>(DataColumnType.class);
	protected ArrayDataModel model;
	protected PaintMode paintMode;
	protected PlaneMapper3D planeMapper;
	/**
	 * Scratch points of projectPoint.
	 */
	protected Point3D planePoint = new Point3D();
	protected Projector projector;
	protected boolean showNullValues;
	protected Style style;
	protected Point3D tempPoint = new Point3D();
	protected AxisMapper xMapper;
	protected AxisMapper yMapper;
	protected AxisMapper zMapper;

	public AbstractLine3DStrategy() {
		minMaxValues.put(DataColumnType.KEY, new MinMaxValues());
		minMaxValues.put(DataColumnType.VALUE, new MinMaxValues());
		minMaxValues.put(DataColumnType.EXTENT, new MinMaxValues());
	}

	/**
	 * Takes the state of the series for this pass. showNullValues tells whether null points break
	 * the line, baseValue is the level the line's area is filled down to.
	 */
	public void draw(AbstractGraphics g, Projector projector,
			PlaneMapper3D planeMapper, HotSpotMap hotSpotMap, boolean showNullValues,
			Style style, Object baseValue, Line3DSeries series) {
		this.model = series.model;
		this.metaModel = series.getMetaDataModel();
		this.xMapper = series.getXMapper();
		this.yMapper = series.getYMapper();
		this.zMapper = series.getZMapper();
		this.paintMode = series.getPaintMode();
		this.projector = projector;
		this.planeMapper = planeMapper;
		this.showNullValues = showNullValues;
		this.style = style;
		this.baseValue = baseValue;
		dirty = true;
		for (MinMaxValues values : minMaxValues.values()) {
			values.resetMinMax();
		}
		for (int i = 0, n = model.getPointCount(); i < n; i++) {
			recordExtent(DataColumnType.KEY, xMapper, getX(i));
			recordExtent(DataColumnType.VALUE, yMapper, getY(i));
			recordExtent(DataColumnType.EXTENT, zMapper, getZ(i));
		}
	}

	/**
	 * The point of the line above (x, z) of the chart space, or null when the line has no points.
	 */
	public abstract Point3D getLinePoint(double x, double z);

	public Map<DataColumnType, MinMaxValues> getMinMaxValues() {
		return minMaxValues;
	}

	protected Object getX(int i) {
		return model.getValueAt(DataColumnType.KEY, i);
	}

	protected Object getY(int i) {
		return model.getValueAt(DataColumnType.VALUE, i);
	}

	protected Object getZ(int i) {
		return model.getValueAt(DataColumnType.EXTENT, i);
	}

	/**
	 * Maps (x, y) through the plane mapper into source, gives it depth z and projects it into
	 * target, which is created when null.
	 *
	 * @return target
	 */
	protected Point3D projectPoint(Projector projector, Point3D source, Point3D target, double x, double y, double z) {
		if (target == null) {
			target = new Point3D();
		}
		planeMapper.map(x, y, source);
		source.z = z;
		projector.project(source, target);
		return target;
	}

	private void recordExtent(DataColumnType type, AxisMapper mapper, Object value) {
		if (value != null) {
			minMaxValues.get(type).setMinMax(mapper.map(value));
		}
	}
}
