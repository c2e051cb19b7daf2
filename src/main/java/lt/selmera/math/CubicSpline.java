/*
 * Interpolates a single-valued curve through data points with a natural cubic spline. setData
 * stores the arrays, swapping the axes in vertical orientation, solves for the second derivative
 * at each knot into y2, then samples the curve into xy by calling interpolateYAt at evenly spaced
 * positions. interpolateYAt finds the bracketing interval by bisection and blends its end values
 * with the stored second derivatives, so it needs setData to have run and xa to ascend. The range
 * checks and the bisection look only at the first y2.length entries, which is the count given to
 * setData.
 */
package lt.selmera.math;

import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Point2D;

/**
 * A 2D cubic spline implementation, a mathematical formulation for blending cubic
 * polynomials together so that they produce smoothly flowing curves connecting the
 * various points of a data set.
 */
public class CubicSpline implements AbstractSpline {

	private static final long serialVersionUID = -632543079743888295L;

	/**
	 * Held by reference, not copied; in vertical orientation xa holds the caller's y values and ya
	 * its x values.
	 */
	protected double[] xa, ya;

	/**
	 * Second derivative at each knot; its length is the point count.
	 */
	protected double[] y2;

	protected Point2D xy[] = null;

	protected Orientation orientation = Orientation.HORIZONTAL;

	@Override
	public AbstractSpline clone() throws CloneNotSupportedException {
		// The clone shares the data arrays and xy with this instance, but gets its own result
		// buffer for interpolateYAt.
		CubicSpline cbs = new CubicSpline();
		cbs.orientation = this.orientation;
		cbs.xa = this.xa;
		cbs.ya = this.ya;
		cbs.xy = this.xy;
		cbs.y2 = this.y2;

		return cbs;
	}

	@Override
	public Point2D[] getLines() {
		return xy;
	}

	public Orientation getOrientation() {
		return orientation;
	}

	@Override
	public double[] interpolateYAt(double x) {
		double y;
		double[] localArrayY2 = this.y2;
		int n = localArrayY2.length;

		double[] localXa = this.xa;
		double[] localYa = this.ya;

		// Bisection keeps xa[klo] <= x: for xa = {0, 1, 2, 3} and x = 1.5 it narrows 0..3 to 1..3,
		// then 1..2. An x outside the data ends in the first or last interval and is extrapolated
		// from it.
		int klo = 0;
		int khi = n - 1;
		while (khi - klo > 1) {
			int k = khi + klo >> 1;
			if (localXa[k] > x)
				khi = k;
			else {
				klo = k;
			}
		}
		double h = localXa[khi] - localXa[klo];
		// Repeated x values give a zero-width interval. A single point also gives h = 0, but the
		// result is then just ya[0].
		if (h == 0.0 && n > 1) {
			throw new IllegalArgumentException("Invalid spline data");
		}
		double a = (localXa[khi] - x) / h;
		double b = (x - localXa[klo]) / h;

		// With a = b = 0.5 and h = 1 this is the average of the two ends minus (y2[klo] + y2[khi])
		// / 16.
		y = n == 1 ? localYa[0] : localYa[klo] * a + localYa[khi] * b + (localArrayY2[klo] * (a * a * a - a) + localArrayY2[khi] * (b * b * b - b)) * (h * h) / 6.0;

		// Every call returns this same array, overwritten each time, so callers must read the
		// value before calling again.
		double[] retVal = localTempDoubleArray;
		if (retVal == null) {
			retVal = localTempDoubleArray = new double[1];
		}
		retVal[0] = y;
		return retVal;
	}

	private double[] localTempDoubleArray = null;

	public boolean isXValueInRange(double x) {
		boolean inRange = false;
		if (this.xa != null && this.xa.length > 0) {
			double minValue = Double.MAX_VALUE;
			double maxValue = -Double.MAX_VALUE;

			// Only the first y2.length entries count, as the arrays may be longer than the data.
			for (int i = 0; i < this.y2.length; i++) {
				minValue = Math.min(this.xa[i], minValue);
				maxValue = Math.max(this.xa[i], maxValue);
			}

			if (x >= minValue && x <= maxValue) {
				inRange = true;
			}
		}

		return inRange;
	}

	public boolean isYValueInRange(double y) {
		boolean inRange = false;
		if (this.ya != null && this.ya.length > 0) {
			double minValue = Double.MAX_VALUE;
			double maxValue = -Double.MAX_VALUE;

			for (int i = 0; i < this.y2.length; i++) {
				minValue = Math.min(this.ya[i], minValue);
				maxValue = Math.max(this.ya[i], maxValue);
			}

			if (y >= minValue && y <= maxValue) {
				inRange = true;
			}
		}

		return inRange;
	}

	/**
	 * Recalculates cubic spline interpolation. Recalculation is necessary whenever you modify
	 * data parts of the object.
	 */
	@Override
	public void setData(double[] xa, double[] ya, int count, int interpolPoints) {
		if (count < 1)
			throw new IllegalArgumentException("Invalid spline data");
		if (xa == null || xa.length < count || ya == null || ya.length < count) {
			throw new IllegalArgumentException("Invalid array length. Array is shorter than expected length.");
		}

		// A vertical curve is handled as x as a function of y by swapping the axes here and back
		// when xy is built.
		if (this.orientation.equals(Orientation.HORIZONTAL)) {
			this.xa = xa;
			this.ya = ya;
		}

		else {
			this.xa = ya;
			this.ya = xa;
		}

		// A single point gets a one-entry y2 and returns.
		if (count == 1) {
			y2 = new double[1];
			xy = new Point2D[1];
			xy[0] = new Point2D(this.xa[0], this.ya[0]);
			return;
		}

		// Forward sweep of the tridiagonal system; y2[0] and u[0] stay 0, fixing a zero second
		// derivative at the first point.
		double[] u = new double[count];

		y2 = new double[count];
		for (int i = 1; i < count - 1; i++) {
			if (DoubleComparator.equals(this.xa[i], this.xa[(i - 1)])) {
				throw new IllegalArgumentException("Invalid spline data");
			}
			double sig = (this.xa[i] - this.xa[(i - 1)]) / (this.xa[(i + 1)] - this.xa[(i - 1)]);

			double p = y2[(i - 1)] * sig + 2.0;
			y2[i] = ((sig - 1.0) / p);

			u[i] = ((this.ya[(i + 1)] - this.ya[i]) / (this.xa[(i + 1)] - this.xa[i]) - (this.ya[i] - this.ya[(i - 1)]) / (this.xa[i] - this.xa[(i - 1)]));

			u[i] = ((u[i] * 6.0 / (this.xa[(i + 1)] - this.xa[(i - 1)]) - sig * u[(i - 1)]) / p);
		}

		// y2[count - 1] is never written and stays 0, the natural condition at the last point.
		for (int k = count - 2; k >= 0; k--) {
			y2[k] = (y2[k] * y2[(k + 1)] + u[k]);
		}

		int last = count - 1;
		int steps = last * interpolPoints;
		xy = new Point2D[steps + 1];
		for (int i = 0; i <= steps; i++) {
			// Samples are evenly spaced over [xa[0], xa[last]], then clamped into that range.
			// Count 3 with interpolPoints 10 gives 21 samples.
			double d = this.xa[0] + (this.xa[last] - this.xa[0]) * i / steps;
			// Clamping keeps rounding from pushing a sample outside the data range.
			if (d < this.xa[0])
				d = this.xa[0];
			if (d > this.xa[last])
				d = this.xa[last];
			double interpolationValue = interpolateYAt(d)[0];
			if (this.orientation.equals(Orientation.HORIZONTAL)) {
				xy[i] = new Point2D(d, interpolationValue);
			} else {
				xy[i] = new Point2D(interpolationValue, d);
			}
		}
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

}
