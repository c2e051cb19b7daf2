package lt.selmera.data.binding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.StackedDataModel;

/**
 * <p>
 * Class representing text file based transactional data source.
 * </p>
 * 
 * @see DataSource
 * @see Filterable
 */
public class TextFileDataSource extends DataSource implements Filterable {

	private String delimeters;
	private String dataFilePath;
	private File dataFile;
	private int startRecordIdx = 0;
	private Integer dataLimit;
	private URL dataFileURL;
	private boolean firstRowAsLabels = true;
	private DateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Initialises data source with pre-defined data file parameter.
	 * 
	 * @param dataFile
	 * @param delimeters
	 *            delimeters which are used to separate data columns within data file
	 * @see File
	 * @throws FileNotFoundException
	 * @throws MalformedURLException
	 */
	public TextFileDataSource(File dataFile, String delimeters) throws FileNotFoundException, MalformedURLException {
		this.setDelimeters(delimeters);
		this.setDataFile(dataFile);
	}

	/**
	 * Initialises data source with path of data file parameter.
	 * 
	 * @param dataFilePath
	 * @param delimeters
	 *            delimeters which are used to separate data columns within data file
	 * @see URL
	 * @throws MalformedURLException
	 */
	public TextFileDataSource(String dataFilePath, String delimeters) throws FileNotFoundException, MalformedURLException {
		this.setDelimeters(delimeters);
		this.setDataFilePath(dataFilePath);
	}

	/**
	 * Initialises data source with data file URL object argument.
	 * 
	 * @param dataFileURL
	 * @param delimeters
	 *            delimeters which are used to separate data columns within data file
	 */
	public TextFileDataSource(URL dataFileURL, String delimeters) {
		this.setDelimeters(delimeters);
		this.setDataFileURL(dataFileURL);
	}

	private void convertToURL() throws FileNotFoundException, MalformedURLException {

		if (!dataFile.exists())
			throw new FileNotFoundException("File: " + dataFile.getPath() + " not found");

		this.dataFileURL = dataFile.toURI().toURL();
	}

	private Object getResult(ColumnType columnDataType, String[] rowData, int itemIndex) {

		if (columnDataType != null) {

			switch (columnDataType) {

				case BOOLEAN:
					return Boolean.valueOf(rowData[itemIndex]);

				case INTEGER:
					return new Integer(rowData[itemIndex]);

				case DOUBLE:
					return new Double(rowData[itemIndex]);

				case STRING:
					return rowData[itemIndex];

				case DATETIME:
					try {
						return this.dateFormatter.parse(rowData[itemIndex]);
					}
					catch (ParseException e) {
						e.printStackTrace();
						return rowData[itemIndex];
					}

				default:
					return rowData[itemIndex];
			}
		}
		else {
			return rowData[itemIndex];
		}
	}

	/**
	 * @return data source file or <i>null</i> reference
	 */
	public File getDataFile() {
		return this.dataFile;
	}

	/**
	 * @return data source file patch or <i>null</i> reference
	 */
	public String getDataFilePath() {
		return this.dataFilePath;
	}

	/**
	 * @return data source file URL or <i>null</i> reference
	 */
	public URL getDataFileURL() {
		return this.dataFileURL;
	}

	/**
	 * @return date formatter object used when data source deals with {@link ColumnType#DATETIME}
	 */
	public DateFormat getDateFormat() {
		return this.dateFormatter;
	}

	/**
	 * @return delimeters which are used to separate data columns within data file
	 */
	public String getDelimeters() {
		return this.delimeters;
	}

	/**
	 * @return filter condition
	 */
	@Override
	public String getFilterCondition() {
		return null;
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
	 * @return zero-based index of record from which data source starts to fetch data
	 */
	@Override
	public int getStartRecord() {
		return this.startRecordIdx;
	}

	/**
	 * If return value is <i>true</i> then data source initialises header elements of data columns, otherwise treats
	 * header (first) line of data file simply as data file record.
	 * 
	 * @return the first data row which contains headers of columns
	 */
	public boolean isFirstRowAsLabels() {
		return this.firstRowAsLabels;
	}

	/**
	 * Changes data file using its path and file name references.
	 * 
	 * @param dataFile
	 * @throws FileNotFoundException
	 * @throws MalformedURLException
	 */
	public void setDataFile(File dataFile) throws FileNotFoundException, MalformedURLException {

		if (dataFile == null)
			throw new IllegalArgumentException("Data file argument cannot be null.");

		this.dataFile = dataFile;
		this.dataFilePath = dataFile.getPath();
		convertToURL();
	}

	/**
	 * Changes data file using its path string argument.
	 * 
	 * @param dataFilePath
	 * @throws FileNotFoundException
	 * @throws MalformedURLException
	 */
	public void setDataFilePath(String dataFilePath) throws FileNotFoundException, MalformedURLException {

		if (dataFilePath == null || dataFilePath.length() == 0)
			throw new IllegalArgumentException("Data file path argument cannot be null or zero length..");

		this.dataFilePath = dataFilePath;
		this.dataFile = new File(dataFilePath);
		convertToURL();
	}

	/**
	 * Changes data source using its URL object argument.
	 * 
	 * @param dataFileURL
	 */
	public void setDataFileURL(URL dataFileURL) {

		if (dataFileURL == null)
			throw new IllegalArgumentException("Data file URL argument cannot be null.");

		this.dataFileURL = dataFileURL;
		this.dataFile = null;
		this.dataFilePath = null;
	}

	/**
	 * @param dateFormat
	 *            sets date formatter object used when data source deals with {@link ColumnType#DATETIME}
	 * @see DateFormat
	 */
	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormatter = dateFormat;
	}

	/**
	 * @param delimeters
	 *            delimeters which are used to separate data columns within data file
	 */
	public void setDelimeters(String delimeters) {

		if (delimeters == null || delimeters.length() == 0)
			throw new IllegalArgumentException("Delimeters argument cannot be null or zero length.");

		this.delimeters = delimeters;
	}

	/**
	 * This operation is not applicable and not implemented.
	 */
	@Override
	public void setFilterCondition(String filterCondition) {
		return;
	}

	/**
	 * Sets whether the first data row is considered as header line of data file or not. If parameter value is
	 * <i>false</i> then first row will not be considered as header line and it will be treated as regular data file
	 * record.
	 * 
	 * @param isFirstRowAsLabels
	 */
	public void setFirstRowAsLabels(boolean isFirstRowAsLabels) {
		this.firstRowAsLabels = isFirstRowAsLabels;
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
	 * Sets zero-based index of record from which data source should start fetching data.
	 * 
	 * @param startRecord
	 */
	@Override
	public void setStartRecord(int startRecord) {

		if (startRecord < 0)
			throw new IllegalArgumentException("Start record argument value cannot be negative.");

		this.startRecordIdx = startRecord;
	}

	@Override
	public void updateDataModel(DataBinding dataBinding, DataModel chartDataModel) {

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

		BufferedReader br = null;
		InputStreamReader isr = null;

		List<String> dataColumnLabels = null;

		DataColumnType[] dataColumnTypes = generateColumnTypesFromMappings(dataMaps);

		try {

			isr = new InputStreamReader(dataFileURL.openStream());
			br = new BufferedReader(isr);

			int recordIndex = 0;

			// First row try to generate data columns...
			if (this.firstRowAsLabels) {

				dataColumnLabels = new ArrayList<String>();

				String line = br.readLine();

				if (line != null) {

					dataColumnLabels.addAll(Arrays.asList(line.split(Pattern.quote(delimeters))));
				}
			}

			String line = br.readLine();
			Object[] dataRowValues = null;
			String[] rowData = null;

			while (line != null) {

				if (recordIndex >= this.startRecordIdx) {

					// Stop reading once the limit is reached
					if (this.dataLimit != null && (recordIndex - this.startRecordIdx) >= this.dataLimit) {
						break;
					}

					rowData = line.split(Pattern.quote(delimeters));

					dataRowValues = new Object[dataMaps.size()];

					if (dataColumnLabels != null) {

						for (int i = 0; i < dataMaps.size(); i++) {

							DataMap dataMap = dataMaps.get(i);

							dataRowValues[i] = getResult(dataMap.getDataType(), rowData, dataColumnLabels
									.indexOf(dataMap.getSourceColumn()));

						}

					}
					else {

						for (int i = 0; i < dataMaps.size(); i++) {

							dataRowValues[i] = getResult(dataMaps.get(i).getDataType(), rowData, i);
						}
					}

					chartDataModelObj.add(dataColumnTypes, dataRowValues);
				}

				line = br.readLine();
				recordIndex++;
			}

			br.close();

		}

		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (br != null)
					br.close();
				else if (isr != null)
					isr.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
