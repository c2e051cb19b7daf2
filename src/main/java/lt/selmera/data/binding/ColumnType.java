package lt.selmera.data.binding;

/**
 * <p>
 * Data type a data source converts a source column's values to.
 * </p>
 * 
 * @see DataMap
 */
public enum ColumnType {
	BOOLEAN, INTEGER, DOUBLE, STRING, DATETIME
}
