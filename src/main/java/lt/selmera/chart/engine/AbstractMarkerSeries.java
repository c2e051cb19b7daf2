package lt.selmera.chart.engine;

/**
 * A series that puts markers on its data points. Charts call drawMarkers after the series and
 * the objects below it were painted.
 */
public interface AbstractMarkerSeries {

    void drawMarkers(AbstractGraphics g);
}
