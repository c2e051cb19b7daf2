/*
 * Turns mouse gestures on a 2D chart into changes of the projector's viewable area, a rectangle
 * given in fractions (0 to 1) of the whole graph. activate registers the listeners. mousePressed
 * picks zoom or scroll from the chart style's modifier flags and records dragFrom. mouseDragged
 * tracks dragTo, clamped to the projection area. Zoom mode repaints so paint can draw the
 * rubber-band box, and mouseReleased applies it through handleZoom. Scroll mode moves the view on
 * every drag event. A click after a zoom-modifier press zooms back out through handleUnzoom. Each
 * change ends with setViewableArea and a repaint.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The chart projector zoomer class implements zoom/scroll handler for the
 * chart. User can zoom into the smaller section of the x/y graph. Only
 * Projector2D projectors are supported.
 */
public class ChartProjectorZoomer extends AbstractChartPlugin<Chart2D> implements MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 664292846447222245L;

	/** drag start point */
	private Point2D dragFrom = null;

	/** current drag point */
	private Point2D dragTo = null;

	/** minimal zoom window as a fraction of graph size */
	private double zoomMaxScale = 0.01;

	/** keep zoom box proportional to the chart bounds */
	private boolean boxProportionable = false;

	/** shows current action is zoom or scroll */
	private boolean isZooming = false;

	/**
	 * Set by mousePressed only when the zoom modifiers matched, and cleared at the start of every
	 * press; mouseClicked reads it to decide whether a click should unzoom.
	 */
	private boolean pressedZoomMask;

	private double digitizePositionX(Point2D position) {
		Rectangle2D projectionArea = getChart().getProjector().getProjectionAreaReference();
		// Pixel x becomes a fraction of the projection width, clamped to 0..1; e.g. area x=100,
		// width=400 and pixel 300 give (300-100)/400 = 0.5.
		double pos = (position.x - projectionArea.x) / projectionArea.getWidth();

		if (pos < 0) {
			pos = 0;
		}
		if (pos > 1) {
			pos = 1;
		}

		return pos;
	}

	private double digitizePositionY(Point2D position) {
		Rectangle2D projectionArea = getChart().getProjector().getProjectionAreaReference();
		// Screen y grows downward, so the value is flipped: the bottom edge gives 0 and the top
		// gives 1; e.g. area y=50, height=200 and pixel 100 give (-100+50+200)/200 = 0.75.
		double pos = (-position.y + projectionArea.y + projectionArea.height) / projectionArea.getHeight();

		if (pos < 0) {
			pos = 0;
		}
		if (pos > 1) {
			pos = 1;
		}

		return pos;
	}

	private void drawZoomRectangle(AbstractGraphics g, Point2D pos1, Point2D pos2) {
		g.setColor(Color.darkGray);
		// The two corners can be in any order, so min and abs normalise them into a rectangle with
		// non-negative size.
		g.draw(new Rectangle2D(Math.min(pos1.x, pos2.x), Math.min(pos1.y, pos2.y), Math.abs(pos1.x - pos2.x),
				Math.abs(pos1.y - pos2.y)));
		// A 6-pixel dot centred on pos1 marks where the drag started.
		g.fill(new Ellipse2D(pos1.x - 3, pos1.y - 3, 6, 6));
	}

	/** projection area of the chart */
	private Rectangle2D getChartBounds() {
		return getChart().getProjector().getProjectionAreaReference();
	}

	private Rectangle2D getProjectorViewableArea(Projector2D projector) {
		Rectangle2D viewableArea = projector.getViewableArea();

		// A projector with no viewable area yet is treated as showing the whole graph.
		if (viewableArea == null) {
			viewableArea = new Rectangle2D(0, 0, 1, 1);
		}
		return viewableArea;
	}

	/** Scroll chart */
	private void handleScrool(Point2D from, Point2D to) {
		if (!(getChart().getProjector() instanceof Projector2D)) {
			return;
		}

		Projector2D projector = getChart().getProjector();
		Rectangle2D viewableArea = getProjectorViewableArea(projector);

		double from_x = digitizePositionX(from);
		double to_x = digitizePositionX(to);
		double from_y = digitizePositionY(from);
		double to_y = digitizePositionY(to);

		// Both deltas are fractions of the projection area; the y delta is positive when the
		// pointer moves up, because of the flip in digitizePositionY.
		double deltaX = to_x - from_x;
		double deltaY = to_y - from_y;

		double width = viewableArea.width;
		// The delta is scaled by the view width into graph fractions and subtracted, so the
		// content follows the pointer; e.g. width 0.5, x 0.2, delta 0.25 gives x = 0.2 - 0.125 =
		// 0.075.
		double x = viewableArea.getX()-(deltaX * width);
		x=x<0?0:x;
		// After clamping at 0, the origin is also pulled back so the view never runs past 1;
		// together this keeps x in [0, 1 - width].
		viewableArea.x = x + width > 1 ? 1 - width : x;

		double height = viewableArea.height;
		// Same scaling on y: dragging up (positive deltaY) lowers the view's y origin, clamped the
		// same way to [0, 1 - height].
		double y = viewableArea.getY()-(deltaY * height);
		y=y<0?0:y;
		viewableArea.y = y + height > 1 ? 1 - height : y;

		projector.setViewableArea(viewableArea);

		if (getChart() != null) {
			getChart().repaint();
		}
	}

	/** zoom out around the current view */
	private void handleUnzoom() {
		if (!(getChart().getProjector() instanceof Projector2D)) {
			return;
		}

		Projector2D projector = getChart().getProjector();
		Rectangle2D viewableArea = getProjectorViewableArea(projector);

		if (isBoxProportionable()) {
			double x1 = viewableArea.getX();
			double y1 = viewableArea.getY();
			double x2 = viewableArea.getWidth();
			double y2 = viewableArea.getHeight();

			// A full width or full height means no further zoom-out is possible while keeping the
			// ratio, so the method only repaints.
			if (DoubleComparator.equals(x2, 1) || DoubleComparator.equals(y2, 1)) {
				// already shows full view
				if (getChart() != null) {
					getChart().repaint();
				}
				return;
			}
			// Zooming out triples both sides of the view around its centre.
			x2 *= 3;
			y2 *= 3;

			// If tripling overflows, the larger side becomes 1 and the other keeps the old aspect
			// ratio; e.g. width 0.5 and height 0.25 give 1 and 0.5.
			if (x2 > 1 || y2 > 1) {
				// relative ratios are preserved
				if (x2 > y2) {
					y2 = viewableArea.getHeight() / viewableArea.getWidth();
					x2 = 1;
				}
				else {
					x2 = viewableArea.getWidth() / viewableArea.getHeight();
					y2 = 1;
				}
			}

			// dx and dy are half the growth, so shifting the origin back by them keeps the old
			// centre; e.g. x=0.4, width=0.2 gives new width 0.6, dx=0.2 and x1=0.2.
			double dx = (x2 - viewableArea.getWidth()) / 2;
			double dy = (y2 - viewableArea.getHeight()) / 2;

			x1 = viewableArea.getX() - dx;
			y1 = viewableArea.getY() - dy;

			// The left and bottom edges are clamped first; if the far edge then passes 1, the box
			// is shifted back so its size is kept.
			if (x1 < 0) {
				x1 = 0;
			}
			if (y1 < 0) {
				y1 = 0;
			}
			x2 = x1 + x2;
			y2 = y1 + y2;
			if (x2 > 1) {
				x1 = 1 - (x2 - x1);
				x2 = 1;
			}
			if (y2 > 1) {
				y1 = 1 - (y2 - y1);
				y2 = 1;
			}

			viewableArea.x = x1;
			viewableArea.y = y1;
			viewableArea.width = x2 - x1;
			viewableArea.height = y2 - y1;
		}
		else {
			// Without proportion each axis grows by its old size on both sides, capped at 1 and
			// pulled back inside; e.g. x=0.8, w=0.15 gives x=0.65 and width=0.45, then x=min(0.65,
			// 0.55)=0.55.
			double w = viewableArea.width;
			viewableArea.x = Math.max(0, viewableArea.x - w);
			viewableArea.width = Math.min(1, viewableArea.width + 2 * w);
			viewableArea.x = Math.min(viewableArea.x, 1 - viewableArea.width);
			double h = viewableArea.height;
			viewableArea.y = Math.max(0, viewableArea.y - h);
			viewableArea.height = Math.min(1, viewableArea.height + 2 * h);
			viewableArea.y = Math.min(viewableArea.y, 1 - viewableArea.height);
		}

		projector.setViewableArea(viewableArea);

		if (getChart() != null) {
			getChart().repaint();
		}
	}

	/** Zoom chart */
	private void handleZoom(Point2D from, Point2D to) {
		if (!(getChart().getProjector() instanceof Projector2D)) {
			return;
		}

		Projector2D projector = getChart().getProjector();
		Rectangle2D viewableArea = getProjectorViewableArea(projector);

		double from_x = digitizePositionX(from);
		double to_x = digitizePositionX(to);
		double from_y = digitizePositionY(from);
		double to_y = digitizePositionY(to);

		if (isBoxProportionable()) {
			// A drag with no extent on either axis would give a zero-size view, so it is ignored.
			if (!(DoubleComparator.equals(from_x, to_x) || DoubleComparator.equals(from_y, to_y))) {
				double x1 = viewableArea.getX();
				double y1 = viewableArea.getY();
				double x2 = viewableArea.getWidth();
				double y2 = viewableArea.getHeight();

				x1 += Math.min(from_x, to_x) * x2;
				x2 = viewableArea.getX() + Math.max(from_x, to_x) * x2;
				y1 += Math.min(from_y, to_y) * y2;

				// The new height is derived from the new width and the current view's aspect
				// ratio, so the dragged y extent only sets the bottom edge y1.
				double f = (x2 - x1) * viewableArea.getHeight() / viewableArea.getWidth() + y1;

				// The new view is applied only if both sides reach at least 90% of zoomMaxScale;
				// with the default 0.01 that is 0.009.
				if ((x2 - x1) >= zoomMaxScale - (zoomMaxScale * 0.1) && (f - y1) >= zoomMaxScale - (zoomMaxScale * 0.1)) {
					viewableArea.x = x1;
					viewableArea.y = y1;
					viewableArea.width = x2 - x1;
					viewableArea.height = f - y1;
				}
			}
		}
		else {
			if (!(DoubleComparator.equals(from_x, to_x) || DoubleComparator.equals(from_y, to_y))) {
				double width = viewableArea.getWidth();
				// The drag fractions are relative to the current view, so they map into it; e.g.
				// view x 0.2, width 0.5 and a drag over 0.2..0.6 give minX 0.3 and width 0.2.
				double minX = viewableArea.getX() + Math.min(from_x, to_x) * width;
				double newWidth = viewableArea.getX() + Math.max(from_x, to_x) * width - minX;

				if (newWidth >= zoomMaxScale - (zoomMaxScale * 0.1)) {
					viewableArea.x = minX;
					viewableArea.width = newWidth;
				}
			}
			// The same degenerate-drag test guards the y axis, which is narrowed on its own and
			// can pass or fail the size check independently of x.
			if (!(DoubleComparator.equals(from_x, to_x) || DoubleComparator.equals(from_y, to_y))) {
				double height = viewableArea.getHeight();
				double minY = viewableArea.getY() + Math.min(from_y, to_y) * height;
				double newHeight = viewableArea.getY() + Math.max(from_y, to_y) * height - minY;
				if (newHeight >= zoomMaxScale - (zoomMaxScale * 0.1)) {
					viewableArea.y = minY;
					viewableArea.height = newHeight;
				}
			}
		}

		// The area is written back even when no branch changed it.
		projector.setViewableArea(viewableArea);

		if (getChart() != null) {
			getChart().repaint();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void activate() {
		// The plugin receives mouse events through the chart's container, so activate has to run
		// before any gesture works; deactivate removes both listeners.
		getChart().getContainer().addMouseListener(this);
		getChart().getContainer().addMouseMotionListener(this);
	}

	/** {@inheritDoc} */
	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
		getChart().getContainer().removeMouseMotionListener(this);
	}

	/** get minimal zoom window as a fraction of graph size */
	public double getZoomMaxScale() {
		return zoomMaxScale;
	}

	/** get whether the zoom box is kept proportional */
	public boolean isBoxProportionable() {
		return boxProportionable;
	}

	/** {@inheritDoc} */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (!(getChart().getProjector() instanceof Projector2D)) {
			return;
		}

		Point pos = e.getPoint();
		Point2D p = new Point2D(pos.x, pos.y);

		// Unzoom happens only when the last press matched the zoom modifiers, the event was not
		// handled elsewhere and the click is inside the projection area.
		if (!e.isConsumed() && this.pressedZoomMask && getChartBounds().contains(p)) {
			handleUnzoom();
			e.consume();
		}

	}

	/** {@inheritDoc} */
	@Override
	public void mouseDragged(MouseEvent e) {
		Point2D beforeDrag = this.dragTo;
		// Without a press accepted by mousePressed there is no drag to track.
		if (this.dragFrom == null) {
			return;
		}
		Point pos = e.getPoint();
		this.dragTo = new Point2D(pos.x, pos.y);
		Rectangle2D cb = getChartBounds();

		// The current point is clamped to the projection area in pixels, so digitizing it later
		// never needs its own 0..1 clamp.
		if (this.dragTo.x < cb.x) {
			this.dragTo.x = cb.x;
		}
		if (this.dragTo.y < cb.y) {
			this.dragTo.y = cb.y;
		}
		if (this.dragTo.x > cb.x + cb.width) {
			this.dragTo.x = cb.x + cb.width;
		}
		if (this.dragTo.y > cb.y + cb.height) {
			this.dragTo.y = cb.y + cb.height;
		}

		if (this.isZooming) {

			if (isBoxProportionable()) {
				// The shorter side of the box is stretched to the chart's pixel ratio, with 0.5
				// added; e.g. bounds 400x200 (ratio 2), vx=100, vy=20: 5 > 2, so y moves 50.5
				// pixels from the start in the drag direction.
				double ratio = cb.width / cb.height;
				double vx = Math.abs(this.dragTo.x - this.dragFrom.x);
				double vy = Math.abs(this.dragTo.y - this.dragFrom.y);

				if ((vx / vy) > ratio) {
					this.dragTo.y = this.dragFrom.y
							+ (vx / ratio + 0.5) * (this.dragTo.y > this.dragFrom.y ? 1 : -1);
				}
				else {
					this.dragTo.x = this.dragFrom.x
							+ (vy * ratio + 0.5) * (this.dragTo.x > this.dragFrom.x ? 1 : -1);
				}

				// Stretching can push the point outside the bounds again, so each edge is
				// re-clamped and the other coordinate recomputed from the ratio.
				if (this.dragTo.x < cb.x) {
					this.dragTo.x = cb.x;
					this.dragTo.y = this.dragFrom.y
							+ (Math.abs(this.dragTo.x - this.dragFrom.x) / ratio + 0.5) * (this.dragTo.y > this.dragFrom.y ? 1
									: -1);
				}
				if (this.dragTo.y < cb.y) {
					this.dragTo.y = cb.y;
					this.dragTo.x = this.dragFrom.x
							+ (Math.abs(this.dragTo.y - this.dragFrom.y) * ratio + 0.5) * (this.dragTo.x > this.dragFrom.x ? 1
									: -1);
				}
				if (this.dragTo.x > cb.x + cb.width) {
					this.dragTo.x = cb.x + cb.width;
					this.dragTo.y = this.dragFrom.y
							+ (int) (Math.abs(this.dragTo.x - this.dragFrom.x) / ratio + 0.5) * (this.dragTo.y > this.dragFrom.y ? 1
									: -1);
				}
				if (this.dragTo.y > cb.y + cb.height) {
					this.dragTo.y = cb.y + cb.height;
					this.dragTo.x = this.dragFrom.x
							+ (Math.abs(this.dragTo.y - this.dragFrom.y) * ratio + 0.5) * (this.dragTo.x > this.dragFrom.x ? 1
									: -1);
				}
			}

			// Repaint only when the point actually moved; paint then draws the box from dragFrom
			// to dragTo.
			if (beforeDrag == null || !this.dragTo.equals(beforeDrag)) {
				if (getChart() != null) {
					getChart().repaint();
				}
			}
		}
		else {
			// Scrolling is incremental: each event moves the view by the step since the previous
			// point, or since the press on the first move.
			handleScrool(beforeDrag == null ? this.dragFrom : beforeDrag, this.dragTo);
		}
		// Drag events are consumed in both zoom and scroll mode.
		e.consume();
	}

	/** {@inheritDoc} */
	@Override
	public void mouseEntered(MouseEvent e) { // do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void mouseExited(MouseEvent e) { // do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void mouseMoved(MouseEvent e) { // do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void mousePressed(MouseEvent e) {
		// Cleared before any early return, so a click after a press that was not a zoom press
		// never unzooms.
		this.pressedZoomMask = false;
		if (!(getChart().getProjector() instanceof Projector2D)) {
			return;
		}

		Point pos = e.getPoint();
		Point2D p = new Point2D(pos.x, pos.y);

		if (e.isConsumed()) {
			return;
		}

		if (!getChartBounds().contains(p)) {
			return;
		}

		// Each style flag is a bit mask of extended modifiers, and every one of its bits must be
		// held; zoom is tested first, so it wins when both masks match.
		int zoomModifiers = getChart().getStyle().getFlag(".", "zoomModifiers");
		int scrollModifiers = getChart().getStyle().getFlag(".", "scrollModifiers");

		if ((e.getModifiersEx() & zoomModifiers) == zoomModifiers) {
			this.isZooming = true;
			this.pressedZoomMask = true;
		}
		else if ((e.getModifiersEx() & scrollModifiers) == scrollModifiers) {
			this.isZooming = false;
		}
		else {
			// With neither mask matched, dragFrom stays null, so the following drag and release do
			// nothing.
			return;
		}
		this.dragFrom = p;

		if (this.isZooming) {
			if (getChart() != null) {
				getChart().repaint();
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Zoom is applied only after at least one drag event set dragTo; scrolling was already
		// applied during the drag.
		if (this.isZooming && this.dragFrom != null && this.dragTo != null) {
			handleZoom(this.dragFrom, this.dragTo);
			e.consume();
		}

		// reset drag data
		this.dragTo = null;
		// Both points are cleared on every release, ending any gesture so paint stops drawing the
		// box.
		this.dragFrom = null;
	}

	/** {@inheritDoc} */
	@Override
	public void paint(AbstractGraphics g) {
		// The box is drawn only while a zoom drag is in progress.
		if (this.isZooming && this.dragFrom != null && this.dragTo != null) {
			drawZoomRectangle(g, this.dragFrom, this.dragTo);
		}
	}

	/** set whether the zoom box is kept proportional */
	public void setBoxProportionable(boolean boxProportionable) {
		this.boxProportionable = boxProportionable;
	}

	/** set minimal zoom window as a fraction of graph size */
	public void setZoomMaxScale(double zoomMaxScale) {
		this.zoomMaxScale = zoomMaxScale;
	}

}
