/*
 * Lets the user pull a pie slice outward or push it back by dragging it, and stores the distance
 * as the slice's PIE_EXPLODE metadata. mousePressed looks up the chart entity under the pointer in
 * the container's hot-spot map, then remembers an indexed entity's index and the press point.
 * mouseDragged turns each drag step into a signed distance along the slice direction, adds it to
 * the stored value, clamps the result, repaints and fires an "EXPLODE" action. mouseReleased
 * clears the press point, which ends the drag. Both 2D PieSeries and Pie3DSeries parents are
 * handled.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.AWTEventMulticaster;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.ActionEvent;
import lt.selmera.chart.android.stubs.java.awt.event.ActionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.chart2D.series.PieStrategy;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.chart3D.series.Pie3DSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * An interactive chart plugin that can drag aside all parts of the pie
 */
public class PieChartExploder extends AbstractChartPlugin<AbstractChart<?, ?>>
		implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 2096289419282352093L;

	/**
	 * Non-null only during a drag; mouseDragged advances it after every step, so each step adds
	 * only the movement since the previous event.
	 */
	private Point2D mouseClick = null;
	private int index = 0;

	private ActionListener actionListener;

	private ChartEntity entity;

	@Override
	public void activate() {
		getChart().getContainer().addMouseListener(this);
		getChart().getContainer().addMouseMotionListener(this);
	}

	public synchronized void addActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}
		// Null listeners are ignored, and the multicaster chains several listeners into one.
		actionListener = AWTEventMulticaster.add(actionListener, listener);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
		getChart().getContainer().removeMouseMotionListener(this);
	}

	protected void fireActionPerformed(String command) {
		if (actionListener != null) {
			ActionEvent event = new ActionEvent(this, 1001, command);
			actionListener.actionPerformed(event);
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Nothing to do here
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		// Ignores drags that did not start on an indexed entity.
		if (mouseClick == null) {
			return;
		}

		if (entity instanceof IndexedChartElementEntity) {

			IndexedChartElementEntity indexedEntity = (IndexedChartElementEntity) entity;

			if (index != indexedEntity.getIndex()) {
				return;
			}

			ChartEntity parent = entity.getParentEntity();

			AbstractChartSeries series = null;
			Point2D centerPoint = null;
			PieStrategy strategy = null;

			if (parent instanceof PieSeries) {
				series = (PieSeries) parent;

				centerPoint = ((PieSeries) series).getCenterPoint();
				strategy = ((PieSeries) series).getStrategy();
			} else if (parent instanceof Pie3DSeries) {
				series = (Pie3DSeries) parent;

				centerPoint = ((Pie3DSeries) series).getCenterPoint();
				strategy = ((Pie3DSeries) series).getStrategy();
			}

			if (series != null) {

				Point p = e.getPoint();

				Point2D mouseCurr = new Point2D(p.x, p.y);

				Rectangle2D r = series.getProjector().getProjectionAreaReference();
				
				Point2D centerPt = (Point2D) series.getProjector().project(centerPoint);

				// Midpoint of the slice in model coordinates, projected to screen in place on the
				// next line.
				Point2D midSlice = strategy.getSliceHalfPoint(index, 0.05);

				series.getProjector().project(midSlice, midSlice);

				// Directions of the drag and of the slice from the pie center

				double angleMouse = StrictMath
						.atan2(mouseClick.x - mouseCurr.getX(), mouseClick.y
								- mouseCurr.getY());

				double angleSlice = StrictMath.atan2(
						centerPt.x - midSlice.x,
						centerPt.y - midSlice.y);

				// Drag length is measured in fractions of the projection area, e.g. 40 px right on
				// a 400 px wide area gives dx 0.1.
				double dx = (mouseCurr.x - mouseClick.x) / r.width;
				double dy = (mouseCurr.y - mouseClick.y) / r.height;

				double d = Math.sqrt(StrictMath.pow(dx, 2)
						+ StrictMath.pow(dy, 2));

				// A positive cosine means the drag points away from the center, which grows the
				// explosion; the opposite direction shrinks it.
				double alter = StrictMath.cos(angleMouse - angleSlice);
				d = d * Math.signum(alter);

				Object v = SeriesHelper.getMetaData(series.getMetaDataModel(),
						series.getDataModel(), DataColumnType.PIE_EXPLODE,
						indexedEntity.getIndex());

				// Adds to the stored explode value, if one exists; without it the step starts from
				// zero.
				if (v != null) {
					d += (Double) v;
				}

				// Keeps the result in [0, 0.4], e.g. a stored 0.35 plus 0.1 becomes 0.4.
				if (d < 0.0) {
					d = 0.0;
				}
				if (d > 0.4) {
					d = 0.4;
				}

				SeriesHelper.setMetaData(series.getMetaDataModel(),
						series.getDataModel(), DataColumnType.PIE_EXPLODE,
						indexedEntity.getIndex(), d);

				if (getChart() != null) {
					getChart().repaint();
				}

				fireActionPerformed("EXPLODE");

				mouseClick.x = mouseCurr.x;
				mouseClick.y = mouseCurr.y;
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Nothing to do here
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Nothing to do here
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Nothing to do here
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// left mouse button (a touch) held down
		if ((e.getModifiersEx() & 0x400) != 0x400) {
			return;
		}

		HotSpotMap hSpotMap = getChart().getContainer().getHotSpotMap();
		Point p = e.getPoint();
		Point2D pt = new Point2D(p.x, p.y);

		// The found entity is kept for mouseDragged even when it is not indexed, but then no drag
		// starts.
		this.entity = hSpotMap.findEntityAt(pt);

		if (entity instanceof IndexedChartElementEntity) {

			index = ((IndexedChartElementEntity) entity).getIndex();

			mouseClick = pt;

			e.consume();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		// Always ends the drag and consumes the release, even when no drag was active.
		mouseClick = null;

		e.consume();
	}

	@Override
	public void paint(AbstractGraphics logicalGraphics) {
		// Nothing to do here
	}

	public synchronized void removeActionListener(ActionListener listener) {
		if (listener == null) {
			return;
		}
		actionListener = AWTEventMulticaster.remove(actionListener, listener);
	}
}
