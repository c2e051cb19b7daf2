package lt.selmera.chart.spc.math;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.DataFormatException;

/**
 * CUSUM chart: the cumulative sums of the subgroup means' deviations from a target, around a zero
 * center line.
 */
public class CusumValuesCalculator extends XBarValuesCalculator {

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(0.0d, data, result);
	}

	/**
	 * Point i holds the sum of (mean - target) over points 0..i. A null target means the grand
	 * mean, so the last sum is 0. Means 4, 6, 5 with target 4 give 0, 2, 3.
	 */
	public void getChartLine(ChartDataModel data, ChartDataModel result, Double target) throws DataFormatException {
		validateDataModel(data);
		double reference = target != null ? target : average(data);
		double[] sums = getMeans(data);
		double sum = 0;
		for (int i = 0; i < sums.length; i++) {
			sum += sums[i] - reference;
			sums[i] = sum;
		}
		result.removeAll();
		fill(sums, data, result);
	}

	/**
	 * Standard deviation of a subgroup mean, R / (d2(n) * sqrt(n)), the unit of the V mask. NaN when
	 * the data gives none.
	 */
	@Override
	public double sigmaX(ChartDataModel data) {
		try {
			return super.sigmaX(data) / Math.sqrt(getN(data));
		} catch (DataFormatException e) {
			return Double.NaN;
		}
	}
}
