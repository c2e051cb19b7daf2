/*
 * Lets the user zoom a 2D chart by dragging a box while holding the configured modifier keys, and
 * zoom back out by clicking. A press inside the projected chart area records the start point. Each
 * drag clamps the end point and requests a repaint, and paint draws the box. Release turns both
 * corners into fractions of the current view and narrows the X mapper's view range and every Y
 * mapper's view range. In proportional mode the drawn box and the new ranges keep the current
 * aspect, and the projected chart bounds are cached until the next paint.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractAxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class BoxZoomer extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = -4092865603531014215L;

	/**
	 * Axes used to snap positions to their finest marks; either may stay null, which disables
	 * snapping for that direction.
	 */
	private Axis2D axisX;
	private Axis2D axisY;

	/**
	 * Pixel point where a zoom press started, or null when no zoom gesture is active.
	 */
	private Point2D dragFrom = null;
	/**
	 * Latest clamped drag point; stays null until the first drag, so a press without a drag never
	 * zooms.
	 */
	private Point2D dragTo = null;
	/**
	 * Cache filled by getChartBounds and cleared at the end of every paint, so it follows
	 * projector changes.
	 */
	private Rectangle2D chartBounds;

	/**
	 * True when the last press held every bit of the style's zoom modifier mask; mouseClicked
	 * reads it to decide on unzooming.
	 */
	private boolean pressedZoomMask;

	/**
	 * Smallest accepted new range length, in view-range units, with a 10% tolerance: the default
	 * 0.01 accepts any length of at least 0.009.
	 */
	private double zoomMaxScale = 0.01;
	private boolean boxProportionable = false;

	private final AbstractAxisMapper mapperX;
	/**
	 * Only the first Y mapper's range is read when computing a zoom, but every mapper in the array
	 * receives the result.
	 */
	private final AbstractAxisMapper[] mappersY;

	public BoxZoomer(final Axis2D axisX, final Axis2D axisY) {
		// Casts each axis mapper, so this constructor needs both axes to supply AbstractAxisMapper
		// instances.
		this((AbstractAxisMapper) axisX.getMapper(), (AbstractAxisMapper) axisY.getMapper());
		enableDigitization(axisX, axisY);
	}

	public BoxZoomer(final AbstractAxisMapper mapperX, final AbstractAxisMapper mapperY) {
		this.mapperX = mapperX;
		this.mappersY = new AbstractAxisMapper[] { mapperY };
	}

	public BoxZoomer(final AbstractAxisMapper mapperX, final AbstractAxisMapper[] mappersY) {
		this.mapperX = mapperX;
		this.mappersY = new AbstractAxisMapper[mappersY.length];
		// Copies the caller's array, so later changes to it do not change which mappers are
		// zoomed.
		System.arraycopy(mappersY, 0, this.mappersY, 0, mappersY.length);
	}

	/**
	 * Digitizes X position to selected axis scales
	 */
	private double digitizePositionX(final Point2D xy) {
		final Rectangle2D pa = getChart().projector().getProjectionAreaReference();
		// Converts the pixel x to a fraction of the projection area width: 0 at the left edge and
		// 1 at the right edge.
		double rx = (xy.x - pa.x) / pa.getWidth();

		// Digitize position
		if (axisX != null) {
			final AxisScale scale = axisX.getFinestScale();
			if (scale != null) {
				rx = scale.mapMark(scale.findNearestMark(rx));
			}
		}
		// Only the lower bound is clamped here; the drag clamping keeps points inside the chart
		// bounds.
		if (rx < 0) {
			rx = 0;
		}
		return rx;
	}

	/**
	 * Digitizes Y position to selected axis scales
	 */
	private double digitizePositionY(final Point2D xy) {
		final Rectangle2D pa = getChart().projector().getProjectionAreaReference();
		// Screen y grows downward, so the value is flipped: the bottom edge maps to 0 and the top
		// edge to 1.
		double ry = (-xy.y + pa.y + pa.height) / pa.getHeight();

		// Digitize position
		if (axisY != null) {
			final AxisScale scale = axisY.getFinestScale();
			if (scale != null) {
				ry = scale.mapMark(scale.findNearestMark(ry));
			}
		}
		// Only the upper bound is clamped, mirroring the X method.
		if (ry > 1) {
			ry = 1;
		}
		return ry;
	}

	private void drawZoomRectangle(final AbstractGraphics dc, final Point2D from, final Point2D to) {
		final Projector projector = getChart().projector();

		// The corners are snapped and then projected back to pixels, so the box drawn on screen
		// matches the snapped range that release will apply.
		final Point2D f = new Point2D(digitizePositionX(from), digitizePositionY(from));
		projector.project(f, f);

		final Point2D t = new Point2D(digitizePositionX(to), digitizePositionY(to));
		projector.project(t, t);

		dc.setColor(Color.darkGray);
		dc.draw(new Rectangle2D(Math.min(f.x, t.x), Math.min(f.y, t.y), Math.abs(f.x - t.x), Math.abs(f.y - t.y)));
		// A 6-pixel dot centred on the start corner marks where the drag began.
		dc.fill(new Ellipse2D(f.x - 3, f.y - 3, 6, 6));
	}

	private Rectangle2D getChartBounds() {
		if (chartBounds == null) {
			final Projector projector = getChart().projector();
			chartBounds = new Rectangle2D();

			// Bounds span the projected corners of the normalized area
			final Point2D p = new Point2D();
			p.set(0, 0);
			projector.project(p, p);
			chartBounds.add(p.x, p.y);

			p.set(1, 1);
			projector.project(p, p);
			chartBounds.add(p.x, p.y);
		}

		return chartBounds;
	}

	private void handleUnzoom() {
		// Proportional mode expects view ranges inside 0..1. It triples both lengths around their
		// centres but caps the longer one at 1 and keeps the X:Y ratio. Example: lengths 0.4 and
		// 0.2 become 1.2 and 0.6, so X is set to 1 and Y to 0.5.
		if (isBoxProportionable()) {
			final AxisMapperRange rangeX = mapperX.getViewRange();
			final AxisMapperRange rangeY = mappersY[0].getViewRange();

			double rangeMinX = rangeX.getMinimum().doubleValue();
			double rangeMinY = rangeY.getMinimum().doubleValue();
			double rangeLengthX = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
			double rangeLengthY = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();

			// A length already at 1 means that axis is fully zoomed out, so only a repaint
			// happens.
			if (DoubleComparator.equals(rangeLengthX, 1) || DoubleComparator.equals(rangeLengthY, 1)) {
				if (getChart() != null) {
					getChart().repaint();
				}
				return; // already max
			}

			double rangeLengthToX = rangeLengthX * 3;
			double rangeLengthToY = rangeLengthY * 3;
			if (rangeLengthToX > 1 || rangeLengthToY > 1) {
				if (rangeLengthToX > rangeLengthToY) {
					rangeLengthToX = 1;
					rangeLengthToY = rangeLengthY / rangeLengthX;
				} else {
					rangeLengthToX = rangeLengthX / rangeLengthY;
					rangeLengthToY = 1;
				}
			}

			// Grows the range equally on both sides. Example: X min 0.5 and length 0.4 grown to 1
			// gives min 0.2 and max 1.2, which the steps below shift to 0..1.
			double rangeMinToX = rangeMinX - (rangeLengthToX - rangeLengthX) / 2;
			double rangeMinToY = rangeMinY - (rangeLengthToY - rangeLengthY) / 2;
			if (rangeMinToX < 0) {
				rangeMinToX = 0;
			}
			if (rangeMinToY < 0) {
				rangeMinToY = 0;
			}

			double rangeMaxToX = rangeMinToX + rangeLengthToX;
			double rangeMaxToY = rangeMinToY + rangeLengthToY;
			if (rangeMaxToX > 1) {
				rangeMaxToX = 1;
				// Shifting the min back by the full length keeps the length intact after the max
				// is capped.
				rangeMinToX = rangeMaxToX - rangeLengthToX;
			}
			if (rangeMaxToY > 1) {
				rangeMaxToY = 1;
				rangeMinToY = rangeMaxToY - rangeLengthToY;
			}

			rangeX.setRange(rangeMinToX, rangeMaxToX);
			for (AbstractAxisMapper element : mappersY) {
				element.getViewRange().setRange(rangeMinToY, rangeMaxToY);
			}

		} else {

			final AxisMapperRange rangeX = mapperX.getViewRange();
			// Without proportion each range grows by its own length on both sides, with no
			// clamping: [2, 4] becomes [0, 6].
			final double modifierX = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
			rangeX.setRange(rangeX.getMinimum().doubleValue() - modifierX, rangeX.getMaximum().doubleValue() + modifierX);

			final AxisMapperRange rangeY = mappersY[0].getViewRange();
			final double modifierY = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();
			final double rangeMinY = rangeY.getMinimum().doubleValue() - modifierY;
			final double rangeMaxY = rangeY.getMaximum().doubleValue() + modifierY;

			for (AbstractAxisMapper element : mappersY) {
				element.getViewRange().setRange(rangeMinY, rangeMaxY);
			}
		}

		if (getChart() != null) {
			getChart().repaint();
		}
	}

	private void handleZoom(final Point2D from, final Point2D to) {
		// Digitize points
		final double dFromX = digitizePositionX(from);
		final double dToX = digitizePositionX(to);
		final double dFromY = digitizePositionY(from);
		final double dToY = digitizePositionY(to);

		// The digitized values are fractions of the current view, so they scale the current ranges
		// rather than replacing them.
		if (isBoxProportionable()) {

			// A box with no width or no height after snapping is ignored.
			if (!DoubleComparator.equals(dFromX, dToX) && !DoubleComparator.equals(dFromY, dToY)) {
				final AxisMapperRange rangeX = mapperX.getViewRange();
				final AxisMapperRange rangeY = mappersY[0].getViewRange();

				final double rangeMinX = rangeX.getMinimum().doubleValue();
				final double rangeMinY = rangeY.getMinimum().doubleValue();
				final double rangeLengthX = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
				final double rangeLengthY = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();

				final double rangeMinToX = rangeMinX + Math.min(dFromX, dToX) * rangeLengthX;
				final double rangeMaxToX = rangeMinX + Math.max(dFromX, dToX) * rangeLengthX;
				final double rangeMinToY = rangeMinY + Math.min(dFromY, dToY) * rangeLengthY;

				final double rangeToLengthX = rangeMaxToX - rangeMinToX;
				// The Y length is derived from the X length to keep the current aspect. Example: X
				// [0, 1] zoomed to 0.2..0.6 gives length 0.4; with a Y length of 0.5, the new Y
				// length is 0.4 * 0.5 / 1 = 0.2, starting at the lower box edge.
				final double rangeToLengthY = rangeToLengthX * rangeLengthY / rangeLengthX;

				final double rangeMaxToY = rangeMinToY + rangeToLengthY;

				// Both new lengths must pass the zoomMaxScale limit, otherwise nothing changes.
				if (rangeToLengthX >= zoomMaxScale - (zoomMaxScale * 0.1) && rangeToLengthY >= zoomMaxScale - (zoomMaxScale * 0.1)) {
					rangeX.setRange(rangeMinToX, rangeMaxToX);
					for (final AbstractAxisMapper element : mappersY) {
						element.getViewRange().setRange(rangeMinToY, rangeMaxToY);
					}
				}
			}

		} else {

			final AxisMapperRange rangeX;
			// X and Y are narrowed independently here, and each is skipped if its own new length
			// is below the limit.
			if (!DoubleComparator.equals(dFromX, dToX) && !DoubleComparator.equals(dFromY, dToY)) {
				rangeX = mapperX.getViewRange();

				final double rangeLengthX = rangeX.getMaximum().doubleValue() - rangeX.getMinimum().doubleValue();
				final double rangeMinToX = rangeX.getMinimum().doubleValue() + Math.min(dFromX, dToX) * rangeLengthX;
				final double rangeMaxToX = rangeX.getMinimum().doubleValue() + Math.max(dFromX, dToX) * rangeLengthX;

				if (rangeMaxToX - rangeMinToX >= zoomMaxScale - (zoomMaxScale * 0.1)) {
					rangeX.setRange(rangeMinToX, rangeMaxToX);
				}
			}

			final AxisMapperRange rangeY;
			if (!DoubleComparator.equals(dFromX, dToX) && !DoubleComparator.equals(dFromY, dToY)) {
				rangeY = mappersY[0].getViewRange();
				final double rangeLengthY = rangeY.getMaximum().doubleValue() - rangeY.getMinimum().doubleValue();
				final double rangeMinToY = rangeY.getMinimum().doubleValue() + Math.min(dFromY, dToY) * rangeLengthY;
				final double rangeMaxToY = rangeY.getMinimum().doubleValue() + Math.max(dFromY, dToY) * rangeLengthY;

				if (rangeMaxToY - rangeMinToY >= zoomMaxScale - (0.1 * zoomMaxScale)) {
					for (final AbstractAxisMapper element : mappersY) {
						element.getViewRange().setRange(rangeMinToY, rangeMaxToY);
					}
				}
			}

		}

		if (getChart() != null) {

			if (getChart() instanceof MultiSeriesChartBase) {
				// After a box zoom the axes no longer keep a fixed ratio, so a contour series in
				// the chart has its aspect ratio set to NONE.
				final ContourSeries contour = (ContourSeries) ((MultiSeriesChartBase) getChart())
						.findObject(ContourSeries.class);
				if (contour != null) {
					contour.setAspectRatio(AspectRatio.NONE);
				}
			}

			getChart().repaint();
		}
	}

	@Override
	public void activate() {
		getChart().getContainer().addMouseListener(this);
		getChart().getContainer().addMouseMotionListener(this);
	}

	@Override
	public void deactivate() {
		getChart().getContainer().removeMouseListener(this);
		getChart().getContainer().removeMouseMotionListener(this);
	}

	/**
	 * Passing null for an axis turns snapping off for that direction.
	 */
	public void enableDigitization(final Axis2D axisX, final Axis2D axisY) {
		this.axisX = axisX;
		this.axisY = axisY;
	}

	public double getZoomMaxScale() {
		return zoomMaxScale;
	}

	public boolean isBoxProportionable() {
		return boxProportionable;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		final Point p = e.getPoint();

		// Clicks rely on the flag computed by the preceding press rather than rereading the
		// modifiers.
		if (!e.isConsumed() && pressedZoomMask && getChartBounds().contains(new Point2D(p.x, p.y))) {
			handleUnzoom();
			e.consume();
		}
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		if (dragFrom == null) {
			return;
		}

		// Keeps the previous end point so the repaint below happens only when the point actually
		// moves.
		Point2D from = dragTo;
		Point p = e.getPoint();
		dragTo = new Point2D(p.x, p.y);

		final Rectangle2D chartBounds = getChartBounds();
		// Clamps the end point to the projected chart bounds so the box cannot leave the plot.
		if (dragTo.x < chartBounds.x) {
			dragTo.x = chartBounds.x;
		}
		if (dragTo.y < chartBounds.y) {
			dragTo.y = chartBounds.y;
		}
		if (dragTo.x > chartBounds.x + chartBounds.width) {
			dragTo.x = chartBounds.x + chartBounds.width;
		}
		if (dragTo.y > chartBounds.y + chartBounds.height) {
			dragTo.y = chartBounds.y + chartBounds.height;
		}

		if (isBoxProportionable()) {
			// Reshapes the box to the chart's width:height ratio. Example: bounds 400x200 give
			// ratio 2, and a drag of 200 by 50 from (100, 100) has ratio 4, so y is recomputed as
			// 100 + (200 / 2 + 0.5) = 200.5.
			final double ratioBounds = chartBounds.width / chartBounds.height;
			final double ratioDrag = Math.abs(dragTo.x - dragFrom.x) / Math.abs(dragTo.y - dragFrom.y);

			if (ratioDrag > ratioBounds) {
				dragTo.y = dragFrom.y
						+ ((Math.abs(dragTo.x - dragFrom.x) / ratioBounds) + 0.5) * (dragTo.y > dragFrom.y ? 1 : -1);
			} else {
				dragTo.x = dragFrom.x
						+ ((Math.abs(dragTo.y - dragFrom.y) * ratioBounds) + 0.5) * (dragTo.x > dragFrom.x ? 1 : -1);
			}

			// Each edge is clamped again, and the other coordinate is recomputed from the clamped
			// one so the ratio survives.
			if (dragTo.x < chartBounds.x) {
				dragTo.x = chartBounds.x;
				dragTo.y = dragFrom.y
						+ ((Math.abs(dragTo.x - dragFrom.x) / ratioBounds) + 0.5) * (dragTo.y > dragFrom.y ? 1 : -1);
			}

			if (dragTo.y < chartBounds.y) {
				dragTo.y = chartBounds.y;
				dragTo.x = dragFrom.x
						+ ((Math.abs(dragTo.y - dragFrom.y) * ratioBounds) + 0.5) * (dragTo.x > dragFrom.x ? 1 : -1);
			}

			if (dragTo.x > chartBounds.x + chartBounds.width) {
				dragTo.x = chartBounds.x + chartBounds.width;
				dragTo.y = dragFrom.y
						+ ((int) ((Math.abs(dragTo.x - dragFrom.x) / ratioBounds) + 0.5)) * (dragTo.y > dragFrom.y ? 1 : -1);
			}

			if (dragTo.y > chartBounds.y + chartBounds.height) {
				dragTo.y = chartBounds.y + chartBounds.height;
				dragTo.x = dragFrom.x
						+ ((Math.abs(dragTo.y - dragFrom.y) * ratioBounds) + 0.5) * (dragTo.x > dragFrom.x ? 1 : -1);
			}
		}
		e.consume();

		if (from == null || !dragTo.equals(from)) {
			if (getChart() != null) {
				getChart().repaint();
			}
		}
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
	}

	@Override
	public void mouseExited(final MouseEvent e) {
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// The mask comes from the chart style, and every bit in it must be held; a zero mask
		// matches any press.
		int mask = getChart().getStyle().getFlag(".", "zoomModifiers");
		pressedZoomMask = (e.getModifiersEx() & mask) == mask;

		final Point p = e.getPoint();
		final Point2D pressPoint = new Point2D(p.x, p.y);

		// Consuming the event keeps other listeners from also handling a zoom press.
		if (!e.isConsumed() && pressedZoomMask && getChartBounds().contains(pressPoint)) {
			dragFrom = pressPoint;

			if (getChart() != null) {
				getChart().repaint();
			}
			e.consume();
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (dragFrom != null && dragTo != null) {
			handleZoom(dragFrom, dragTo);
			e.consume();
		}

		// Both points are cleared on every release, so the next gesture starts fresh even when no
		// zoom was applied.
		dragTo = null;
		dragFrom = null;
	}

	@Override
	public void paint(final AbstractGraphics dc) {
		if (dragFrom != null && dragTo != null) {
			drawZoomRectangle(dc, dragFrom, dragTo);
		}
		// Dropping the cache here makes the next mouse event recompute bounds from the projector's
		// current layout.
		chartBounds = null;
	}

	public void setBoxProportionable(final boolean boxProportionable) {
		this.boxProportionable = boxProportionable;
	}

	public void setZoomMaxScale(final double zoomMaxScale) {
		this.zoomMaxScale = zoomMaxScale;
	}
}
