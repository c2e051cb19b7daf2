package lt.selmera.chart.marker;

import lt.selmera.chart.engine.MarkerConstraints;

public class LabeledMarkerConstraints extends MarkerConstraints {
}
