package lt.selmera.chart.models;

import java.io.Serializable;

/**
 * Tells listeners that a data model changed and how.
 */
public class DataModelChangeEvent implements Serializable {
	private static final long serialVersionUID = -3113245061587203345L;

	public enum DataModelEvent {
		ADDED, CHANGED, REMOVED
	}

	/**
	 * The model that changed. A model passing on the event of a model it wraps puts itself here
	 * while its own listeners are told.
	 */
	protected Object source;

	protected final DataModelEvent type;

	public DataModelChangeEvent(Object source, DataModelEvent type) {
		this.source = source;
		this.type = type;
	}

	public Object getSource() {
		return source;
	}

	public DataModelEvent getType() {
		return type;
	}
}
