package lt.selmera.chart.style;

/**
 * Width to height ratio a contour series keeps: none, 4:3 (AUTO) or the golden ratio.
 */
public enum AspectRatio {
	NONE, AUTO, INVERSE_GOLD
}
