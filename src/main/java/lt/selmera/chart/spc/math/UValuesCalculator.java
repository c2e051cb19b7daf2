package lt.selmera.chart.spc.math;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * U chart: each point holds the defects count c and the number of units n, and is plotted as
 * c / n. The center line is u = sum(c) / sum(n); the control limits are at u +- 3 * sqrt(u / n)
 * for each point's n, the LCL not below 0.
 */
public class UValuesCalculator extends PValuesCalculator {

	/**
	 * Standard deviation of the defects per unit (Poisson).
	 */
	@Override
	protected double getSigma(double center, double n) {
		return Math.sqrt(center / n);
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		validateDataModel("U chart ", data, 2, 2, 1, null);
		for (int i = 0; i < data.getPointCount(); i++) {
			Object value = data.getValueAt(DataColumnType.VALUE, i);
			if (getColumn(0, value) < 0 || !(getColumn(1, value) > 0)) {
				throw new DataFormatException("U chart defects count should not be negative, units count should be positive");
			}
		}
	}
}
