package lt.selmera.chart.chart2D.series;

public abstract class AbstractStrategy {
}
