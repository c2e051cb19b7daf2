package lt.selmera.chart.spc.math;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * C chart: one defects count per point around their mean c, with control limits at
 * c +- 3 * sqrt(c); the LCL is not drawn below 0.
 */
public class CValuesCalculator extends ControlValuesCalculator {

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(getAverage(data), data, result);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		fillValues(data, result);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		double center = getAverage(data);
		result.removeAll();
		fillConstant(Math.max(0, center - 3 * getSigma(center)), data, result);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		double center = getAverage(data);
		result.removeAll();
		fillConstant(center + 3 * getSigma(center), data, result);
	}

	/**
	 * Standard deviation of a count whose mean is center (Poisson).
	 */
	protected double getSigma(double center) {
		return Math.sqrt(center);
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		validateDataModel("C chart ", data, 1, 1, 1, null);
		for (int i = 0; i < data.getPointCount(); i++) {
			if (getDouble(data.getValueAt(DataColumnType.VALUE, i)) < 0) {
				throw new DataFormatException("C chart defects count should not be negative");
			}
		}
	}
}
