package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A text painter that turns its text about a rotation point, as axis labels and titles need.
 * Angles are in radians.
 */
public abstract class RotatedLabelPainter extends TextPainter {

	private static final long serialVersionUID = 3590171442385049427L;

	/**
	 * @return the area the turned text covers
	 */
	public abstract Area getFullArea(FontMetrics fm);

	/**
	 * @param buf the rectangle to fill, or null for a new one
	 * @return the axis-aligned bounds of {@link #getFullArea}
	 */
	public abstract Rectangle2D getFullAreaBounds(FontMetrics fm, Rectangle2D buf);

	/**
	 * @return the size of the text before turning
	 */
	protected abstract Dimension getFullSize(FontMetrics fm);

	/**
	 * @return the axis-aligned box of the turned text at the rotation point
	 */
	public abstract Rectangle2D getPreferredBounds(FontMetrics fm);

	/**
	 * @return where along the label its anchor lies, 0..1
	 */
	public abstract float getRelativePosition();

	public abstract Point2D getRotationPoint();

	public abstract void setRelativePosition(float position);

	public abstract void setRotationAngle(double angle);

	public abstract void setRotationPoint(Point2D rotationPoint);
}
