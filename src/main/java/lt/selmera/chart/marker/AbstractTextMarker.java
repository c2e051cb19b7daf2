package lt.selmera.chart.marker;

public abstract class AbstractTextMarker extends AbstractMarker {
}
