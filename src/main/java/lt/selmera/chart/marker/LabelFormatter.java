package lt.selmera.chart.marker;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;

/**
 * Turns the label of a data point into text: numbers and dates with the formats set (patterns of
 * DecimalFormat and SimpleDateFormat), other objects as they print. A point without a label is
 * labelled with its value.
 */
public class LabelFormatter implements Serializable {

	private static final long serialVersionUID = -1879009643565612154L;

	private static final String DEFAULT_NUMBER_FORMAT = "#,##0.##";

	private final DataModel model;

	private NumberFormat numberFormat;

	private DateFormat dateFormat;

	public LabelFormatter(DataModel model) {
		this.model = model;
		setNumberFormat(null);
		setDateFormat(null);
	}

	/**
	 * @param label
	 *            the label, null for the point's value
	 * @param index
	 *            the index of the point
	 * @return the text, null when there is neither label nor value
	 */
	public String format(Object label, int index) {
		Object value = label;
		if (value == null && model instanceof ArrayDataModel && index >= 0
				&& index < ((ArrayDataModel) model).getPointCount()) {
			value = ((ArrayDataModel) model).getValueAt(DataColumnType.VALUE, index);
		}
		if (value instanceof Number) {
			return numberFormat.format(value);
		} else if (value instanceof Date) {
			return dateFormat.format((Date) value);
		}
		return value == null ? null : value.toString();
	}

	/**
	 * @param pattern
	 *            a SimpleDateFormat pattern, null for the default date format
	 */
	public void setDateFormat(String pattern) {
		dateFormat = pattern == null ? DateFormat.getDateInstance() : new SimpleDateFormat(pattern);
	}

	/**
	 * @param pattern
	 *            a DecimalFormat pattern, null for the default ("#,##0.##")
	 */
	public void setNumberFormat(String pattern) {
		numberFormat = new DecimalFormat(pattern == null ? DEFAULT_NUMBER_FORMAT : pattern);
	}
}
