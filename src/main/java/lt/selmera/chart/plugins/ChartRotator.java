/*
 * Rotates a 3D chart by pointer dragging or multitouch movement. A mouse press with the required
 * modifiers, or a multitouch begin, inside the chart bounds starts a gesture and puts the chart in
 * draft mode. Each drag or change event turns the view by the distance moved since the previous
 * event. Release or touch end leaves draft mode and repaints. Horizontal motion turns either a
 * given pie series' start angle or the projector's rotation angle, and vertical motion always
 * changes the projector's elevation.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Point2D;

public class ChartRotator extends AbstractChartPlugin<Chart3D>
	implements MouseListener, MouseMotionListener, MultitouchListener
{
	
	private static final long serialVersionUID = -7968758019724903603L;

	/**
	 * Last pointer position of each gesture; it is moved after every applied rotation, so each
	 * event rotates only by the motion since the previous one.
	 */
	private Point2D startSinglePoint = null;

	private Point2D startMultiPoint = null;

	private boolean isRotatingSingle = false;

	private boolean isRotatingMulti = false;

	/**
	 * When set, horizontal motion turns this pie series' start angle instead of the projector's
	 * rotation angle.
	 */
	private Pie3DSeries series = null;
	
	private boolean enableSingleTouch = true;

	private boolean enableMultiTouch = true;

	public ChartRotator()
	{
	}

	public ChartRotator(Pie3DSeries series)
	{
		this.series = series;
	}

	/**
	 * Starts a gesture only if the point lies inside the chart bounds, enabling draft mode until
	 * the matching stop method clears it and repaints.
	 */
	private boolean startMultiTouchRotation(Point2D start)
	{
		Chart3D chart = getChart();
		if (chart == null)
			return false;

		if (chart.getBounds().contains(start))
		{
			startMultiPoint = start;
			isRotatingMulti = true;
			chart.setDraftMode(true);
			return true;
		}

		return false;
	}

	private boolean startSingleTouchRotation(Point2D start)
	{
		Chart3D chart = getChart();
		if (chart == null)
			return false;

		if (chart.getBounds().contains(start))
		{
			startSinglePoint = start;
			isRotatingSingle = true;
			chart.setDraftMode(true);
			return true;
		}

		return false;
	}

	/**
	 * Returns true only if a gesture was in progress, which tells the release handler whether to
	 * consume the event.
	 */
	private boolean stopMultiTouchRotation()
	{
		if (isRotatingMulti)
		{
			isRotatingMulti = false;
			if (getChart() != null)
			{
				getChart().setDraftMode(false);
				getChart().repaint();
			}
			return true;
		}

		return false;
	}

	private boolean stopSingleTouchRotation()
	{
		if (isRotatingSingle)
		{
			isRotatingSingle = false;
			if (getChart() != null)
			{
				getChart().setDraftMode(false);
				getChart().repaint();
			}
			return true;
		}

		return false;
	}

	@Override
	public void activate()
	{
		ViewContainer vc = getChart().getContainer();
		vc.addMouseListener(this);
		vc.addMouseMotionListener(this);
		vc.addMultitouchListener(this);
	}

	@Override
	public void deactivate()
	{
		ViewContainer vc = getChart().getContainer();
		vc.removeMouseListener(this);
		vc.removeMouseMotionListener(this);
		vc.removeMultitouchListener(this);
	}

	public boolean isEnableMultiTouch()
	{
		return enableMultiTouch;
	}

	public boolean isEnableSingleTouch()
	{
		return enableSingleTouch;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		Chart3D chart = getChart();
		if (isRotatingSingle && chart != null)
		{
			double x = e.getX();
			double y = e.getY();

			// The scale is 0.004 radians per pixel: a 100-pixel drag turns the view by 0.4 rad,
			// about 22.9 degrees.
			if (rotate((x - startSinglePoint.x) * 0.004, (y - startSinglePoint.y) * 0.004))
			{
				startSinglePoint.set(x, y);
				e.consume();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (!enableSingleTouch)
			return;

		Chart3D chart = getChart();
		// A press already consumed by another listener never starts a rotation.
		if (!e.isConsumed() && chart != null)
		{
			// 0x400: first mouse button held down
			int mask = chart.getStyle().getFlag(".", "rotationModifiers") | 0x400;

			if ((e.getModifiersEx() & mask) == mask)
			{
				Point point = e.getPoint();
				if (startSingleTouchRotation(new Point2D(point.x, point.y)))
					e.consume();
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (stopSingleTouchRotation())
			e.consume();
	}

	@Override
	public void multiTouchBegin(MultitouchEvent mte)
	{
		// The enable flag is checked only when a gesture begins; clearing it mid-gesture doesn't
		// stop that gesture.
		if (!enableMultiTouch)
			return;

		Chart3D chart = getChart();
		if (chart == null)
			return;

		Point point = mte.getPoint();
		startMultiTouchRotation(new Point2D(point.x, point.y));
	}

	@Override
	public void multiTouchChange(MultitouchEvent mte)
	{
		if (!isRotatingMulti)
			return;

		double x = mte.getX();
		double y = mte.getY();

		if (rotate((x - startMultiPoint.x) * 0.004, (y - startMultiPoint.y) * 0.004))
		{
			startMultiPoint.set(x, y);
		}
	}

	@Override
	public void multiTouchEnd(MultitouchEvent mte)
	{
		stopMultiTouchRotation();
	}

	/**
	 * The horizontal amount is in radians. With a pie series, it is converted to degrees and added
	 * to the start angle, which is wrapped by one step only (350 + 22.9 = 372.9 becomes 12.9).
	 * Otherwise it is added to the projector's rotation angle. prepare() recomputes the projection
	 * before the repaint. The method returns false only without a chart, in which case callers
	 * keep the old anchor.
	 */
	protected boolean rotate(double horizontalAmount, double verticalAmount)
	{
		Chart3D chart = getChart();
		if (chart == null)
			return false;

		Projector3D projector = chart.getProjector();
		if (series != null)
		{
			double start = series.getStartAngle();
			start += Math.toDegrees(horizontalAmount);

			if (start < 0.0)
			{
				start += 360.0;
			}
			if (start > 360.0)
			{
				start -= 360.0;
			}

			series.setStartAngle(start);
		}
		else
		{
			projector.setRotationAngle(projector.getRotationAngle() + horizontalAmount);
		}
		projector.setElevationAngle(projector.getElevationAngle() + verticalAmount);
		projector.prepare();

		chart.repaint();
		return true;
	}

	public void setEnableMultiTouch(boolean enableMultiTouch)
	{
		this.enableMultiTouch = enableMultiTouch;
	}

	public void setEnableSingleTouch(boolean enableSingleTouch)
	{
		this.enableSingleTouch = enableSingleTouch;
	}
}
