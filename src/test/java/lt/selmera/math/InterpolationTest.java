package lt.selmera.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Random;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import org.junit.Test;

import lt.selmera.math.geom.Point2D;

public class InterpolationTest {

	@Test
	public void naturalCubicSplineFollowsItsCubics() {
		NaturalCubicSpline s = new NaturalCubicSpline();
		s.setData(new double[] { 0, 1, 2 }, new double[] { 0, 1, 4 }, 3, 2);
		Point2D[] p = s.getLines();
		assertEquals(5, p.length);
		// knot slopes of y are 0.5, 2, 3.5, so the first segment is y = 0.5u + 0.5u^3; x stays linear
		assertEquals(0.5, p[1].x, 1e-12);
		assertEquals(0.3125, p[1].y, 1e-12);
		assertEquals(4.0, p[4].y, 1e-12);
	}

	@Test
	public void cubicSplineRealKeepsCollinearDataOnItsLine() throws Exception {
		CubicSplineReal s = new CubicSplineReal(new double[] { 0, 1, 2 }, new double[] { 0, 2, 4 }, 3, 2);
		assertEquals(5, s.getLines().length);
		// x = 1.5 is a sample shared by two segments, each giving y = 2x
		assertArrayEquals(new double[] { 3, 3 }, s.interpolateYAt(1.5), 1e-12);
		// new data for a clone leaves the original's curve alone
		s.clone().setData(new double[] { 0, 1, 2 }, new double[] { 0, 0, 0 }, 3, 2);
		assertArrayEquals(new double[] { 3, 3 }, s.interpolateYAt(1.5), 1e-12);
		try {
			new CubicSplineReal(new double[] { 0 }, new double[] { 0 }, 2);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void cardinalSplineRunsFromFirstToLastPoint() {
		CardinalSpline s = new CardinalSpline(new double[] { 0, 1, 2 }, new double[] { 0, 1, 2 }, 3, 0.5, 2, 0);
		s.interpolate();
		Double[] x = s.getWholeSplinePointsX();
		// two samples per segment plus the end point; points on y = x stay on it
		assertEquals(5, x.length);
		assertArrayEquals(x, s.getWholeSplinePointsY());
		assertEquals(0.0, x[0], 0);
		assertEquals(2.0, x[4], 0);
	}

	@Test
	public void neighbourInterpolatorWeighsByInverseDistance() {
		NeighbourInterpolator n = new NeighbourInterpolator(new Point[] { new Point(0, 0, 1), new Point(2, 0, 3),
		    new Point(0, 3, 10) });
		assertEquals(1.0, n.interpolateAt(0, 0), 0);
		// distances 1, 1 and sqrt(10): weights 1, 1 and 1/100
		assertEquals((1 + 3 + 0.1) / 2.01, n.interpolateAt(1, 0), 1e-12);
	}

	@Test
	public void delaunayTriangulatesASquareAroundItsCentre() {
		DelaunayTriangulation d = new DelaunayTriangulation(new Point[] { new Point(0, 0, 0), new Point(2, 0, 2),
		    new Point(0, 2, 2), new Point(2, 2, 4), new Point(1, 1, 5) });
		assertEquals(4, d.triangles.length);
		assertEquals(5.0, d.interpolateAt(1, 1), 1e-12);
		// plane through (1,1,5), (2,0,2), (2,2,4): z = 6 - 2x + y
		assertEquals(4.0, d.interpolateAt(1.5, 1), 1e-12);
		assertEquals(0.0, d.interpolateAt(5, 5), 0);
		try {
			new DelaunayTriangulation(new Point[] { new Point(1, 1, 0), new Point(1, 1, 2) });
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void delaunayCoversTheHullOfRandomPoints() {
		Random random = new Random(0);
		Point[] points = new Point[12];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point(random.nextDouble(), random.nextDouble(), 1);
		}
		// 6 of the 12 points are on the hull: a triangulation has 2 * 12 - 2 - 6 triangles
		assertEquals(16, new DelaunayTriangulation(points).triangles.length);
	}

	@Test
	public void delaunayTriangulatesAGridListedRowByRow() {
		// many points share each x; z = x + y is a plane
		Point[] grid = new Point[81];
		for (int i = 0; i < grid.length; i++) {
			grid[i] = new Point(i % 9, i / 9, i % 9 + i / 9);
		}
		assertEquals(8.0, new DelaunayTriangulation(grid).interpolateAt(3.5, 4.5), 1e-9);
	}

	@Test
	public void fourierTransformsAPureTone() {
		// cos(2 pi n / 4) has all its energy at frequencies 1 and 3
		double[] re = { 1, 0, -1, 0 };
		double[] im = new double[4];
		Fourier.fft(re, im, 1);
		assertArrayEquals(new double[] { 0, 2, 0, 2 }, re, 1e-12);
		assertArrayEquals(new double[4], im, 1e-12);
	}

	@Test
	public void fftTransformsAPureToneInAModel() {
		// one-based interleaved pairs from index 1: re 1, 0, -1, 0 with im 0
		ChartDataModel model = new ChartDataModel();
		double[] data = { 0, 1, 0, 0, 0, -1, 0, 0, 0 };
		for (int i = 0; i < data.length; i++) {
			model.add(new Object[] { (double) i, data[i] });
		}
		new FFT().fft(model, 4, 1);
		for (int k = 0; k < 4; k++) {
			assertEquals(k % 2 == 1 ? 2 : 0, (Double) model.getValueAt(DataColumnType.VALUE, 2 * k + 1), 1e-12);
			assertEquals(0, (Double) model.getValueAt(DataColumnType.VALUE, 2 * k + 2), 1e-12);
		}
	}

	@Test
	public void splinesSampleTheWholeCurve() {
		CubicSpline cubic = new CubicSpline();
		cubic.setData(new double[] { 0, 50, 100 }, new double[] { 0, 50, 100 }, 3, 2);
		// samples at 0, 25, 50, 75 and 100 of the knots' own x range
		assertEquals(25.0, cubic.getLines()[1].x, 1e-12);
		assertEquals(75.0, cubic.getLines()[3].y, 1e-12);
		cubic.setData(new double[] { 5 }, new double[] { 7 }, 1, 2);
		assertEquals(7.0, cubic.interpolateYAt(5)[0], 0);

		// with frequency 2 each segment is sampled at t = 0 and 0.5
		CardinalSpline cardinal = new CardinalSpline(new double[] { 0, 1, 2 }, new double[] { 0, 1, 2 }, 3, 0.5, 2, 0);
		cardinal.interpolate();
		assertEquals(0.5, cardinal.getWholeSplinePointsX()[1], 1e-12);
	}
}
