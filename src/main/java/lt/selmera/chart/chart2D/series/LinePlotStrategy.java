package lt.selmera.chart.chart2D.series;

/**
 * Draws the bars of a line plot: ordinary bars whose width is scaled by the x scale, so that a
 * small scale turns them into lines.
 */
public class LinePlotStrategy extends BarStrategy {

	private static final long serialVersionUID = 1609536227409380418L;

	private double xScale = 1;

	@Override
	protected double getBarWidth() {
		return super.getBarWidth() * xScale;
	}

	/**
	 * @param xScale
	 *            the part of the full bar width a bar takes, e.g. 0.1 for a tenth
	 */
	public void setXScale(double xScale) {
		this.xScale = xScale;
	}
}
