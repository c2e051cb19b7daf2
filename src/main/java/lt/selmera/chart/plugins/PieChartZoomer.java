package lt.selmera.chart.plugins;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * This plugin handles mouse events on pie and ring series. A press inside the
 * series bounding rectangle initiates zooming the pie and ring series. The
 * mouse wheel zooms too.
 * <p>
 * When the pie (ring) series is zoomed in or out, action event is fired
 * to all the installed listeners.
 * 
 */
public class PieChartZoomer extends AbstractChartPlugin<Chart2D> implements
		MouseListener, MouseMotionListener, MouseWheelListener {

	private static final long serialVersionUID = 1511945580409909299L;

	private ActionListener actionListener;

	/** Entity the mouse clicked on last */
	private ChartEntity entity = null;

	/** Point corresponding to the recently pressed mouse button. */
	private Point2D mouseClick = null;

	/**
	 * Create a new <code>PieChartZoomer</code>
	 */
	public PieChartZoomer() {
		super();
	}

	/**
	 * Activate the plugin by attaching it to the chart instance. Listeners are
	 * installed to track the mouse events.
	 * 
	 * @see lt.selmera.chart.engine.Plugin#activate()
	 */
	public void activate() {
		this.getChart().getContainer().addMouseListener(this);
		this.getChart().getContainer().addMouseMotionListener(this);
		this.getChart().getContainer().addMouseWheelListener(this);
	}

	/**
	 * Add action listener. The listener gets an event, when the chart is
	 * zoomed.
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
		this.getChart().getContainer().removeMouseWheelListener(this);
	}

	/**
	 * Notify all listeners this plugin might be equipped with.
	 * 
	 * @param command
	 *            Command to send to action listeners
	 */
	protected void fireActionPerformed(String command) {
		if (actionListener != null) {
			ActionEvent event = new ActionEvent(this, 1001, command);
			actionListener.actionPerformed(event);
		}
	}

	public void mouseClicked(MouseEvent e) {
		// empty implementation
	}

	/**
	 * Changes the radius by the normalized drag distance since the previous event. Dragging away
	 * from the projected center grows the pie, and dragging toward it shrinks it. This only runs
	 * between a press that found an entity and the release. The entity captured on press is used,
	 * not the one now under the cursor.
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
			Rectangle2D bounds = pieSeries.getProjector()
					.getProjectionAreaReference();

			Point currentPoint = e.getPoint();
			Point2D center = new Point2D(pieSeries.getCenterPoint());

			pieSeries.getProjector().project(center, center);

			double distanceMin = Math.sqrt(StrictMath.pow(
					mouseClick.getX() - center.getX(), 2)
					+ StrictMath.pow(mouseClick.getY() - center.getY(), 2));
		
			double distanceMax = Math.sqrt(StrictMath.pow(
					currentPoint.x - center.getX(), 2)
					+ StrictMath.pow(currentPoint.y - center.getY(), 2));
		
			// Deltas are fractions of the projection area, so the step does not depend on the
			// chart's pixel size. Example: a 40 pixel move across a 400 pixel wide area gives 0.1.
			double deltaX = (currentPoint.x - mouseClick.getX()) / bounds.width;
			double deltaY = (currentPoint.y - mouseClick.getY()) / bounds.height;
			
			double deltaRadius = Math.sqrt(StrictMath.pow(deltaX,2) + StrictMath.pow(deltaY,2));
			// The sign depends on whether the cursor ended farther from the center than the
			// previous point. At equal distances signum is 0 and the radius stays the same.
			deltaRadius *= Math.signum(distanceMax - distanceMin);
			
			// update mouse position
			mouseClick.x = currentPoint.x;
			mouseClick.y = currentPoint.y;
			
			double radius = pieSeries.getRadius();
			double innerRadius = pieSeries.getInnerRadius();
			double newRadius = radius + deltaRadius;
 
			// Drag and wheel both keep the radius within 0.1..0.5.
			if (newRadius < 0.1) {
				newRadius = 0.1;

			}
			if (newRadius > 0.5) {
				newRadius = 0.5;

			}

			// A ring keeps its inner-to-outer ratio: radius 0.4 with inner 0.2, zoomed to 0.5,
			// gives inner 0.25. An inner radius of 0 stays 0, so a plain pie never becomes a ring.
			double newInnerRadius = innerRadius == 0 ? 0 : newRadius * innerRadius / radius;
			
			pieSeries.setRadius(newRadius);
			pieSeries.setInnerRadius(newInnerRadius);
			
			 // update chart
            if (getChart() != null) {
                getChart().repaint();
            }
			fireActionPerformed("ZOOM");
		}
	}

	public void mouseEntered(MouseEvent e) {
		// empty implementation
	}

	public void mouseExited(MouseEvent e) {
		// empty implementation
	}

	public void mouseMoved(MouseEvent e) {
		// empty implementation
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

	/**
	 * Each wheel notch changes the radius by 0.05, and the sign of the rotation picks the
	 * direction. A rotation of 2 adds 0.1, and -2 subtracts it.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {

		HotSpotMap hotSpotMap = getChart().getContainer().getHotSpotMap();
		ChartEntity entity = hotSpotMap.findEntityAt(new Point2D(e.getPoint().x, e.getPoint().y));
		// This overwrites the entity captured by mousePressed, so a drag still in progress
		// afterwards works on whatever this lookup found.
		this.entity = entity;
		
		if (!(this.entity instanceof IndexedChartElementEntity)) {
            return;
        }

        ChartEntity series = ((IndexedChartElementEntity) this.entity).getParentEntity();

         if (series instanceof PieSeries) {
			 PieSeries pieSeries = (PieSeries) series;
			 
			 double step = 0.05 * e.getWheelRotation();
			 
			 double radius = pieSeries.getRadius();
			 double innerRadius = pieSeries.getInnerRadius();
			 
			 double newRadius = radius + step;
			 
			 if (newRadius < 0.1) {
				 newRadius = 0.1;

			 }
			 if (newRadius > 0.5) {
				 newRadius = 0.5;

			 }
			 
			 double newInnerRadius = innerRadius == 0 ? 0 : newRadius * innerRadius / radius;
			 
			 pieSeries.setRadius(newRadius);
			 pieSeries.setInnerRadius(newInnerRadius);

			 // update chart
			 if (getChart() != null) {
				 getChart().repaint();
			 }
			 fireActionPerformed("ZOOM");

		 }
	}

	/**
	 * Empty implementation, because there is nothing to paint.
	 */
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
