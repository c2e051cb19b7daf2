package lt.selmera.chart.util;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds minimum and maximum values;
 */
public class MinMaxValues implements Serializable {

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -8487238401925491620L;

	/**
	 * The min value.
	 */
	private Object min = null;
	/**
	 * The max value
	 */
	private Object max = null;

	/**
	 * Constructor.
	 */
	public MinMaxValues() {		
		super();
	}
	
	/**
	 * Inits values if they are not inited with defaults.
	 */
	private void initValues(){
		// Either field being null reseeds both. Since min=MAX and max=-MAX, the first value
		// replaces both.
		if (min==null || max==null){
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;				
		}
	}	
	
	/**
	 * Inits values if they are not inited with defaults.
	 * 
	 * @param value
	 *            to be checked.
	 */
	private void initValues(Object value) {
		// Null values, and values that are neither Number nor Date, seed nothing. isSmaller with a
		// null side is false, so they are never stored.
		if (value != null) {
			if (min == null || max == null) {
				if (value instanceof Number) {
					min = Double.MAX_VALUE;
					max = -Double.MAX_VALUE;
				} else if (value instanceof Date) {
					// Date sentinels are stored as Long millis. isSmaller treats Long against Date
					// as different classes and returns true, so the first Date replaces both.
					min = new Date(Long.MAX_VALUE).getTime();
					max = new Date(-Long.MAX_VALUE).getTime();
				}
			}
		}
	}

	/**
	 * Returns max value.
	 * 
	 * @return max value.
	 */
	public Object getMax() {
		return max;
	}

	/**
	 * Returns min value.
	 * 
	 * @return min value.
	 */
	public Object getMin() {
		return min;
	}
	
	/**
	 * Resets min and max values;
	 */
	public void resetMinMax(){
		this.min = null;
		this.max = null;
	}

	/**
	 * Sets max value for the double.
	 * 
	 * @param value
	 *            to set as max
	 */
	public void setMax(double value) {
		initValues();
		// If max holds a Date, a double is ignored.
		if (max instanceof Number) {
			double m = ((Number) max).doubleValue();
			// A value within DoubleComparator tolerance of the current max does not replace it.
			if (value > m && !DoubleComparator.equals(value, m)) {
				max = value;
			}
		}
	}
		
	/**
	 * Sets max value for object.
	 * 
	 * @param value
	 *            to set as max
	 */
	public void setMax(Object value) {
		initValues(value);
		if (ParseUtil.isSmaller(max, value)) {
			max = value;
		}
	}

	/**
	 * Sets min value for the double.
	 * 
	 * @param value
	 *            to set as min
	 */
	public void setMin(double value) {
		initValues();
		if (min instanceof Number) {
			double m = ((Number) min).doubleValue();
			if (value < m && !DoubleComparator.equals(value, m)) {
				min = value;
			}
		}
	}

	/**
	 * Sets min value for object.
	 * 
	 * @param value
	 *            to set as min
	 */
	public void setMin(Object value) {
		initValues(value);
		if (ParseUtil.isSmaller(value, min)) {
			min = value;
		}
	}

	/**
	 * Sets min and max values for the double.
	 * 
	 * @param value
	 *            to reset as max and min.
	 */
	public void setMinMax(double value) {
		setMax(value);
		setMin(value);
	}
	
	/**
	 * Sets min and max values.
	 * 
	 * @param value
	 *            to reset as max and min.
	 */
	public void setMinMax(Object value) {
		setMax(value);
		setMin(value);
	}
}
