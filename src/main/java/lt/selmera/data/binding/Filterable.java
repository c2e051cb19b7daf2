package lt.selmera.data.binding;

/**
 * <p>
 * A data source whose records can be filtered and fetched a part at a time.
 * </p>
 */
public interface Filterable {

	String getFilterCondition();

	void setFilterCondition(String filterCondition);

	Integer getLimit();

	void setLimit(Integer limit);

	int getStartRecord();

	void setStartRecord(int startRecord);
}
