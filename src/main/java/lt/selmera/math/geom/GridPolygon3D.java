package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * A grid plane of a 3D chart: its outline plus the grid lines drawn on it, and the chart centre
 * the engine uses to tell the plane's inner side.
 */
public class GridPolygon3D extends Polygon3D {
	private static final long serialVersionUID = -8186426193858101937L;

	private final List<Line3D> lines = new ArrayList<Line3D>();
	private Point3D chartCenter;
	private Vector3d normal;

	public void addLine3D(Line3D line) {
		lines.add(line);
	}

	public Point3D getChartCenter() {
		return chartCenter;
	}

	public List<Line3D> getLines() {
		return lines;
	}

	public void setChartCenter(Point3D chartCenter) {
		this.chartCenter = chartCenter;
	}

	public void setNormal(Vector3d normal) {
		this.normal = normal;
	}
}
