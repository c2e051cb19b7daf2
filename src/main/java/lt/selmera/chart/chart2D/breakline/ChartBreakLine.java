package lt.selmera.chart.chart2D.breakline;

public class ChartBreakLine {
}
