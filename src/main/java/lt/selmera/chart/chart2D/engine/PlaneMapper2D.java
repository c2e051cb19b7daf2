package lt.selmera.chart.chart2D.engine;

import java.io.Serializable;

import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.math.geom.GeneralPoint;

/**
 * The plane mapper of 2D charts: the axis positions are the plane coordinates themselves.
 */
public class PlaneMapper2D implements PlaneMapper, Serializable {

	private static final long serialVersionUID = 1882245719364512367L;

	@Override
	public GeneralPoint map(double x, double y, GeneralPoint dest) {
		dest.setX(x);
		dest.setY(y);
		return dest;
	}
}
