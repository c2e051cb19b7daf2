package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Per-point meta data of a series (styles, labels, hints, pie explosion...), kept apart from the
 * data model as one {@link DataModelColumn} per {@link MetaDataType}.
 */
public class MetaDataModel implements Serializable {
	private static final long serialVersionUID = -4913140389051634276L;

	protected Map<MetaDataType, DataModelColumn> columns = new EnumMap<MetaDataType, DataModelColumn>(
	    MetaDataType.class);

	/**
	 * Gives the meta data of the point (or, for a matrix model, the entry) at index, or null when
	 * none is set.
	 */
	public Object getData(MetaDataType type, int index, DataModel model) {
		DataModelColumn column = this.columns.get(type);
		if (column == null) {
			return null;
		}
		return column.getValue(index, model == null ? null : model.castToArray());
	}

	/**
	 * Gives the meta data for a series entry shown with the given text. The text is not stored;
	 * the entry is found by its index.
	 */
	public Object getData(MetaDataType type, String key, int series) {
		DataModelColumn column = this.columns.get(type);
		if (column == null) {
			return null;
		}
		return column.getValue(series, (ArrayDataModel) null);
	}

	/**
	 * Replaces the whole column of the given type.
	 */
	public void setData(MetaDataType type, DataModelColumn column) {
		this.columns.put(type, column);
	}

	/**
	 * Sets the meta data of the point at index, creating the column on first use.
	 */
	public void setData(MetaDataType type, int index, Object data) {
		DataModelColumn column = this.columns.get(type);
		if (column == null) {
			column = new DataModelColumn();
			this.columns.put(type, column);
		}
		column.setValue(index, data);
	}
}
