/*
 * A Chart2D on 0..10 by 0..100 axes gets marker lines, marker ranges, a text marker and four
 * one-point line series, each with a different point marker. It is drawn once through
 * ChartPictures. at() sends axis values through the mappers and the chart's projector to pixel
 * coordinates. around() counts pixels of one colour in a square about that point, which is how
 * each marker's placement is checked. A second test checks that ranges and label positions refuse
 * bad values.
 */
package lt.selmera.chart.marker;

import static lt.selmera.chart.android.ChartPictures.count;
import static lt.selmera.chart.android.ChartPictures.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.HorizontalMarkerRange;
import lt.selmera.chart.chart2D.VerticalMarkerLine;
import lt.selmera.chart.chart2D.VerticalMarkerRange;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Point2D;

/**
 * Marker lines, marker ranges, a text marker and the point markers on line series, drawn
 * through AndroidChart and checked where their values put them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkersTest {

	/**
	 * Plain 24-bit RGB values, used both to build each marker's Color and to count its pixels
	 * afterwards.
	 */
	private static final int RED = 0xdc0000, MAGENTA = 0xc800c8, GREEN = 0x00c800, BLUE = 0x0000dc, CYAN = 0x00c8c8;

	private final MathAxisMapper xm = new MathAxisMapper(0, 10), ym = new MathAxisMapper(0, 100);
	private final Chart2D chart = new Chart2D();
	private final Axis2DX xAxis = new Axis2DX(xm);
	private final Axis2DY yAxis = new Axis2DY(ym);

	/** The pixel where the axis values (x, y) land. */
	private Point2D at(double x, double y) {
		Point2D p = new Point2D(xm.map(x), ym.map(y));
		return (Point2D) chart.projector().project(p, p);
	}

	/** Pixels of the colour within r of where (x, y) lands. */
	private int around(Bitmap bitmap, double x, double y, int r, int rgb) {
		Point2D p = at(x, y);
		return count(bitmap, (int) p.x - r, (int) p.y - r, (int) p.x + r + 1, (int) p.y + r + 1, rgb);
	}

	@Test
	public void markersDrawWhereTheirValuesLie() throws Exception {
		chart.setXAxis(xAxis);
		chart.setYAxis(yAxis);
		HorizontalMarkerLine hLine = new HorizontalMarkerLine(yAxis);
		hLine.setLevel(75.0);
		hLine.setLabel("limit");
		hLine.getPaintStyle().setForeground(new Color(RED));
		chart.addObject(hLine);
		VerticalMarkerLine vLine = new VerticalMarkerLine(xAxis);
		vLine.setLevel(2.5);
		vLine.getPaintStyle().setForeground(new Color(MAGENTA));
		chart.addObject(vLine);
		VerticalMarkerRange vRange = new VerticalMarkerRange(xAxis);
		vRange.setRange(6.0, 8.0);
		vRange.setLabel("week");
		vRange.setLabelPosition(0.9, Alignment.CENTER);
		vRange.getPaintStyle().setBackground(new Color(GREEN));
		chart.addObject(vRange);
		HorizontalMarkerRange hRange = new HorizontalMarkerRange(yAxis);
		hRange.setRange(10.0, 20.0);
		hRange.getPaintStyle().setBackground(new Color(BLUE));
		chart.addObject(hRange);
		TextMarker text = new TextMarker("Peak", xAxis, yAxis);
		text.setPosition(5.0, 50.0);
		text.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
		chart.addObject(text);
		// Four single-point series at x = 1, 3, 5 and 7, all at y = 40, each show one marker type
		// in cyan.
		AbstractMarker[] points = { new DotMarker(), new SquareMarker(), new DiamondMarker(), new CrossMarker() };
		for (int i = 0; i < points.length; i++) {
			LineSeries s = new LineSeries(new ChartDataModel(new Object[][] { { 1.0 + 2 * i }, { 40.0 } }), xm, ym);
			points[i].style.setBackground(new Color(CYAN));
			s.addMarker(points[i]);
			chart.addObject(s);
		}

		Bitmap bitmap = draw(chart, "markers");

		// The red line at 75 is found across x = 4, with at least 3 of the 9 pixels, but none
		// appear at 70.
		assertTrue(around(bitmap, 4.0, 75.0, 1, RED) >= 3);
		assertEquals(0, around(bitmap, 4.0, 70.0, 1, RED));
		// A vertical line appears at any height, so 60 is an arbitrary point along x = 2.5.
		assertTrue(around(bitmap, 2.5, 60.0, 1, MAGENTA) >= 3);
		// x = 7 lies inside the green range 6..8 and is fully covered; 8.5 lies outside it.
		assertEquals(49, around(bitmap, 7.0, 40.0 + 15, 3, GREEN));
		assertEquals(0, around(bitmap, 8.5, 55.0, 3, GREEN));
		// y = 15 lies inside the blue range 10..20 and is fully covered; 25 lies above it.
		assertEquals(49, around(bitmap, 4.0, 15.0, 3, BLUE));
		assertEquals(0, around(bitmap, 4.0, 25.0, 3, BLUE));
		// the text lies right of and below its point, none of it left of and above
		Point2D p = at(5.0, 50.0);
		// Colour 0 counts black pixels, the text's colour.
		assertTrue(count(bitmap, (int) p.x, (int) p.y, (int) p.x + 40, (int) p.y + 16, 0) > 20);
		assertEquals(0, count(bitmap, (int) p.x - 40, (int) p.y - 16, (int) p.x, (int) p.y, 0));
		// each point marker is filled at its point, the square to its corners, the diamond not
		for (int i = 0; i < points.length; i++) {
			assertTrue(around(bitmap, 1.0 + 2 * i, 40.0, 1, CYAN) > 4);
		}
		// x = 2 lies between the dot at 1 and the square at 3, and no marker reaches 3 pixels into
		// that gap.
		assertEquals(0, around(bitmap, 2.0, 40.0, 3, CYAN));
		Point2D square = at(3.0, 40.0), diamond = at(5.0, 40.0);
		// The pixel two right and two down from each centre lies on the diagonal: inside the
		// square's corner, outside the diamond's slanted edges.
		assertEquals(1, count(bitmap, (int) square.x + 2, (int) square.y + 2, (int) square.x + 3, (int) square.y + 3, CYAN));
		assertEquals(0, count(bitmap, (int) diamond.x + 2, (int) diamond.y + 2, (int) diamond.x + 3, (int) diamond.y + 3, CYAN));
	}

	@Test
	public void rangesAndLabelPositionsRejectBadValues() {
		VerticalMarkerRange range = new VerticalMarkerRange(xAxis);
		// A null bound, a reversed range and an empty range are each refused.
		assertThrows(IllegalArgumentException.class, () -> range.setRange(null, 5.0));
		assertThrows(IllegalArgumentException.class, () -> range.setRange(8.0, 6.0));
		assertThrows(IllegalArgumentException.class, () -> range.setRange(6.0, 6.0));
		// Label positions of Double.MAX_VALUE and NaN are refused.
		assertThrows(IllegalArgumentException.class, () -> range.setLabelPosition(Double.MAX_VALUE, Alignment.TOP));
		assertThrows(IllegalArgumentException.class, () -> new HorizontalMarkerLine(yAxis).setLabelPosition(Double.NaN, Alignment.TOP));
	}
}
