package lt.selmera.chart.style.enums;

/**
 * Selects which style of an object getStyle(StyleType) returns.
 */
public enum StyleType {
	PAINT, TEXT, TICK, ARROW, LABEL, BACKGROUNDIMG, GRADIENT, HATCH
}
