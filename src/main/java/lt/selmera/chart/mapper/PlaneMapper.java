package lt.selmera.chart.mapper;

import lt.selmera.math.geom.GeneralPoint;

/**
 * Turns two normalized axis positions (0..1 each) into a point of the chart plane, which a
 * projector then turns into screen coordinates.
 */
public interface PlaneMapper {

	/**
	 * @param dest the point to fill
	 * @return dest
	 */
	GeneralPoint map(double x, double y, GeneralPoint dest);
}
