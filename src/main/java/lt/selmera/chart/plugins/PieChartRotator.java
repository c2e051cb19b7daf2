package lt.selmera.chart.plugins;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Point2D;

/**
 * This plugin handles mouse events on pie and ring series. If the mouse button
 * pressed inside the series bounding rectange, it initiates rotating the pie
 * chart. When the chart is rotated, an event generated and all the
 * attached listeners notified.
 */
public class PieChartRotator extends AbstractChartPlugin<Chart2D> implements
		MouseListener, MouseMotionListener {

	private static final long serialVersionUID = -4500940401685129617L;

	private ActionListener actionListener;

	/** Point corresponding to the recently pressed mouse button. */
	private Point2D mouseClick = null;

	/** Entity the mouse clicked on last */
	private ChartEntity entity = null;

	/**
	 * Returns angle in degrees between two vectors
	 * 
	 * @param v1
	 * @param v2
	 * @return angle in degrees
	 */
	private static double calculateAngle(Point2D v1, Point2D v2) {

		// The result lies in 0..180 degrees and has no sign, so the caller decides the direction.
		// A zero-length vector, such as a cursor exactly on the center or a zero basis vector,
		// gives 0/0 and so NaN, which mouseDragged checks for before storing the angle.
		double v1Length = Math.sqrt((StrictMath.pow(v1.getX(), 2) + StrictMath
				.pow(v1.getY(), 2)));
		double v2Length = Math.sqrt((StrictMath.pow(v2.getX(), 2) + StrictMath
				.pow(v2.getY(), 2)));

		return Math.toDegrees(StrictMath.acos((v1.getX() * v2.getX() + v1.getY()
				* v2.getY())
				/ (v1Length * v2Length)));
	}

	/**
	 * Create a new <code>PieChartRotator</code>
	 */
	public PieChartRotator() {
		super();
	}

	/**
	 * Activate the plugin by attaching it to the chart instance. Listeners are
	 * installed to track the chart interaction.
	 * 
	 * @see lt.selmera.chart.engine.Plugin#activate()
	 */
	public void activate() {
		this.getChart().getContainer().addMouseListener(this);
		this.getChart().getContainer().addMouseMotionListener(this);
	}

	/**
	 * Add action listener. The listener gets an event, when the chart is
	 * rotated.
	 */
	public synchronized void addActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	/**
	 * Dectivate the plugin from the associated chart and remove the listeners.
	 * 
	 * @see lt.selmera.chart.engine.Plugin#deactivate()
	 */
	public void deactivate() {
		this.getChart().getContainer().removeMouseListener(this);
		this.getChart().getContainer().removeMouseMotionListener(this);
	}

	/**
	 * Notify all listeners this plugin might be equipped with.
	 * 
	 * @param command
	 */
	protected void fireActionPerformed(String command) {
		if (actionListener != null) {
			ActionEvent event = new ActionEvent(this, 1001, command);
			actionListener.actionPerformed(event);
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Rotates by the angle swept since the previous drag event, measured around the projected pie
	 * center. It only runs between a press that found an entity and the release that clears
	 * mouseClick. The entity captured on press is used, not the one now under the cursor. Because
	 * mouseClick is moved to the current point, each event adds only its own increment.
	 */
	public void mouseDragged(MouseEvent e) {

		if (mouseClick == null)
			return;

		if (!(this.entity instanceof IndexedChartElementEntity)) {
			return;
		}

		ChartEntity series = ((IndexedChartElementEntity) this.entity)
				.getParentEntity();

		if (series instanceof PieSeries) {
			PieSeries pieSeries = (PieSeries) series;

			Point currentPoint = e.getPoint();
			Point2D center = new Point2D(pieSeries.getCenterPoint());

			pieSeries.getProjector().project(center, center);

			Point2D v1 = new Point2D(mouseClick.getX()
					- center.getX(), mouseClick.getY() - center.getY());

			Point2D v2 = new Point2D(currentPoint.x - center.getX(),
					currentPoint.y - center.getY());

			Point2D basisVector;

			// When both vectors lie on the same side of the horizontal through the center, a
			// horizontal basis is used. When the drag crosses that line, a vertical basis on v1's
			// side is used. Measuring both vectors against one basis and subtracting turns the
			// unsigned angles into a signed step. Example: basis (1, 0), v1 (10, 10) gives 45 and
			// v2 (0, 10) gives 90, so a is 45 - 90 = -45.
			if (!DoubleComparator.equals(Math.signum(v1.getY()), Math.signum(v2
					.getY()))) {
				basisVector = new Point2D(0, Math.signum(v1.getX()));
			} else {
				basisVector = new Point2D(Math.signum(v1.getY()), 0);
			}

			// Get angles between basis vector and mouse vectors
			double basisV1Angle = calculateAngle(basisVector, v1);
			double basisV2Angle = calculateAngle(basisVector, v2);

			double a = 0;
			if (!DoubleComparator.equals(Math.signum(v1.getY()), Math.signum(v2
					.getY()))) {
				a = basisV2Angle - basisV1Angle;
			} else {
				a = basisV1Angle - basisV2Angle;
			}

			// update mouse position
			mouseClick.x = currentPoint.x;
			mouseClick.y = currentPoint.y;

			double startAngle = pieSeries.getStartAngle() + a;

			// The step is at most 180 in size. With a stored angle in 0..360, one subtraction
			// brings sums of up to 540 back to 360 or below.
			if (startAngle > 360) {
				startAngle = startAngle - 360;
			}
			// Negative results wrap by adding 360. Infinite or NaN results, including the NaN from
			// a zero-length vector, keep the stored angle.
			if (startAngle < 0) {
				startAngle = startAngle + 360;
			}
			if (Double.isInfinite(startAngle)
					|| Double.isNaN(startAngle)) {
				startAngle = pieSeries.getStartAngle();
			}

			pieSeries.setStartAngle(startAngle);

			// update chart
			if (getChart() != null) {
				getChart().repaint();
			}
			fireActionPerformed("ROTATE");
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {

		// left mouse button (a touch) held down
		if ((e.getModifiersEx() & 0x400) != 0x400) {
			return;
		}

		ChartEntity entity = getChart().getContainer().getHotSpotMap()
				.findEntityAt(new Point2D(e.getPoint().x, e.getPoint().y));

		this.entity = entity;

		if (!(entity instanceof IndexedChartElementEntity) && entity == null) {
			return;
		}
		mouseClick = new Point2D(e.getPoint().x, e.getPoint().y);
		e.consume();

	}

	public void mouseReleased(MouseEvent e) {
		mouseClick = null;
		e.consume();
	}

	public void paint(AbstractGraphics graphics) {
		// empty implementation does nothing, because there is nothing to paint
	}

	/**
	 * Remove action listener.
	 */
	public synchronized void removeActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}
}
