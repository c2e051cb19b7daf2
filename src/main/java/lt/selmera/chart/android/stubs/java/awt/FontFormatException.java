/*
 * Checked exception carrying only a reason message, with no extra state.
 */
package lt.selmera.chart.android.stubs.java.awt;

public class FontFormatException extends Exception {

	private static final long serialVersionUID = -4481290147811361272L;

	public FontFormatException(String reason) {
		super(reason);
	}
}
