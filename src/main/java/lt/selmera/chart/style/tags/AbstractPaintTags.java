package lt.selmera.chart.style.tags;

/**
 * A named part of an object's style. getTag gives the style tag the part's values are stored
 * under; "." names the style itself.
 */
public interface AbstractPaintTags {

	String getTag();
}
