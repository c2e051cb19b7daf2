package lt.selmera.chart.marker;

import lt.selmera.chart.engine.Marker;

public abstract class AbstractMarker implements Marker {
}
