/*
 * Lets the user drag a marker along one axis of a 2D chart and reports its normalized position to
 * ValueChangeListener objects. mousePt holds the marker's value in the axis view-range units.
 * calculateLocationPoint turns that value into a screen point beside the axis, and projectBack
 * turns the screen point into normalized projector coordinates. Those coordinates place the marker
 * and the optional MarkerLine and are passed to listeners. activate must run first so that mouse
 * events arrive. Then mousePressed starts a drag, mouseDragged updates mousePt, and mouseReleased
 * ends the drag. The first paint seeds mousePt from initialMousePt, or from a default Point2D when
 * none was given.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.geom.AffineTransform;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.MarkerLine;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.marker.PolygonMarker;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.util.listener.DefaultListenerList;

public class MarkerValuePlugin extends AbstractChartPlugin<Chart2D> implements
		MouseMotionListener, MouseListener {

	private static final long serialVersionUID = -6156104862092423277L;

	/**
	 * Receives the normalized position produced by projectBack, not a value in axis units: x for
	 * top or bottom axes, y for left or right axes.
	 */
	public static interface ValueChangeListener {

		void valueChanged(MarkerValuePlugin source, double value);
	}

	/**
	 * Axis where this marker is situated
	 */
	private Axis2D axis;

	/**
	 * User rotation angle (e.g. for triangle-arrows)
	 */
	private double rotationAngle = Math.toRadians(0d);

	/**
	 * Marker itself
	 */
	private Marker marker;

	/**
	 * Location of the marker on axe,
	 */
	private Point2D locationPt;

	/**
	 * Shape moving process state
	 */
	private boolean isShapeMoving;

	/**
	 * Last/current <b>mouse position</b> - NOT the shape position!
	 */
	private Point2D mousePt;

	/**
	 * User defined initial MouseX and MouseY.<br>
	 * May be 'null' - than default are taken.
	 */
	private Point2D initialMousePt;

	/**
	 * Whether to alter marker position only if Drag (click on marker and move)
	 * is performed or when clicked outside of the marker, but on axis
	 * (permitted that axis is bounded) - marker is moved there.
	 */
	private boolean onlyFollowDrag;

	/**
	 * Listeners
	 */

	private final DefaultListenerList<ValueChangeListener> listeners = new DefaultListenerList<ValueChangeListener>(
			new ValueChangeListener[0]);

	/**
	 * Optional line drawn at the marker's level; activate attaches it to the chart if it has none,
	 * and paint draws it only when the chart does not already hold it.
	 */
	private MarkerLine markerLine;

	public MarkerValuePlugin(Axis2D axis) {
		// Defaults to no initial point and drag-only movement.
		this(axis, null, true);
	}

	public MarkerValuePlugin(Axis2D axis, Point2D initialMousePt,
			boolean onlyFollowDrag) {

		this.axis = axis;
		this.initialMousePt = initialMousePt;
		this.onlyFollowDrag = onlyFollowDrag;

		// The default marker is a three-point polygon of size 10; setMarker can replace it, but
		// mousePressed reads its bounds on every left press.
		marker = new PolygonMarker();

		((PolygonMarker) marker).setMarkerSize(10.0);
		((PolygonMarker) marker).setPointsCount(3);
	}

	/**
	 * Converts mousePt from axis units to screen pixels, returning null until mousePt, axis and
	 * marker are all set.
	 */
	private Point2D calculateLocationPoint() {
		if ((mousePt != null) && (axis != null) && (marker != null)) {
			Rectangle2D prj = axis.getProjector().getProjectionAreaReference();
			Alignment axeAlign = axis.getAxisAlignment();

			Rectangle2D axeBounds = axis.getBounds();

			Rectangle2D markerBounds = marker.getBounds();

			Point2D ret = new Point2D();

			if (Alignment.TOP.equals(axeAlign)) {

				// Linear map from view range to projection width, e.g. range 0..100, prj.x 50,
				// width 400 and mousePt.x 25 give 50 + 400 * 25 / 100 = 150.
				ret.x = prj.x
						+ prj.width
						* (mousePt.x - axis.getMapper().getViewRange()
								.getMinimum().doubleValue())
						/ (axis.getMapper().getViewRange().getMaximum()
								.doubleValue() - axis.getMapper()
								.getViewRange().getMinimum().doubleValue());

				// Sits above the axis by one marker height, while BOTTOM places it below the axis
				// top edge.
				ret.y = axeBounds.y - markerBounds.height;

			} else if (Alignment.BOTTOM.equals(axeAlign)) {
				ret.x = prj.x
						+ prj.width
						* (mousePt.x - axis.getMapper().getViewRange()
								.getMinimum().doubleValue())
						/ (axis.getMapper().getViewRange().getMaximum()
								.doubleValue() - axis.getMapper()
								.getViewRange().getMinimum().doubleValue());

				ret.y = axeBounds.y + markerBounds.height;

			} else if (Alignment.LEFT.equals(axeAlign)) {

				// Vertical axes fix x just inside the axis bounds and map y instead.
				ret.x = axeBounds.x + axeBounds.width - markerBounds.width;

				// Inverted because screen y grows downward, e.g. prj.y 20, height 300 and
				// mousePt.y 25 of range 0..100 give 20 + 300 - 75 = 245.
				ret.y = prj.y
						+ prj.height
						- prj.height
						* (mousePt.y - axis.getMapper().getViewRange()
								.getMinimum().doubleValue())
						/ (axis.getMapper().getViewRange().getMaximum()
								.doubleValue() - axis.getMapper()
								.getViewRange().getMinimum().doubleValue());

			} else if (Alignment.RIGHT.equals(axeAlign)) {

				ret.x = axeBounds.x + markerBounds.width;

				ret.y = prj.y
						+ prj.height
						- prj.height
						* (mousePt.y - axis.getMapper().getViewRange()
								.getMinimum().doubleValue())
						/ (axis.getMapper().getViewRange().getMaximum()
								.doubleValue() - axis.getMapper()
								.getViewRange().getMinimum().doubleValue());

			}
			// Keeps default coordinates when the alignment matches none of the four cases.
			return ret;
		}

		return null;
	}

	/**
	 * Converts a point in screen coordinates to normalized projector
	 * coordinates, scaled to the viewable area if one is set.
	 * 
	 * @param prj
	 * @param pos
	 */
	private Point2D projectBack(Projector2D prj, Point2D pos) {

		Point2D rawValue = new Point2D();
		Rectangle2D raw = prj.getProjectionAreaReference();
		Rectangle2D extended = prj.getViewableArea();

		// Screen x grows right, so x is measured from the left edge, e.g. pos.x 150 with raw.x 50
		// and width 400 gives 0.25.
		rawValue.x = (pos.x - raw.x) / raw.width;
		// Screen y grows down, so y is measured up from the bottom edge, e.g. pos.y 245 with raw.y
		// 20 and height 300 gives (320 - 245) / 300 = 0.25.
		rawValue.y = ((raw.y + raw.height) - pos.y) / raw.height;

		if (extended != null) {
			// Maps the unit fraction into the viewable area, e.g. 0.25 with extended.x 0.5 and
			// width 0.5 gives 0.625.
			rawValue.x = rawValue.x * extended.width + extended.x;
			rawValue.y = rawValue.y * extended.height + extended.y;
		}
		return rawValue;
	}

	/**
	 * Calculates current locationPt (on axe) and value by mousePt and sets the
	 * value to distance (position)
	 */
	private void setChartObjectPositions() {

		locationPt = calculateLocationPoint();

		if ((locationPt != null) && (axis != null)) {
			Projector2D prj = getChart().getProjector();
			Point2D position = projectBack(prj, locationPt);

			// Clamps both coordinates to [0, 1], so marker and line stay at the nearest edge when
			// the value lies outside the visible range.
			if (position.x < 0) {
				position.x = 0;
			}
			if (position.x > 1) {
				position.x = 1;
			}
			if (position.y < 0) {
				position.y = 0;
			}
			if (position.y > 1) {
				position.y = 1;
			}

			if (marker != null) {
				marker.setLocation(prj, position);
			}

			if (markerLine != null) {
				if (Alignment.BOTTOM.equals(axis.getAxisAlignment())
						|| Alignment.TOP.equals(axis.getAxisAlignment())) {
					// mapBack turns the clamped normalized coordinate back into an axis value for
					// the line level.
					markerLine.setLevel(axis.getMapper().mapBack(position.x));
				} else {
					markerLine.setLevel(axis.getMapper().mapBack(position.y));
				}
			}
		}
	}

	@Override
	public void activate() {
		// Registers on the chart container; deactivate removes the same two listeners.
		getChart().getContainer().addMouseMotionListener(this);
		getChart().getContainer().addMouseListener(this);

		if ((markerLine != null) && (markerLine.getChart() == null)) {
			markerLine.setChart(getChart());
		}
	}

	public void addListener(ValueChangeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseMotionListener(this);
		getChart().getContainer().removeMouseListener(this);
	}

	protected void fireMarkerPositionChanged(double value) {

		// Iterates over the array returned by the list, so a listener may add or remove listeners
		// during notification.
		ValueChangeListener[] ls = listeners.getListeners();

		for (ValueChangeListener l : ls) {
			l.valueChanged(this, value);
		}
	}

	public Marker getMarker() {
		return marker;
	}

	public MarkerLine getMarkerLine() {
		return markerLine;
	}

	public double getRotationAngle() {
		return rotationAngle;
	}

	// MOUSE LISTENERS

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {

		// Runs only between a successful mousePressed and mouseReleased.
		if (isShapeMoving && (axis != null)) {

			Point p = e.getPoint();

			// The axis projector returns a normalized coordinate, which is clamped to [0, 1] and
			// then scaled into view-range units, e.g. 0.3 with range 10..60 gives 10 + 0.3 * 50 =
			// 25.
			mousePt = axis.getProjector().projectBack(new Point2D(p.x, p.y));

			if (Alignment.BOTTOM.equals(axis.getAxisAlignment())
					|| Alignment.TOP.equals(axis.getAxisAlignment())) {

				if (mousePt.x < 0) {
					mousePt.x = 0;
				} else if (mousePt.x > 1) {
					mousePt.x = 1;
				}

				mousePt.x = axis.getMapper().getViewRange().getMinimum()
						.doubleValue()
						+ mousePt.x
						* (axis.getMapper().getViewRange().getMaximum()
								.doubleValue() - axis.getMapper()
								.getViewRange().getMinimum().doubleValue());

			} else {

				if (Alignment.LEFT.equals(axis.getAxisAlignment())
						|| Alignment.RIGHT.equals(axis.getAxisAlignment())) {

					if (mousePt.y < 0) {
						mousePt.y = 0;
					} else if (mousePt.y > 1) {
						mousePt.y = 1;
					}

					mousePt.y = axis.getMapper().getViewRange().getMinimum()
							.doubleValue()
							+ mousePt.y
							* (axis.getMapper().getViewRange().getMaximum()
									.doubleValue() - axis.getMapper()
									.getViewRange().getMinimum().doubleValue());
				}
			}

			Projector2D prj = getChart().getProjector();

			// Recomputes locationPt here because the listener value must follow the new mouse
			// position before the next paint.
			locationPt = calculateLocationPoint();
			Point2D position = projectBack(prj, locationPt);

			if (Alignment.BOTTOM.equals(axis.getAxisAlignment())
					|| Alignment.TOP.equals(axis.getAxisAlignment())) {
				fireMarkerPositionChanged(position.x);
			} else if (Alignment.LEFT.equals(axis.getAxisAlignment())
					|| Alignment.RIGHT.equals(axis.getAxisAlignment())) {
				fireMarkerPositionChanged(position.y);
			}

			// Only the axis is repainted; paint recomputes the marker and line positions from
			// mousePt.
			axis.repaint();
			// Consumed so other container listeners don't handle the drag.
			e.consume();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {

		boolean onShape = false;

		// left mouse button held down
		if ((e.getModifiersEx() & 0x400) == 0x400) {

			Rectangle2D bounds = marker.getBounds();
			Point p = e.getPoint();
			Point2D pt = new Point2D(p.x, p.y);

			if (onlyFollowDrag) {
				// Drag-only mode starts moving only when the press hits the marker rectangle.
				onShape = bounds.contains(pt);
			} else {
				// Alter marker position if clicked outside the marker
				Rectangle2D markerBounds = marker.getBounds();
				Alignment axeAlign = axis.getAxisAlignment();

				if (Alignment.TOP.equals(axeAlign)
						|| Alignment.BOTTOM.equals(axeAlign)) {
					// Otherwise any press within the marker's band across the axis counts, and the
					// mouseDragged call below moves the marker straight to the pressed point.
					onShape = ((markerBounds.getY() <= pt.y) && ((markerBounds
							.getY() + markerBounds.getHeight()) > pt.y));
				} else {
					onShape = ((markerBounds.getX() <= pt.x) && ((markerBounds
							.getX() + markerBounds.getWidth()) > pt.x));
				}
			}
		}

		if (onShape) {
			// Draft mode stays on for the whole drag; mouseReleased turns it off.
			getChart().setDraftMode(true);
			isShapeMoving = true;
			mouseDragged(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		// The full repaint runs only when a drag was active, but the moving flag is cleared on
		// every release.
		if ((mousePt != null) && isShapeMoving) {
			getChart().setDraftMode(false);
			getChart().getContainer().repaint(null);
			e.consume();
		}
		isShapeMoving = false;
	}

	@Override
	public void paint(AbstractGraphics logicalGraphics) {

		if (axis == null) {
			return;
		}

		if (mousePt == null) {
			// FIRST TIME (that is - while initialized)

			mousePt = (initialMousePt != null) ? initialMousePt : new Point2D();

			setChartObjectPositions();

			Projector2D prj = getChart().getProjector();

			Point2D position = projectBack(prj, locationPt);

			if (Alignment.BOTTOM.equals(axis.getAxisAlignment())
					|| Alignment.TOP.equals(axis.getAxisAlignment())) {
				fireMarkerPositionChanged(position.x);
			} else if (Alignment.LEFT.equals(axis.getAxisAlignment())
					|| Alignment.RIGHT.equals(axis.getAxisAlignment())) {
				fireMarkerPositionChanged(position.y);
			}

		} else {
			// not first time
			setChartObjectPositions();
		}

		if (locationPt == null) {
			return;
		}

		Projector2D prj = getChart().getProjector();

		Point2D position = projectBack(prj, locationPt);

		// Skips drawing when the marker lies outside the visible area along the axis direction.
		if ((Alignment.BOTTOM.equals(axis.getAxisAlignment()) || Alignment.TOP
				.equals(axis.getAxisAlignment()))
				&& ((position.x < 0) || (position.x > 1))) {
			return;
		}

		if ((Alignment.LEFT.equals(axis.getAxisAlignment()) || Alignment.RIGHT
				.equals(axis.getAxisAlignment()))
				&& ((position.y < 0) || (position.y > 1))) {
			return;
		}

		if (marker != null) {

			AffineTransform prevTrans = logicalGraphics.getTransform();

			// Rotates around the marker location by rotationAngle in radians, and the previous
			// transform is restored after drawing so later painting is unaffected.
			logicalGraphics.transform(AffineTransform.getRotateInstance(
					rotationAngle, locationPt.x, locationPt.y));

			// The focus style is used while dragging.
			marker.draw(logicalGraphics,
					isShapeMoving ? SeriesPaintTags.FOCUS
							: SeriesPaintTags.DEFAULT);

			logicalGraphics.setTransform(prevTrans);
		}

		if ((markerLine != null)
				&& !getChart().getContainingObjects().contains(markerLine)) {
			markerLine.draw(logicalGraphics);
		}
	}

	public void removeListener(ValueChangeListener listener) {
		listeners.removeListener(listener);
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	public void setMarkerLine(MarkerLine markerLine) {
		this.markerLine = markerLine;
	}

	public void setRotationAngle(double rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

}
