/*
 * Checks SPC calculators against hand-worked values for tiny data sets built by model. Each
 * calculator's centre line, control limits and plotted points are checked for X-bar, range,
 * individuals, moving range and the attribute charts. The tests also cover CUSUM sums, scatter
 * regression, the line plot, Cpk figures, histogram binning, pooled sigma and the erfc tail.
 * Malformed data must raise DataFormatException.
 */
package lt.selmera.chart.spc.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * Control limits of small data sets against the standard SPC constants (n = 5: A2 0.577, D3 0,
 * D4 2.114; n = 2: d2 1.128, D4 3.267).
 */
public class ControlValuesCalculatorTest {

	// one point per row: KEY "S1".., VALUE the list of values
	private static ChartDataModel model(Object[]... rows) {
		ChartDataModel model = new ChartDataModel();
		for (int i = 0; i < rows.length; i++) {
			model.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE},
					new Object[] {"S" + (i + 1), new ArrayList<Object>(Arrays.asList(rows[i]))});
		}
		return model;
	}

	// subgroup means 11, 12, 10; ranges 4, 4, 2
	private static final ChartDataModel XBAR = model(new Object[] {10, 12, 11, 13, 9},
			new Object[] {11, 14, 12, 10, 13}, new Object[] {10, 10, 11, 9, 10});

	/**
	 * Throws ClassCastException if the cell does not hold a Number.
	 */
	private static double value(ChartDataModel model, int row) {
		return ((Number) model.getValueAt(DataColumnType.VALUE, row)).doubleValue();
	}

	/**
	 * Only row 0 of each line is compared, so for per-point limits such as the u chart, later rows
	 * need their own asserts.
	 */
	private static void assertLines(ControlValuesCalculator calc, ChartDataModel data, double center,
			double lcl, double ucl, double delta) throws DataFormatException {
		assertEquals(center, value(calc.getCenter(data), 0), delta);
		assertEquals(lcl, value(calc.getLCL(data), 0), delta);
		assertEquals(ucl, value(calc.getUCL(data), 0), delta);
	}

	@Test
	public void xBarAndRange() throws Exception {
		// R-bar = (4 + 4 + 2) / 3.
		double rBar = 10 / 3.0;
		// Limits 11 +- 0.577 * 3.333 give about 9.077 and 12.923; the 0.005 tolerance allows for
		// the three-digit A2.
		assertLines(new XBarValuesCalculator(), XBAR, 11, 11 - 0.577 * rBar, 11 + 0.577 * rBar, 0.005);
		ChartDataModel means = new XBarValuesCalculator().getChartLine(XBAR);
		assertEquals(12, value(means, 1), 1e-12);
		// Each plotted mean keeps its subgroup's key.
		assertEquals("S2", means.getValueAt(DataColumnType.KEY, 1));
		// With D3 = 0 the LCL is 0, and the UCL is 2.114 * 3.333, about 7.047.
		assertLines(new RangeValuesCalculator(), XBAR, rBar, 0, 2.114 * rBar, 0.005);
		// The third subgroup's range is 11 - 9 = 2.
		assertEquals(2, value(new RangeValuesCalculator().getChartLine(XBAR), 2), 1e-12);
		// values given as text, with a decimal point or a decimal comma
		assertEquals(1.5, value(new XBarValuesCalculator().getChartLine(model(new Object[] {"1.5", "1,5"})), 0), 1e-12);
	}

	@Test
	public void individualsAndMovingRange() throws Exception {
		// moving ranges 2, 1, 3, 1: MR 1.75
		ChartDataModel data = model(new Object[] {5}, new Object[] {7}, new Object[] {6}, new Object[] {9},
				new Object[] {8});
		// Mean 35 / 5 = 7; 2.66 is about 3 / 1.128, giving limits 7 +- 4.655.
		assertLines(new IndividualXValuesCalculator(), data, 7, 7 - 2.66 * 1.75, 7 + 2.66 * 1.75, 0.005);
		MovingRangeValuesCalculator mr = new MovingRangeValuesCalculator();
		// UCL 3.267 * 1.75, about 5.717; the LCL is 0.
		assertLines(mr, data, 1.75, 0, 3.267 * 1.75, 0.005);
		ChartDataModel ranges = mr.getChartLine(data);
		// Five points give four moving ranges: 2, 1, 3, 1.
		assertEquals(4, ranges.getPointCount());
		// Each range is keyed by the later of its two points, so row 2 (|9 - 6| = 3) carries S4.
		assertEquals("S4", ranges.getValueAt(DataColumnType.KEY, 2));
		assertEquals(3, value(ranges, 2), 1e-12);
	}

	@Test
	public void attributeCharts() throws Exception {
		// p = 14 / 200 = 0.07 with samples of 50
		ChartDataModel p = model(new Object[] {2, 50}, new Object[] {4, 50}, new Object[] {3, 50},
				new Object[] {5, 50});
		// Each row is defectives and sample size. 0.07 - 3 * 0.0361 is negative, so the LCL is
		// held at 0, and the UCL is about 0.178.
		assertLines(new PValuesCalculator(), p, 0.07, 0, 0.07 + 3 * Math.sqrt(0.07 * 0.93 / 50), 1e-12);
		// Row 3 is 5 / 50 = 0.1.
		assertEquals(0.1, value(new PValuesCalculator().getChartLine(p), 3), 1e-12);
		ChartDataModel np = model(new Object[] {2}, new Object[] {4}, new Object[] {3}, new Object[] {5});
		// np-bar = 14 / 4 = 3.5 and p = 3.5 / 50 = 0.07; the negative lower limit again becomes 0.
		assertLines(new NPValuesCalculator(50), np, 3.5, 0, 3.5 + 3 * Math.sqrt(3.5 * 0.93), 1e-12);
		ChartDataModel c = model(new Object[] {3}, new Object[] {5}, new Object[] {4}, new Object[] {8});
		// c-bar = 20 / 4 = 5; 5 - 3 * 2.236 is negative, so the LCL is 0.
		assertLines(new CValuesCalculator(), c, 5, 0, 5 + 3 * Math.sqrt(5), 1e-12);
		// u = 12 / 6 = 2; the limits follow each point's units
		ChartDataModel u = model(new Object[] {4, 2}, new Object[] {6, 3}, new Object[] {2, 1});
		ChartDataModel ucl = new UValuesCalculator().getUCL(u);
		// Row 0 has 2 units: 2 + 3 * sqrt(2 / 2) = 5.
		assertEquals(5, value(ucl, 0), 1e-12);
		assertEquals(2 + 3 * Math.sqrt(2 / 3.0), value(ucl, 1), 1e-12);
		// Row 1 has 3 units: 2 - 3 * sqrt(2 / 3), about -0.449, held at 0.
		assertEquals(0, value(new UValuesCalculator().getLCL(u), 1), 0);
	}

	@Test
	public void cusumScatterAndLinePlot() throws Exception {
		CusumValuesCalculator cusum = new CusumValuesCalculator();
		ChartDataModel sums = new ChartDataModel();
		// With a null target the sums run around the grand mean 11: 0, 1, 0.
		cusum.getChartLine(XBAR, sums, null);
		assertEquals(1, value(sums, 1), 1e-12);
		assertEquals(0, value(sums, 2), 1e-12);
		// The same output model is filled again, now around 10: 1, 3, 3.
		cusum.getChartLine(XBAR, sums, 10.0);
		assertEquals(3, value(sums, 2), 1e-12);
		// R-bar over d2 = 2.326 for n = 5, divided by sqrt(5).
		assertEquals(10 / 3.0 / 2.326 / Math.sqrt(5), cusum.sigmaX(XBAR), 1e-12);
		// A single value has no range, so sigma is NaN and no exception is thrown.
		assertTrue(Double.isNaN(cusum.sigmaX(model(new Object[] {1}))));

		ChartDataModel xy = model(new Object[] {1, 2, 3, 4}, new Object[] {3, 5, 6, 9});
		ScatterValuesCalculator scatter = new ScatterValuesCalculator();
		// Sxy = 9.5, Sxx = 5 and Syy = 18.75, so r is about 0.981.
		assertEquals(9.5 / Math.sqrt(5 * 18.75), scatter.getR(xy), 1e-12);
		assertEquals("y = 1.9x + 1", scatter.getTrendEquation(xy));
		ChartDataModel trend = new ChartDataModel();
		scatter.getTrendLine(xy, trend);
		// Row 1 is the trend at x = 4: 1.9 * 4 + 1 = 8.6.
		assertEquals(8.6, value(trend, 1), 1e-12);

		ChartDataModel bars = new ChartDataModel();
		List<ChartDataInfo> header = new LinkedList<ChartDataInfo>();
		// getModels fills bars and header and returns 3 here; bars row 0 holds 2, and the second
		// header entry reports area 5.
		assertEquals(3, new LinePlotValuesCalculator().getModels(bars, model(new Object[] {2.0, 5.0}, new Object[] {2.0}), header));
		assertEquals(2, value(bars, 0), 0);
		assertEquals(5, header.get(1).getArea(), 0);
	}

	@Test
	public void capabilityOfSubgroupsOfFourUsesAverageRangeOverD2() throws Exception {
		// 40 values, mean 10, subgroup ranges alternately 2 and 4: R-bar 3, sigma 3 / 2.059
		Object[][] rows = new Object[10][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i % 2 == 0 ? new Object[] {9, 10, 11, 10} : new Object[] {8, 10, 12, 10};
		}
		ChartDataModel data = model(rows);
		CpkValuesCalculator cpk = new CpkValuesCalculator();
		// sigma = 3 / 2.059, about 1.457, so Cp = 12 / (6 * 1.457), about 1.3727.
		assertEquals(1.3727, cpk.getCP(data, 4.0, 16.0), 1e-4);
		// target 12 is 2 from the mean: 12 / (6 * sqrt(sigma^2 + 4))
		assertEquals(0.8083, cpk.getCPM(data, 4.0, 16.0, 12.0), 1e-4);
		assertEquals(0.4576, cpk.getZTarget(data, 4.0, 16.0, 12.0), 1e-4);
	}

	@Test
	public void histogramCountsRawValuesAndScalesTheCurveByOneBin() throws Exception {
		// bins over 0..10 end at 3.333 and 6.667: 3.331 lies in the first bin
		List<BinCenter> centers = new ArrayList<BinCenter>();
		ChartDataModel bars = new ChartDataModel();
		// Three bins over 0..10; 0 and 3.331 fall in bin 0 and 10 in the last bin.
		ChartDataInfo info = new HistogramValuesCalculator().getDataModel(model(new Object[] {0, 3.331, 10}),
				centers, 3, bars);
		assertEquals(2, value(bars, 0), 0);
		assertEquals(0, value(bars, 1), 0);
		assertEquals(10 / 3.0, info.getBinWidth(), 1e-6);
		// The curve's area is 3 values * 10 / 3 bin width = 10.
		assertEquals(10, info.getArea(), 1e-5);
	}

	@Test
	public void sigmaChartPoolsSubgroupsOfDifferentSizes() throws Exception {
		// s 1.4142 (n 2) and 2 (n 3): sigma (2.196 * 1.4142 + 4.130 * 2) / (1.752 + 3.660)
		ChartDataModel data = model(new Object[] {1, 3}, new Object[] {2, 4, 6});
		SigmaValuesCalculator calc = new SigmaValuesCalculator();
		// The weights are written out as literals and compared with a 1e-9 tolerance.
		double sigma = (2.196 * Math.sqrt(2) + 4.130 * 2) / (1.752 + 3.660);
		assertEquals(sigma, calc.sigmaX(data), 1e-9);
		// The centre line is c4(2) times the pooled sigma.
		assertEquals(Statistics.c4(2) * sigma, value(calc.getCenter(data), 0), 1e-9);
	}

	@Test
	public void normalTailBeyondFourSigma() {
		// The 1e-18 tolerance keeps about six significant digits of a value near 1.5e-12.
		assertEquals(1.5374597944280349e-12, CpkValuesCalculator.erfc(5), 1e-18);
	}

	/**
	 * Only getCenter is called, so a failure must already happen while the centre line is
	 * computed.
	 */
	private static void assertFails(ControlValuesCalculator calc, ChartDataModel data) {
		try {
			calc.getCenter(data);
			fail();
		} catch (DataFormatException e) {
			// expected
		}
	}

	@Test
	public void malformedDataFails() {
		// Subgroups of sizes 2 and 1 must be rejected.
		assertFails(new XBarValuesCalculator(), model(new Object[] {1, 2}, new Object[] {3}));
		// Text that is not a number, and a null model, must fail too.
		assertFails(new XBarValuesCalculator(), model(new Object[] {1, "abc"}));
		assertFails(new XBarValuesCalculator(), null);
		// Six defectives out of a sample of 5 cannot form a proportion.
		assertFails(new PValuesCalculator(), model(new Object[] {6, 5}));
		// A negative samples count for the np chart is rejected.
		assertFails(new NPValuesCalculator(-1), model(new Object[] {1}));
		try {
			// The size check also applies when only the LCL is asked for.
			new XBarValuesCalculator().getLCL(model(new Object[] {1, 2, 3}, new Object[] {4, 5}));
			fail();
		} catch (DataFormatException e) {
			// a sample size that changes is not supported
		}
		try {
			// getR rejects x and y lists of different lengths.
			new ScatterValuesCalculator().getR(model(new Object[] {1, 2}, new Object[] {3}));
			fail();
		} catch (DataFormatException e) {
			// x and y differ in size
		}
	}
}
