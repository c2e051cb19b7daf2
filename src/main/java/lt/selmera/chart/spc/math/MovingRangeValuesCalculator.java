package lt.selmera.chart.spc.math;

import java.util.Arrays;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Moving range chart: |x(i) - x(i-1)| of consecutive individual values around their mean MR, with
 * LCL = D3(2) * MR = 0 and UCL = D4(2) * MR. The first point has no moving range, so every line
 * starts at the second point.
 */
public class MovingRangeValuesCalculator extends IMRValuesCalculator {

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		fillFromSecond(movingRange(data), data, result);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		double[] ranges = new double[data.getPointCount()];
		for (int i = 1; i < ranges.length; i++) {
			ranges[i] = getMovingRange(data, i);
		}
		fillFromSecond(ranges, data, result);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		fillFromSecond(getD3(2) * movingRange(data), data, result);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		fillFromSecond(getD4(2) * movingRange(data), data, result);
	}

	private void fillFromSecond(double constant, ChartDataModel data, ChartDataModel result) {
		double[] values = new double[data.getPointCount()];
		Arrays.fill(values, constant);
		fillFromSecond(values, data, result);
	}

	// Clears result and adds values[1..] keyed like points 1..
	private void fillFromSecond(double[] values, ChartDataModel data, ChartDataModel result) {
		result.removeAll();
		for (int i = 1; i < values.length; i++) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE},
					new Object[] {data.getValueAt(DataColumnType.KEY, i), values[i]});
		}
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		validateDataModel("Moving range chart ", data, 1, 1, 2, null);
	}
}
