package lt.selmera.chart.exception;

/**
 * Thrown when a chart is given a parameter it can't work with.
 */
public class InvalidParameterException extends IllegalArgumentException {
	private static final long serialVersionUID = -3925861049587361320L;

	public InvalidParameterException(String message) {
		super(message);
	}
}
