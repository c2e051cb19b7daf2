package lt.selmera.chart.android.stubs.java.awt;

/**
 * Thrown where a desktop-only feature is asked for.
 */
public class HeadlessException extends UnsupportedOperationException {

	private static final long serialVersionUID = 167183644944358563L;

	public HeadlessException() {
	}
}
