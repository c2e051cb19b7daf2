package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A data model decorator class, which can be used
 * to stack a given {@link DataModel} with another
 * {@link DataModel}.
 */
public class StackedDataModel extends AbstractDataModel implements
		ChartDataModelListener {
	private static final long serialVersionUID = 3821440375502641581L;

	/**
	 * Keeps a neighbour model together with its array and matrix forms. With a null model, both
	 * forms stay null.
	 */
	private static class SubValue implements Serializable {
		protected DataColumnType valType;
		protected DataModel model;
		private ArrayDataModel array;
		private MatrixDataModel matrix;

		private static final long serialVersionUID = -2782538548510844920L;

		public SubValue(final DataModel model) {
			super();
			this.model = model;
			if (this.model != null) {
				this.array = model.castToArray();
				this.matrix = model.castToMatrix();
			}
		}
	}

	/**
	 * the base data model this model is stacked with.
	 */
	protected DataModel model = null;

	/**
	 * the base data model array representation
	 */
	protected ArrayDataModel array = null;

	/**
	 * the base data model matrix representation
	 */
	protected MatrixDataModel matrix = null;

	/**
	 * Subvalue which we are stacked with
	 */
	protected SubValue bottomModel = new SubValue(null);

	/**
	 * Model which is stacked with this
	 */
	protected SubValue topModel = new SubValue(null);

	/**
	 * the value used to determine if models should be stacked by key
	 */
	protected boolean stackedByValue = false;

	/**
	 * a key value used to determine value types for stacking only
	 */
	protected DataColumnType keyType = DataColumnType.KEY;

	/**
	 * Creates a new stacked model
	 * 
	 * @param model
	 *            the model to stack with.
	 */
	public StackedDataModel(final DataModel model) {
		super();
		this.model = model;
		this.array = model.castToArray();
		this.matrix = model.castToMatrix();
		this.dimensions = model.getAddressDimensions();
		// Registers for base-model changes; modelChanged re-sends them with this model as the
		// source.
		this.model.addListener(this);
	}

	public StackedDataModel(final DataModel model, final DataColumnType value) {
		this(model);
		this.keyType = value;
	}

	/**
	 * 
	 * @param o
	 * @return
	 */
	private double convertToDouble(final Object o) {
		// Only Number converts. Dates, strings and null count as 0 in stacked sums.
		double value = 0;
		if ((o != null) && (o instanceof Number)) {
			value = ((Number) o).doubleValue();
		}
		return (value);
	}

	/**
	 * Compares the given two objects for equality
	 * 
	 * @param o1
	 *            one object
	 * @param o2
	 *            another object
	 * @return true if the two objects are equal in terms of values they
	 *         represents
	 */
	private boolean equals(final Object o1, final Object o2) {
		// o1 must be non-null, and o2 is cast to o1's kind, so both keys must share a type.
		// Strings match regardless of case.
		boolean rc = false;

		// Compare the objects
		if (o1 instanceof Number) {
			rc = (((Number) o1).doubleValue() == ((Number) o2).doubleValue());
		} else if (o1 instanceof Date) {
			rc = (((Date) o1).getTime() == ((Date) o2).getTime());
		} else if (o1 instanceof java.lang.String) {
			rc = (((java.lang.String) o1).equalsIgnoreCase((java.lang.String) o2));
		} else {
			rc = o1.equals(o2);
		}

		// Done
		return (rc);
	}

	
	@Override
	public void dispose() {
		super.dispose();
		this.model.removeListener(this);
		this.dataListeners.removeAllListeners();
	}
	
	@Override
	public DataModelDimensions getAddressDimensions() {
		return this.model.getAddressDimensions();
	}

	/**
	 * Gets the bottom model to which this model is stacked.
	 * 
	 * @return the next lower data model, which this model is stacked with.
	 */
	public StackedDataModel getBottomModel() {
		return (StackedDataModel) this.bottomModel.model;
	}

	/**
	 * Gets the stacked value at the specified column and index. This property is
	 * used only for array dimension data models.
	 * 
	 * @param type
	 *            the column serie type.
	 * @param index
	 *            the array point index.
	 * @return the stacked value at the specified column and array index
	 */
	public Double getBottomValueAt(final DataColumnType type, final int index) {
		Double value = 0.0D;
		// Reads bottomModel.array, which is null when nothing is stacked below. Callers must first
		// check that a bottom model exists.
		if ((this.bottomModel.array.getValuesInPoint() > type.ordinal())) {
			if (this.stackedByValue) {
				// Adds the stacked value of the first matching row of the model directly below,
				// which already includes the lower levels of the stack.
				final Object key = this.array.getValueAt(this.keyType, index);
				for (int i = 0; i < this.bottomModel.array.getPointCount(); i++) {
					Object iKey = this.bottomModel.array.getValueAt(
							this.keyType, i);
					if ((key != null) && (iKey != null) && equals(key, iKey)) {
						Object iValue = this.bottomModel.array.getValueAt(
								type, i);
						value = convertToDouble(iValue);
						break;
					}
				}
			} else {
				// Sums the raw base values of all lower models at the same index. For example,
				// with bottom 2 and middle 3, a value of 4 on top reads as 9.
				for (StackedDataModel model = getBottomModel(); model != null; model = model
						.getBottomModel()) {
					Object iValue = model.array.getValueAt(type, index);
					value += convertToDouble(iValue);
				}
			}
		}
		return (value);
	}

	/**
	 * Gets the stacked value at the specified column, row and column indexes.
	 * This property is used only for matrix dimension data models.
	 * 
	 * @param type
	 *            the column serie type.
	 * @param row
	 *            the matrix row index.
	 * @param column
	 *            the matrix column index.
	 * @return the stacked value at the specified column, row and column index.
	 */
	public Double getBottomValueAt(final DataColumnType type, final int row,
			final int column) {
		Double value = 0.0D;
		if (this.bottomModel.matrix.getValuesInPoint() > type.ordinal()) {
			for (StackedDataModel model = getBottomModel(); model != null; model = model
					.getBottomModel()) {
				Object iValue = model.matrix
						.getValueAt(type, row, column);
				value += convertToDouble(iValue);
			}
		}
		return (value);
	}

	/**
	 * Gets the column type, which is used as key in the case of value overlaps
	 * 
	 * @return
	 */
	public DataColumnType getKeyType() {
		return (this.keyType);
	}

	/**
	 * Gets the data model this stacked model is stacked with.
	 * 
	 * @return the data model this stacked model is stacked with.
	 */
	public DataModel getModel() {
		return (this.model);
	}

	@Override
	public int getPointCount() {
		if (this.dimensions != DataModelDimensions.ARRAY) {
			throw new IllegalArgumentException(
					"Your data model is not an array. This is used only for array data models.");
		}
		return (this.array.getPointCount());
	}

	@Override
	public int getPointCount(final MatrixDimensions dimension) {
		if (this.dimensions != DataModelDimensions.MATRIX) {
			throw new IllegalArgumentException(
					"Your data model is not a matrix. This is used only for matrix data models.");
		}
		return (this.matrix.getPointCount(dimension));
	}

	/**
	 * Gets the top data model which is stacked with this model.
	 * 
	 * @return the top data model which is stacked with this model.
	 */
	public StackedDataModel getTopModel() {
		return (StackedDataModel) this.topModel.model;
	}

	@Override
	public Object getValueAt(final DataColumnType type, final int index) {
		// A column set on this model overrides both the stored value and the stacked value.
		final DataModelColumn column = this.columns.get(type);
		if (column != null) {
			return column.getValue(index, this);
		}

		// Key columns, the bottom-most model and columns after VALUE are returned unstacked. A
		// null value stays null instead of becoming the bottom sum.
		if ((this.keyType == type) || (this.bottomModel.model == null)
				|| (type.ordinal() > DataColumnType.VALUE.ordinal())) {
			// Key type, bottom value or no bottom nodes
			return this.array.getValueAt(type, index);
		} else {

			// Stacked value at the specified index
			final Object iOrigValue = this.array.getValueAt(type, index);
			return iOrigValue == null ? null : convertToDouble(iOrigValue)
					+ getBottomValueAt(type, index);
		}
	}

	@Override
	public Object getValueAt(final DataColumnType type, final int row,
			final int column) {
		// Matrices have no key column, so every value column up to VALUE is stacked.
		if ((this.bottomModel.model == null)
				|| (type.ordinal() > DataColumnType.VALUE.ordinal())) {
			// Bottom value or no bottom nodes
			return (this.matrix.getValueAt(type, row, column));
		} else {
			// Stacked value at the specified index
			final Object iOrigValue = this.matrix.getValueAt(type, row, column);
			return (iOrigValue == null ? null : convertToDouble(iOrigValue)
					+ getBottomValueAt(type, row, column));
		}
	}

	@Override
	public int getValuesInPoint() {
		return (this.model.getValuesInPoint());
	}

	@Override
	public boolean hasColumn(DataColumnType type) {
		return this.model.hasColumn(type);
	}

	/**
	 * Gets the value used for deciding how items will be stacked. If this value
	 * is set to "true", the stacked items, which will have the same key value,
	 * will be considered the same item and their values will be added. In other
	 * case, the key value is not important and items are simply stacked one
	 * after another.
	 * 
	 * @return false or true depending if key values matter or not.
	 */
	public boolean isStackedByValue() {
		return (this.stackedByValue);
	}

	@Override
	public void modelChanged(final DataModelChangeEvent event) {
		// The event is shared with the wrapped model's other listeners, so its source is put back.
		Object source = event.source;
		event.source = this;
		fireDataChanged(event);
		event.source = source;
	}
	
	/**
	 * Sets the column type which is used as a key in the case of value overlaps
	 * 
	 * @param type
	 *            the data column serie, which is used for deciding value
	 *            overlaps of the stacked chart series
	 */
	public void setKeyType(final DataColumnType type) {
		if (this.dimensions == DataModelDimensions.MATRIX) {
			throw new IllegalArgumentException(
					"Key value for stacked matrixes can't be set, since all values are stacked.");
		}
		this.keyType = type;

		StackedDataModel chain = this;
		// Goes up to the top, then walks down from there, so the whole chain gets the new key
		// type.
		while (chain.topModel.model != null) {
			chain = (StackedDataModel) chain.topModel.model;
			chain.keyType = type;
		}
		// Walk down from the top of the stack through all models
		while (chain.bottomModel.model != null) {
			chain = (StackedDataModel) chain.bottomModel.model;
			chain.keyType = type;
		}

		fireDataChanged(new DataModelChangeEvent(this,
				DataModelChangeEvent.DataModelEvent.CHANGED));
	}

	/**
	 * Sets the value used for deciding how items will be stacked. If this value
	 * is set to "true", the stacked items, which will have the same key value,
	 * will be considered the same item and their values will be added. In other
	 * case, the key value is not important and items are simply stacked one
	 * after another.
	 * 
	 * @param stackedByValue
	 *            false or true depending if key values matter or not.
	 */
	public void setStackedByValue(final boolean stackedByValue) {
		if (this.dimensions == DataModelDimensions.MATRIX) {
			throw new IllegalArgumentException(
					"Stacked by value property for stacked matrixes can't be set, since all values are stacked according to matrix position.");
		}
		this.stackedByValue = stackedByValue;

		// Up from this model, then restarts at this model to go down, which covers the whole
		// chain.
		StackedDataModel chain = this;
		while (chain.topModel.model != null) {
			chain = (StackedDataModel) chain.topModel.model;
			chain.stackedByValue = stackedByValue;
		}

		chain = this;
		while (chain.bottomModel.model != null) {
			chain = (StackedDataModel) chain.bottomModel.model;
			chain.stackedByValue = stackedByValue;
		}

		fireDataChanged(new DataModelChangeEvent(this,
				DataModelChangeEvent.DataModelEvent.CHANGED));
	}

	/**
	 * Sets this model to be stacked with a given model. The given model will
	 * only be stacked with this model. So here, a set<code>Model</code>
	 * method stacks model up, instead of stacking them down like many people
	 * expects.
	 * 
	 * @param model
	 *            the model to stack with this one.
	 */
	public StackedDataModel setStackedModel(final DataModel model) {
		// The new model may have more points than this one, but not fewer.
		if (getAddressDimensions() != model.getAddressDimensions()) {
			throw new IllegalArgumentException(
					"Stacking two models with different dimensions is not allowed.");
		}

		final ArrayDataModel array = model.castToArray();
		final MatrixDataModel matrix = model.castToMatrix();
		if (getAddressDimensions() == DataModelDimensions.ARRAY) {
			if (getPointCount() > array.getPointCount()) {
				throw new IllegalArgumentException(
						"Point count in the data models do not match.");
			}
		} else if (getAddressDimensions() == DataModelDimensions.MATRIX) {
			if (getPointCount(MatrixDimensions.ROWS) > matrix
					.getPointCount(MatrixDimensions.ROWS)) {
				throw new IllegalArgumentException(
						"Row count in the data models do not match.");
			}
			if (getPointCount(MatrixDimensions.COLUMNS) > matrix
					.getPointCount(MatrixDimensions.COLUMNS)) {
				throw new IllegalArgumentException(
						"Column count in the data models do not match.");
			}
		}

		StackedDataModel sModel;
		if (model instanceof StackedDataModel) {
			sModel = (StackedDataModel) model;
			// Links both directions. A plain model is wrapped first, so the neighbour links always
			// hold stacked models.
			sModel.bottomModel = new SubValue(this);
			this.topModel = new SubValue(model);
		} else {
			sModel = new StackedDataModel(model);
			sModel.bottomModel = new SubValue(this);
			this.topModel = new SubValue(sModel);
		}

		// Only the key type is copied; the new model keeps its own stackedByValue setting.
		sModel.keyType = this.keyType;

		// Returns the new top so that calls can be chained to build the stack upward.
		return (sModel);
	}

	@Override
	public void setValueAt(final DataColumnType type, final int index,
			final Object value) {
		final Object iOrigValue = getValueAt(type, index);
		// Stores the difference from the stack below, so that reading the value back returns what
		// was written. For example, with a bottom sum of 5, writing 12 stores 7. A non-numeric
		// value stores -5.
		final Object iValue = (this.keyType == type)
				|| (this.bottomModel.model == null)
				|| (type.ordinal() > DataColumnType.VALUE.ordinal()) ? value
				: convertToDouble(value) - getBottomValueAt(type, index);
		this.array.setValueAt(type, index, iValue);
		// The event carries the previous stacked value, not the stored raw value.
		fireDataChanged(new ArrayDataModelChangeEvent(this,
				DataModelChangeEvent.DataModelEvent.CHANGED, index, index,
				new Object[] { iOrigValue }));
	}

	@Override
	public void setValueAt(final DataColumnType type, final int row,
			final int column, final Object value) {
		final Object iOrigValue = getValueAt(type, row, column);
		final Object iValue = (this.keyType == type)
				|| (this.bottomModel.model == null)
				|| (type.ordinal() > DataColumnType.VALUE.ordinal()) ? value
				: convertToDouble(value) - getBottomValueAt(type, row, column);
		this.matrix.setValueAt(type, row, column, iValue);
		fireDataChanged(new MatrixDataModelChangeEvent(this,
				DataModelChangeEvent.DataModelEvent.CHANGED, row, row, column,
				new Object[] { iOrigValue }));
	}

	/**
	 * Unsets the data model this model is currently stacked with and resets
	 * the key type.
	 */
	public void unstackModel() {
		// Breaks both sides of the lower link. The upper link is kept, and only this model's key
		// type is reset.
		if (this.bottomModel != null && this.bottomModel.model != null) {
			((StackedDataModel) this.bottomModel.model).topModel.model = null;
		}
		if (this.bottomModel != null) {
			this.bottomModel.model = null;
		}

		this.keyType = DataColumnType.KEY;
	}
}
