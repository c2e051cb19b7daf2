package lt.selmera.data.binding;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * <p>
 * Class representing JDBC transactional data source.
 * </p>
 * 
 * @see Filterable
 * @see DataSource
 * 
 */
public class JdbcDataSource extends DataSource implements Filterable {

	private String filterCondition;
	private Integer dataLimit;
	private String order;
	private Connection connection;
	private int startRecordIdx = 0;

	/**
	 * Initialises data source with pre-defined <i>connectionUrl</i> parameter.
	 * 
	 * @param connectionUrl
	 * @see Connection
	 * @throws SQLException
	 */
	public JdbcDataSource(String connectionUrl) throws SQLException {
		connection = DriverManager.getConnection(connectionUrl);
	}

	/**
	 * Initialises data source with pre-defined <i>connectionUrl</i> and <i>driverClassName</i> parameters.
	 * 
	 * @param connectionUrl
	 * @param driverClassName
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public JdbcDataSource(String connectionUrl, String driverClassName) throws SQLException, ClassNotFoundException {
		Class<?> driver;
		try {

			driver = Class.forName(driverClassName);
			driver.newInstance();

		}
		catch (ClassNotFoundException e) {
			throw e;
		}
		catch (Exception e) {
			throw new SQLException(e);
		}

		connection = DriverManager.getConnection(connectionUrl);
	}

	/**
	 * Initialises data source with pre-defined <i>Connection</i> object parameter.
	 * 
	 * @param connection
	 * @see Connection
	 */
	public JdbcDataSource(Connection connection) {
		this.connection = connection;
	}

	private Object getResult(ResultSet resultSet, String columnLabel, ColumnType columnDataType) throws SQLException {

		if (columnDataType != null) {

			switch (columnDataType) {

				case BOOLEAN:
					return resultSet.getBoolean(columnLabel);

				case INTEGER:
					return resultSet.getInt(columnLabel);

				case DOUBLE:
					return resultSet.getDouble(columnLabel);

				case STRING:
					return resultSet.getString(columnLabel);

				case DATETIME:
					Timestamp timestamp = resultSet.getTimestamp(columnLabel);
					return timestamp == null ? null : new Date(timestamp.getTime());

				default:
					return resultSet.getObject(columnLabel);
			}
		}
		else {
			return resultSet.getObject(columnLabel);
		}
	}

	/**
	 * Returns string which is used to filter data source data. Example:
	 * 
	 * <pre>
	 * &quot;age &gt;= 30 AND name = 't'&quot;
	 * </pre>
	 * 
	 * @return filter condition
	 */
	@Override
	public String getFilterCondition() {
		return this.filterCondition;
	}

	/**
	 * Returns data rows the maximum amount of which this data source can fetch at a time. Set value of <i>null</i>
	 * indicates that data source can fetch maximum possible amount of rows.
	 * 
	 * @return data limit
	 */
	@Override
	public Integer getLimit() {
		return this.dataLimit;
	}

	/**
	 * Returns SQL ORDER BY expression. By default has none.
	 * 
	 * @return column names to order by
	 */
	public String getOrder() {
		return this.order;
	}

	/**
	 * @return zero-based index of record from which data source starts to fetch data
	 */
	@Override
	public int getStartRecord() {
		return this.startRecordIdx;
	}

	/**
	 * Set filter string which is used to filter data source data. Example:
	 * 
	 * <pre>
	 * &quot;age &gt;= 30 AND name = 't'&quot;
	 * </pre>
	 * 
	 * @param filterCondition
	 */
	@Override
	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	/**
	 * Set rows the maximum amount of which can be fetched from data source. Set <i>null</i> value to allow maximum
	 * possible amount of rows.
	 * 
	 * @param dataLimit
	 */
	@Override
	public void setLimit(Integer dataLimit) {

		if (dataLimit != null && dataLimit.intValue() < 0)
			throw new IllegalArgumentException("Limit argument cannot be negative.");

		this.dataLimit = dataLimit;
	}

	/**
	 * Set SQL ORDER BY expression. For example: <i>name, age</i>
	 * 
	 * @param order column names to order by
	 */
	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Sets zero-based index of record from which data source should start fetching data.
	 * 
	 * @param startRecordIdx
	 */
	@Override
	public void setStartRecord(int startRecordIdx) {

		if (startRecordIdx < 0)
			throw new IllegalArgumentException("Start record argument value cannot be negative.");

		this.startRecordIdx = startRecordIdx;
	}

	@Override
	public void updateDataModel(DataBinding dataBinding, DataModel chartDataModel) {

		String sourceTable = dataBinding.getTable();

		List<DataMap> dataMaps = dataBinding.getMappings();
		ChartDataModel chartDataModelObj = null;

		// Clear old data...
		if (chartDataModel != null) {

			if (chartDataModel instanceof ChartDataModel) {
				chartDataModelObj = (ChartDataModel) chartDataModel;
				chartDataModelObj.removeAll();

			}
			else if (chartDataModel instanceof StackedDataModel) {

				do {
					chartDataModel = ((StackedDataModel) chartDataModel).getModel();
				}
				while (chartDataModel != null && chartDataModel instanceof StackedDataModel);

				if (chartDataModel != null && chartDataModel instanceof ChartDataModel) {
					chartDataModelObj = (ChartDataModel) chartDataModel;
					chartDataModelObj.removeAll();
				}
			}
		}

		if (chartDataModelObj == null) {
			return;
		}

		StringBuffer sql = new StringBuffer();

		sql.append("SELECT ");

		if (dataMaps.isEmpty()) {
			sql.append("* ");
		}
		else {

			for (int i = 0; i < dataMaps.size(); i++) {
				sql.append(dataMaps.get(i).getSourceColumn());

				if (i < dataMaps.size() - 1) {
					sql.append(", ");
				}
			}
		}

		sql.append(" FROM ");
		sql.append(sourceTable);

		if (filterCondition != null) {
			sql.append(" WHERE ");
			sql.append(filterCondition);
		}

		// Orderining...
		if (this.getOrder() != null) {
			sql.append(" ORDER BY ");
			sql.append(this.getOrder());
		}

		// Limitting...
		if (dataLimit != null) {
			sql.append(" LIMIT ");
			sql.append(this.startRecordIdx);
			sql.append(',');
			sql.append(dataLimit);
		}

		DataColumnType[] dataColumnTypes = generateColumnTypesFromMappings(dataMaps);

		Statement statement = null;
		try {

			statement = connection.createStatement();
			ResultSet resultSet = statement.executeQuery(sql.toString());

			Object[] dataRowValues;
			int recordIdx = 0;

			while (resultSet.next()) {

				if (dataLimit == null && recordIdx < this.startRecordIdx) {
					recordIdx++;
					continue; // simple row skip
				}

				dataRowValues = new Object[dataMaps.size()];

				for (int i = 0; i < dataMaps.size(); i++) {
					dataRowValues[i] = getResult(resultSet, dataMaps.get(i).getSourceColumn(), dataMaps.get(i)
							.getDataType());
				}

				chartDataModelObj.add(dataColumnTypes, dataRowValues);
			}

			resultSet.close();
		}

		catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if (statement != null) {
				try {
					statement.close();
				}
				catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
