/*
 * Directions a sort can take; UNSORTED leaves the values in their given order.
 */
package lt.selmera.chart.models;

public enum SortDirection {
	ASCENDING, DESCENDING, UNSORTED
}
