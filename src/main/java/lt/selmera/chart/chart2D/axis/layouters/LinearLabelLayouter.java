package lt.selmera.chart.chart2D.axis.layouters;

public interface LinearLabelLayouter {
}
