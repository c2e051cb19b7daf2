/*
 * Draws a parametric natural cubic spline through points in their given order, so the curve may
 * turn back or loop in x. setData fits x and y separately, each as a chain of cubics in a
 * parameter running from 0 to 1 per segment, and samples them into the point buffer xy.
 * interpolateYAt then treats xy as a polyline and returns a y for every piece spanning the given
 * x. getLines and interpolateYAt need setData to have run.
 */
package lt.selmera.math;

import java.util.ArrayList;

import lt.selmera.math.geom.Point2D;

public class CubicSplineReal implements AbstractSpline {
	private static final long serialVersionUID = -3601025484159853367L;

	private Cubic[] xCubics;
	private Cubic[] yCubics;

	private Point2D[] xy;

	public CubicSplineReal() {
	}

	public CubicSplineReal(double[] xa, double[] ya, int n) throws IllegalArgumentException {
		this(xa, ya, n, 12);
	}

	public CubicSplineReal(double[] xa, double[] ya, int n, int interpolPoints) throws IllegalArgumentException {
		setData(xa, ya, n, interpolPoints);
	}

	/**
	 * Solves for the first derivative D at each of the n + 1 values with natural ends: gamma holds
	 * the elimination factors, delta the reduced right side, and the backward loop recovers D.
	 * Each cubic starts at x[i] with slope D[i] and at u = 1 reaches x[i + 1] with slope D[i + 1].
	 */
	private Cubic[] calcNaturalCubic(int n, double[] x) throws IllegalArgumentException {
		double[] gamma = new double[n + 1];
		double[] delta = new double[n + 1];
		double[] D = new double[n + 1];
		int i;
		gamma[0] = 0.5;
		for (i = 1; i < n; i++) {
			gamma[i] = (1.0 / (4 - gamma[(i - 1)]));
		}
		gamma[n] = (1.0 / (2 - gamma[(n - 1)]));

		delta[0] = ((x[1] - x[0]) * 3 * gamma[0]);
		for (i = 1; i < n; i++) {
			delta[i] = (((x[(i + 1)] - x[(i - 1)]) * 3 - delta[(i - 1)]) * gamma[i]);
		}
		delta[n] = (((x[n] - x[(n - 1)]) * 3 - delta[(n - 1)]) * gamma[n]);

		D[n] = delta[n];
		for (i = n - 1; i >= 0; i--) {
			D[i] = (delta[i] - gamma[i] * D[(i + 1)]);
		}

		Cubic[] cubics = new Cubic[n];
		for (i = 0; i < n; i++) {
			cubics[i] = new Cubic(x[i], D[i], (x[(i + 1)] - x[i]) * 3 - D[i] * 2 - D[(i + 1)], (x[i] - x[(i + 1)]) * 2 + D[i] + D[(i + 1)]);
		}
		return cubics;
	}

	@Override
	public AbstractSpline clone() throws CloneNotSupportedException {
		CubicSplineReal cbs = new CubicSplineReal();
		cbs.xCubics = this.xCubics;
		cbs.yCubics = this.yCubics;
		// The clone gets its own points, as setData rewrites them in place when the size is
		// unchanged.
		if (this.xy != null) {
			cbs.xy = new Point2D[this.xy.length];
			for (int i = 0; i < this.xy.length; i++)
				cbs.xy[i] = new Point2D(this.xy[i]);
		}

		return cbs;
	}

	@Override
	public Point2D[] getLines() {
		return xy;
	}

	/**
	 * Coefficients of a + b u + c u^2 + d u^3, evaluated in Horner form.
	 */
	class Cubic {
		double a;
		double b;
		double c;
		double d;

		public Cubic(double a, double b, double c, double d) {
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
		}

		public double eval(double u) {
			return (((this.d * u + this.c) * u + this.b) * u + this.a);
		}
	}

	@Override
	public double[] interpolateYAt(double x) {
		// A curve crossing x several times gives several values in polyline order; an x equal to
		// an inner vertex matches the pieces on both sides and appears twice; no match gives an
		// empty array.
		ArrayList dataToReturn = new ArrayList();
		for (int i = 0; i < this.xy.length - 1; i++) {
			if (((this.xy[i].x <= x) && (this.xy[(i + 1)].x >= x)) || ((this.xy[i].x >= x) && (this.xy[(i + 1)].x <= x) && (this.xy[i].x > this.xy[(i + 1)].x))) {
				double K = (this.xy[(i + 1)].y - this.xy[i].y) / (this.xy[(i + 1)].x - this.xy[i].x);
				double l = this.xy[i].y - this.xy[i].x * K;

				dataToReturn.add(new Double(K * x + l));
			}
		}

		double[] valueArray = new double[dataToReturn.size()];
		for (int i = 0; i < valueArray.length; i++) {
			valueArray[i] = ((Double) dataToReturn.get(i)).doubleValue();
		}
		return valueArray;
	}

	@Override
	public void setData(double[] xa, double[] ya, int n, int interpolPoints) {
		if (n < 1)
			throw new IllegalArgumentException("Invalid spline data");
		if ((xa.length < n) || (ya.length < n)) {
			throw new IllegalArgumentException("Invalid array length. array is shorter than expected length.");
		}
		if (n == 1) {
			xy = new Point2D[1];
			xy[0] = new Point2D(xa[0], ya[0]);
			return;
		}

		xCubics = calcNaturalCubic(n - 1, xa);
		yCubics = calcNaturalCubic(n - 1, ya);

		// interpolPoints samples per segment plus the end point: 3 points and 12 samples give 25.
		int bufferSize = (n - 1) * interpolPoints + 1;

		// The buffer and its points are reused when the size matches, so arrays from earlier
		// getLines calls see the new values.
		if (xy == null || xy.length != bufferSize) {
			xy = new Point2D[bufferSize];
		}

		int k = 0;
		for (int i = 0; i < n - 1; i++) {
			for (double u = 0.0D; u < interpolPoints; u += 1.0) {
				double px = u / interpolPoints;

				if (xy[k] == null)
					xy[k] = new Point2D();
				xy[k].x = xCubics[i].eval(px);
				xy[k].y = yCubics[i].eval(px);

				k++;
			}
		}
		// The loops never reach u = 1, so the final cubic at u = 1, the last data point, is added
		// here.
		if (xy[k] == null)
			xy[k] = new Point2D();
		xy[k].x = xCubics[(n - 2)].eval(1.0D);
		xy[k].y = yCubics[(n - 2)].eval(1.0D);
	}
}
