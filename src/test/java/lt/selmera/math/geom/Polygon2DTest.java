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
}
