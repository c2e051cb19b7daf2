/*
 * Computes the series of an X-bar chart from points whose VALUE cell holds a list of subgroup
 * measurements. Each public method first validates the model and empties result, then fills one
 * series. The center and both limits are one constant repeated for every point, while the chart
 * line is each subgroup's own mean. The limits add and subtract the same distance from the center
 * value.
 */
package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * X-bar chart: the subgroup means around their grand mean, with control limits at A2 * R from it,
 * A2 = 3 / (d2(n) * sqrt(n)).
 */
public class XBarValuesCalculator extends ControlValuesCalculator {

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		// Emptied before filling, so points left from an earlier call into the same model are not
		// kept.
		result.removeAll();
		fillConstant(average(data), data, result);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fill(getMeans(data), data, result);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(average(data) - getLimitDistance(data), data, result);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(average(data) + getLimitDistance(data), data, result);
	}

	/**
	 * A2 * R. For n = 5 (d2 2.326) and R = 4 it is 0.5768 * 4 = 2.307.
	 */
	protected double getLimitDistance(ChartDataModel data) throws DataFormatException {
		// A2 needs a single n, so unequal subgroup sizes make getLCL and getUCL throw, while
		// getCenter and getChartLine still work.
		if (!isNconstant(data)) {
			throw new DataFormatException("Control limits calculation when sample size is not constant is not yet supported");
		}
		int n = getN(data);
		return 3 / (getd2(n) * Math.sqrt(n)) * averageRange(data);
	}

	protected double[] getMeans(ChartDataModel data) throws DataFormatException {
		double[] means = new double[data.getPointCount()];
		for (int i = 0; i < means.length; i++) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) data.getValueAt(DataColumnType.VALUE, i);
			// Subgroups need not share a size here; each mean uses only its own values.
			means[i] = Statistics.average(row);
		}
		return means;
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		// Every point needs at least two values and none of them empty, so that its range exists.
		validateDataModel("X Bar chart ", data, 2, null, 1, null);
		for (int i = 0; i < data.getPointCount(); i++) {
			for (Object o : (List<?>) data.getValueAt(DataColumnType.VALUE, i)) {
				// One empty value in any point rejects the whole model.
				if (isEmpty(o)) {
					throw new DataFormatException("X Bar chart data should not contain empty values");
				}
			}
		}
	}
}
