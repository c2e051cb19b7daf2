/*
 * Feeds a chart data model from an in-memory list of objects, reading each mapped column through a
 * public no-argument getter found by reflection. updateDataModel clears the target model,
 * unwrapping nested StackedDataModel wrappers until it reaches a ChartDataModel. It then appends
 * one row per list element inside the window set by the start record and limit. Filter conditions
 * are ignored: the setter does nothing and the getter returns null.
 */
package lt.selmera.data.binding;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * <p>
 * Class representing java object based transactional data source. The data source type should be <i>List</i> otherwise
 * exception will be thrown.
 * </p>
 * 
 * @see Filterable
 * @see DataSource
 * 
 */
public class ObjectDataSource extends DataSource implements Filterable {
	private List<?> dataList = null;
	private int startRecordIdx = 0;
	private Integer dataLimit = null;

	public ObjectDataSource(List<?> dataList) {

		// The list is required because updateDataModel reads its size and elements directly.
		if (dataList == null)
			throw new IllegalArgumentException("Data list argument cannot be null.");

		this.dataList = dataList;
	}

	public List<?> getDataList() {
		return this.dataList;
	}

	@Override
	public String getFilterCondition() {
		return null;
	}

	@Override
	public Integer getLimit() {
		return this.dataLimit;
	}

	@Override
	public int getStartRecord() {
		return this.startRecordIdx;
	}

	public void setDataList(List<?> dataList) {

		if (dataList == null)
			throw new IllegalArgumentException("Data list argument cannot be null.");

		this.dataList = dataList;
	}

	@Override
	public void setFilterCondition(String filterCondition) {
		return;
	}

	@Override
	public void setLimit(Integer dataLimit) {

		if (dataLimit != null && dataLimit.intValue() < 0)
			throw new IllegalArgumentException("Limit argument cannot be negative.");

		this.dataLimit = dataLimit;
	}

	@Override
	public void setStartRecord(int startRecordIdx) {

		if (startRecordIdx < 0)
			throw new IllegalArgumentException("Start record argument value cannot be negative.");

		this.startRecordIdx = startRecordIdx;
	}

	@Override
	public void updateDataModel(DataBinding dataBinding, DataModel chartDataModel) {

		if (dataList == null) {
			return;
		}

		List<DataMap> dataMaps = dataBinding.getMappings();
		ChartDataModel chartDataModelObj = null;

		// Clear old data...
		if (chartDataModel != null) {

			if (chartDataModel instanceof ChartDataModel) {
				chartDataModelObj = (ChartDataModel) chartDataModel;
				chartDataModelObj.removeAll();

			}

			else if (chartDataModel instanceof StackedDataModel) {

				// Walks down nested stacked models; only an innermost ChartDataModel is cleared
				// and filled.
				do {
					chartDataModel = ((StackedDataModel) chartDataModel).getModel();
				}
				while (chartDataModel != null && chartDataModel instanceof StackedDataModel);

				if (chartDataModel != null && chartDataModel instanceof ChartDataModel) {
					chartDataModelObj = (ChartDataModel) chartDataModel;
					chartDataModelObj.removeAll();
				}
			}
		}

		// Returns without reading the list when the model is null or no ChartDataModel was found.
		if (chartDataModelObj == null) {
			return;
		}

		Object objectRecord;
		Object[] dataRowValues;

		int dataListSize = dataList.size();

		// In case of limited amount of data...
		if (dataLimit != null) {
			// Caps the end index at start plus limit: 10 items, start 3 and limit 4 give min(10,
			// 7), so rows 3 to 6; a start past the end adds no rows.
			dataListSize = Math.min(dataListSize, this.startRecordIdx + dataLimit);
		}

		DataColumnType[] dataColumnTypes = generateColumnTypesFromMappings(dataMaps);

		for (int i = this.startRecordIdx; i < dataListSize; i++) {

			objectRecord = dataList.get(i);

			dataRowValues = new Object[dataMaps.size()];

			for (int j = 0; j < dataMaps.size(); j++) {

				DataMap dataMap = dataMaps.get(j);

				Class<?> clazz = objectRecord.getClass();
				Method method;

				// Capitalises the first letter of the source column and prefixes get, so column
				// price resolves to getPrice().
				String methodName = dataMap.getSourceColumn().substring(0, 1).toUpperCase()
						+ dataMap.getSourceColumn().substring(1);
				try {
					method = clazz.getMethod("get" + methodName);

					if (!Modifier.isPublic(method.getModifiers())) {

						throw new RuntimeException(new Exception());
					}

					dataRowValues[j] = method.invoke(objectRecord);
				}

				catch (Exception e) {
					// Any lookup or invocation failure, including a missing getter, is rethrown
					// unchecked and ends the update, leaving the model holding only the rows added
					// so far.
					throw new RuntimeException(e);
				}
			}

			chartDataModelObj.add(dataColumnTypes, dataRowValues);
		}
	}
}
