package lt.selmera.math;

import lt.selmera.math.geom.Point2D;

public class NaturalCubicSpline {

  private Point2D[] xy;

  /**
   * n is the number of segments, so x needs n + 1 entries. D receives the derivatives at the
   * knots.
   */
  Cubic[] calcNaturalCubic(int n, double[] x) {

    double[] gamma = new double[n + 1];
    double[] delta = new double[n + 1];
    double[] D = new double[n + 1];
    int i;

    /*
     * We solve the equation [2 0 ] [D[0]] [3(x[1] - x[0}) ] |1 4 1 | |D[1]|
     * |3(x[2] - x[0]) | | 1 4 1 | | . | = | . | | ..... | | . | | 3(x[n] -
     * x[n-2])| [ 0 2] [D[n]] [3(x[n] - x[n-1])]
     * 
     * by using row operations to convert the matrix to upper triangular and
     * then back sustitution. The D[i] are the derivatives at the knots.
     */

    gamma[0] = 1.0 / 2.0;
    for (i = 1; i < n; i++) {
      gamma[i] = 1 / (4 - gamma[i - 1]);
    }
    gamma[n] = 1 / (2 - gamma[n - 1]);

    delta[0] = 3 * (x[1] - x[0]) * gamma[0];
    for (i = 1; i < n; i++) {
      delta[i] = (3 * (x[i + 1] - x[i - 1]) - delta[i - 1]) * gamma[i];
    }
    delta[n] = (3 * (x[n] - x[n - 1]) - delta[n - 1]) * gamma[n];

    D[n] = delta[n];
    for (i = n - 1; i >= 0; i--) {
      D[i] = delta[i] - gamma[i] * D[i + 1];
    }

    /*
     * now compute the coefficients of the cubics
     */
    Cubic[] cubic = new Cubic[n];

    // One cubic per segment, built from the knot value, its derivative and the next knot; setData
    // evaluates each for u from 0 to 1.
    for (i = 0; i < n; i++) {
      cubic[i] = new Cubic(x[i], D[i], 3 * (x[i + 1] - x[i]) - 2 * D[i]
          - D[i + 1], 2 * (x[i] - x[i + 1]) + D[i] + D[i + 1]);
    }
    return cubic;
  }

  public Point2D[] getLines() {
    return this.xy;
  }

  /**
   * x and y are splined separately against the point index, which gives a parametric curve. With n
   * < 2 the previous lines are kept.
   */
  public void setData(double[] x, double[] y, int n, int div) {
    if (n < 2) {
      return; // no data
    }

    int cnt = 0;
    Cubic[] xx = calcNaturalCubic(n - 1, x);
    Cubic[] yy = calcNaturalCubic(n - 1, y);
    // The first point plus div points per segment, e.g. n = 3 and div = 4 gives 9 points.
    this.xy = new Point2D[div * (n - 1) + 1];

    this.xy[cnt++] = new Point2D(xx[0].eval(0), yy[0].eval(0));

    for (int j = 0; j < xx.length; j++) {
      for (int i = 1; i <= div; i++) {
        double u = (double)i / (double)div;
        this.xy[cnt++] = new Point2D(xx[j].eval(u), yy[j].eval(u));

      }
    }
  }
}
