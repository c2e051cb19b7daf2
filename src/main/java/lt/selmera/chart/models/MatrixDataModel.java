package lt.selmera.chart.models;

/**
 * A data model whose points are addressed by row and column.
 */
public interface MatrixDataModel extends DataModel {

	int getPointCount(MatrixDimensions dimension);

	Object getValueAt(DataColumnType type, int row, int column);

	void setValueAt(DataColumnType type, int row, int column, Object value);
}
