/*
 * Renders each SPC chart type into a 400 by 300 bitmap under Robolectric native graphics and saves
 * it as a PNG. It then checks that pixels close to a chosen part's colour appear, along with the
 * values each chart derives, such as line names, row counts and cumulative sums. Test data come
 * from model, which makes one KEY/VALUE row per argument array. draw lays the chart out through
 * view before painting, and count and pixels scan the result. The last two tests move styles
 * between laid-out views with StyleWriter and StyleLoader.
 */
package lt.selmera.chart.spc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.AndroidChart;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.util.EditStyleAction;
import lt.selmera.util.StyleLoader;
import lt.selmera.util.StyleWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpcChartsTest {

	/**
	 * Row i gets key "S" + (i + 1) and a mutable ArrayList copy of rows[i] as its value, so
	 * model({2}, {5}) gives S1 -> [2] and S2 -> [5].
	 */
	private static ChartDataModel model(Object[]... rows) {
		ChartDataModel model = new ChartDataModel();
		for (int i = 0; i < rows.length; i++) {
			model.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE},
					new Object[] {"S" + (i + 1), new ArrayList<Object>(Arrays.asList(rows[i]))});
		}
		return model;
	}

	// subgroup means 11, 12, 10, 16; ranges 4, 4, 2, 4: the last mean is above the UCL
	private static ChartDataModel subgroups() {
		return model(new Object[] {10, 12, 11, 13, 9}, new Object[] {11, 14, 12, 10, 13},
				new Object[] {10, 10, 11, 9, 10}, new Object[] {15, 17, 16, 14, 18});
	}

	/**
	 * Casts the series' model to ArrayDataModel, so a series holding any other model type fails
	 * here with a ClassCastException.
	 */
	private static int rows(AbstractChartSeries<?, ?> series) {
		return ((ArrayDataModel) series.getDataModel()).getPointCount();
	}

	/**
	 * Measures with EXACTLY specs and lays out at 0, 0, 400, 300 so the view has the bitmap's size
	 * before draw paints it.
	 */
	private static AndroidChart view(View chart) {
		AndroidChart view = new AndroidChart(chart, RuntimeEnvironment.getApplication(), false);
		view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 300);
		return view;
	}

	// draws the chart into target/<name>.png
	private static Bitmap draw(View chart, String name) throws Exception {
		// FileOutputStream throws if the target directory does not exist, so the test needs it
		// before running.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		view(chart).draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	// the pixels of about the colour (give or take anti-aliasing) in rows y0 to y1
	private static int count(Bitmap bitmap, Color color, int y0, int y1) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = y0; y <= y1; y++) {
				int c = bitmap.getPixel(x, y);
				// A pixel counts when each of red, green and blue is within 71 of the colour's,
				// and alpha is not compared.
				if (Math.abs(android.graphics.Color.red(c) - color.getRed()) < 72
						&& Math.abs(android.graphics.Color.green(c) - color.getGreen()) < 72
						&& Math.abs(android.graphics.Color.blue(c) - color.getBlue()) < 72) {
					count++;
				}
			}
		}
		return count;
	}

	private static int pixels(View chart, Color color, String name) throws Exception {
		// Rows 0 to 299 inclusive cover the whole 300-pixel-high bitmap.
		return count(draw(chart, name), color, 0, 299);
	}

	// X-bar chart, centre 12.25, R 3.5, limits 12.25 +- 0.577 * 3.5; red limit and exceed lines
	@Test
	public void controlChart() throws Exception {
		ControlChart chart = new ControlChart(subgroups(), ControlChartType.X, -1, 8.0, 16.0);
		// The centre is the grand mean (11 + 12 + 10 + 16) / 4 = 12.25, shown with four decimals.
		assertEquals("CEN = 12.2500", chart.getCenterLine().getName());
		// 12.25 + 0.577 * 3.5 = 14.2695, and only the prefix is matched.
		assertTrue(chart.getUclLine().getName().startsWith("UCL = 14.26"));
		assertNotNull(chart.getUclExceedLine());
		Bitmap bitmap = draw(chart, "control");
		// The measurement markers must leave some pixels of their fill colour somewhere in the
		// image.
		assertTrue(count(bitmap, chart.getMeasurementsLineMarker().getPaintStyle().getBackground(), 0, 299) > 0);
		// the exceed marks run 2% below the top, over the last point and the third only
		Rectangle2D area = chart.projector().getProjectionAreaReference();
		// The exceed marks are looked for in a band three rows high, centred on this row.
		int top = (int) (area.y + area.height * 0.02);
		int marks = count(bitmap, chart.getUclExceedLine().getPaintStyle().getForeground(), top - 1, top + 1);
		// The count must be above zero but below a quarter of the plot width, so a line drawn
		// across the whole area would fail.
		assertTrue(marks > 0 && marks < area.width / 4);
		for (ControlChartType type : new ControlChartType[] {ControlChartType.Range, ControlChartType.Sigma}) {
			// The two-argument constructor must still produce a lower control line for the Range
			// and Sigma types.
			assertNotNull(new ControlChart(subgroups(), type).getLclLine());
		}
		try {
			new ControlChart(model(new Object[] {2}), ControlChartType.NP);
			fail();
		} catch (DataFormatException e) {
			// an np chart needs the samples count
		}
	}

	@Test
	public void histogramAndCpk() throws Exception {
		// The bar series must end up with as many rows as the second argument, 5 here.
		HistogramChart histogram = new HistogramChart(subgroups(), 5, 8.0, 18.0);
		assertEquals(5, rows(histogram.getHistogramBarSeries()));
		CpkChart cpk = new CpkChart(subgroups(), 5, 8.0, 18.0, 13.0);
		assertNotNull(cpk.getInfoMarker());
		// The histogram bars of the Cpk chart must be painted, and the image is saved as cpk.png.
		assertTrue(pixels(cpk, cpk.getHistogramBarSeries().getPaintStyle().getBackground(), "cpk") > 0);
	}

	// A three times, B twice, C once
	@Test
	public void pareto() throws Exception {
		ParetoChart chart = new ParetoChart(model(new Object[] {"A", "B", "A"}, new Object[] {"C", "A", "B"}));
		// The six values hold three distinct categories, so the Pareto series has three rows.
		assertEquals(3, rows(chart.getParetoSeries()));
		assertTrue(pixels(chart, chart.getParetoSeries().getPaintStyle().getBackground(), "pareto") > 0);
	}

	@Test
	public void boxWhisker() throws Exception {
		BoxWhiskerChart chart = new BoxWhiskerChart(subgroups(), Orientation.VERTICAL);
		// Each of the four subgroups gives one row of the box series.
		assertEquals(4, rows(chart.getBoxSeries()));
		assertTrue(pixels(chart, chart.getBoxSeries().getPaintStyle().getBackground(), "boxwhisker") > 0);
	}

	// Means 11, 12, 10, 16 around 12.25: sums -1.25, -1.5, -3.75, 0; around target 10: 1, 3, 3, 9
	@Test
	public void cusum() throws Exception {
		CusumChart chart = new CusumChart(subgroups());
		// Row 2 holds the third cumulative sum.
		assertEquals(-3.75, ((Number) ((ChartDataModel) chart.getMeasurementsLine().getDataModel())
				.getValueAt(DataColumnType.VALUE, 2)).doubleValue(), 1e-9);
		assertTrue(pixels(chart, chart.getMeasurementsLineMarker().getPaintStyle().getBackground(), "cusum") > 0);
		chart.setTarget(10.0);
		// The model is set again after setTarget, and row 2 then reads 1 + 2 + 0 = 3.
		chart.setDataModel(subgroups());
		assertEquals(3, ((Number) ((ChartDataModel) chart.getMeasurementsLine().getDataModel())
				.getValueAt(DataColumnType.VALUE, 2)).doubleValue(), 1e-9);
	}

	// White dots outlined in black
	@Test
	public void dotPlot() throws Exception {
		DotPlotChart chart = new DotPlotChart(subgroups());
		// Each subgroup becomes its own series, so four subgroups give four series.
		assertEquals(4, chart.getSeries().size());
		assertEquals(Color.black, chart.getSeriesMarker().getPaintStyle().getForeground());
		assertTrue(pixels(chart, Color.black, "dotplot") > 0);
	}

	// x 1..4, y 3, 5, 6, 9: y = 1.9x + 1, r = 0.981
	@Test
	public void scatter() throws Exception {
		ScatterChart chart = new ScatterChart(model(new Object[] {1, 2, 3, 4}, new Object[] {3, 5, 6, 9}));
		// The trend-line series is checked to hold two rows.
		assertEquals(2, rows(chart.getTrendLineSeries()));
		assertTrue(pixels(chart, chart.getScatterMarker().getPaintStyle().getBackground(), "scatter") > 0);
	}

	// Values 2, 5, 2 give bars (2, 2) and (5, 1)
	@Test
	public void barAndLinePlot() throws Exception {
		// The two rows hold the values 2, 5 and 2.
		BarChart bar = new BarChart(model(new Object[] {2.0, 5.0}, new Object[] {2.0}), 1.0, 6.0);
		assertEquals(2, rows(bar.getSeries()));
		// With 6.0 given, the upper marker line is visible.
		assertTrue(bar.getUslMarkerLine().isVisible());
		assertTrue(pixels(bar, bar.getSeries().getPaintStyle().getBackground(), "spc-bar") > 0);
		// The line plot is built from the same values, with 0.5 as its last argument.
		LinePlotChart plot = new LinePlotChart(model(new Object[] {2.0, 5.0}, new Object[] {2.0}), 0.5);
		assertEquals(2, rows(plot.getLinePlotSeries()));
		assertTrue(pixels(plot, plot.getLinePlotSeries().getPaintStyle().getBackground(), "lineplot") > 0);
	}

	// A null limit removes it
	@Test
	public void limitsAreRemoved() throws Exception {
		BarChart bar = new BarChart(model(new Object[] {2.0, 5.0}, new Object[] {2.0}), 1.0, 6.0);
		// Setting both limits to null must hide both marker lines.
		bar.setUsl(null);
		bar.setLsl(null);
		assertFalse(bar.getUslMarkerLine().isVisible());
		assertFalse(bar.getLslMarkerLine().isVisible());
		ControlChart chart = new ControlChart(subgroups(), ControlChartType.X, -1, 8.0, 16.0);
		// On the control chart, null limits must read back as null.
		chart.setLsl(null);
		chart.setUsl(null);
		assertNull(chart.getLsl());
		assertNull(chart.getUsl());
	}

	// A colour saved from one chart is loaded onto another
	@Test
	public void stylesRoundTrip() throws Exception {
		ControlChart source = new ControlChart(subgroups(), ControlChartType.X);
		// Colour (1, 2, 3) is unlikely to match any default, so a match on the target can only
		// come from the loaded sheet.
		source.getCenterLine().getPaintStyle().setForeground(new Color(1, 2, 3));
		File file = File.createTempFile("styles", ".txt");
		new StyleWriter().saveStyles(file.getPath(), view(source));
		ControlChart target = new ControlChart(subgroups(), ControlChartType.X);
		Stack<EditStyleAction> undo = new Stack<EditStyleAction>();
		// Loading records undo actions on the given stack, and the stack must not be empty
		// afterwards.
		new StyleLoader().loadStyles(file.getPath(), view(target), undo);
		assertEquals(new Color(1, 2, 3).getRGB(), target.getCenterLine().getPaintStyle().getForeground().getRGB());
		assertTrue(!undo.isEmpty());
	}

	// A long sheet mixing "!*" lines and specific lines sorts, and a specific line wins
	@Test
	public void stylesLoadFromALongMixedSheet() throws Exception {
		ControlChart target = new ControlChart(subgroups(), ControlChartType.X);
		StringBuilder sheet = new StringBuilder();
		// Every third line, 30 of the 90, targets series "*" with red. Series index 0 gets (1, 2,
		// 3) at i = 4, 8, 16 and others where i % 4 == 0 and i % 3 != 0.
		for (int i = 0; i < 90; i++) {
			String series = i % 3 == 0 ? "*" : String.valueOf(i % 4);
			Color color = i % 3 == 0 ? Color.RED : new Color(1, 2, 3);
			sheet.append("AndroidChart!0#chart2D.Chart2D!0#chart2D.series.LineSeries!" + series
					+ "# ;.line;;foreground; = java.awt.Color[" + color.getRGB() + "]\n");
		}
		// Red "*" lines come both before and after the index-0 lines, down to i = 87, so the
		// expected colour does not depend on line order.
		new StyleLoader().loadStyles(new ByteArrayInputStream(sheet.toString().getBytes()), view(target),
				new Stack<EditStyleAction>());
		assertEquals(new Color(1, 2, 3).getRGB(), target.getCenterLine().getPaintStyle().getForeground().getRGB());
	}
}
