package lt.selmera.chart.style.enums;

/**
 * Places an axis title below the labels or inline with the axis end.
 */
public enum TitlePosition implements StyleObject {
	BELOW, INLINE
}
