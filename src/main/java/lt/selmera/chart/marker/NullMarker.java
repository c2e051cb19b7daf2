package lt.selmera.chart.marker;

public class NullMarker extends AbstractMarker {
}
