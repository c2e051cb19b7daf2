package lt.selmera.chart.chart2D.axis;

public class TickSettings {
}
