package lt.selmera.chart.chart2D.series;

public class PolarRadarStrategy {
}
