package lt.selmera.chart.android.stubs.java.awt;

/**
 * Marks what can be set as the fill of a Graphics2D: Color, GradientPaint or TexturePaint.
 */
public interface Paint {
}
