package lt.selmera.chart.models;

/**
 * Common part of array and matrix data models.
 */
public interface DataModel {

	/**
	 * Sets a column whose values take precedence over the stored ones of that type.
	 */
	void addColumn(DataColumnType columnType, DataModelColumn column);

	void addListener(ChartDataModelListener l);

	/**
	 * @return this model as an array model, or null when it is not addressed as an array
	 */
	ArrayDataModel castToArray();

	/**
	 * @return this model as a matrix model, or null when it is not addressed as a matrix
	 */
	MatrixDataModel castToMatrix();

	void dispose();

	void fireDataChanged(DataModelChangeEvent e);

	DataModelDimensions getAddressDimensions();

	/**
	 * @return the number of value columns a point has
	 */
	int getValuesInPoint();

	/**
	 * @return true when the model holds values of the given column type
	 */
	boolean hasColumn(DataColumnType type);

	void removeListener(ChartDataModelListener l);
}
