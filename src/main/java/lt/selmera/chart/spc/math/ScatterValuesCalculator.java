package lt.selmera.chart.spc.math;

import java.text.DecimalFormat;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Scatter plot of two value lists: point 0 of the model holds the x values (its KEY names them),
 * point 1 the y values. Gives the pairs, the least squares trend line y = a * x + b and the
 * correlation coefficient r.
 */
public class ScatterValuesCalculator extends ValuesCalculator {

	/**
	 * The names of x and y, the KEYs of points 0 and 1.
	 */
	public String[] getLabels(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		return new String[] {String.valueOf(data.getValueAt(DataColumnType.KEY, 0)),
				String.valueOf(data.getValueAt(DataColumnType.KEY, 1))};
	}

	/**
	 * Pearson's r = Sxy / sqrt(Sxx * Syy); NaN when x or y are all equal.
	 */
	public Double getR(ChartDataModel data) throws DataFormatException {
		double[] s = getSums(data);
		return s[4] / Math.sqrt(s[2] * s[3]);
	}

	/**
	 * Fills result with the pairs, x as KEY and y as VALUE.
	 */
	public void getScatterPlot(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		double[][] xy = getValues(data);
		for (int i = 0; i < xy[0].length; i++) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE},
					new Object[] {xy[0][i], xy[1][i]});
		}
	}

	/**
	 * "y = 2x + 1" with up to three decimals; empty when x are all equal and there is no line.
	 */
	public String getTrendEquation(ChartDataModel data) throws DataFormatException {
		double[] s = getSums(data);
		if (s[2] == 0) {
			return "";
		}
		double a = s[4] / s[2];
		double b = s[1] - a * s[0];
		DecimalFormat nf = new DecimalFormat("#.###");
		return "y = " + nf.format(a) + "x " + (b < 0 ? "- " : "+ ") + nf.format(Math.abs(b));
	}

	/**
	 * Fills result with the trend line from the smallest to the largest x; nothing when x are all
	 * equal.
	 */
	public void getTrendLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		double[] s = getSums(data);
		if (s[2] == 0) {
			return;
		}
		double a = s[4] / s[2];
		double b = s[1] - a * s[0];
		double[] x = getValues(data)[0];
		double min = x[0];
		double max = x[0];
		for (double v : x) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		DataColumnType[] columns = {DataColumnType.KEY, DataColumnType.VALUE};
		result.add(columns, new Object[] {min, a * min + b});
		result.add(columns, new Object[] {max, a * max + b});
	}

	// mean x, mean y, Sxx, Syy, Sxy
	private double[] getSums(ChartDataModel data) throws DataFormatException {
		double[][] xy = getValues(data);
		int n = xy[0].length;
		double mx = 0;
		double my = 0;
		for (int i = 0; i < n; i++) {
			mx += xy[0][i] / n;
			my += xy[1][i] / n;
		}
		double sxx = 0;
		double syy = 0;
		double sxy = 0;
		for (int i = 0; i < n; i++) {
			sxx += (xy[0][i] - mx) * (xy[0][i] - mx);
			syy += (xy[1][i] - my) * (xy[1][i] - my);
			sxy += (xy[0][i] - mx) * (xy[1][i] - my);
		}
		return new double[] {mx, my, sxx, syy, sxy};
	}

	private double[][] getValues(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		double[][] xy = new double[2][];
		for (int r = 0; r < 2; r++) {
			List<?> row = (List<?>) data.getValueAt(DataColumnType.VALUE, r);
			xy[r] = new double[row.size()];
			for (int i = 0; i < xy[r].length; i++) {
				xy[r][i] = getDouble(row.get(i));
			}
		}
		return xy;
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		// Two lists of the same size, without empty values, so that the values pair up.
		validateDataModel("Scatter chart ", data, 2, null, 2, 2);
		List<?> x = (List<?>) data.getValueAt(DataColumnType.VALUE, 0);
		List<?> y = (List<?>) data.getValueAt(DataColumnType.VALUE, 1);
		if (x.size() != y.size() || x.contains(null) || y.contains(null) || x.contains("") || y.contains("")) {
			throw new DataFormatException("Scatter chart x and y lists should hold the same number of values, none empty");
		}
	}
}
