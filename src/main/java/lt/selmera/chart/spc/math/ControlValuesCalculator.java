package lt.selmera.chart.spc.math;

import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

/**
 * Base of the control chart calculators. Each one fills, from a model with one point per subgroup,
 * the center line, the lower and upper control limits and the plotted values, one row per point
 * keyed like the point.
 */
public abstract class ControlValuesCalculator extends ValuesCalculator {

	public ChartDataModel getCenter(ChartDataModel data) throws DataFormatException {
		ChartDataModel result = new ChartDataModel();
		getCenter(data, result);
		return result;
	}

	/**
	 * Clears result and fills it with the center line.
	 */
	public abstract void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException;

	public ChartDataModel getChartLine(ChartDataModel data) throws DataFormatException {
		ChartDataModel result = new ChartDataModel();
		getChartLine(data, result);
		return result;
	}

	/**
	 * Clears result and fills it with the plotted values.
	 */
	public abstract void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException;

	public ChartDataModel getLCL(ChartDataModel data) throws DataFormatException {
		ChartDataModel result = new ChartDataModel();
		getLCL(data, result);
		return result;
	}

	public abstract void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException;

	public ChartDataModel getUCL(ChartDataModel data) throws DataFormatException {
		ChartDataModel result = new ChartDataModel();
		getUCL(data, result);
		return result;
	}

	public abstract void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException;

	/**
	 * Clears result and fills it with each point's single value, for charts of one value a point.
	 */
	protected void fillValues(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		double[] values = new double[data.getPointCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = getDouble(data.getValueAt(DataColumnType.VALUE, i));
		}
		result.removeAll();
		fill(values, data, result);
	}

	/**
	 * Mean of the subgroup ranges (max - min of each point's list). Points 1,2,4 and 3,8,5 give
	 * (3 + 5) / 2 = 4.
	 */
	public double averageRange(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		int count = data.getPointCount();
		double sum = 0;
		for (int i = 0; i < count; i++) {
			@SuppressWarnings("unchecked")
			List<Object> row = (List<Object>) data.getValueAt(DataColumnType.VALUE, i);
			sum += getRange(row);
		}
		return sum / count;
	}

	/**
	 * The keys of the points, the labels of the x axis.
	 */
	public Object[] getLabels(ChartDataModel data) {
		Object[] labels = new Object[data.getPointCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = data.getValueAt(DataColumnType.KEY, i);
		}
		return labels;
	}

	/**
	 * The subgroup size, taken from the first point.
	 */
	protected int getN(ChartDataModel data) {
		return ((List<?>) data.getValueAt(DataColumnType.VALUE, 0)).size();
	}

	protected double getRange(List<Object> row) throws DataFormatException {
		return Statistics.max(row) - Statistics.min(row);
	}

	/**
	 * Process standard deviation estimated from the average range, R / d2(n). Only a constant
	 * subgroup size is supported.
	 */
	public double sigmaX(ChartDataModel data) throws DataFormatException {
		double range = averageRange(data);
		if (!isNconstant(data)) {
			throw new DataFormatException("Sigma calculation when sample size is not constant is not yet supported");
		}
		return range / getd2(getN(data));
	}
}
