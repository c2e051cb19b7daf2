/*
 * Label layouts for a 3D pie: the 2D ones plus ROTATED.
 */
package lt.selmera.chart.style.enums;

public enum Pie3DLabelAlignment {
	HORIZONTAL, CIRCULAR, LEFT_RIGHT, ROTATED
}
