package lt.selmera.chart.spc;

/**
 * Thrown when chart data can not be read or does not fit the chart: a model that is null or empty,
 * a value that is not a number, too few or too many values in a point.
 */
public class DataFormatException extends Exception {

	private static final long serialVersionUID = -5312876549032174412L;

	public DataFormatException(String message) {
		super(message);
	}

	/**
	 * Wraps the parse error of a value; the message is the cause's description.
	 */
	public DataFormatException(Throwable cause) {
		super(cause);
	}
}
