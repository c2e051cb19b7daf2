package lt.selmera.chart.style.enums;

/**
 * Direction of 3D axis text relative to the screen or to the axis line.
 */
public enum TextOrientation {
	HORIZONTAL, PARALLEL, PERPENDICULAR
}
