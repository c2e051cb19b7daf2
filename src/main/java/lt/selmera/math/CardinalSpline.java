/*
 * Builds a smooth curve through 2D control points by joining cubic Bezier segments whose inner
 * handles come from the neighbouring points divided by alpha. The constructor copies the points
 * into padded arrays and tabulates cubic Bernstein weights at steps of 1/interpolationFrequency.
 * interpolate() fills the padding slots, evaluates each segment and appends the samples to one
 * flat list per axis and to one list per segment. The lists are never cleared, so a second call
 * appends a second copy.
 */
package lt.selmera.math;

import java.util.ArrayList;

import lt.selmera.chart.util.DoubleComparator;

public class CardinalSpline {

	private int ptCount;

	private double alpha;
	private int interpolationFrequency;

	private double scale;

	/**
	 * Control points sit at 1..ptCount; slots 0 and ptCount + 1 get the neighbours set in
	 * interpolate().
	 */
	private double[] xa;
	private double[] ya;

	private ArrayList<Double> xW;
	private ArrayList<Double> yW;

	private ArrayList<ArrayList<Double>> xP;
	private ArrayList<ArrayList<Double>> yP;

	/**
	 * At j = 0 the weights are 1, 0, 0, 0, so each segment's first sample is exactly its start
	 * point.
	 */
	private double[] bernstein0;
	private double[] bernstein1;
	private double[] bernstein2;
	private double[] bernstein3;

	public CardinalSpline(double[] xa, double[] ya, int ptCount, double alpha, int interpolationFrequency, double scale) {
		if (ptCount < 2) {
			throw new IllegalArgumentException("Invalid spline data");
		}
		this.ptCount = ptCount;

		if (interpolationFrequency < 1) {
			throw new IllegalArgumentException("Illegal interpolation frequency");
		}
		this.alpha = alpha;
		this.interpolationFrequency = interpolationFrequency;

		if (scale < 0.) {
			throw new IllegalArgumentException("Illegal spline data");
		}
		this.scale = scale;

		this.xa = new double[ptCount + 2];
		this.ya = new double[ptCount + 2];

		this.xW = new ArrayList<Double>();
		this.yW = new ArrayList<Double>();

		this.xP = new ArrayList<ArrayList<Double>>();
		this.yP = new ArrayList<ArrayList<Double>>();

		// Control points are shifted by one to leave room for the extrapolated end points
		for (int i = 0; i < ptCount; i++) {
			this.xa[i + 1] = xa[i];
			this.ya[i + 1] = ya[i];
		}

		double t = 0.0;
		bernstein0 = new double[this.interpolationFrequency];
		bernstein1 = new double[this.interpolationFrequency];
		bernstein2 = new double[this.interpolationFrequency];
		bernstein3 = new double[this.interpolationFrequency];
		for (int i = 0; i < this.interpolationFrequency; i++) {
			double inv = 1.0 - t;
			double invSq = inv * inv;
			double tSq = t * t;
			bernstein0[i] = inv * invSq;
			bernstein1[i] = t * 3.0 * invSq;
			bernstein2[i] = 3.0 * tSq * inv;
			bernstein3[i] = tSq * t;
			// The step is 1 / frequency. With frequency 25, samples cover t = 0 to
			// 0.96, and the segment end comes from the next segment's first sample.
			t += 1.0 / this.interpolationFrequency;
		}
	}

	/**
	 * Returns the internal lists themselves, so changes by the caller affect this object.
	 */
	public ArrayList<ArrayList<Double>> getPartialSplinePointsX() {
		return xP;
	}

	public ArrayList<ArrayList<Double>> getPartialSplinePointsY() {
		return yP;
	}

	public Double[] getWholeSplinePointsX() {
		return xW.toArray(new Double[xW.size()]);
	}

	public Double[] getWholeSplinePointsY() {
		return yW.toArray(new Double[yW.size()]);
	}

	public void interpolate() {

		// Matching first and last points mark a closed curve, so the missing neighbours wrap round
		// to the second-to-last and second points. Otherwise each end is mirrored: points (0,0)
		// and (2,1) give a start neighbour of (-2,-1).
		if (DoubleComparator.equals(xa[1], xa[ptCount]) && DoubleComparator.equals(ya[1], ya[ptCount])) {
			xa[0] = xa[ptCount - 1];
			ya[0] = ya[ptCount - 1];
			xa[ptCount + 1] = xa[2];
			ya[ptCount + 1] = ya[2];
		} else {
			xa[0] = xa[1] - (xa[2] - xa[1]);
			ya[0] = ya[1] - (ya[2] - ya[1]);

			xa[ptCount + 1] = xa[ptCount] + (xa[ptCount] - xa[ptCount - 1]);
			ya[ptCount + 1] = ya[ptCount] + (ya[ptCount] - ya[ptCount - 1]);
		}

		for (int i = 1; i < ptCount; i++) {

			// Segments shorter than 2 * scale get about freq * dist / (6 * scale) samples:
			// frequency 25, scale 10 and dist 12 give k = 1.67 and freq 5. A zero-length segment
			// makes freq 0, which is raised to 1. The reduced freq stays below the table size.
			int freq = interpolationFrequency;
			double dist = Math.sqrt((xa[i + 1] - xa[i]) * (xa[i + 1] - xa[i]) + (ya[i + 1] - ya[i]) * (ya[i + 1] - ya[i]));
			if (dist < 2 * scale) {
				double k = scale * 2 / dist;
				freq = (int) (freq / k / 3.0);
			}
			if (freq == 0) {
				freq = 1;
			}

			ArrayList<Double> xs = new ArrayList<Double>();
			ArrayList<Double> ys = new ArrayList<Double>();
			for (int j = 0; j < freq; j++) {
				// Handles are point i plus (next minus previous) / alpha and point i + 1 minus
				// (the one after minus point i) / alpha.
				double x = xa[i] * bernstein0[j] + (xa[i] + (xa[i + 1] - xa[i - 1]) / alpha) * bernstein1[j] + (xa[i + 1] - (xa[i + 2] - xa[i]) / alpha) * bernstein2[j] + xa[i + 1] * bernstein3[j];
				double y = ya[i] * bernstein0[j] + (ya[i] + (ya[i + 1] - ya[i - 1]) / alpha) * bernstein1[j] + (ya[i + 1] - (ya[i + 2] - ya[i]) / alpha) * bernstein2[j] + ya[i + 1] * bernstein3[j];
				this.xW.add(x);
				this.yW.add(y);
				xs.add(x);
				ys.add(y);
			}
			this.xP.add(xs);
			this.yP.add(ys);
		}

		// No segment samples t = 1, so the final control point is added here; ptCount >= 2
		// guarantees a last partial list exists.
		this.xW.add(xa[ptCount]);
		this.yW.add(ya[ptCount]);
		this.xP.get(this.xP.size() - 1).add(xa[ptCount]);
		this.yP.get(this.yP.size() - 1).add(ya[ptCount]);
	}
}
