package lt.selmera.chart.style.enums;

/**
 * Side of the axis line the ticks are drawn on; INVISIBLE draws none.
 */
public enum TickLayout implements StyleObject {
	INSIDE, OUTSIDE, INVISIBLE
}
