/*
 * Computes the lines of a range chart whose points each hold a list of measurements. The chart
 * line is each subgroup's range, the center is the average range, and the limits are that average
 * ± 3·d3(n)·sigmaX. A historical lower or upper limit, when given, replaces the computed one; when
 * both are given they also set the center. Each line has a form returning a new model and a form
 * clearing and refilling a given result, and every public method validates the data first.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class RangeValuesCalculator extends ControlValuesCalculator {
	// historical UCL. can be null
	protected Double histUcl;
	// historical LCL. can be null
	protected Double histLcl;

	/**
	 * Default constructor.
	 */
	public RangeValuesCalculator() {
		this(null, null);
	}

	/**
	 * Constructor with historical data.
	 */
	public RangeValuesCalculator(Double histLcl, Double histUcl) {
		super();
		this.histLcl = histLcl;
		this.histUcl = histUcl;
	}

	/**
	 * Calculates average range for given data formatted as {@link ChartDataModel}.
	 * 
	 * @param data Input data formatted as {@link ChartDataModel}.
	 * 
	 * @return Range.
	 * 
	 * @throws DataFormatException
	 *             If any problems occur with input data formatting.
	 */
	@Override
	public double averageRange(ChartDataModel data) throws DataFormatException {
		// With both historical limits, the average range is derived from their spread taken as six
		// sigma. For example, limits 6 and 12 give (12 − 6)·d2(n)/6 = d2(n). With only one
		// historical limit the inherited calculation is used.
		validateDataModel(data);
		if (histLcl != null && histUcl != null) {
			return ((histUcl - histLcl) * getd2(getN(data))) / 6;
		} else {
			return super.averageRange(data);
		}
	}

	@Override
	public ChartDataModel getCenter(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);

		return fillConstant(averageRange(data), data);
	}

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		// The result is cleared before averageRange runs, so if that throws the result stays
		// empty.
		result.removeAll();
		fillConstant(averageRange(data), data, result);
	}

	@Override
	public ChartDataModel getChartLine(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		final int pointCount = data.getPointCount();
		double[] rangeSet = new double[pointCount];
		for (int i = 0; i < pointCount; i++) {
			// getRange is inherited; validation has already rejected empty entries in every row.
			rangeSet[i] = getRange((List<Object>) data.getValueAt(DataColumnType.VALUE, i));
		}
		return fill(rangeSet, data);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		final int pointCount = data.getPointCount();
		double[] rangeSet = new double[pointCount];
		for (int i = 0; i < pointCount; i++) {
			rangeSet[i] = getRange((List<Object>) data.getValueAt(DataColumnType.VALUE, i));
		}
		result.removeAll();
		fill(rangeSet, data, result);
	}

	@Override
	public ChartDataModel getLCL(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		// A historical LCL is used as given, even without a historical UCL, and is not floored at
		// zero.
		if (histLcl != null) {
			return fillConstant(histLcl, data);
		}
		if (!isNconstant(data)) {
			throw new DataFormatException("LCL calculation when sample size is not constant is not yet supported");
		}
		// LCL = average range − 3·d3(n)·sigmaX, floored at 0 because a range cannot be negative.
		// It is only computed when all points share one sample size.
		double lcl = averageRange(data) - 3 * getd3(getN(data)) * sigmaX(data);
		return fillConstant(lcl > 0 ? lcl : 0, data);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		double lcl;
		if (histLcl != null) {
			lcl = histLcl;
		} else {
			if (!isNconstant(data)) {
				throw new DataFormatException("LCL calculation when sample size is not constant is not yet supported");
			}
			lcl = averageRange(data) - 3 * getd3(getN(data)) * sigmaX(data);
			lcl = lcl > 0 ? lcl : 0;
		}
		fillConstant(lcl, data, result);
	}

	@Override
	public ChartDataModel getUCL(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		// A historical UCL is used as given. Otherwise UCL = average range + 3·d3(n)·sigmaX, which
		// also needs a constant sample size.
		if (histUcl != null) {
			return fillConstant(histUcl, data);
		}
		if (!isNconstant(data)) {
			throw new DataFormatException("UCL calculation when sample size is not constant is not yet supported");
		}
		return fillConstant(averageRange(data) + 3 * getd3(getN(data)) * sigmaX(data), data);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		double ucl;
		if (histUcl != null) {
			ucl = histUcl;
		} else {
			if (!isNconstant(data)) {
				throw new DataFormatException("UCL calculation when sample size is not constant is not yet supported");
			}
			ucl = averageRange(data) + 3 * getd3(getN(data)) * sigmaX(data);
		}
		fillConstant(ucl, data, result);
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		// After the inherited checks, any empty entry in any point's list is rejected, so getRange
		// only sees complete rows.
		validateDataModel("Range chart ", data, 2, null, 1, null);
		final int pointCount = data.getPointCount();
		for (int i = 0; i < pointCount; i++) {
			List<Object> row = (List<Object>) data.getValueAt(DataColumnType.VALUE, i);
			for (Object o : row) {
				if (isEmpty(o)) {
					throw new DataFormatException("Range chart data should not contain empty values");
				}
			}

		}

	}

}
