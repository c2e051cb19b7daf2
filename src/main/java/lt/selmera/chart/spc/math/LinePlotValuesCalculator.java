package lt.selmera.chart.spc.math;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Frequencies of the values of all points, for bar and line plot charts.
 */
public class LinePlotValuesCalculator extends ValuesCalculator {

	/**
	 * Adds to result one row per distinct value in ascending order, the value as KEY and how often
	 * it occurs as VALUE, and to header a ChartDataInfo per row with the value as area and the
	 * count as data count. Values 2, 5, 2 give rows (2, 2) and (5, 1).
	 * 
	 * @return the number of values counted
	 */
	public int getModels(ChartDataModel result, ChartDataModel data, List<ChartDataInfo> header)
			throws DataFormatException {
		validateDataModel(data);
		Map<Double, Integer> counts = new TreeMap<Double, Integer>();
		int total = 0;
		for (int i = 0; i < data.getPointCount(); i++) {
			Object value = data.getValueAt(DataColumnType.VALUE, i);
			List<?> values = value instanceof List ? (List<?>) value : Collections.singletonList(value);
			for (Object o : values) {
				if (!isEmpty(o)) {
					Double d = getDouble(o);
					Integer count = counts.get(d);
					counts.put(d, count == null ? 1 : count + 1);
					total++;
				}
			}
		}
		for (Map.Entry<Double, Integer> entry : counts.entrySet()) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE},
					new Object[] {entry.getKey(), entry.getValue()});
			ChartDataInfo info = new ChartDataInfo();
			info.setArea(entry.getKey());
			info.setDataCount(entry.getValue());
			header.add(info);
		}
		return total;
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		validateDataModel("Line plot ", data, 1, null, 1, null);
	}
}
