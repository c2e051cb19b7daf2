package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * A grid plane: a flat shaded quad with the grid lines drawn on it and the axis lines that run
 * along its edges. The chart centre tells whether the plane lies behind or in front of the chart.
 */
final class GridFace extends Face {

	private List<AxisLine> axisLines = new ArrayList<>();
	private Vector3d chartCenter;
	private List<Line> lines = new ArrayList<>();

	public GridFace() {
	}

	public List<AxisLine> getAxisLines() {
		return this.axisLines;
	}

	public Vector3d getChartCenter() {
		return this.chartCenter;
	}

	public List<Line> getLines() {
		return this.lines;
	}

	public void setChartCenter(Vector3d chartCenter) {
		this.chartCenter = chartCenter;
	}
}
