package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import lt.selmera.util.listener.DefaultListenerList;

/**
 * A common parent class for all data models. Defines common structure and basic methods for all models.
 * 
 */
public abstract class AbstractDataModel implements ArrayDataModel, MatrixDataModel, Serializable {

	private static final long serialVersionUID = -7572171651621104564L;

	/**
	 * There is one list per value in a point. getValuesInPoint() returns the array length, and 0
	 * while the array is null.
	 */
	protected ArrayList<Object> data[]; // Duomens

	protected Map<DataColumnType, DataModelColumn> columns = new EnumMap<DataColumnType, DataModelColumn>(
	    DataColumnType.class); // Kolonos

	protected boolean suspended = false;

	protected final DefaultListenerList<ChartDataModelListener> dataListeners = new DefaultListenerList<ChartDataModelListener>(
	    new ChartDataModelListener[0]); // Duomenų modelio klausytojai

	protected DataModelDimensions dimensions = DataModelDimensions.ARRAY; // Duomens modelies tipas

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public void addColumn(DataColumnType columnType, DataModelColumn column) {
		// Adding a column for a type that is already present replaces the earlier column.
		this.columns.put(columnType, column);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public void addListener(ChartDataModelListener l) {
		if (l != null) {
			this.dataListeners.addListener(l);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public ArrayDataModel castToArray() {
		// This returns null unless the model is ARRAY, so callers must check for null.
		// castToMatrix works the same way for MATRIX.
		if (this.dimensions == DataModelDimensions.ARRAY) {
			return this;
		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public MatrixDataModel castToMatrix() {
		if (this.dimensions == DataModelDimensions.MATRIX) {
			return this;
		} else {
			return null;
		}
	}

	/**
	 * Disposes all internal resources. If the model is no more used - call this method. Note: do not call
	 * this method twice!
	 * <p>
	 * 
	 */
	@Override
	public void dispose() {
		this.dataListeners.removeAllListeners();

		// A null data array and null entries are skipped. Afterwards the entries are null.
		if (this.data == null) {
			return;
		}
		for (int i = 0; i < this.data.length; i++) {
			if (this.data[i] != null) {
				this.data[i].clear();
			}
			this.data[i] = null;
		}
	}

	/**
	 * Inicijuoja duomenis apie įvykusį duomenų pasikeitimą. Kreipiasi į visus klausytojus.
	 * <p>
	 * 
	 * @param e įvykio duomenys
	 */
	@Override
	public void fireDataChanged(DataModelChangeEvent e) {
		// Events raised while suspended are dropped, not queued, and resumeListeners() does not
		// replay them.
		if (this.suspended) {
			return;
		}
		ChartDataModelListener[] listeners = this.dataListeners.getListeners();

		for (ChartDataModelListener l : listeners) {
			l.modelChanged(e);
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public DataModelDimensions getAddressDimensions() {
		return this.dimensions;
	}

	public Map<DataColumnType, DataModelColumn> getColumns() {
		return this.columns;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public int getValuesInPoint() {

		if (this.data != null) {
			return this.data.length;
		}
		return 0;
	}

	/**
	 * Gauna kiek netuščių reikšmių sąrašų yra taške.
	 * 
	 * @return taške esančių reikšmių kiekis.
	 */
	int getValuesInPointEx() {

		if (this.data != null) {
			int count = 0;
			for (int i = 0, l = this.data.length; i < l; i++) {
				// Unlike getValuesInPoint(), this skips null slots and empty lists.
				if (this.data[i] != null && this.data[i].size() > 0) {
					count += 1;
				}
			}
			return count;
		}
		return 0;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * 
	 */
	@Override
	public void removeListener(ChartDataModelListener l) {
		if (l != null) {
			this.dataListeners.removeListener(l);
		}
	}

	public void resumeListeners() {
		this.suspended = false;
	}

	public void setColumns(Map<DataColumnType, DataModelColumn> columns) {
		this.columns = columns;
	}

	public void suspendListeners() {
		this.suspended = true;
	}

}
