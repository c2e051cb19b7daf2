package lt.selmera.chart.marker;

public interface SymetricMarker {
}
