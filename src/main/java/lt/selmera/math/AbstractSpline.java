package lt.selmera.math;

import java.io.Serializable;

import lt.selmera.math.geom.Point2D;

/**
 * A spline through data points, sampled into line points for drawing.
 */
public interface AbstractSpline extends Serializable {

	AbstractSpline clone() throws CloneNotSupportedException;

	/**
	 * @return the sampled curve points
	 */
	Point2D[] getLines();

	/**
	 * @return every y the curve takes at x
	 */
	double[] interpolateYAt(double x);

	/**
	 * Takes the first count points of xa and ya and samples the curve with interpolPoints steps.
	 */
	void setData(double[] xa, double[] ya, int count, int interpolPoints);
}
