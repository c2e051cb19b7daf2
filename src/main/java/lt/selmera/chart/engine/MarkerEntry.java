/*
 * Pairs a marker with a vertical and a horizontal alignment; all three are fixed at construction
 * and only read afterwards.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.enums.Alignment;

/**
 * A marker of a series with the place it takes relative to the data point.
 */
public class MarkerEntry implements Serializable {

    private static final long serialVersionUID = -1163904317457018613L;

    private final Marker marker;

    private final Alignment verticalAlignment;

    private final Alignment horizontalAlignment;

    /**
     * Takes the vertical alignment before the horizontal one; none of the three arguments is
     * checked for null.
     */
    public MarkerEntry(Marker marker, Alignment verticalAlignment, Alignment horizontalAlignment) {
        this.marker = marker;
        this.verticalAlignment = verticalAlignment;
        this.horizontalAlignment = horizontalAlignment;
    }

    public Alignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public Marker getMarker() {
        return marker;
    }

    public Alignment getVerticalAlignment() {
        return verticalAlignment;
    }
}
