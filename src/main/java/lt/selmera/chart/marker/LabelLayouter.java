package lt.selmera.chart.marker;

public interface LabelLayouter {
}
