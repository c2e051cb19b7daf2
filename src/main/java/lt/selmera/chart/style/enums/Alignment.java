/*
 * Side, or the centre, a styled element is aligned to.
 */
package lt.selmera.chart.style.enums;

public enum Alignment implements StyleObject {
	LEFT, RIGHT, TOP, BOTTOM, CENTER
}
