package lt.selmera.math.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hit tests and bounds of the shapes rest on GeneralPath's own outline.
 */
@RunWith(RobolectricTestRunner.class)
public class Polygon2DTest {

	@Test
	public void concavePolygonHitTests() {
		// a U: the square (0,0)-(3,3) without the notch (1,1)-(2,3)
		double[] xy = { 0, 0, 3, 0, 3, 3, 2, 3, 2, 1, 1, 1, 1, 3, 0, 3 };
		Polygon2D u = new Polygon2D();
		for (int i = 0; i < xy.length; i += 2) {
			u.addPoint(xy[i], xy[i + 1]);
		}
		u.close();
		assertTrue(u.contains(new Point2D(0.5, 2.5)));
		assertFalse(u.contains(new Point2D(1.5, 2)));
		assertTrue(u.contains(new Rectangle2D(0.2, 0.2, 0.6, 2.6)));
		// all four corners lie inside, but the notch cuts through the rectangle
		assertFalse(u.contains(new Rectangle2D(0.5, 0.5, 2, 2.3)));
		assertTrue(u.intersects(new Rectangle2D(0.5, 0.5, 2, 2.3)));
		assertFalse(u.intersects(new Rectangle2D(1.2, 1.5, 0.5, 1)));
		assertEquals(new Rectangle2D(0, 0, 3, 3), u.getBounds2D());
		assertTrue(u.getPath().isOnlyStraight());
	}

	@Test
	public void pieSliceArcsAreFlattenedCurves() {
		// a quarter ring from 0 to 90 degrees with radii 5 and 10, y growing downwards
		PieSlice2D ring = new PieSlice2D(0, 0, 10, 5, 0, 90);
		assertTrue(ring.contains(new Point2D(5, -5)));
		assertFalse(ring.contains(new Point2D(2, -2)));
		assertFalse(ring.contains(new Point2D(5, 5)));
		assertFalse(ring.getPath().isOnlyStraight());
	}

	@Test
	public void outlinesOfRectanglesAndCopiesAndRoundedCorners() {
		Point2D fourth = new Rectangle2D(0, 0, 4, 2).get2DPoints().get(3);
		assertEquals(0, fourth.x, 0);
		assertEquals(2, fourth.y, 0);
		fourth = new RoundRectangle2D(0, 0, 4, 2, 1, 1).get2DPoints().get(3);
		assertEquals(2, fourth.y, 0);

		Polygon2D triangle = new Polygon2D();
		triangle.addPoint(0, 0);
		triangle.addPoint(1, 0);
		triangle.addPoint(0, 1);
		triangle.close();
		assertEquals(4, new Polygon2D(triangle).get2DPoints().size());

		// the top-left arc has its centre at (2, 2) and radius 2
		RoundRectangle2D rounded = new RoundRectangle2D(0, 0, 10, 10, 4, 4);
		assertTrue(rounded.contains(new Point2D(1, 1)));
		assertFalse(rounded.contains(new Point2D(0.2, 0.2)));
	}
}
