package lt.selmera.data.binding;

import java.util.List;

import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;

/**
 * <p>
 * Source of chart data: fills a data model through a data binding.
 * </p>
 * 
 * @see DataBinding
 */
public abstract class DataSource {

	/**
	 * Replaces the data of the model with the records the binding selects.
	 */
	public abstract void updateDataModel(DataBinding dataBinding, DataModel dataModel);

	/**
	 * @return the data model column of each mapping, in mapping order
	 */
	protected DataColumnType[] generateColumnTypesFromMappings(List<DataMap> dataMaps) {
		DataColumnType[] types = new DataColumnType[dataMaps.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = dataMaps.get(i).getTargetColumn();
		}
		return types;
	}
}
