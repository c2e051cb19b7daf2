/*
 * Layouts of pie slice labels, the 3D set without ROTATED.
 */
package lt.selmera.chart.style.enums;

public enum PieLabelAlignment {
	HORIZONTAL, CIRCULAR, LEFT_RIGHT
}
