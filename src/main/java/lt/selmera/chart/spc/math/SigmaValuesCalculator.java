/*
 * Computes the lines of a standard deviation chart whose points each hold a list of measurements.
 * The chart line is each subgroup's sample standard deviation, the center is their average, and
 * the limits lie 3·sqrt(1 − c4²)/c4 times that average on either side. Historical limits are never
 * used as limits directly. When both are set, they replace the average standard deviation that the
 * center and both limits are built from. Every public calculation validates first, and each line
 * has a returning form and a result-filling form.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

public class SigmaValuesCalculator extends ControlValuesCalculator {
	// historical UCL. can be null
	protected Double histUcl;
	// historical LCL. can be null
	protected Double histLcl;

	/**
	 * Default constructor.
	 */
	public SigmaValuesCalculator() {
		this(null, null);
	}

	/**
	 * Constructor with historical data.
	 */
	public SigmaValuesCalculator(Double histLcl, Double histUcl) {
		super();
		this.histLcl = histLcl;
		this.histUcl = histUcl;
	}

	/**
	 * Both historical limits give (UCL − LCL)·c4(n)/6. With a constant sample size it is the plain
	 * mean of subgroup standard deviations, e.g. 1, 2 and 3 give 2. Otherwise it is c4(n) times
	 * the pooled sigmaX below.
	 */
	public double averageSigma(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		if (histLcl != null && histUcl != null) {
			return (((histUcl - histLcl) * Statistics.c4(getN(data))) / 6);
		}
		if (isNconstant(data)) {
			double sum = 0.0D;
			final int pointCount = data.getPointCount();
			for (int i = 0; i < pointCount; i++) {
				sum += standardDeviation((List<Object>) data.getValueAt(DataColumnType.VALUE, i));
			}

			// Without this check an empty model would give 0.0/0, which is NaN.
			if (pointCount == 0.0D) {
				throw new DataFormatException("average sigma can not be calclualated for an empty list of data");
			} else {
				return sum / pointCount;
			}
		} else {
			return Statistics.c4(getN(data)) * sigmaX(data);
		}
	}

	@Override
	public ChartDataModel getCenter(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);

		return fillConstant(averageSigma(data), data);
	}

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(averageSigma(data), data, result);
	}

	@Override
	public ChartDataModel getChartLine(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		final int pointCount = data.getPointCount();
		double[] sigmaSet = new double[pointCount];
		for (int i = 0; i < pointCount; i++) {
			sigmaSet[i] = standardDeviation((List<Object>) data.getValueAt(DataColumnType.VALUE, i));
		}
		return fill(sigmaSet, data);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		final int pointCount = data.getPointCount();
		double[] sigmaSet = new double[pointCount];
		for (int i = 0; i < pointCount; i++) {
			sigmaSet[i] = standardDeviation((List<Object>) data.getValueAt(DataColumnType.VALUE, i));
		}
		result.removeAll();
		fill(sigmaSet, data, result);
	}

	@Override
	public ChartDataModel getLCL(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		// LCL = s̄ − 3·s̄·sqrt(1 − c4²)/c4. If s̄ were 2 and c4 were 0.8, then sqrt(0.36) = 0.6
		// and 3·2·0.6/0.8 = 4.5, so −2.5 would be replaced by 0.
		double lcl = -3 * Math.sqrt(1 - StrictMath.pow(Statistics.c4(getN(data)), 2))
				* averageSigma(data) / Statistics.c4(getN(data)) + averageSigma(data);
		// The filled value is a Double when positive but an Integer 0 otherwise, so readers must
		// not assume one numeric type.
		return fillConstant(lcl > 0 ? (Object) lcl : Integer.valueOf(0), data);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		final double lcl = -3 * Math.sqrt(1 - StrictMath.pow(Statistics.c4(getN(data)), 2))
				* averageSigma(data) / Statistics.c4(getN(data)) + averageSigma(data);
		result.removeAll();
		fillConstant(lcl > 0 ? (Object) lcl : Integer.valueOf(0), data, result);
	}

	@Override
	public ChartDataModel getUCL(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		double average = averageSigma(data);
		double c4 = Statistics.c4(getN(data));

		// UCL = s̄ + 3·s̄·sqrt(1 − c4²)/c4; with the numbers above, 2 + 4.5 = 6.5.
		return fillConstant(average + average / c4 * 3 * Math.sqrt(1 - c4 * c4), data);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		double average = averageSigma(data);
		double c4 = Statistics.c4(getN(data));
		double ucl = average + average / c4 * 3 * Math.sqrt(1 - c4 * c4);
		result.removeAll();
		fillConstant(ucl, data, result);
	}

	@Override
	public double sigmaX(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		// With varying sample sizes, each subgroup's standard deviation is weighted by getG of its
		// size, and the sum is divided by the sum of getH over all sizes.
		if (isNconstant(data)) {
			return super.sigmaX(data);
		}
		double sigmaX = 0.0D;
		double sigmaxLow = 0.0D;
		int pointCount = data.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			sigmaX += getG(((List<Object>) data.getValueAt(DataColumnType.VALUE, i)).size())
					* standardDeviation((List<Object>) data.getValueAt(DataColumnType.VALUE, i));
			sigmaxLow += getH(((List<Object>) data.getValueAt(DataColumnType.VALUE, i)).size());
		}

		return sigmaX / sigmaxLow;
	}

	/**
	 * Calculates sample standard deviation for given data.
	 * 
	 * @param data
	 *            Input data packed as a List of {@link Double} values.
	 * 
	 * @return Standard deviation for input data
	 * 
	 * @throws DataFormatException
	 *             If any problems occur with input data formatting.
	 */
	public double standardDeviation(List<Object> data) throws DataFormatException {
		// Sample standard deviation with n − 1 in the denominator, counting only non-empty
		// entries. For example, 2, 4, 6 has mean 4 and squared deviations summing to 8, giving
		// sqrt(8/2) = 2. One usable value gives 0 rather than dividing by zero, and none throws.
		// The mean comes from Statistics.average over the whole list.
		if (data == null || data.size() == 0) {
			throw new DataFormatException("standard deviation can not be calclulated for an empty data set");
		}
		double avg = Statistics.average(data);
		double s = 0.0D;
		int n = 0;
		for (Object obj : data) {
			if (!isEmpty(obj)) {
				s += StrictMath.pow((getDouble(obj) - avg), 2);
				n++;
			}
		}
		if (n == 0) {
			throw new DataFormatException("standard deviation can not be calclulated for an empty data set");
		}
		if (n == 1) {
			return 0.0D;
		} else {
			return Math.sqrt(s / (n - 1));
		}
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		// Same checks as the range chart: any empty entry in any list is rejected.
		validateDataModel("Sigma chart ", data, 2, null, 1, null);
		final int pointCount = data.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			List<Object> row = (List<Object>) data.getValueAt(DataColumnType.VALUE, i);
			for (Object o : row) {
				if (isEmpty(o)) {
					throw new DataFormatException("Sigma chart data should not contain empty values");
				}
			}
		}
	}
}
