package lt.selmera.chart.android.stubs.java.awt;

/**
 * Marks what can be set as the blending of a Graphics2D; AlphaComposite is the one applied.
 */
public interface Composite {
}
