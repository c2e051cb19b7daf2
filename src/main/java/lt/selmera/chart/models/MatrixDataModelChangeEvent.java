package lt.selmera.chart.models;

/**
 * A change of the rows firstRow to lastRow in one column of a matrix model. oldValues holds the
 * earlier values, one per row, and is null when the cells were added.
 */
public class MatrixDataModelChangeEvent extends DataModelChangeEvent {
	private static final long serialVersionUID = -6169414416939834005L;

	private final int firstRow;
	private final int lastRow;
	private final int column;
	private final Object[] oldValues;

	public MatrixDataModelChangeEvent(Object source, DataModelEvent type, int firstRow, int lastRow, int column,
	    Object[] oldValues) {
		super(source, type);
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.column = column;
		this.oldValues = oldValues;
	}

	public int getColumn() {
		return column;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getLastRow() {
		return lastRow;
	}

	public Object[] getOldValues() {
		return oldValues;
	}
}
