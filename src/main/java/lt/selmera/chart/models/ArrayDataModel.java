package lt.selmera.chart.models;

/**
 * A data model whose points are addressed by one index.
 */
public interface ArrayDataModel extends DataModel {

	int getPointCount();

	Object getValueAt(DataColumnType type, int index);

	void setValueAt(DataColumnType type, int index, Object value);
}
