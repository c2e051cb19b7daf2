package lt.selmera.chart.spc;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.marker.TextMarker;

/**
 * The colours SPC charts give their objects when they create them: blue data, a green center line,
 * red control limits, orange specification limits, on a white grid.
 */
public class SpcDefaultColors {

	private static final Color DATA = new Color(0, 84, 166);
	private static final Color BAR = new Color(120, 160, 210);
	private static final Color LINE = new Color(0, 51, 153);
	private static final Color CENTER = new Color(0, 140, 0);
	private static final Color CONTROL_LIMIT = Color.RED;
	private static final Color SPEC_LIMIT = new Color(255, 128, 0);
	private static final Color CRITICAL = new Color(204, 0, 0);

	private SpcDefaultColors() {
	}

	// Lines are drawn in the foreground; a background would fill the area below a line series, so
	// lines get none.
	private static void setColors(AbstractChartObject<?> object, Color foreground, Color background) {
		object.getPaintStyle().setForeground(foreground);
		object.getPaintStyle().setBackground(background);
	}

	public static void setBarColors(AbstractChartObject<?> bars) {
		setColors(bars, DATA, BAR);
	}

	public static void setCenterColors(AbstractChartObject<?> line) {
		setColors(line, CENTER, null);
	}

	public static void setCriticalLineColors(AbstractChartObject<?> line) {
		setColors(line, CRITICAL, null);
	}

	public static void setDataColors(AbstractChartObject<?> line) {
		setColors(line, DATA, null);
	}

	public static void setGridColors(AbstractChartObject<?> grid) {
		setColors(grid, Color.LIGHT_GRAY, Color.WHITE);
	}

	public static void setLCLColors(AbstractChartObject<?> line) {
		setColors(line, CONTROL_LIMIT, null);
	}

	public static void setLineColors(AbstractChartObject<?> line) {
		setColors(line, LINE, null);
	}

	public static void setLSLColors(AbstractChartObject<?> line) {
		setColors(line, SPEC_LIMIT, null);
	}

	public static void setMakerColors(Marker marker) {
		marker.getPaintStyle().setForeground(DATA);
		marker.getPaintStyle().setBackground(DATA);
	}

	public static void setTextMarkerColors(TextMarker marker) {
		marker.getTextStyle().setColor(Color.BLACK);
	}

	public static void setUCLColors(AbstractChartObject<?> line) {
		setColors(line, CONTROL_LIMIT, null);
	}

	public static void setUSLColors(AbstractChartObject<?> line) {
		setColors(line, SPEC_LIMIT, null);
	}
}
