package lt.selmera.data.binding;

import lt.selmera.chart.models.DataColumnType;

/**
 * <p>
 * Maps one column of a data source to one column of a chart data model.
 * </p>
 * 
 * @see DataBinding
 */
public class DataMap {

	private final String sourceColumn;
	private final DataColumnType targetColumn;
	private final ColumnType dataType;

	/**
	 * @param sourceColumn column name (or getter, attribute, element name) in the data source
	 * @param targetColumn data model column the values go to
	 * @param dataType type the values are converted to; <i>null</i> keeps them as the source gives them
	 */
	public DataMap(String sourceColumn, DataColumnType targetColumn, ColumnType dataType) {
		this.sourceColumn = sourceColumn;
		this.targetColumn = targetColumn;
		this.dataType = dataType;
	}

	public String getSourceColumn() {
		return sourceColumn;
	}

	public DataColumnType getTargetColumn() {
		return targetColumn;
	}

	public ColumnType getDataType() {
		return dataType;
	}
}
