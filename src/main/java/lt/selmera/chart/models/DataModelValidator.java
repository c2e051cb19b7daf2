/*
 * Checks and repairs the data model it wraps for charting. validate runs a stack consistency
 * check, then an optional sort of array data by a key column, then a per-column check that
 * neighbouring values share one class. The inherited validate flag turns the stack and sort-order
 * checks into automatic passes. Failed checks either store a text that getValidationMessage
 * returns once and then clears, or throw an exception.
 */
package lt.selmera.chart.models;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import lt.selmera.chart.util.DoubleComparator;

/**
 * Data model validation class.
 * 
 */
public class DataModelValidator extends AbstractModelValidator {
	private static final long serialVersionUID = -940612476652272538L;

	/**
	 * Last failure text. It stays set until it is read through getValidationMessage or cleared by
	 * dispose.
	 */
	private String message;

	protected final DataModel model;
	
	/**
	 * Starts true, so validate checks the classes of every column unless this is switched off.
	 */
	private boolean validateTypes=true;
	
	/**
	 * Creates a new DataModelValidator instance.
	 * @param model the associated data model
	 */
	public DataModelValidator(DataModel model) {
		this.model = model;
	}

	/**
	 * Converts a given object to an appropriate double value.
	 * @param o
	 * @return
	 */
	private static double getValue(final Object o) {
		// Dates become epoch milliseconds, so a Date of 1000 ms gives 1000.0. Null and any other
		// type give 0.
		double value;
		if (o instanceof Number) {
			value = ((Number)o).doubleValue();
		} else if (o instanceof Date) {
			value = ((Date)o).getTime();
		} else {
			value = 0;
		}
		return value;
	}

	/**
	 * Validates consistant data key values.
	 * @param model
	 * @return
	 */
	private static boolean isStackArrayConsistantKeys(final StackedDataModel model) {
		// For each point index, walks from the given model up through its top models and skips
		// null keys. The first non-null key becomes the reference, and later keys must equal it
		// under DoubleComparator. Keys 1.0, null, 1.0 pass, while 1.0 then 2.0 fail.
		final DataColumnType type = model.getKeyType();
		final int points = model.getPointCount();
		
		for (int point=0; point<points; point++) {
			Double key = null;
			
			StackedDataModel sub = model;
			while (sub != null) {
				final Object o = sub.getModel().castToArray().getValueAt(type, point);
				// The model is advanced before the null check, so the continue below still moves
				// up the stack.
				sub = sub.getTopModel();
				if (o == null) {
					continue;
				}
				
				final double v = getValue(o);
				if (key == null) {
					key = v;
				} else if (!DoubleComparator.equals(v, key)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Validates data model stack point count.
	 * @param model
	 * @return
	 */
	private static boolean isStackArrayConsistantPointCounts(StackedDataModel model) {
		// Compares the starting model's point count with every model above it. A mismatch throws
		// rather than returning false, so any value returned is true.
		final int points = model.getPointCount();
		while (model.getTopModel() != null) {
			model = model.getTopModel();
			if (points != model.getPointCount()) {
				throw new IllegalArgumentException("Point count of stacked data models do not match.");
			}
		}
		return true;
	}
	   /**
     * Disposes this data model validator.
     */
	public void dispose() {
		this.message = null;
	}
	
	/**
	 * Gets the data model validation message.
	 * @return
	 */
	public String getValidationMessage() {
		final String message = this.message;
		this.message = null;
		return message;
	}

	@Override
	public boolean isSorted(final DataColumnType type, final SortDirection direction) {
		// With validation off, every order is accepted.
		if (!validate) {
			return true;
		}
		
		if (direction == SortDirection.UNSORTED) {
			return false;
		}
		
		// temp holds the last non-null value and nulls are skipped. For ascending, 1, null, 3, 2
		// fails at 2 because 2 < 3, while equal neighbours pass.
		Double temp = null;
		switch (this.model.getAddressDimensions()) {
			case ARRAY:
				final ArrayDataModel array = this.model.castToArray();
				for (int i=0, last=array.getPointCount(); i<last; i++) {
					double current;
					final Object o = array.getValueAt(type, i);
					if (temp == null) {
						if (o == null) {
							continue;
						}
						current = getValue(o);
					} else {
						if (o == null) {
							continue;
						}
						current = getValue(o);
						switch (direction) {
							case ASCENDING:
								if (current < temp) {
									this.message = "Data is not in ascending order.";
									return false;
								}
								break;
							case DESCENDING:
								if (current > temp) {
									this.message = "Data is not in descending order.";
									return false;
								}
								break;
							default:
								continue;
						}
					}
					temp = current;
				}
				break;
			default:
				// Matrices and other dimensions always report unsorted.
				this.message = "Matrix can't be sorted.";
				return false;
		}
		
		return true;
	}
	
	@Override
	public boolean isStackConsistent() {
		if (!validate) {
			return true;
		}
		
		// A model that is not stacked still passes, but the message is left set.
		if (this.model instanceof StackedDataModel) {
			boolean consistent = true;
			switch (this.model.getAddressDimensions()) {
				case MATRIX:
					// Climbs to the topmost model, takes its row and column counts, then walks
					// down. The first lower model whose counts differ ends the walk.
					StackedDataModel matrix = (StackedDataModel)this.model;
					while (matrix.getTopModel() != null) {
						matrix = matrix.getTopModel();
					}
					
					final int rows = matrix.getPointCount(MatrixDimensions.ROWS);
					final int columns = matrix.getPointCount(MatrixDimensions.COLUMNS);
					while ((matrix=matrix.getBottomModel()) != null) {
						if (rows != matrix.getPointCount(MatrixDimensions.ROWS)) {
							consistent = false;
							this.message = "Row count do not match!";
							break;
						}
						if (columns != matrix.getPointCount(MatrixDimensions.COLUMNS)) {
							consistent = false;
							this.message = "Column count do not match!";
							break;
						}
					}
					break;
				case ARRAY:
					// Stacks matched by key value skip these checks, because their rows are paired
					// by key rather than by position.
					if (!((StackedDataModel)this.model).isStackedByValue()) {
						StackedDataModel array = (StackedDataModel)this.model;
						// Starts from the bottom so the helpers' upward walks cover the whole
						// stack.
						while (array.getBottomModel() != null) {
							array = array.getBottomModel();
						}
						
						if (!isStackArrayConsistantPointCounts(array)) {
							consistent = false;
						}
						
						if (!isStackArrayConsistantKeys(array)) {
							consistent = false;
							this.message = "Key points do not match!";
						}
					}
					break;
				default:
					consistent = false;
					this.message = "Dimension is not array and not matrix, so it can't be stacked.";
			}
			return consistent;
		} else {
			this.message = "Data model is not stacked.";
		}
		
		return true;
	}

	/**
	 * Gets a value indicating whether the data type validation should be performed.
	 * @return
	 */
	public boolean isValidateTypes() {
		return validateTypes;
	}

	/**
	 * Sets a value indicating whether the data type validation should be performed.
	 * @param validateTypes true to perform data type validation; otherwise false
	 */
	public void setValidateTypes(boolean validateTypes) {
		this.validateTypes = validateTypes;
	}

	@SuppressWarnings("unchecked")
	public void sort(final DataColumnType type, final SortDirection direction) {
		// Only array models are sorted, and an unsorted direction leaves the data as it is.
		if (this.model.getAddressDimensions() != DataModelDimensions.ARRAY) {
			return;
		}
		if (direction == SortDirection.UNSORTED) {
			return;
		}
		
		// The data lists are read and written directly through the ChartDataModel cast.
		final ChartDataModel model = (ChartDataModel)this.model;
		final Class<?> objectClass = Object.class;
		final int objectCount=model.getPointCount();
		final int valueCount=model.getValuesInPoint();
		// Builds one row per point, so the columns move together when sorted. Columns shorter than
		// the point count are padded with null.
		final Object[][] values=(Object[][])Array.newInstance(objectClass, new int[] { objectCount,valueCount });
		for (int object=0; object < objectCount; object++) {
			for (int value=0; value<valueCount; value++) {
				values[object][value] = model.data[value].size()>object ? model.data[value].get(object) : null;
			}
		}
		
		// The key column is chosen by the enum's ordinal, so it must index into data.
		final int keyColumn=type.ordinal();
		
		final Comparator<Object[]> comparator;
		switch (direction) {
			case DESCENDING:
				comparator = new Comparator<Object[]>() {
					public int compare(final Object[] o1, final Object[] o2) {
						// Null or non-numeric keys compare as 0. Arrays.sort on objects is stable,
						// so rows with equal keys keep their order.
						if (getValue(o1[keyColumn]) < getValue(o2[keyColumn])) { 
							return 1;
						} else if(getValue(o1[keyColumn]) > getValue(o2[keyColumn]))  {
							return -1;
						} else {
							return 0;
						}
					}
				};
				Arrays.sort(values, comparator);
				break;
			case ASCENDING:
				comparator = new Comparator<Object[]>() {
					public int compare(final Object[] o1, final Object[] o2) {
						if(getValue(o1[keyColumn]) < getValue(o2[keyColumn])) {
							return -1;
						} else if(getValue(o1[keyColumn]) > getValue(o2[keyColumn])) {
							return 1;
						} else {
							return 0;
						}
					}
				};
				Arrays.sort(values, comparator);
				break;
			default:
			case UNSORTED:
		}

		// Copies the sorted rows back column by column. The inner loop pads a list with nulls
		// until index i exists: size 2 with i = 3 adds two nulls.
		for (int value=0; value<valueCount; value++) {
			final ArrayList<Object> array = model.data[value];
			for (int i=0; i<objectCount; i++) {
				for (int j=array.size(); j<=i;) {
					j++;
					array.add(null);
				}
				array.set(i, values[i][value]);
			}
		}
	}
	
	@Override
	public void validate(final DataColumnType type) {
		// The stack check runs before sorting, so an inconsistent stack is never reordered.
		if (validate && !isStackConsistent()) {
			throw new RuntimeException("Data model stack has invalid data.");
		}
		
		if (sortEnabled) {
			// The inherited keyType takes precedence over the argument.
			sort(this.keyType != null ? this.keyType : type, this.sortDirection);
		}
		
		if (validateTypes) {
			// Every column up to getValuesInPoint is checked, each looked up by its index.
			for (int i=0, last=this.model.getValuesInPoint(); i<last; i++) {
				validateTypes(DataColumnType.getByIndex(i));
			}
		}
	}	
	
	/**
	 * Validates a specified data model column for correct data types.
	 * @param type the column type to validate
	 * @return true if the column passed the validation successfully, otherwise throws an {@link IllegalArgumentException}.
	 */
	public boolean validateTypes(final DataColumnType type) {
		switch (this.model.getAddressDimensions()) {
			case ARRAY:
				final ArrayDataModel array = this.model.castToArray();
				Object last = null;
				for (int i=0, last2 = array.getPointCount(); i<last2; i++) {
					final Object o = array.getValueAt(type, i);
					// Because last is reassigned even when o is null, a null breaks the chain. So
					// Integer 1, null, Double 2.0 passes.
					if (last != null && o != null && !last.getClass().equals(o.getClass())) {
						throw new IllegalArgumentException("The column data types do not match.");
					}
					last = o;
				}
				break;
			default:
				// Matrix models always throw here, so validate with type checks enabled fails for
				// them.
				throw new IllegalArgumentException("Matrix data column types can't be validated");
		}
		return true;
	}
}
