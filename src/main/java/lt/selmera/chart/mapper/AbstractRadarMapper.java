package lt.selmera.chart.mapper;

import lt.selmera.math.geom.PolarPoint;

/**
 * Mapper of radar charts: values lie on spokes that start at the centre, spaced evenly around the
 * circle. It maps to polar points, radius in projection units (a spoke is 0.4 long) and angle in
 * radians.
 */
public abstract class AbstractRadarMapper extends AbstractAxisMapper {

	private static final long serialVersionUID = -4780126563206434571L;

	/**
	 * The length of a spoke in projection units; 0.5 would reach the edge.
	 */
	protected static final double AXIS_LENGTH = 0.4;

	public abstract int getAxisCount();

	/**
	 * @return the angle of the first spoke in radians, 0 pointing up
	 */
	public abstract double getInitAxisPosition();

	/**
	 * Places a value on the spoke of the data point's index.
	 */
	public abstract PolarPoint mapAxis(int index, Object value);

	/**
	 * Places a value at the angle given in degrees, as polar charts do.
	 */
	public abstract PolarPoint map(Double angle, Object value);
}
