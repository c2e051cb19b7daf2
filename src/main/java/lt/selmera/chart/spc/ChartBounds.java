package lt.selmera.chart.spc;

/**
 * Ranges for the mappers of a chart: x from minx to maxx, y from miny to maxy, and diffx, the width
 * of the data on the x axis before any padding.
 */
public class ChartBounds {

	private final double minx;
	private final double maxx;
	private final double miny;
	private final double maxy;
	private final double diffx;

	public ChartBounds(double minx, double maxx, double miny, double maxy, double diffx) {
		this.minx = minx;
		this.maxx = maxx;
		this.miny = miny;
		this.maxy = maxy;
		this.diffx = diffx;
	}

	public double getDiffx() {
		return diffx;
	}

	public double getMaxx() {
		return maxx;
	}

	public double getMaxy() {
		return maxy;
	}

	public double getMinx() {
		return minx;
	}

	public double getMiny() {
		return miny;
	}
}
