/*
 * Draws Chart2D setups to bitmaps through ChartPictures.draw and checks where series and grid
 * colours land, using the chart's projector to turn normalised coordinates into pixel positions.
 * Other tests check pure geometry, with no drawing: PolarProjector and Transformation output, and
 * the effect of chart-area margins on the axis mappers' projection ranges. The last test checks
 * that LineSeries rejects a null mapper.
 */
package lt.selmera.chart.chart2D;

import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.PolarProjector;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.BarStrategies;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.RadarMapper;
import lt.selmera.chart.marker.LabeledMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Chart2DTest {

	/** Whether a pixel within 2 of the point has the colour, give or take anti-aliasing. */
	private static boolean near(Bitmap bitmap, Point2D p, int colour) {
		// Searches a 5 x 5 window around the rounded point; each channel must be within 47 of the
		// target. Bitmap.getPixel throws for coordinates outside the bitmap, so the point must lie
		// at least 2 pixels inside it.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				int c = bitmap.getPixel((int) Math.round(p.x) + dx, (int) Math.round(p.y) + dy);
				if (Math.abs(Color.red(c) - Color.red(colour)) < 48 && Math.abs(Color.green(c) - Color.green(colour)) < 48
						&& Math.abs(Color.blue(c) - Color.blue(colour)) < 48) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes normalised coordinates in 0..1, not data values: with axes 0..10 and 0..100, the data
	 * point (4, 60) is passed as (0.4, 0.6).
	 */
	private static Point2D screen(Chart2D chart, double x, double y) {
		return (Point2D) chart.projector().project(new Point2D(x, y), new Point2D());
	}

	@Test
	public void lineChartDrawsItsPointsWithTheSeriesColour() throws Exception {
		MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 100);
		Chart2D chart = new Chart2D();
		chart.setXAxis(new Axis2DX(xm));
		chart.setYAxis(new Axis2DY(ym));
		chart.addObject(new Grid(xm, ym));
		ChartDataModel model = new ChartDataModel(new Object[][] { { 1.0, 3.0, 5.0, 7.0, 9.0 },
				{ 20.0, 80.0, 40.0, 90.0, 60.0 } });
		LineSeries direct = new LineSeries(model, xm, ym);
		direct.addMarker(new LabeledMarker(new MetaDataModel()));
		chart.addObject(direct);
		LineSeries spline = new LineSeries(model, xm, ym);
		spline.setStrategy(LineStrategies.SPLINE_STRATEGY);
		chart.addObject(spline);

		Bitmap bitmap = draw(chart, "line");

		// the straight segment from (3, 80) to (5, 40) passes (4, 60)
		int colour = direct.getSeriesColor().getValue();
		assertTrue(near(bitmap, screen(chart, 0.4, 0.6), colour));
		// (0.4, 0.2) is data (4, 20), well below the segment through (4, 60).
		assertFalse(near(bitmap, screen(chart, 0.4, 0.2), colour));
		// The second series gets its own automatic colour, so the checks above cannot be met by
		// the spline.
		assertNotEquals(colour, spline.getSeriesColor().getValue());
	}

	@Test
	public void barOf75ReachesThreeQuartersOfThePlot() throws Exception {
		LabelAxisMapper xm = new LabelAxisMapper(new Object[] { "Q1", "Q2" });
		MathAxisMapper ym = new MathAxisMapper(0, 100);
		Chart2D chart = new Chart2D();
		chart.setXAxis(new Axis2DX(xm));
		chart.setYAxis(new Axis2DY(ym));
		chart.addObject(new Grid(xm, ym));
		BarSeries bars = new BarSeries(new ChartDataModel(new Object[][] { { "Q1", "Q2" }, { 75.0, 30.0 } }), xm, ym);
		chart.addObject(bars);
		BarSeries floating = new BarSeries(new ChartDataModel(new Object[][] { { "Q1", "Q2" }, { 10.0, 20.0 },
				{ 30.0, 40.0 } }), xm, ym);
		floating.setStrategy(BarStrategies.FLOATING_BAR_STRATEGY);
		chart.addObject(floating);

		Bitmap bitmap = draw(chart, "bar");

		Rectangle2D area = chart.projector().getProjectionAreaReference();
		// The bar's normalised position is scaled by width - 1 and offset by the plot's left edge.
		int x = (int) Math.round(bars.getStrategy().getBarPosition(0) * (area.width - 1) + area.x);
		// On a 0..100 axis the value 75 sits a quarter of the plot height below the top.
		int top = (int) Math.round(area.y + (area.height - 1) * 0.25);
		// Sets the alpha bits so the colour can be compared with getPixel, which returns ARGB.
		int colour = bars.getSeriesColor().getValue() | 0xff000000;
		// Two pixels below the computed top is inside the bar, and two pixels above is outside it.
		assertEquals(colour, bitmap.getPixel(x, top + 2));
		assertNotEquals(colour, bitmap.getPixel(x, top - 2));
	}

	@Test
	public void sideBySideBarSeriesEachReportTheirOwnBarPosition() throws Exception {
		LabelAxisMapper xm = new LabelAxisMapper(new Object[] { "Q1", "Q2" });
		MathAxisMapper ym = new MathAxisMapper(0, 100);
		Chart2D chart = new Chart2D();
		chart.setXAxis(new Axis2DX(xm));
		chart.setYAxis(new Axis2DY(ym));
		BarSeries left = new BarSeries(new ChartDataModel(new Object[][] { { "Q1", "Q2" }, { 50.0, 50.0 } }), xm, ym);
		BarSeries right = new BarSeries(new ChartDataModel(new Object[][] { { "Q1", "Q2" }, { 50.0, 50.0 } }), xm, ym);
		chart.addObject(left);
		chart.addObject(right);

		Bitmap bitmap = draw(chart, "bars-side-by-side");

		Rectangle2D area = chart.projector().getProjectionAreaReference();
		// Three quarters of the way down is the value 25, below both bars' tops of 50.
		int y = (int) Math.round(area.y + (area.height - 1) * 0.75);
		for (BarSeries bars : new BarSeries[] { left, right }) {
			// Each series reports its own position, so the two x values differ and each must find
			// its own colour.
			int x = (int) Math.round(bars.getStrategy().getBarPosition(0) * (area.width - 1) + area.x);
			assertEquals(bars.getSeriesColor().getValue() | 0xff000000, bitmap.getPixel(x, y));
		}
	}

	@Test
	public void radarGridsDrawTheirRingsInTheDefaultGridColour() throws Exception {
		RadarMapper rm = new RadarMapper(5);
		rm.setRange(0, 10);
		Chart2D circles = new Chart2D(new PolarProjector());
		circles.addObject(new GridCircle(new PlaneMapper2D(), rm, rm));
		Chart2D polygons = new Chart2D(new PolarProjector());
		polygons.addObject(new GridRegularPolygon(new PlaneMapper2D(), rm, rm));

		int ring = lt.selmera.chart.android.stubs.java.awt.Color.lightGray.getValue();
		Bitmap b = draw(circles, "grid-circle");
		// Counts ring-coloured pixels over 400 x 300, the area the check takes as the whole
		// drawing.
		assertTrue(count(b, 0, 0, 400, 300, ring) > 500);
		// a circle passes through each of the marks 1 … 10 on a spoke
		for (int mark = 1; mark <= 10; mark++) {
			// mapAxis(0, mark) is the value mark on spoke 0; the projected point must have ring
			// colour within a 3 x 3 window.
			Point2D p = (Point2D) circles.projector().project(rm.mapAxis(0, (double) mark), new Point2D());
			assertTrue("mark " + mark, count(b, (int) p.x - 1, (int) p.y - 1, (int) p.x + 2, (int) p.y + 2, ring) > 0);
		}
		assertTrue(count(draw(polygons, "grid-polygon"), 0, 0, 400, 300, ring) > 500);
	}

	@Test
	public void polarProjectorAndTransformationMapRectangles() {
		// a polar rectangle spans radius (x) and angle (y): radius 0.5 from the top to the right
		PolarProjector polar = new PolarProjector();
		polar.setProjectionArea(new Rectangle2D(0, 0, 100, 100));
		// The area is 100 x 100, so the centre is (50, 50) and radius 0.5 becomes 50 pixels; the
		// first two vertices are (50, 0) at the top for angle 0 and (100, 50) at the right for
		// angle pi / 2.
		Polygon2D quarter = polar.project(new Rectangle2D(0.5, 0, 0, Math.PI / 2));
		assertArrayEquals(new double[] { 50, 100 }, Arrays.copyOf(quarter.getXpoints(), 2), 0);
		assertArrayEquals(new double[] { 0, 50 }, Arrays.copyOf(quarter.getYpoints(), 2), 0);

		// a quarter turn takes the corners (1, 0) and (2, 1) to (0, 1) and (-1, 2)
		assertEquals(new Rectangle2D(-1, 1, 1, 1), new Transformation(Math.PI / 2).transform(new Rectangle2D(1, 0, 1, 1)));
	}

	@Test
	public void chartAreaMarginsNarrowTheAxesFromBothEnds() throws Exception {
		MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 100);
		Chart2D chart = new Chart2D();
		chart.setXAxis(new Axis2DX(xm));
		chart.setYAxis(new Axis2DY(ym));
		chart.setChartAreaMargin(0.2, Alignment.LEFT);
		chart.setChartAreaMargin(0.1, Alignment.RIGHT);
		chart.setChartAreaMargin(0.2, Alignment.TOP);
		chart.setChartAreaMargin(0.1, Alignment.BOTTOM);
		// The ranges are read after a draw has laid the chart out.
		draw(chart, "margins");
		// the right margin lifts the low end and the left margin trims the high end: [0.1, 0.8]
		assertEquals(0.1, xm.getProjectionRange().getMinimum(), 1e-9);
		assertEquals(0.8, xm.getProjectionRange().getMaximum(), 1e-9);
		// Top and bottom use the same numbers as left and right, 0.2 and 0.1, so the y range is
		// also [0.1, 0.8].
		assertEquals(0.1, ym.getProjectionRange().getMinimum(), 1e-9);
		assertEquals(0.8, ym.getProjectionRange().getMaximum(), 1e-9);
	}

	@Test
	public void gridFillsEveryOtherBandOfAValueAxis() throws Exception {
		MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 100);
		Chart2D chart = new Chart2D();
		chart.setXAxis(new Axis2DX(xm));
		chart.setYAxis(new Axis2DY(ym));
		Grid grid = new Grid(xm, ym);
		// Gives the horizontal bands an orange background, which the counts below look for.
		grid.getPaintStyle().setBackground(GridPaintTags.HORIZONTAL, lt.selmera.chart.android.stubs.java.awt.Color.orange);
		chart.addObject(grid);
		Bitmap bitmap = draw(chart, "grid-bands");
		int band = lt.selmera.chart.android.stubs.java.awt.Color.orange.getValue();
		int grey = lt.selmera.chart.android.stubs.java.awt.Color.lightGray.getValue();
		Rectangle2D plot = chart.projector().getProjectionAreaReference();
		int x0 = (int) plot.x, y0 = (int) plot.y, x1 = (int) (plot.x + plot.width), y1 = (int) (plot.y + plot.height);
		// bands cover part of the plot, and the grid lines stay on top of them
		assertTrue(count(bitmap, x0, y0, x1, y1, band) > plot.width * plot.height / 4);
		assertTrue(count(bitmap, x0, y0, x1, y1, grey) > 500);
	}

	@Test(expected = IllegalArgumentException.class)
	public void lineSeriesNeedsBothMappers() {
		new LineSeries(new ChartDataModel(), new MathAxisMapper(0, 10), null);
	}
}
