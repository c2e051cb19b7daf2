package lt.selmera.chart.models;

import java.io.Serializable;

/**
 * Checks a data model before it is drawn: stack consistency, order of a column and, when
 * sorting is enabled, puts the points in order.
 */
public abstract class AbstractModelValidator implements Serializable {
	private static final long serialVersionUID = 3978286512337612101L;

	/**
	 * With validation off every check passes.
	 */
	protected boolean validate = true;

	protected boolean sortEnabled = false;

	protected SortDirection sortDirection = SortDirection.ASCENDING;

	/**
	 * The column to sort by; null sorts by the column validate is called with.
	 */
	protected DataColumnType keyType = null;

	public abstract boolean isSorted(DataColumnType type, SortDirection direction);

	public abstract boolean isStackConsistent();

	public abstract void validate(DataColumnType type);
}
