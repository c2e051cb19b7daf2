package lt.selmera.chart.spc.math;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * P chart: each point holds two values, the defectives count d and the sample size n, and is
 * plotted as d / n. The center line is p = sum(d) / sum(n); the control limits, at
 * p +- 3 * sqrt(p * (1 - p) / n), follow each point's n. The LCL is not drawn below 0.
 */
public class PValuesCalculator extends ControlValuesCalculator {

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(getPooledRatio(data), data, result);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		double[] ratios = new double[data.getPointCount()];
		for (int i = 0; i < ratios.length; i++) {
			Object value = data.getValueAt(DataColumnType.VALUE, i);
			ratios[i] = getColumn(0, value) / getColumn(1, value);
		}
		result.removeAll();
		fill(ratios, data, result);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fill(getLimits(data, -3), data, result);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fill(getLimits(data, 3), data, result);
	}

	// center + sigmas standard deviations at each point's size, not below 0
	private double[] getLimits(ChartDataModel data, int sigmas) throws DataFormatException {
		double center = getPooledRatio(data);
		double[] limits = new double[data.getPointCount()];
		for (int i = 0; i < limits.length; i++) {
			double n = getColumn(1, data.getValueAt(DataColumnType.VALUE, i));
			limits[i] = Math.max(0, center + sigmas * getSigma(center, n));
		}
		return limits;
	}

	// sum of the counts over sum of the sizes
	private double getPooledRatio(ChartDataModel data) throws DataFormatException {
		double counts = 0;
		double sizes = 0;
		for (int i = 0; i < data.getPointCount(); i++) {
			Object value = data.getValueAt(DataColumnType.VALUE, i);
			counts += getColumn(0, value);
			sizes += getColumn(1, value);
		}
		return counts / sizes;
	}

	/**
	 * Standard deviation of a proportion p in a sample of n (binomial): p 0.1, n 100 gives 0.03.
	 */
	protected double getSigma(double center, double n) {
		return Math.sqrt(center * (1 - center) / n);
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		validateDataModel("P chart ", data, 2, 2, 1, null);
		for (int i = 0; i < data.getPointCount(); i++) {
			Object value = data.getValueAt(DataColumnType.VALUE, i);
			double count = getColumn(0, value);
			double size = getColumn(1, value);
			if (!(size > 0) || count < 0 || count > size) {
				throw new DataFormatException("P chart defectives count should be from 0 to a positive sample size");
			}
		}
	}
}
