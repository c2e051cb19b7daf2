/*
 * Drives the axis plugins on a Robolectric-rendered AndroidChart, with helpers that build a red
 * line chart, feed synthetic MotionEvents and count red pixels near a data point. Each test
 * asserts both the mapper ranges a plugin leaves behind and whether the line shows where expected
 * in the drawn bitmap. Positions for gestures come from the chart's projector or from a plugin's
 * handle bounds, and these are read only after a draw.
 */
package lt.selmera.chart.plugins;

import static lt.selmera.chart.android.ChartPictures.touch;
import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.HorizontalMarkerRange;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.series.Bar3DSeries;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.DateAxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The plugins a chart installs: AutoAxisAdjuster fits the axes to the data, and AxisRangeAdjuster,
 * ChartZoomer and ClickZoom act on touches fed through AndroidChart's touch handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxisPluginsTest {

	/**
	 * Colour as 0xRRGGBB without alpha. The chart helper gives every line this colour, and red
	 * counts pixels of exactly this value.
	 */
	private static final int RED = 0xdc0000;

	/** One finger down at (x, y), moved by dx in 20 px steps, and up. */
	private static void drag(AndroidChart view, float x, float y, float dx) {
		// Event times grow from 0 by 100 ms per step, and the up comes at 5000. dx = -100 gives
		// five moves of 20 px each, ending at x - 100; the up always lands at x + dx, even when dx
		// is not a multiple of 20.
		view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, x, y));
		for (int i = 1; i <= Math.abs(dx) / 20; i++) {
			view.dispatchTouchEvent(touch(100 * i, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 20 * i, y));
		}
		view.dispatchTouchEvent(touch(5000, MotionEvent.ACTION_UP, x + dx, y));
	}

	/** Two fingers on a row, spread from `from` to `to` pixels apart about x = 200. */
	private static void pinch(AndroidChart view, float from, float to) {
		// Packs pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
		// second finger. The fingers sit symmetrically about x = 200 at y = 150: pinch(60, 160)
		// starts them at 170 and 230 and ends them at 120 and 280.
		int shifted = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 200 - from / 2, 150));
		view.dispatchTouchEvent(touch(100, MotionEvent.ACTION_POINTER_DOWN | shifted, 200 - from / 2, 150, 200 + from / 2, 150));
		view.dispatchTouchEvent(touch(200, MotionEvent.ACTION_MOVE, 200 - to / 2, 150, 200 + to / 2, 150));
		view.dispatchTouchEvent(touch(300, MotionEvent.ACTION_POINTER_UP | shifted, 200 - to / 2, 150, 200 + to / 2, 150));
		view.dispatchTouchEvent(touch(400, MotionEvent.ACTION_UP, 200 - to / 2, 150));
	}

	/**
	 * The data array holds one row per column, keys first and values second, so { { 2, 5, 8 }, {
	 * 20, 90, 80 } } gives the points (2, 20), (5, 90) and (8, 80). The 3 px stroke lets a small
	 * box around a point catch the line.
	 */
	private static Chart2D chart(AxisMapper xm, AxisMapper ym, Object[][] data) {
		Chart2D chart = new Chart2D();
		chart.setXAxis(new Axis2DX(xm));
		chart.setYAxis(new Axis2DY(ym));
		LineSeries line = new LineSeries(new ChartDataModel(data), xm, ym);
		line.style.setForeground(new Color(RED));
		line.style.setStroke(new BasicStroke(3f));
		chart.addObject(line);
		return chart;
	}

	/** Red pixels within 2 of the normalized chart point (x, y). */
	private static int red(Bitmap bitmap, Chart2D chart, double x, double y) {
		// Maps normalized chart coordinates, such as those from mapper.map, to bitmap pixels, then
		// counts red in the box from p - 2 to p + 3 on each axis.
		Point2D p = (Point2D) chart.projector().project(new Point2D(x, y), new Point2D());
		return count(bitmap, (int) p.x - 2, (int) p.y - 2, (int) p.x + 3, (int) p.y + 3, RED);
	}

	private static AndroidChart view(View chart) {
		return new AndroidChart(chart, RuntimeEnvironment.getApplication());
	}

	@Test
	public void autoAxisAdjusterFitsTheAxesToDataAndMarkers() throws Exception {
		// Both mappers start at 0 to 1, far from the data, so the ranges asserted below come from
		// the adjuster.
		MathAxisMapper xm = new MathAxisMapper(0, 1), ym = new MathAxisMapper(0, 1);
		Chart2D chart = chart(xm, ym, new Object[][] { { 2.0, 5.0, 8.0 }, { 20.0, 90.0, 80.0 } });
		HorizontalMarkerRange band = new HorizontalMarkerRange(chart.getYAxes()[0]);
		band.setRange(0.0, 50.0);
		chart.addObject(band);
		AutoAxisAdjuster adjuster = new AutoAxisAdjuster(xm, ym);
		adjuster.setMinValue(DataColumnType.KEY, 0.0);
		chart.addPlugin(adjuster);
		Bitmap bitmap = draw(view(chart), "plugins-auto-axis");

		// x: fixed 0 to data 8, y: band 0 to data 90, each widened by a tenth of its span
		assertEquals(-0.8, xm.getRange().getMinimum().doubleValue(), 1e-9);
		// The x minimum is fixed at 0 and the data reaches 8, so x spans 8, and 0.8 on each side
		// gives -0.8 and 8.8.
		assertEquals(8.8, xm.getRange().getMaximum().doubleValue(), 1e-9);
		// The band pulls the y minimum from the data's 20 down to 0 and the data peaks at 90, so 9
		// is added on each side, giving -9 and 99.
		assertEquals(-9.0, ym.getRange().getMinimum().doubleValue(), 0.01);
		assertEquals(99.0, ym.getRange().getMaximum().doubleValue(), 0.01);
		assertTrue(red(bitmap, chart, xm.map(5.0), ym.map(90.0)) > 0);
		assertTrue(red(bitmap, chart, xm.map(8.0), ym.map(80.0)) > 0);

		// Limits must be usable numbers: both NaN and the String "0" are refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> adjuster.setMaxValue(DataColumnType.VALUE, Double.NaN));
		assertThrows(IllegalArgumentException.class, () -> adjuster.setMinValue(DataColumnType.KEY, "0"));
	}

	@Test
	public void draggingTheMaxHandleNarrowsTheAxisDownToThreeHandles() throws Exception {
		MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 100);
		Chart2D chart = chart(xm, ym, new Object[][] { { 0.0, 10.0 }, { 50.0, 50.0 } });
		AndroidChart view = view(chart);
		AxisRangeAdjuster adjuster = new AxisRangeAdjuster(chart.getXAxes()[0]);
		chart.addPlugin(adjuster);
		draw(view, "plugins-range-before");
		Rectangle2D area = chart.projector().getProjectionAreaReference();
		// Kept as a reference and read again after the drags, so the later assertions see where
		// the plugin moved the handle.
		Rectangle2D handle = adjuster.maxRangeBounds;
		// Before any drag, the max handle's right edge lies on the plot's right edge, within a
		// pixel.
		assertEquals(area.x + area.width, handle.x + handle.width, 1);

		drag(view, (float) (handle.x + handle.width / 2), (float) (handle.y + handle.height / 2), -100);
		// The view range is normalized, so 100 px come off its maximum as 100 / (area.width - 1);
		// a plot 301 px wide would give 1 - 100/300 ≈ 0.667.
		assertEquals(1 - 100 / (area.width - 1), xm.getViewRange().getMaximum(), 1e-6);
		Bitmap bitmap = draw(view, "plugins-range-after");
		// the line now ends past the right edge of the plot; the handle moved 100 px left
		assertTrue(red(bitmap, chart, 0.99, 0.5) > 0);
		assertEquals(area.x + area.width - 101, handle.x + handle.width, 2);

		// the range never gets shorter than the three handles need
		drag(view, (float) (handle.x + handle.width / 2), (float) (handle.y + handle.height / 2), -400);
		// The 400 px drag would overshoot, so the maximum stops at three handle widths converted
		// the same way; 20 px handles on a 301 px plot would give 60/300 = 0.2.
		assertEquals(3 * adjuster.getWidth() / (area.width - 1), xm.getViewRange().getMaximum(), 1e-6);
	}

	@Test
	public void pinchZoomsTheThreeDChartDownToATenth() throws Exception {
		// Two categories on x and a single series S on z. Each row gives KEY, VALUE and EXTENT, so
		// the bars are A at 60 and B at 90 on a 0 to 100 value axis.
		LabelAxisMapper xm = new LabelAxisMapper(new Object[] { "A", "B" }), zm = new LabelAxisMapper(new Object[] { "S" });
		Chart3D chart = new Chart3D();
		chart.getProjector().setRotationAngle(0.4);
		chart.getProjector().setElevationAngle(0.6);
		// The view scale starts at 0.5 on each axis, and the zoom assertions below are measured
		// from it.
		chart.getProjector().setViewScaling(0.5, 0.5, 0.5);
		DataColumnType[] columns = { DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.EXTENT };
		ChartDataModel model = new ChartDataModel();
		model.add(columns, new Object[] { "A", 60.0, "S" });
		model.add(columns, new Object[] { "B", 90.0, "S" });
		Bar3DSeries bars = new Bar3DSeries(model, xm, new MathAxisMapper(0, 100), zm);
		bars.style.setBackground(new Color(RED));
		bars.setBarWidth(0.3);
		bars.setBarDepth(0.3);
		chart.addObject(bars);
		AndroidChart view = view(chart);
		chart.addPlugin(new ChartZoomer());
		// The red pixels of the whole 400 x 300 picture give a baseline for the zoomed drawing.
		int before = count(draw(view, "plugins-zoom-before"), 0, 0, 400, 300, RED);

		// 100 px of spread adds half the original scale
		pinch(view, 60, 160);
		// Spreading from 60 to 160 px adds 100 px, and with it 0.25, taking the scale from 0.5 to
		// 0.75.
		assertEquals(0.75, chart.getProjector().getViewScaleX(), 1e-9);
		int after = count(draw(view, "plugins-zoom-after"), 0, 0, 400, 300, RED);
		// A 1.5-fold linear scale gives roughly 2.25 times the red area, so more than 1.8 times is
		// expected.
		assertTrue(after > 1.8 * before);

		// Closing 350 px at 0.25 per 100 px would take 0.875 off 0.75 and go below zero, so the
		// scale stops at 0.05, a tenth of the starting 0.5.
		pinch(view, 360, 10);
		assertEquals(0.05, chart.getProjector().getViewScaleY(), 1e-9);
	}

	@Test
	public void tapZoomsIntoTheDayAndShiftPressGoesBack() throws Exception {
		// GregorianCalendar months count from 0, so the axis runs from 1 to 11 January, ten days,
		// and a time's normalized x is its days after 1 January divided by 10. The points at 4
		// January 06:00 and 18:00 sit at 0.325 and 0.375.
		Date first = new GregorianCalendar(2024, 0, 1).getTime(), last = new GregorianCalendar(2024, 0, 11).getTime();
		DateAxisMapper xm = new DateAxisMapper(first, last);
		Chart2D chart = chart(xm, new MathAxisMapper(0, 100), new Object[][] {
				{ new GregorianCalendar(2024, 0, 4, 6, 0).getTime(), new GregorianCalendar(2024, 0, 4, 18, 0).getTime() },
				{ 50.0, 50.0 } });
		AndroidChart view = view(chart);
		chart.addPlugin(new ClickZoom(xm));
		draw(view, "plugins-click-before");

		// a tap at 4 January 15:00 shows that day
		Point2D p = (Point2D) chart.projector().project(new Point2D(3.625 / 10, 0.2), new Point2D());
		view.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, (float) p.x, (float) p.y));
		view.dispatchTouchEvent(touch(50, MotionEvent.ACTION_UP, (float) p.x, (float) p.y));
		assertEquals(new GregorianCalendar(2024, 0, 4).getTime(), xm.getVisibleRange().getMinimum());
		assertEquals(new GregorianCalendar(2024, 0, 5).getTime(), xm.getVisibleRange().getMaximum());
		Bitmap bitmap = draw(view, "plugins-click-after");
		// Over 4 to 5 January, 0.3 is 07:12, between the two points, so the line is there; 0.2 is
		// 04:48, before the first point, so there is nothing red.
		assertTrue(red(bitmap, chart, 0.3, 0.5) > 0);
		assertEquals(0, red(bitmap, chart, 0.2, 0.5));

		// a second plain tap changes nothing; a press with shift goes back to the whole range
		view.dispatchTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 20, 150));
		assertEquals(new GregorianCalendar(2024, 0, 4).getTime(), xm.getVisibleRange().getMinimum());
		Component c = view.getComponent();
		// The press goes straight to the component's dispatchEvent instead of through the touch
		// handler, so the event can carry the modifier bits written here.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0x440, (int) p.x, (int) p.y, 1, false));
		// The maximum returns to the end of the full range.
		assertEquals(last, xm.getVisibleRange().getMaximum());

		// Passing the y axis fails at construction with ClassCastException.
		assertThrows(ClassCastException.class, () -> new ClickZoom(chart.getYAxes()[0]));
	}
}
