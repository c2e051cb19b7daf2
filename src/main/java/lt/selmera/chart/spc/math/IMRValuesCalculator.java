package lt.selmera.chart.spc.math;

import java.util.Arrays;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Abstract class calculates control limits/sigma for I, R or MR charts
 *
 */
public abstract class IMRValuesCalculator extends ControlValuesCalculator  {
	/**
	 * Optional historical upper and lower limits
	 */
	protected Double histUcl = null, histLcl = null;

	protected IMRValuesCalculator() {
		this(null, null);

	}

	/**
	 * The lower limit comes first here, the reverse of the field declaration.
	 */
	protected IMRValuesCalculator(Double histLcl, Double histUcl) {
		this.histLcl = histLcl;
		this.histUcl = histUcl;
	}

	/**
	 * @param data
	 * @return first value of each point as Double
	 */
	protected List<Object> getData(ChartDataModel data) {
		Object[] arr = new Object[data.getPointCount()];
		for (int i = 0; i < arr.length; ++i) {
			// Only the first entry of each point's list is taken, and it must be a Number.
			arr[i] = Double.valueOf(((Number) ((List<?>) data.getValueAt(DataColumnType.VALUE, i)).get(0)).doubleValue());
		}
		return Arrays.asList(arr);
	}

	protected double getMovingRange(ChartDataModel data, int j)	throws DataFormatException {
		int m = data.getPointCount();
		if (j < 1 || j > m) {
			throw new DataFormatException(" j must be 1..m");
		}

		// Only the first entry of each point's VALUE list is used, and it must be a Number. The
		// values 5.0 and 3.5 give 1.5.
		double x0 = ((Number) ((List<?>) data.getValueAt(DataColumnType.VALUE, j)).get(0)).doubleValue();
		double x1 = ((Number) ((List<?>) data.getValueAt(DataColumnType.VALUE, j - 1)).get(0)).doubleValue();
		return Math.abs(x0 - x1);
	}

	/**
	 * IMR, MR charts: duomenys laikomi normaliai pasiskirste
	 * @return always true
	 */
	protected boolean isNormalDistribution(ChartDataModel data) {
		// Every point series is treated as normal, whatever the data.
		return true;
	}

	protected double movingRange(ChartDataModel data) throws DataFormatException {
		int m = data.getPointCount();
		int n = m;
		// At least 2 points are needed. Points 2, 5, 4 give ranges 3 and 1, and an average of 2.
		if (n <= 1) {
			throw new DataFormatException("Moving range can not be calculated from 1 or less samples");
		}

		double s = 0;
		for (int i = 1; i < m; ++i) {
			double mRange = getMovingRange(data, i);
			s += mRange;
		}
		return s / (n - 1);
	}

	/**
	 * Process sigma estimated from the average moving range
	 *
	 * @return sigma
	 */
	protected double processSigma(ChartDataModel data) throws DataFormatException {
		// getd2 gets 2 because each moving range spans two consecutive points.
		return movingRange(data) / getd2(2);
	}


}
