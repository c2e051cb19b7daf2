package lt.selmera.chart.models;

/**
 * The columns a data model point can have. The ordinal is the index of the column's value list,
 * so KEY is column 0 and VALUE column 1. Columns after VALUE are never stacked; the ones from
 * STYLE on carry per-point meta data.
 */
public enum DataColumnType {
	KEY, VALUE, EXTENT, EXTRA, EXTRA2, EXTRA3, STYLE, LABEL, LABEL_IMAGE, HINT, BAR_WIDTH, PIE_EXPLODE, PIE_HEIGHT, DATE_FORMAT, NUMBER_FORMAT;

	/**
	 * Gives the column at the given ordinal; an index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DataColumnType getByIndex(int index) {
		return values()[index];
	}
}
