package lt.selmera.data.binding;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Binds a table of a data source (a database table, an XML element) to a chart data model
 * through a list of column mappings.
 * </p>
 * 
 * @see DataSource
 */
public class DataBinding {

	private final String table;
	private final List<DataMap> mappings;

	public DataBinding(String table, DataMap... mappings) {
		this.table = table;
		this.mappings = Arrays.asList(mappings);
	}

	public String getTable() {
		return table;
	}

	public List<DataMap> getMappings() {
		return mappings;
	}
}
