package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class DotPlotValuesCalculator {

	/**
	 *
	 * @param data
	 *            ChartDataModel to fill, created when null
	 * @param key
	 *            Object
	 * @param values
	 *            List of values
	 * @return ChartDataModel
	 * @throws DataFormatException
	 */
	public ChartDataModel getDotPlotData(ChartDataModel data, Object key, Object values)
			throws DataFormatException
	{

		// Only a List is accepted as values; each element becomes one (key, element) row.
		if (key == null || values == null || !(values instanceof List<?>)) {
			throw new DataFormatException("Unsupported data " + key + " , "
					+ values);
		}
		if (data == null) {
			data = new ChartDataModel();
		}

		List<?> listValues = (List<?>) values;
		int count = listValues.size();
		for (int i = 0; i < count; ++i) {
			data.add(new Object[] { key, listValues.get(i) });
		}

		return data;
	}

	/**
	 * Fills series with one data model per point of orig and removes the
	 * surplus ones.
	 *
	 * @param orig
	 *            ChartDataModel
	 * @param series
	 *            models to fill
	 * @throws DataFormatException
	 */
	public void getDotPlotData(ChartDataModel orig,
			ArrayList<ChartDataModel> series ) throws DataFormatException {

		if (orig == null || orig.getPointCount() == 0) {
			return;
		}

		int rows = orig.getPointCount();
		series.ensureCapacity(series.size() + rows);

		for (int i = 0; i < rows; ++i) {
			boolean needAdd = false;
			ChartDataModel data = null;
			// An existing model at index i is reused and the new rows are appended to its current
			// rows.
			if (i < series.size()) {
				data = series.get(i);
			} else {
				needAdd = true;
			}

			// A point whose VALUE is not a List throws here, leaving series partly filled.
			data = getDotPlotData(data, orig.getValueAt(DataColumnType.KEY, i),
					orig.getValueAt(DataColumnType.VALUE, i));

			if (needAdd) {
				series.add(data);
			}
		}

		List<ChartDataModel> candidatesForRemoval = new ArrayList<ChartDataModel>();
		// Models past the last point of orig are dropped, so series ends with one model per point.
		for (int i = rows; i < series.size(); ++i) {
			candidatesForRemoval.add(series.get(i));
		}
		series.removeAll(candidatesForRemoval);
	}
}
