package lt.selmera.chart.style.enums;

/**
 * Direction of the value labels the axis marker paints.
 */
public enum AxisLabelPaint {
	HORIZONTAL_TEXT, VERTICAL_TEXT
}
