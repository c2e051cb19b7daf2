package lt.selmera.chart.style;

/**
 * Told when a stylesheet changes as a whole or in one key.
 */
public interface StylesheetListener {

	void stylesheetChanged(Stylesheet source);

	void stylesheetKeyChanged(Stylesheet source, Key key);
}
