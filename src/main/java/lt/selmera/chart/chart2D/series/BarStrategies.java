package lt.selmera.chart.chart2D.series;

public enum BarStrategies {
}
