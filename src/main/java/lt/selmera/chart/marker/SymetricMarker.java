package lt.selmera.chart.marker;

/**
 * A marker of one size in every direction around its location.
 */
public interface SymetricMarker {

	double getMarkerSize();

	void setMarkerSize(double markerSize);
}
