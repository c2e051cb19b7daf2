/*
 * Renders a 3D pie at 400 x 300 under Robolectric and feeds hand-built MotionEvents to
 * ChartRotator and PieChartExploder. show must run first in each test: it sets up the pie, creates
 * the view and lays it out before draw paints into a new bitmap of the same size. The exploder
 * test finds a touch point by probing the hot spot map that drawing fills in, so it draws before
 * it gestures.
 */
package lt.selmera.chart.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.math.geom.Point2D;

/**
 * The touch plugins in 3D: ChartRotator and PieChartExploder on touches fed through AndroidChart's touch
 * handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Touch3DTest {

	/**
	 * JUnit creates a new instance for each test method, so each test starts from a fresh chart
	 * and pie.
	 */
	private final Chart3D chart = new Chart3D();
	/**
	 * One row per column: slices A, B and C with the values 50, 30 and 20.
	 */
	private final Pie3DSeries pie = new Pie3DSeries(new ChartDataModel(new Object[][] { { "A", "B", "C" },
			{ 50.0, 30.0, 20.0 } }));
	private AndroidChart view;

	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A one finger drag from (200, 150) by (dx, dy). */
	private void drag(float dx, float dy) {
		// obtain takes the down time, event time, action, x, y and meta state. The finger goes
		// down at 0, makes a single move at 1000 straight to the end point, and lifts at 1100.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 200 + dx, 150 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 200 + dx, 150 + dy, 0));
	}

	@Test
	public void dragOnASliceExplodesIt() {
		show();
		SimpleHotSpotMap spots = new SimpleHotSpotMap();
		view.setHotSpotMap(spots);
		draw();
		// The exploder is added after the first draw, so that draw runs without it and fills the
		// hot spots it will use.
		chart.addPlugin(new PieChartExploder());
		// Scans a 4 px grid row by row, with x wrapping from 396 back to 0 and y then stepping
		// down 4, until the spot there is slice index 0 (A). There is no bound on y, so the loop
		// ends only if slice 0 was drawn somewhere.
		int x = 0, y = 0;
		while (!(spots.findEntityAt(new Point2D(x, y)) instanceof IndexedChartElementEntity)
				|| ((IndexedChartElementEntity) spots.findEntityAt(new Point2D(x, y))).getIndex() != 0) {
			x = (x + 4) % 400;
			y += x == 0 ? 4 : 0;
		}
		// Drags 40 px right and 20 px up, starting on that slice.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x + 40, y - 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, x + 40, y - 20, 0));
		// The explode amount for slice 0 is read back from the pie's metadata and must exceed
		// 0.05.
		assertTrue((Double) SeriesHelper.getMetaData(pie.getMetaDataModel(), pie.getDataModel(), DataColumnType.PIE_EXPLODE, 0) > 0.05);
	}

	private void show() {
		chart.getProjector().setElevationAngle(0.6);
		pie.getPaintStyle().setBackground(new Color(0, 0, 230));
		chart.addObject(pie);
		view = new AndroidChart(chart, RuntimeEnvironment.getApplication());
		// Measuring and laying out at exactly 400 x 300 gives the view the size that draw's bitmap
		// matches.
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
	}

	@Test
	public void dragTurnsTheChartOrThePie() {
		show();
		Bitmap before = draw();
		ChartRotator rotator = new ChartRotator();
		chart.addPlugin(rotator);

		// 0.004 rad per pixel: right turns the chart, down raises the view
		drag(50, 25);
		// At 0.004 rad per pixel, 50 px right turns the chart from 0 to 0.2, and 25 px down raises
		// the elevation from 0.6 to 0.7.
		assertEquals(0.2, chart.getProjector().getRotationAngle(), 1e-9);
		assertEquals(0.7, chart.getProjector().getElevationAngle(), 1e-9);
		assertFalse(before.sameAs(draw()));

		// with a pie given, sideways motion turns the pie's start angle instead
		chart.removePlugin(rotator);
		chart.addPlugin(new ChartRotator(pie));
		drag(50, 0);
		// The chart keeps the 0.2 from the first drag, while the 50 px go to the pie's start angle
		// as 0.2 rad expressed in degrees, about 11.46.
		assertEquals(0.2, chart.getProjector().getRotationAngle(), 1e-9);
		assertEquals(Math.toDegrees(0.2), pie.getStartAngle(), 1e-9);
	}
}
