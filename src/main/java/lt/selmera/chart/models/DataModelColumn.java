package lt.selmera.chart.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Duomenų modelio kolona.
 * <p>
 * 
 */
public class DataModelColumn implements Serializable {
	private static final long serialVersionUID = 7657067708687748593L;

	protected Object defaultValue = null; //Numatytoji reikšmė

	/**
	 * Array values and matrix values are stored apart. A value set through one setValue overload
	 * is never returned by the other getValue.
	 */
	protected HashMap<Integer, Object> constantValues = new HashMap<Integer, Object>(); //Konstantinės reikšmės

	protected HashMap<Integer, HashMap<Integer, Object>> matrixValues = new HashMap<Integer, HashMap<Integer, Object>>(); //Reikšmės

	/**
	 * Paruošia {@code DataModelColumn} objektą.
	 */
	public DataModelColumn() {
	}

	/**
	 * Paruošia {@code DataModelColumn} objektą.
	 * <p>
	 * 
	 * @param defaultValue koloną atstovaujančio objekto numatytoji reikšmė
	 */
	public DataModelColumn(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Paima kolonos reikšmę nurodytoje vietoje. Kai reikšmė nenurodyta, grąžinama numatytoji reikšmė.
	 * <p>
	 * 
	 * @param X pirmoji adresavimui naudojama koordinatė
	 * @param Y antroji adresavimui naudojama koordinatė
	 * @param model duomenų modelis, iš kurio šie skaičiai atitinka indeksus
	 * @return reikšmė
	 */
	@SuppressWarnings("unused")
  public Object getValue(int X, int Y, MatrixDataModel model) {
		// containsKey tells an explicitly stored null apart from an absent entry. A stored null is
		// returned as null instead of the default value.
		if (this.matrixValues.containsKey(X) && this.matrixValues.get(X).containsKey(Y)) {
			return this.matrixValues.get(X).get(Y);
		} else {
			return this.defaultValue;
		}
	}

	/**
	 * Paima kolonos reikšmę nurodytoje vietoje. Kai reikšmė nenurodyta, grąžinama numatytoji reikšmė.
	 * <p>
	 * 
	 * @param X pirmoji adresavimui naudojama koordinatė
	 * @param model duomenų modelis, iš kurio šis skaičius atitinka indeksą
	 * @return reikšmė
	 */
	@SuppressWarnings("unused")
  public Object getValue(int X, ArrayDataModel model) {
		if (this.constantValues.containsKey(X)) {
			return this.constantValues.get(X);
		} else {
			return this.defaultValue;
		}
	}

	/**
	 * Nustato kolonos reikšmę nurodytoje vietoje matricos duomenų modelyje.
	 * <p>
	 * 
	 * @param X koordinatė x
	 * @param Y koordinatė y
	 * @param value reikšmė
	 */
	public void setValue(int X, int Y, Object value) {
		// The inner map for X is created on the first write to that X. Writing to the same X and Y
		// again overwrites the value.
		if (this.matrixValues.containsKey(X)) {
			(this.matrixValues.get(X)).put(Y, value);
		} else {
			HashMap<Integer, Object> hash = new HashMap<Integer, Object>();
			hash.put(Y, value);
			this.matrixValues.put(X, hash);
		}
	}

	/**
	 * Nustato kolonos reikšmę nurodytoje vietoje masyvo duomenų modelyje.
	 * <p>
	 * 
	 * @param X koordinatė x
	 * @param value reikšmė
	 */
	public void setValue(int X, Object value) {
		this.constantValues.put(X, value);
	}

}
