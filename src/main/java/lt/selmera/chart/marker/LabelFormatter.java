package lt.selmera.chart.marker;

public class LabelFormatter {
}
