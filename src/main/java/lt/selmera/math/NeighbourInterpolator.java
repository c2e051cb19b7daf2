package lt.selmera.math;

/**
 * Interpolator based on neighbour data points.
 */
public class NeighbourInterpolator implements Interpolator2D {

  private Point[] points = new Point[0];

  public NeighbourInterpolator(Point[] points) {
    this.points = points;
  }

  @Override
  public double interpolateAt(double x, double y) {
    /*
     * inverse distance weighting: each point's z is weighted by
     * 1 / d^4, where d is its distance to (x, y)
     */
    double total = 0d;
    double scale = 0d;

    for (int i = this.points.length - 1; i >= 0; i--) {
      Point p = this.points[i];

      double x_cord = p.x - x;
      double y_cord = p.y - y;

      // An exact hit returns its z and avoids dividing by zero.
      if (x_cord == 0 && y_cord == 0) {
        return p.z;
      }

      // sum is the squared distance, so sum * sum is d^4; points at distance 1 and 2 weigh 1 and
      // 1/16.
      double sum = (x_cord * x_cord) + (y_cord * y_cord);
      scale += 1 / (sum * sum);
      total += p.z / (sum * sum);

    }

    // With no points this is 0/0, i.e. NaN.
    return total / scale;
  }
}
