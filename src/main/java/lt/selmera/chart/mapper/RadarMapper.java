package lt.selmera.chart.mapper;

import java.io.Serializable;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.math.geom.PolarPoint;

/**
 * Radar mapper with a fixed number of spokes that share one linear value range. With 4 spokes,
 * spoke 0 points up and spoke 1 right (PI/2), and the range maximum lies at the spoke's end.
 */
public class RadarMapper extends AbstractRadarMapper {

	private static final long serialVersionUID = 1850829431306463581L;

	private final MathAxisMapper valueMapper;

	private final int axisCount;

	/**
	 * Spokes for values 0..100; setRange (or an auto axis adjuster) fits them to the data.
	 */
	public RadarMapper(int axisCount) {
		if (axisCount < 1) {
			throw new IllegalArgumentException("A radar needs at least one axis.");
		}
		this.axisCount = axisCount;
		valueMapper = new MathAxisMapper(0, 100);
		// Range changes of the value mapper are changes of this mapper.
		valueMapper.addListener(new ValueListener());
	}

	@Override
	public String formatKey(Object key) {
		return valueMapper.formatKey(key);
	}

	@Override
	public int getAxisCount() {
		return axisCount;
	}

	/**
	 * The first spoke points up.
	 */
	@Override
	public double getInitAxisPosition() {
		return 0;
	}

	@Override
	public double getPreferredHeight(AbstractGraphics g, AbstractTextPainter textPainter) {
		return valueMapper.getPreferredHeight(g, textPainter);
	}

	@Override
	public double getPreferredWidth(AbstractGraphics g, AbstractTextPainter textPainter) {
		return valueMapper.getPreferredWidth(g, textPainter);
	}

	@Override
	public AxisScale getScale() {
		return valueMapper.getScale();
	}

	@Override
	public AxisMapperRange getViewRange() {
		return valueMapper.getViewRange();
	}

	/**
	 * @return the position of the value along a spoke, 0 at the centre and 1 at the end
	 */
	@Override
	public double map(Object value) {
		return valueMapper.map(value);
	}

	@Override
	public PolarPoint map(Double angle, Object value) {
		return new PolarPoint(Math.toRadians(angle.doubleValue()), AXIS_LENGTH * map(value));
	}

	@Override
	public PolarPoint mapAxis(int index, Object value) {
		return mapAxis(index, map(value), null);
	}

	/**
	 * @param position the position along the spoke, 0..1
	 * @param dest the point to fill, or null for a new one
	 */
	public PolarPoint mapAxis(int index, double position, PolarPoint dest) {
		PolarPoint p = dest == null ? new PolarPoint() : dest;
		// PolarPoint keeps the radius as x and the angle as y.
		p.setX(AXIS_LENGTH * position);
		p.setY(getInitAxisPosition() + index * 2 * Math.PI / axisCount);
		return p;
	}

	@Override
	public Object mapBack(double position) {
		return valueMapper.mapBack(position);
	}

	public void setRange(double minimum, double maximum) {
		valueMapper.setRange(minimum, maximum);
	}

	class ValueListener implements AxisMapperListener, Serializable {

		private static final long serialVersionUID = -2316870941585574902L;

		@Override
		public void mappingChanged(AxisMapper mapper) {
			fireMappingChanged();
		}
	}
}
