/*
 * Checks Statistics on ChartDataModel columns and on lists of mixed objects, plus the normal
 * distribution, Gamma, the SPC constant c4 and the Shapiro-Wilk test. Lists with nothing numeric
 * to use fail with DataFormatException.
 */
package lt.selmera.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class StatisticsTest {

	/**
	 * A mutable copy whose entries may be numbers, strings or null.
	 */
	private static List<Object> list(Object... values) {
		return new ArrayList<Object>(Arrays.asList(values));
	}

	/**
	 * Fills a one-column VALUE model in the order given, unsorted, so median must order the values
	 * itself.
	 */
	private static double median(double... values) {
		ChartDataModel model = new ChartDataModel();
		for (double v : values) {
			model.add(new DataColumnType[] {DataColumnType.VALUE}, new Object[] {v});
		}
		return Statistics.median(model, DataColumnType.VALUE);
	}

	// the two middle values are averaged only when they differ
	@Test
	public void medianOfAColumnWithRepeatedValues() throws Exception {
		assertEquals(1.5, median(1, 2), 0);
		// Sorted 5, 5, 5, 9: both middle values are 5.
		assertEquals(5, median(5, 5, 5, 9), 0);
		assertEquals(1, median(1, 1, 1, 5), 0);
		assertEquals(9, median(9, 9), 0);
		// Sorted 4, 8, 15, 16, 23, 42: middle values 15 and 16 average to 15.5.
		assertEquals(15.5, median(23, 4, 42, 15, 8, 16), 0);
	}

	// Descriptive statistics of 2, 4, 4, 4, 5, 5, 7, 9: mean 5, sample variance 32 / 7
	@Test
	public void describesAColumn() throws Exception {
		ChartDataModel model = new ChartDataModel();
		for (double v : new double[] {2, 4, 4, 4, 5, 5, 7, 9}) {
			model.add(new DataColumnType[] {DataColumnType.VALUE}, new Object[] {v});
		}
		assertEquals(5, Statistics.mean(model, DataColumnType.VALUE), 1e-12);
		assertEquals(32 / 7.0, Statistics.variance(model, DataColumnType.VALUE), 1e-12);
		assertEquals(Math.sqrt(32 / 7.0), Statistics.stdev(model, DataColumnType.VALUE), 1e-12);
		StatResults stat = Statistics.stat(model, DataColumnType.VALUE);
		assertEquals(5, stat.getMean(), 1e-12);
		// sqrt(32 / 7) ≈ 2.13809, so stat also uses the sample standard deviation.
		assertEquals(2.13809, stat.getStdev(), 1e-5);
		// The middle values 4 and 5 give 4.5.
		assertEquals(4.5, Statistics.median(model, DataColumnType.VALUE), 1e-12);
		// The unsorted list orders to 1, 2, 3, 4, giving (2 + 3) / 2.
		assertEquals(2.5, Statistics.median(list(4, 1, 3, 2)), 1e-12);
		// empty entries are skipped; strings are parsed
		assertEquals(4, Statistics.average(list(2, "", "4", 6.0)), 1e-12);
		// The string "3" is parsed but is neither the maximum nor the minimum.
		assertEquals(9, Statistics.max(list(2, 9, "3")), 0);
		assertEquals(2, Statistics.min(list(2, 9, "3")), 0);
	}

	@Test
	public void normalDistributionAndGamma() {
		assertEquals(1 / Math.sqrt(2 * Math.PI), Statistics.normal(0), 1e-12);
		// The expected value is the peak 1 / sqrt(2π) divided by a standard deviation of 2, so x
		// sits on the mean.
		assertEquals(0.5 / Math.sqrt(2 * Math.PI), Statistics.normal(1, 1, 2), 1e-12);
		assertEquals(0.975002, Statistics.cumulative(1.96, 0, 1), 1e-6);
		assertEquals(0.975002, Statistics.normp(1.96), 1e-6);
		// At the mean the cumulative probability is 0.5 for any standard deviation.
		assertEquals(0.5, Statistics.cumulative(10, 10, 3), 1e-12);
		// Gamma(n) = (n - 1)!, so Gamma(5) = 4! = 24.
		assertEquals(24, Statistics.Gamma(5), 1e-9);
		assertEquals(Math.sqrt(Math.PI), Statistics.Gamma(0.5), 1e-9);
		// Gamma has a pole at 0, which comes back as NaN.
		assertTrue(Double.isNaN(Statistics.Gamma(0)));
		// c4(2) = sqrt(2 / pi); c4(5) is 0.9400 in the SPC tables
		assertEquals(Math.sqrt(2 / Math.PI), Statistics.c4(2), 1e-9);
		assertEquals(0.9400, Statistics.c4(5), 1e-4);
		assertEquals(0, Statistics.randomLevy(1, 0), 0);
	}

	// Shapiro-Wilk for 1, 2, 4: W = (4 - 1)^2 / 2 / sum((x - 7/3)^2) = 4.5 / (42 / 9)
	@Test
	public void shapiroWilk() {
		// The input is unsorted; W must not depend on order.
		double[] result = Statistics.swilk(new ArrayList<Double>(Arrays.asList(4.0, 1.0, 2.0)));
		assertEquals(4.5 / (42 / 9.0), result[0], 1e-5);
		// This maps W's range for three values, [0.75, 1], onto [0, 1]: asin(sqrt 0.75) = π/3.
		assertEquals((Math.asin(Math.sqrt(result[0])) - Math.PI / 3) * 6 / Math.PI, result[1], 1e-5);
		assertTrue(Statistics.isNormalDistribution(new ArrayList<Double>(Arrays.asList(4.0, 1.0, 2.0))));
		// Two values are too few: swilk returns null and isNormalDistribution false.
		assertFalse(Statistics.isNormalDistribution(new ArrayList<Double>(Arrays.asList(1.0, 2.0))));
		assertNull(Statistics.swilk(new ArrayList<Double>(Arrays.asList(1.0, 2.0))));
	}

	@Test(expected = DataFormatException.class)
	public void averageOfNothingFails() throws Exception {
		// Every entry is empty or null, leaving nothing to average.
		Statistics.average(list("", null));
	}

	@Test(expected = DataFormatException.class)
	public void notANumberFails() throws Exception {
		// A non-numeric string is rejected rather than skipped like "".
		Statistics.average(list(1, "abc"));
	}

	// beyond about 5.66 standard deviations the tail comes from its own series in 1 / x^2
	@Test
	public void normalTailFarFromTheMean() {
		// Absolute tolerance 1e-21 checks the tiny tail to about eleven significant digits; the
		// upper tail mirrors it.
		assertEquals(9.865876450377e-10, Statistics.cumulative(-6, 0, 1), 1e-21);
		assertEquals(1 - 9.865876450377e-10, Statistics.cumulative(6, 0, 1), 1e-15);
	}
}
