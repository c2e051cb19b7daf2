/*
 * Turns chart cell values into doubles and builds new ChartDataModels that pair each source row's
 * KEY with a computed number, a chosen list element or a constant. Rows are read by index from 0
 * up to getPointCount() minus one, and a row's VALUE is a single number, a string or a List of
 * them. The class also holds integer-keyed lookup tables that throw DataFormatException outside
 * their range, and range checks for data models. Subclasses supply the abstract validateDataModel,
 * which can use the general bounds check below.
 */
package lt.selmera.chart.spc.math;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.math.Statistics;

public abstract class ValuesCalculator {

	protected final static String nullName = "null";
	
	/**
	 * Locale.US makes '.' the decimal point, and with grouping off a comma is not read as a
	 * thousands separator. So "1,5" stops at the comma and does not become 15, which lets
	 * getDouble retry it with a decimal point.
	 */
	private static NumberFormat format = NumberFormat.getInstance(Locale.US);
	static {
		format.setGroupingUsed(false);
	}
	
	/**
	 * Returns null for a null value. A List is read through its first element, but an empty List
	 * is kept as is and so fails as an unknown number. Strings go through the shared US-locale
	 * format without grouping, and a string it does not read whole is read again with its commas
	 * as decimal points. Anything that is neither String nor Number throws DataFormatException.
	 */
	public static Double getDouble(Object value) throws DataFormatException {
		
		if (value == null) {
			return null;
		}
		
		// a non-empty list is represented by its first element
		Object item = value;
		// Only the first element is looked at, so [3, "x"] gives 3.0 and the later items are never
		// checked.
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			if (!list.isEmpty()) {
				item = list.get(0);
			}
		}
		
		if (item instanceof String) {
			String str = (String) item;
			try {
				ParsePosition position = new ParsePosition(0);
				Number number = format.parse(str, position);
				// Parsing stops at the first character the format cannot use, so comparing the end
				// index with the length rejects partial reads. For example, "1,5" stops at index 1
				// of 3 and falls through to the retry.
				if (number == null || position.getIndex() < str.length()) {
					throw new ParseException(str, position.getIndex());
				}
				return number.doubleValue();
			} catch (ParseException e) {
				// Retried only when the first parse fails. For example, ",5" fails, becomes ".5"
				// and parses as 0.5, and "1,5" gives 1.5. An empty string fails both times and
				// throws.
				String tmp = str.replace(',', '.');
				try {
					// This second parse does not check where it stopped, so trailing text after a
					// number is accepted: "2x" fails the first parse and then gives 2.0 here.
					return format.parse(tmp).doubleValue();
				} catch (ParseException ex) {
					throw new DataFormatException(ex);
				}
			}
			
		} else if (item instanceof Number) {
			return ((Number) item).doubleValue();
			
		} else {
			// The message uses the original value, so for a List it shows the whole list, not just
			// its first element.
			throw new DataFormatException("Unknown number " + value.toString());
		}
		
	}	
	
	/**
	 * Only null and the empty string count as empty. A blank string such as " " or a zero is not
	 * empty.
	 */
	public static boolean isEmpty(Object value) {
		
		if (value == null) {
			return true;
		}
		
		if ("".equals(value)) {
			return true;
		}
		
		return false;
	}
	

	/**
	 * Each row's VALUE must be a List; its own average comes from Statistics.average. The row
	 * averages are summed and divided by the row count, so every row has the same weight whatever
	 * its length. With zero rows this is 0.0 / 0, which is NaN.
	 */
	protected double average(ChartDataModel dataModel) throws DataFormatException {
		
		int rowCount = dataModel.getPointCount();
		double average = .0D;
		
		for (int i = 0; i < rowCount; i++) {
			
			@SuppressWarnings("unchecked")
			List<Double> values = (List<Double>) dataModel.getValueAt(DataColumnType.VALUE, i);
			average += Statistics.average(values);
			
		}
		
		return average / rowCount;
		
	}
	
	/**
	 * Builds a new model with one row per source row, pairing the source KEY with values[i].
	 * values must have at least getPointCount() entries or indexing throws; any extra entries are
	 * ignored.
	 */
	protected ChartDataModel fill(double[] values, ChartDataModel dataModel) throws DataFormatException {
		
		if (values == null) {
			throw new DataFormatException("Values array cannot be null");
		}
		
		if (dataModel == null) {
			throw new DataFormatException("Data model cannot be null");
		}
		
		ChartDataModel result = new ChartDataModel();
		
		for (int i = 0; i < dataModel.getPointCount(); i ++) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE}, 
					new Object[] {dataModel.getValueAt(DataColumnType.KEY, i), values[i]});
		}
		
		return result;
	}	
	
	/**
	 * Same pairing as the method above, but the rows are appended to the given result, so rows
	 * already in it stay in front of the new ones.
	 */
	protected void fill(double[] values, ChartDataModel dataModel, ChartDataModel result) throws DataFormatException {
		
		if (values == null) {
			throw new DataFormatException("Values array cannot be null");
		}
		
		if (dataModel == null) {
			throw new DataFormatException("Data model cannot be null");
		}
		
		if (result == null) {
			throw new DataFormatException("Destination data model cannot be null");
		}
		
		for (int i = 0; i < dataModel.getPointCount(); i ++) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE}, 
					new Object[] {dataModel.getValueAt(DataColumnType.KEY, i), values[i]});
		}
	}	
	
	/**
	 * Takes element column from each row's VALUE list. Every row must hold a List with more than
	 * column elements, or the cast or get throws.
	 */
	protected ChartDataModel fillColumn(ChartDataModel dataModel, int column) {
		
		ChartDataModel result = new ChartDataModel();
		for (int i = 0; i < dataModel.getPointCount(); i ++) {
			@SuppressWarnings("unchecked")
			List<Double> values = (List<Double>) dataModel.getValueAt(DataColumnType.VALUE, i);
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE}, 
					new Object[] {dataModel.getValueAt(DataColumnType.KEY, i), values.get(column)});
		}
		
		return result;
	}
	
	/**
	 * Appends to result instead of creating a model; the row rules are the same as in the method
	 * above.
	 */
	protected void fillColumn(ChartDataModel dataModel, ChartDataModel result, int column) {
		
		for (int i = 0; i < dataModel.getPointCount(); i ++) {
			@SuppressWarnings("unchecked")
			List<Double> values = (List<Double>) dataModel.getValueAt(DataColumnType.VALUE, i);
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE}, 
					new Object[] {dataModel.getValueAt(DataColumnType.KEY, i), values.get(column)});
		}
		
	}	
	
	/**
	 * The same constant object is placed in every row, e.g. a limit line drawn across all keys.
	 */
	protected ChartDataModel fillConstant(Object constant, ChartDataModel dataModel) {
		
		ChartDataModel result = new ChartDataModel();
		for (int i = 0; i < dataModel.getPointCount(); i ++) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE}, 
					new Object[] {dataModel.getValueAt(DataColumnType.KEY, i), constant});
		}
		
		return result;
	}	
	
	/**
	 * Appends the constant rows to result, which must not be null.
	 */
	public void fillConstant(Object constant, ChartDataModel dataModel, ChartDataModel result) {
		
		for (int i = 0; i < dataModel.getPointCount(); i ++) {
			result.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE}, 
					new Object[] {dataModel.getValueAt(DataColumnType.KEY, i), constant});
		}
	}	
	
	/**
	 * Each value is divided by count before it is added, rather than summing first. For example,
	 * values 2 and 4 give 2/2 + 4/2 = 3. Values go through getDouble, so a List row contributes
	 * its first element and a string is parsed.
	 */
	protected double getAverage(ChartDataModel dataModel) throws DataFormatException {
		
		if ((dataModel == null) || (dataModel.getPointCount() == 0)) {
			throw new DataFormatException("data model can not be empty");
		}
		
		double average = 0;
		int count = dataModel.getPointCount();
		
		for (int i = 0; i < count; i++) {
			average += getDouble(dataModel.getValueAt(DataColumnType.VALUE, i)) / count;
		}
		
		return average;
		
	}
	
	/**
	 * Reads one column of a row's VALUE. A Number counts as a single column, so only number 0 is
	 * allowed. A List is bounds-checked and its element goes through getDouble.
	 */
	protected double getColumn(int number, Object value) throws DataFormatException {
		
		if (number < 0) {
			throw new DataFormatException("Column number cannot be negative");
		}
		
		if (value == null) {
			throw new DataFormatException("Given data is null");
		}
		
		if (value instanceof Number) {
			if (number != 0) {
				throw new DataFormatException("Given data contains only one value");
			}
			return ((Number) value).doubleValue();
		}
		
		if (value instanceof List) {
			List<?> row = (List<?>)value;
			if (number >= row.size()) {
				throw new DataFormatException("No such column in given data list");
			}			
			return getDouble(row.get(number));				
		}		
		
		// A value that is neither Number nor List, such as a String, returns NaN here instead of
		// throwing.
		return Double.NaN;
					
	}	
	
	/**
	 * Cases 2 to 6 fall through to one shared return of zero, cases 7 to 10 each have their own
	 * value, and any other n, including 0, 1 and negatives, throws.
	 */
	protected double getD3(int n) throws DataFormatException {
		switch (n) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return .0d;
				
			case 7: return .076d;
			case 8: return .136d;
			case 9: return .184d;
			case 10: return .223d;
			default: 
				throw new DataFormatException("'D3' does not contain value with the given key");
		}	
	}

	/**
	 * Lookup keyed by n from 2 to 10; any other n throws.
	 */
	protected double getD4(int n) throws DataFormatException {
		switch (n) {
			case 2: return 3.268d;
			case 3: return 2.574d;
			case 4: return 2.282d;
			case 5: return 2.114d;
			case 6: return 2.004d;
			case 7: return 1.924d;
			case 8: return 1.864d;
			case 9: return 1.816d;
			case 10: return 1.777d;
			default: 
				throw new DataFormatException("'D4' does not contain value with the given key");
		}	
	}

	/**
	 * Lookup keyed by n from 2 to 10; any other n throws.
	 */
	protected double getE(int n) throws DataFormatException {
		switch (n) {
			case 2: return 1.553d;
			case 3: return 2.145d;
			case 4: return 2.660d;
			case 5: return 3.115d;
			case 6: return 3.524d;
			case 7: return 3.895d;
			case 8: return 4.236d;
			case 9: return 4.551d;
			case 10: return 4.844d;
			default: 
				throw new DataFormatException("'e' does not contain value with the given key");
		}	
	}

	/**
	 * Lookup keyed by n from 2 to 10; any other n throws.
	 */
	protected double getF(int n) throws DataFormatException {
		switch (n) {
			case 2: return 1.752d;
			case 3: return 3.630d;
			case 4: return 5.476d;
			case 5: return 7.246d;
			case 6: return 8.931d;
			case 7: return 10.535d;
			case 8: return 12.061d;
			case 9: return 13.517d;
			case 10: return 14.908d;
			default: 
				throw new DataFormatException("'f' does not contain value with the given key");
		}	
	}

	/**
	 * Lookup keyed by n from 2 to 20, a wider range than the D and e tables; any other n throws.
	 */
	protected double getG(int n) throws DataFormatException {
		switch (n) {
			case 2: return 2.196d;
			case 3: return 4.130d;
			case 4: return 6.094d;
			case 5: return 8.074d;
			case 6: return 10.060d;
			case 7: return 12.051d;
			case 8: return 14.044d;
			case 9: return 16.038d;
			case 10: return 18.034d;
			case 11: return 20.031d;
			case 12: return 22.028d;
			case 13: return 24.026d;
			case 14: return 26.024d;
			case 15: return 28.022d;
			case 16: return 30.021d;
			case 17: return 32.019d;
			case 18: return 34.018d;
			case 19: return 36.017d;
			case 20: return 38.016d;
			default: 
				throw new DataFormatException("'g' does not contain value with the given key");
		}	
	}
	
	/**
	 * Lookup keyed by n from 2 to 20; any other n throws.
	 */
	protected double getH(int n) throws DataFormatException {
		switch (n) {
			case 2: return 1.752d;
			case 3: return 3.660d;
			case 4: return 5.615d;
			case 5: return 7.589d;
			case 6: return 9.572d;
			case 7: return 11.561d;
			case 8: return 13.553d;
			case 9: return 15.546d;
			case 10: return 17.541d;
			case 11: return 19.537d;
			case 12: return 21.534d;
			case 13: return 23.531d;
			case 14: return 25.529d;
			case 15: return 27.527d;
			case 16: return 29.525d;
			case 17: return 31.523d;
			case 18: return 33.522d;
			case 19: return 35.521d;
			case 20: return 37.520d;
			default: 
				throw new DataFormatException("'h' does not contain value with the given key");
		}	
	}

	/**
	 * Lookup keyed by n from 2 to 25, the widest table here; any other n throws.
	 */
	protected double getc4(int n) throws DataFormatException {
		switch (n) {
			case 2: return 0.7979d;
			case 3: return 0.8862d;
			case 4: return 0.9213d;
			case 5: return 0.9400d;
			case 6: return 0.9515d;
			case 7: return 0.9594d;
			case 8: return 0.9650d;
			case 9: return 0.9693d;
			case 10: return 0.9727d;
			case 11: return 0.9754d;
			case 12: return 0.9776d;
			case 13: return 0.9794d;
			case 14: return 0.9810d;
			case 15: return 0.9823d;
			case 16: return 0.9835d;
			case 17: return 0.9845d;
			case 18: return 0.9854d;
			case 19: return 0.9862d;
			case 20: return 0.9869d;
			case 21: return 0.9876d;
			case 22: return 0.9882d;
			case 23: return 0.9887d;
			case 24: return 0.9892d;
			case 25: return 0.9896d;
			default:
				throw new DataFormatException("'c4' does not contain value with the given key");

		}
	}	
	
	/**
	 * Lookup keyed by n from 2 to 15; any other n throws.
	 */
	protected double getd2(int n) throws DataFormatException {
		switch (n) {
			case 2: return 1.128d;
			case 3: return 1.693d;
			case 4: return 2.059d;
			case 5: return 2.326d;
			case 6: return 2.534d;
			case 7: return 2.704d;
			case 8: return 2.847d;
			case 9: return 2.970d;
			case 10: return 3.078d;
			case 11: return 3.173d;
			case 12: return 3.259d;
			case 13: return 3.336d;
			case 14: return 3.407d;
			case 15: return 3.472d;
			default:
				throw new DataFormatException("'d2' does not contain value with the given key");

			}
		}
	
	/**
	 * Lookup keyed by n from 2 to 10. It is a separate table from getD3, which differs only by
	 * letter case; any other n throws.
	 */
	protected double getd3(int n) throws DataFormatException {
		switch (n) {
			case 2: return 0.852d;
			case 3: return 0.889d;
			case 4: return 0.880d;
			case 5: return 0.864d;
			case 6: return 0.848d;
			case 7: return 0.833d;
			case 8: return 0.820d;
			case 9: return 0.808d;
			case 10: return 0.797d;
			default:
				throw new DataFormatException("'d3' does not contain value with the given key");

			}
		}
	
	/**
	 * Returns true when every row's VALUE list is as long as the first row's list, and also for a
	 * model with no rows. Each VALUE must be a List, or the cast throws.
	 */
	protected boolean isNconstant(ChartDataModel dataModel) {
		
		int count = dataModel.getPointCount();
		if (count == 0) {
			return true;
		}
		
		@SuppressWarnings("unchecked")
		int N = ((List<Double>) dataModel.getValueAt(DataColumnType.VALUE, 0)).size();
		
		for (int i = 1; i < count; i++) {
			
			@SuppressWarnings("unchecked")
			List<Double> values = ((List<Double>) dataModel.getValueAt(DataColumnType.VALUE, i));
			
			if (N != values.size()) {
				return false;
			}
			
		}
		return true;
	}
	
	protected abstract void validateDataModel(ChartDataModel dataModel) throws DataFormatException;
	
	/**
	 * A null bound skips that check. Row count is checked first, then each row in order, and the
	 * first row outside the column bounds throws. errorMessage is joined to the text with no
	 * separator, so the caller must supply any spacing.
	 */
	protected void validateDataModel(
			String errorMessage,
			ChartDataModel dataModel, 
			Integer minColumns, Integer maxColumns,
			Integer minRows, Integer maxRows) throws DataFormatException {

		if (dataModel == null) {
			throw new DataFormatException(errorMessage + "data model can not be empty");
		}
		
		int rows = dataModel.getPointCount();
		
		if ((minRows != null) && (rows < minRows)) {
			throw new DataFormatException(errorMessage + "data model should contain at least " + minRows + " row(s)");
		}
		
		if ((maxRows != null) && (rows > maxRows)) {
			throw new DataFormatException(errorMessage + "data model should contain no more than " + maxRows + " row(s)");
		}
		
		for (int r = 0; r < rows; r++) {
			
			Object value = dataModel.getValueAt(DataColumnType.VALUE, r); 
			int columns;
			
			// A List counts only its non-empty items, so [1, "", null] has one column. A null
			// VALUE has zero columns and any other single object has one.
			if (value == null) {
				columns = 0;
			} else if (value instanceof List) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) value;
				columns = 0;
				for (Object val : list) {
					if (!isEmpty(val)) {
						columns ++;
					}
				}
			} else {
				columns = 1;
			}
			
			if ((minColumns != null) && (columns < minColumns)) {
				throw new DataFormatException(errorMessage + "data model should contain at least " + minColumns + " column(s)");
			}
			
			if ((maxColumns != null) && (columns > maxColumns)) {
				throw new DataFormatException(errorMessage + "data model should contain no more than " + maxColumns + " columns(s)");
			}
			
		}
		
	}
	
	/**
	 * The bounds are only checked for sign and order and for a non-empty model; the row count is
	 * not compared with minRows or maxRows.
	 */
	@Deprecated
	protected void validateDataModel(ChartDataModel dataModel, int minRows, int maxRows) throws DataFormatException {
		
		if (minRows < 0 || maxRows < 0) {
			throw new DataFormatException("use validateDataModel(dataModel, int, int, int, int) instead");
		}
		
		if (minRows > maxRows) {
			throw new DataFormatException("use validateDataModel(dataModel, int, int, int, int) instead");
		}
		
		if (dataModel == null || dataModel.getPointCount() == 0) {
			throw new DataFormatException("Data model can not be empty");
		}
		
	}
	
	
}
