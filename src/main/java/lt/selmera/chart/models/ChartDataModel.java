package lt.selmera.chart.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lt.selmera.chart.models.DataModelChangeEvent.DataModelEvent;

/**
 * The data model of the library. An array model keeps one value list per column type, indexed
 * by point; a matrix model (made with the row and column count) keeps each column's cells row by
 * row. Every change is reported to the listeners.
 */
public class ChartDataModel extends AbstractDataModel {
	private static final long serialVersionUID = 6287155061838412307L;

	private int rows;
	private int matrixColumns;

	/**
	 * An empty array model.
	 */
	@SuppressWarnings("unchecked")
	public ChartDataModel() {
		this.data = new ArrayList[0];
	}

	/**
	 * An array model from columns, each an Object[] or a Collection: the first is the KEY column,
	 * the second VALUE and so on.
	 */
	public ChartDataModel(List<?> columns) {
		this(Arrays.copyOf(DataColumnType.values(), columns.size()), columns);
	}

	/**
	 * An array model from columns, each an Object[] or a Collection, of the given types.
	 */
	public ChartDataModel(DataColumnType[] types, List<?> columns) {
		this();
		for (int i = 0; i < types.length; i++) {
			Object column = columns.get(i);
			List<?> values = column instanceof Object[] ? Arrays.asList((Object[]) column) : new ArrayList<Object>(
			    (Collection<?>) column);
			ArrayList<Object> list = column(types[i]);
			list.clear();
			list.addAll(values);
		}
	}

	/**
	 * An array model from columns: columns[0] is the KEY column, columns[1] VALUE and so on.
	 */
	public ChartDataModel(Object[][] columns) {
		this(Arrays.asList((Object[]) columns));
	}

	/**
	 * A matrix model of the given size with all cells null.
	 */
	public ChartDataModel(int rows, int columns) {
		this();
		this.dimensions = DataModelDimensions.MATRIX;
		this.rows = rows;
		this.matrixColumns = columns;
		column(DataColumnType.KEY);
	}

	/**
	 * Adds a point whose values fill the columns from KEY on.
	 */
	public void add(Object[] values) {
		add(Arrays.copyOf(DataColumnType.values(), values.length), values);
	}

	/**
	 * Adds a point with values[i] in the column types[i]; its other columns, and the types past the
	 * end of values, stay null.
	 */
	public void add(DataColumnType[] types, Object[] values) {
		checkDimensions(DataModelDimensions.ARRAY);
		int index = getPointCount();
		for (DataColumnType type : types) {
			column(type);
		}
		for (int i = 0; i < types.length; i++) {
			List<Object> column = this.data[types[i].ordinal()];
			while (column.size() < index) {
				column.add(null);
			}
			column.add(i < values.length ? values[i] : null);
		}
		for (ArrayList<Object> column : this.data) {
			while (column.size() <= index) {
				column.add(null);
			}
		}
		fireDataChanged(new ArrayDataModelChangeEvent(this, DataModelEvent.ADDED, index, index, null));
	}

	private void checkDimensions(DataModelDimensions expected) {
		if (this.dimensions != expected) {
			throw new IllegalArgumentException("This is used only for " + expected.name().toLowerCase()
			    + " data models.");
		}
	}

	/**
	 * The value list of a column type, made (with a null per point) when the model has none yet.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> column(DataColumnType type) {
		int ordinal = type.ordinal();
		if (ordinal >= this.data.length) {
			int size = this.dimensions == DataModelDimensions.MATRIX ? this.rows * this.matrixColumns : getPointCount();
			ArrayList<Object>[] grown = new ArrayList[ordinal + 1];
			System.arraycopy(this.data, 0, grown, 0, this.data.length);
			for (int i = this.data.length; i < grown.length; i++) {
				grown[i] = new ArrayList<Object>(Collections.nCopies(size, null));
			}
			this.data = grown;
		}
		return this.data[ordinal];
	}

	/**
	 * The number of points, that is the length of the longest column.
	 */
	@Override
	public int getPointCount() {
		checkDimensions(DataModelDimensions.ARRAY);
		int count = 0;
		for (ArrayList<Object> column : this.data) {
			count = Math.max(count, column.size());
		}
		return count;
	}

	@Override
	public int getPointCount(MatrixDimensions dimension) {
		checkDimensions(DataModelDimensions.MATRIX);
		return dimension == MatrixDimensions.ROWS ? this.rows : this.matrixColumns;
	}

	/**
	 * A column set through addColumn answers first. A value the model does not hold is null.
	 */
	@Override
	public Object getValueAt(DataColumnType type, int index) {
		checkDimensions(DataModelDimensions.ARRAY);
		DataModelColumn column = this.columns.get(type);
		if (column != null) {
			return column.getValue(index, this);
		}
		int ordinal = type.ordinal();
		if (ordinal < this.data.length && index >= 0 && index < this.data[ordinal].size()) {
			return this.data[ordinal].get(index);
		}
		return null;
	}

	@Override
	public Object getValueAt(DataColumnType type, int row, int column) {
		checkDimensions(DataModelDimensions.MATRIX);
		DataModelColumn modelColumn = this.columns.get(type);
		if (modelColumn != null) {
			return modelColumn.getValue(row, column, this);
		}
		checkCell(row, column);
		int ordinal = type.ordinal();
		return ordinal < this.data.length ? this.data[ordinal].get(row * this.matrixColumns + column) : null;
	}

	private void checkCell(int row, int column) {
		if (row < 0 || row >= this.rows || column < 0 || column >= this.matrixColumns) {
			throw new IndexOutOfBoundsException("Cell " + row + ", " + column + " is outside the matrix.");
		}
	}

	@Override
	public boolean hasColumn(DataColumnType type) {
		if (this.columns.containsKey(type)) {
			return true;
		}
		int ordinal = type.ordinal();
		if (ordinal < this.data.length) {
			for (Object o : this.data[ordinal]) {
				if (o != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Removes the point at index from every column.
	 */
	public void remove(int index) {
		checkDimensions(DataModelDimensions.ARRAY);
		for (ArrayList<Object> column : this.data) {
			if (index < column.size()) {
				column.remove(index);
			}
		}
		fireDataChanged(new ArrayDataModelChangeEvent(this, DataModelEvent.REMOVED, index, index, null));
	}

	/**
	 * Removes all points; a matrix keeps its size with all cells null.
	 */
	public void removeAll() {
		for (ArrayList<Object> column : this.data) {
			if (this.dimensions == DataModelDimensions.MATRIX) {
				Collections.fill(column, null);
			} else {
				column.clear();
			}
		}
		fireDataChanged(new DataModelChangeEvent(this, DataModelEvent.REMOVED));
	}

	@Override
	public void setValueAt(DataColumnType type, int index, Object value) {
		checkDimensions(DataModelDimensions.ARRAY);
		int count = getPointCount();
		if (index < 0 || index >= count) {
			throw new IndexOutOfBoundsException("Point " + index + " is outside the model of " + count + " points.");
		}
		List<Object> column = column(type);
		while (column.size() <= index) {
			column.add(null);
		}
		Object old = column.set(index, value);
		fireDataChanged(new ArrayDataModelChangeEvent(this, DataModelEvent.CHANGED, index, index, new Object[] { old }));
	}

	@Override
	public void setValueAt(DataColumnType type, int row, int column, Object value) {
		checkDimensions(DataModelDimensions.MATRIX);
		checkCell(row, column);
		Object old = column(type).set(row * this.matrixColumns + column, value);
		fireDataChanged(new MatrixDataModelChangeEvent(this, DataModelEvent.CHANGED, row, row, column,
		    new Object[] { old }));
	}
}
