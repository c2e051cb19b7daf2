/*
 * Turns a source model of single values or lists of values into Pareto chart data. Non-empty
 * values are counted as strings and ordered by falling count. Each value becomes a bar holding its
 * count and a line point holding the running share of all values. A short tail is folded into one
 * "Other" entry, and the bar keys are then copied into the label list.
 */
package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Pareto chart calculator.
 * Models must not be initialized and cleaned before calculation.
 */
public class ParetoValuesCalculator extends ValuesCalculator {

	/**
	 * Populates given data models.
	 * 
	 * @param labels
	 *            - Labels values will be populated there;
	 * @param lineCoords
	 *            - values for line chart models.
	 * @param barCoords
	 *            - valus for bar chart models.
	 * @param data
	 *            - source values.
	 * @return total number of values.
	 * 
	 * @throws DataFormatException
	 */
	public int getModels(List<String> labels, final ChartDataModel lineCoords, final ChartDataModel barCoords,
			ChartDataModel data) throws DataFormatException {
		if (labels == null) {
			throw new DataFormatException("labels can not be null");
		}
		if (lineCoords == null) {
			throw new DataFormatException("lines model can not be null");
		}
		if (barCoords == null) {
			throw new DataFormatException("bars model can not be null");
		}
		if (data == null) {
			throw new DataFormatException("source model can not be null");
		}
		List<String> values = new ArrayList<String>();
		int required = data.getPointCount();
		for (int i = 0; i < required; i++) {

			// A list value has its null and empty entries skipped one by one; a single value is
			// skipped when null or empty. Both are keyed by toString.
			Object o = data.getValueAt(DataColumnType.VALUE, i);
			if (o != null) {
				if (o instanceof List) {
					for (Object o1 : (List<Object>) o) {
						if (o1 == null || "".equals(o1)) {
							continue;
						}
						values.add(o1.toString());
					}
				} else if (!"".equals(o)) {
					values.add(o.toString());
				}
			}
		}

		final Map<String, Integer> counts = new HashMap<String, Integer>();
		for (String value : values) {
			counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
		}

		List<String> keys = new ArrayList<String>();
		keys.addAll(counts.keySet());
		// Sorts by falling count; ties keep the HashMap key order, which is unspecified.
		Collections.sort(keys, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				int i1 = counts.get(s1);
				int i2 = counts.get(s2);
				return i2 - i1;
			}
		});

		int total = values.size();
		int itemsAll = 0;
		for (int i = 0; i < keys.size(); i++) {
			int itemsI = counts.get(keys.get(i));
			int itemsAllBigger = 0;
			itemsAll += itemsI;
			for (int j = i + 1; j < keys.size(); j++) {
				itemsAllBigger += counts.get(keys.get(j));
			}
			barCoords.add(new Object[] { "" + keys.get(i), itemsI });
			lineCoords.add(new Object[] { "" + keys.get(i), (float) itemsAll / total });
			if (itemsAllBigger < itemsI && keys.size() - i - 1 > 1) {
				barCoords.add(new Object[] { "Other", itemsAllBigger });
				lineCoords.add(new Object[] { "Other", (float) (itemsAll + itemsAllBigger) / total });
				break;
			}
		}
		// Labels are read from every point in barCoords, so points it already held before the call
		// are listed too.
		for (int i = 0; i < barCoords.getPointCount(); i++) {
			labels.add((String) barCoords.getValueAt(DataColumnType.KEY, i));
		}

		// The count excludes null and empty entries.
		return values.size();
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		// this one does not have any restrictions

	}

}
