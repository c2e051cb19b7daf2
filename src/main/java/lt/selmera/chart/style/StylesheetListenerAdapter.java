package lt.selmera.chart.style;

/**
 * Listener for whom any change counts as a change of the whole stylesheet: a changed key is
 * passed on to stylesheetChanged.
 */
public class StylesheetListenerAdapter implements StylesheetListener {

	public void stylesheetChanged(Stylesheet source) {
	}

	public void stylesheetKeyChanged(Stylesheet source, Key key) {
		stylesheetChanged(source);
	}
}
