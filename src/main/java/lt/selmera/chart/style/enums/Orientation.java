/*
 * Horizontal or vertical direction; bars default to VERTICAL.
 */
package lt.selmera.chart.style.enums;

public enum Orientation implements StyleObject {
	HORIZONTAL, VERTICAL
}
