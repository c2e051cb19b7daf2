package lt.selmera.chart.models;

/**
 * A change of the points firstIndex to lastIndex of an array model. oldValues holds the earlier
 * values, one per point, and is null when the points were added or removed.
 */
public class ArrayDataModelChangeEvent extends DataModelChangeEvent {
	private static final long serialVersionUID = 4601350137457236224L;

	private final int firstIndex;
	private final int lastIndex;
	private final Object[] oldValues;

	public ArrayDataModelChangeEvent(Object source, DataModelEvent type, int firstIndex, int lastIndex, Object[] oldValues) {
		super(source, type);
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
		this.oldValues = oldValues;
	}

	public int getFirstIndex() {
		return firstIndex;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public Object[] getOldValues() {
		return oldValues;
	}
}
