package lt.selmera.chart.chart2D.engine;

import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.math.geom.GeneralPoint;

public class PlaneMapper2D implements PlaneMapper {
	public GeneralPoint map(double x, double y, GeneralPoint dest) {
		dest.setX(x);
		dest.setY(y);
		return dest;
	}
}
