package lt.selmera.chart.spc.math;

/**
 * Summary of calculated chart data: how many values were counted, the width of the bins and the
 * area they cover (for a line plot, the area is the x position of one bar).
 */
public class ChartDataInfo {

	private double area;
	private double binWidth;
	private int dataCount;

	public double getArea() {
		return area;
	}

	public double getBinWidth() {
		return binWidth;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public void setBinWidth(double binWidth) {
		this.binWidth = binWidth;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}
}
