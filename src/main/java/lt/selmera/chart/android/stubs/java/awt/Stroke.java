package lt.selmera.chart.android.stubs.java.awt;

/**
 * Marks what can be set as the outline style of a Graphics2D; BasicStroke is the one applied.
 */
public interface Stroke {
}
