package lt.selmera.chart.chart2D;

public class NoDataPainter {
}
