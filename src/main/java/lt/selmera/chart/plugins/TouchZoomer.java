package lt.selmera.chart.plugins;

import lt.selmera.chart.MultiSeriesChartBase;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.ContourSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureEvent;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchEvent;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.mapper.AbstractAxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.style.AspectRatio;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A zoom plugin that supports pinch zoom in/out of a chart. The plugin changes the view ranges of
 * the given {@link AbstractAxisMapper}s.
 * 
 * In snap mode the plugin uses the presented list of zoom levels. After the user completes a
 * pinch, double tap or fling operation, the plugin finds the nearest zoom level (the one whose
 * visible range is closest to the current view) and animates the view to it, aligned to the
 * scrollable range grid of that level.
 * 
 * In no-snap mode the chart can be zoomed freely around the pinch point.
 * 
 * Constraints:
 * 
 * 1. Visible ranges should only increase in growth and be within (0-1]. Incorrect zoom levels in
 * snap mode result in an {@link IllegalArgumentException} thrown by the constructors.
 */
public class TouchZoomer extends AbstractChartPlugin<Chart2D> implements
		MouseListener, MouseMotionListener, GestureListener,
		MultitouchListener {

	/**
	 * Definition of zoom level.
	 * 
	 * @see TouchZoomer
	 */
	public static class ZoomLevel {
		private double visibleRangeX = 1.0f;
		private double visibleRangeY = 1.0f;
		private double scrollableRangeX = 1.0f;
		private double scrollableRangeY = 1.0f;

		/**
		 * Constructs zoom level by visible range and scrollable range.
		 * Visible ranges should only increase in growth and be within (0-1].
		 * 
		 * @param visibleRangeX visible range of _horizontal_ axes.
		 * @param visibleRangeY visible range of _vertical_ axes.
		 * @param scrollableRangeX scrollable range of _horizontal_ axes. In
		 *            snap mode the view is aligned to steps of this size.
		 * @param scrollableRangeY scrollable range of _vertical_ axes. In snap
		 *            mode the view is aligned to steps of this size.
		 */
		public ZoomLevel(double visibleRangeX, double visibleRangeY, double scrollableRangeX, double scrollableRangeY) {
			this.visibleRangeX = visibleRangeX;
			this.visibleRangeY = visibleRangeY;

			this.scrollableRangeX = scrollableRangeX;
			this.scrollableRangeY = scrollableRangeY;
		}

		public double getScrollableRangeX() {
			return scrollableRangeX;
		}

		public double getScrollableRangeY() {
			return scrollableRangeY;
		}

		public double getVisibleRangeX() {
			return visibleRangeX;
		}

		public double getVisibleRangeY() {
			return visibleRangeY;
		}
	}

	/**
	 * Milliseconds.
	 */
	private static final double DEFAULT_ANIMATION_TIME = 500;
	private static final double MINIMUM_ANIMATION_TIME = 100;
	private static final long serialVersionUID = -3872198447733179962L;

	private boolean allowZoomX;

	private boolean allowZoomY;

	private double animationLength = DEFAULT_ANIMATION_TIME;

	private boolean animating;

	private long animationStartTime;

	/**
	 * Animation endpoints in axis fractions. The end values are clamped to [0, 1] by startSnap.
	 */
	private double animStartMinX;
	private double animStartMaxX;
	private double animEndMinX;
	private double animEndMaxX;

	private double animStartMinY;
	private double animStartMaxY;
	private double animEndMinY;
	private double animEndMaxY;

	private Rectangle2D chartBounds;

	/**
	 * Zoom levels recorded in increasing order.
	 */
	private ZoomLevel[] zoomLevels;

	/**
	 * Index into zoomLevels. It is meaningful only in snap mode.
	 */
	private int currentZoomLevelIndex;

	/** X Axis mapper which range has to reflect chart range */
	private final AbstractAxisMapper mapperX;

	/** Y Axis mapper which range has to reflect chart range */
	private final AbstractAxisMapper mappersY[];

	/** Touch point around which the pinch zoom is centered */
	private Point2D zoomCenter = null;

	private float zoomStartingDistance;

	private double zoomStartXExtent;

	private double zoomStartYExtent;

	private double zoomStartXMin;

	private double zoomStartYMin;

	private boolean doSnap;

	private boolean handleTap;

	private boolean handleFling;

	/**
	 * Constructs zoomer for the mappers of the given axes.
	 * 
	 * @param axisX X axis of previously instantiated {@link Chart2D}.
	 * @param axisY Y axis of previously instantiated {@link Chart2D}.
	 * @param zoomLevels Zoom levels - should be within (0-1]. This parameter is
	 *            ignored if doSnap is false. If parameter is null and doSnap is
	 *            true then doSnap is forcibly changed to false!
	 * @param doSnap Whether to use snap zoom mode. Snap mode adjusts the chart
	 *            to fill it with scrollable range zoom levels. In no snap zoom
	 *            any extent and position can be detected.
	 */
	public TouchZoomer(Axis2D axisX, Axis2D axisY, ZoomLevel[] zoomLevels, boolean doSnap) {
		this((AbstractAxisMapper) axisX.getMapper(), (AbstractAxisMapper) axisY.getMapper(), zoomLevels, doSnap);
	}

	/**
	 * Constructs zoomer for the given mappers.
	 * 
	 * @param mapperX Axis mapper of the horizontal axis. The
	 *            {@link AxisMapperRange} of this instance should only increase.
	 * @param mapperY Axis mapper of the vertical axis. The
	 *            {@link AxisMapperRange} of this instance should only increase.
	 * @param zoomLevels Zoom levels sorted by range specified in
	 *            {@linkplain ZoomLevel}. If this parameter is null and doSnap is set true, then
	 *            "fall back" to no-snap zoom.
	 * @param doSnap Whether to use snap zoom mode. Snap mode adjusts the chart to fill it with
	 *            scrollable range zoom levels. In no snap zoom any extent and position can be
	 *            detected.
	 */
	public TouchZoomer(AbstractAxisMapper mapperX, AbstractAxisMapper mapperY, ZoomLevel[] zoomLevels, boolean doSnap) {
		this.mapperX = mapperX;
		this.mappersY = new AbstractAxisMapper[] { mapperY };

		setZoomLevels(zoomLevels, doSnap);
	}

	/**
	 * Constructs zoomer for the given mappers.
	 * 
	 * @param mapperX Axis mapper of the horizontal axis. The
	 *            {@link AxisMapperRange} of this instance should only increase.
	 * @param mappersY Axis mappers of the vertical axes. The
	 *            {@link AxisMapperRange} of these should only increase. </br>
	 *            <strong>Notice:</strong> first element of this array is used
	 *            for axis sync during gestures.
	 * @param zoomLevels Zoom levels sorted by range specified in
	 *            {@linkplain ZoomLevel}. If this parameter is null and doSnap is set true, then
	 *            "fall back" to no-snap zoom.
	 * @param doSnap Whether to use snap zoom mode. Snap mode adjusts the chart to fill it with
	 *            scrollable range zoom levels. In no snap zoom any extent and position can be
	 *            detected.
	 */
	public TouchZoomer(AbstractAxisMapper mapperX, AbstractAxisMapper[] mappersY, ZoomLevel[] zoomLevels,
			boolean doSnap) {
		this.mapperX = mapperX;
		// The Y mappers are copied so later changes to the caller's array are not seen. Index 0
		// must exist, because gestures read and set only mappersY[0].
		this.mappersY = new AbstractAxisMapper[mappersY.length];
		System.arraycopy(mappersY, 0, this.mappersY, 0, mappersY.length);

		setZoomLevels(zoomLevels, doSnap);
	}

	/**
	 * Finds index of the closest to current view zoom arrangement.
	 * 
	 * @return index of the best zoom level.
	 */
	private int closestZoomLevelIndex() {
		// current view range
		AxisMapperRange xRange = mapperX.getViewRange();
		double currentRangeSizeX = xRange.getMaximum().doubleValue() - xRange.getMinimum().doubleValue();

		AxisMapperRange yRange = mappersY[0].getViewRange();
		double currentRangeSizeY = yRange.getMaximum().doubleValue() - yRange.getMinimum().doubleValue();

		// An empty array returns 0. Snap mode never reaches here with one, because validZoomLevels
		// rejects it.
		int levels = zoomLevels.length;
		double minX2 = Double.MAX_VALUE;

		int index = 0;
		for (int a = 0; a < levels; a++) {

			ZoomLevel level = zoomLevels[a];
			double dx = level.visibleRangeX - currentRangeSizeX;
			double dy = level.visibleRangeY - currentRangeSizeY;
			// NO sqrt
			double x2 = dx * dx + dy * dy;
			if (x2 < minX2) {
				index = a;
				minX2 = x2;
			}
		}
		return index;
	}

	private void disableApectRatio() {
		if (getChart() != null && getChart() instanceof MultiSeriesChartBase) {
			ContourSeries contourSeries = (ContourSeries) ((MultiSeriesChartBase) getChart())
					.findObject(ContourSeries.class);

			if (contourSeries != null) {
				contourSeries.setAspectRatio(AspectRatio.NONE);
			}
		}
	}

	/**
	 * Projects the unit corners (0,0) and (1,1) to get the plot area on screen. The result is
	 * cached until the next paint.
	 */
	private Rectangle2D getChartBounds() {
		if (chartBounds == null) {
			Projector2D projector = getChart().getProjector();
			chartBounds = new Rectangle2D();

			Point2D point = new Point2D();
			point.set(0, 0);
			projector.project(point, point);
			chartBounds.add(point);

			point.set(1, 1);
			projector.project(point, point);
			chartBounds.add(point);
		}
		return chartBounds;
	}

	private boolean handleDoubleTap(GestureEvent event) {
		if (!doSnap) {
			return false;
		}

		// Levels grow in visible range, so moving to the next index zooms out. At the last level
		// it returns false and the event stays unconsumed.
		if (currentZoomLevelIndex < (zoomLevels.length - 1)) {
			currentZoomLevelIndex++;
			return snapToScreenCenter(zoomLevels[currentZoomLevelIndex]);
		}
		return false;
	}

	private boolean handleFling(GestureEvent event) {
		if (!doSnap) {
			return false;
		}

		AxisMapperRange range = mapperX.getViewRange();
		double newEndMinX = range.getMinimum().doubleValue();
		double newEndMaxX = range.getMaximum().doubleValue();

		range = mappersY[0].getViewRange();
		double newEndMinY = range.getMinimum().doubleValue();
		double newEndMaxY = range.getMaximum().doubleValue();

		double centerX = ((newEndMaxX - newEndMinX) * .5) + newEndMinX;
		double centerY = ((newEndMaxY - newEndMinY) * .5) + newEndMinY;

		// Only the dominant fling direction moves the view, by half the visible range, plus half
		// a scrollable step when the visible range holds an odd number of steps, so the shifted
		// center lands on a cell middle in both directions. With visible 0.25, scrollable 0.125
		// and a fling with negative X change, the center moves right by 0.125.
		ZoomLevel level = zoomLevels[currentZoomLevelIndex];
		double shiftX = level.getVisibleRangeX() * .5;
		if ((Math.round(level.visibleRangeX / level.scrollableRangeX) % 2) == 1) {
			shiftX += level.scrollableRangeX * .5;
		}
		double shiftY = level.getVisibleRangeY() * .5;
		if ((Math.round(level.visibleRangeY / level.scrollableRangeY) % 2) == 1) {
			shiftY += level.scrollableRangeY * .5;
		}
		boolean flingHorizontally = Math.abs(event.getChangeParamX()) > Math.abs(event.getChangeParamY());
		if (allowZoomX && flingHorizontally) {
			centerX += shiftX * -Math.signum(event.getChangeParamX());
		}
		if (allowZoomY && !flingHorizontally) {
			// The Y shift uses the fling sign without negation, unlike X, because the axis runs
			// opposite to screen y.
			centerY += shiftY * Math.signum(event.getChangeParamY());
		}
		return startSnap(zoomLevels[currentZoomLevelIndex], centerX, centerY);
	}

	private void handleZoom(double scale) {
		Rectangle2D bounds = getChartBounds();
		double factor = 1 / scale;

		if (doSnap) {
			ZoomLevel first = zoomLevels[0];
			ZoomLevel last = zoomLevels[zoomLevels.length - 1];

			double newRange;
			double newEnd;
			if (allowZoomX) {
				AxisMapperRange xRange = mapperX.getViewRange();

				// Calculate left and right range.
				newRange = zoomStartXExtent * factor;
				// Keeps the data point under the pinch center fixed on screen. With start min 0.2,
				// extent 0.4, scale 2 and center at 25% of the width, the range becomes 0.25 to
				// 0.45, and 0.3 stays under the finger.
				newEnd = zoomStartXMin + ((zoomStartXExtent - newRange) * (zoomCenter.x - bounds.x) / bounds.width);

				// In snap mode, pinch steps outside the first and last visible ranges are dropped,
				// so the view keeps its last accepted extent rather than clamping to the limit.
				if (newRange >= first.visibleRangeX && newRange <= last.visibleRangeX) {
					xRange.setRange(newEnd, newEnd + newRange);
				}
			}

			if (allowZoomY) {
				AxisMapperRange yRange = mappersY[0].getViewRange();

				// Calculate left and right range.
				newRange = zoomStartYExtent * factor;
				// The vertical fraction is inverted so it counts from the bottom edge of the plot,
				// because the axis value grows opposite to screen y.
				newEnd = zoomStartYMin
						+ ((zoomStartYExtent - newRange) * (1.0 - ((zoomCenter.y - bounds.y) / bounds.height)));

				if (newRange >= first.visibleRangeY && newRange <= last.visibleRangeY) {
					yRange.setRange(newEnd, newEnd + newRange);
				}
			}

		} else {
			if (allowZoomX) {
				AxisMapperRange xRange = mapperX.getViewRange();

				// Calculate left and right range.
				double newRange = zoomStartXExtent * factor;
				double newEnd = zoomStartXMin + ((zoomStartXExtent - newRange) * (zoomCenter.x - bounds.x) / bounds.width);

				// Free zoom ignores extents below 0.009 of the full range.
				if (newRange >= 0.009) {
					xRange.setRange(newEnd, newEnd + newRange);
				}
			}

			if (allowZoomY) {
				AxisMapperRange yRange = mappersY[0].getViewRange();

				// Calculate left and right range.
				double newRange = zoomStartYExtent * factor;
				double newEnd = zoomStartYMin
						+ ((zoomStartYExtent - newRange) * (1.0 - ((zoomCenter.y - bounds.y) / bounds.height)));

				if (newRange >= 0.009) {
					yRange.setRange(newEnd, newEnd + newRange);
				}
			}
		}
	}

	private void instantSnapToClosest() {
		currentZoomLevelIndex = closestZoomLevelIndex();
		ZoomLevel level = zoomLevels[currentZoomLevelIndex];

		AxisMapperRange xRange = mapperX.getViewRange();
		double minX = xRange.getMinimum().doubleValue();
		double maxX = xRange.getMaximum().doubleValue();

		AxisMapperRange yRange = mappersY[0].getViewRange();
		double minY = yRange.getMinimum().doubleValue();
		double maxY = yRange.getMaximum().doubleValue();

		double centerX = ((maxX - minX) / 2d) + minX;
		double centerY = ((maxY - minY) / 2d) + minY;

		// Centers the view on the middle of the scrollable cell that holds the current center.
		// With scrollable 0.25, visible 0.5 and center 0.6, the view is 0.375 to 0.875, before
		// clamping.
		double minNewX = Math.round((centerX / level.scrollableRangeX) - 0.5) * level.scrollableRangeX
				+ (level.scrollableRangeX * .5) - (level.visibleRangeX * .5);
		double maxNewX = level.visibleRangeX + minNewX;

		double minNewY = Math.round((centerY / level.scrollableRangeY) - 0.5) * level.scrollableRangeY
				+ (level.scrollableRangeY * .5) - (level.visibleRangeY * .5);
		double maxNewY = level.visibleRangeY + minNewY;

		// Shifts the window back inside [0, 1] while keeping its width. This holds as long as the
		// visible range is at most 1.
		if (minNewX < 0) {
			maxNewX -= minNewX;
			minNewX = 0;
		}
		if (minNewY < 0) {
			maxNewY -= minNewY;
			minNewY = 0;
		}
		if (maxNewX > 1) {
			minNewX -= maxNewX - 1;
			maxNewX = 1;
		}
		if (maxNewY > 1) {
			minNewY -= maxNewY - 1;
			maxNewY = 1;
		}

		xRange.setRange(minNewX, maxNewX);
		yRange.setRange(minNewY, maxNewY);
	}

	private void setZoomLevels(ZoomLevel[] zoomLevels, boolean snapNow) {
		this.zoomLevels = zoomLevels;
		this.doSnap = snapNow;

		// Null levels always fall back to free zoom on both axes, and validation is skipped.
		if (zoomLevels == null) {
			this.doSnap = false;
		}

		if (!doSnap) {
			this.allowZoomX = true;
			this.allowZoomY = true;
			return;
		}

		// Be sure that zoom levels go in increasing order.
		if (!validZoomLevels(zoomLevels)) {
			throw new IllegalArgumentException("Invalid zoom levels. Range should be within (0-1] in increasing order");
		}

		int size = zoomLevels.length;
		// Zoom on an axis is allowed only if the first two levels differ on it. A single level
		// disables both axes in snap mode.
		boolean canZoomHorizintally = size > 1 && zoomLevels[0].getVisibleRangeX() != zoomLevels[1].getVisibleRangeX();
		boolean canZoomVertically = size > 1 && zoomLevels[0].getVisibleRangeY() != zoomLevels[1].getVisibleRangeY();

		allowZoomX = canZoomHorizintally;
		allowZoomY = canZoomVertically;
	}

	private boolean snapToScreenCenter(ZoomLevel level) {
		AxisMapperRange xRange = mapperX.getViewRange();
		double minX = xRange.getMinimum().doubleValue();
		double maxX = xRange.getMaximum().doubleValue();

		AxisMapperRange yRange = mappersY[0].getViewRange();
		double minY = yRange.getMinimum().doubleValue();
		double maxY = yRange.getMaximum().doubleValue();

		return startSnap(zoomLevels[currentZoomLevelIndex], ((maxX - minX) / 2d) + minX, ((maxY - minY) / 2d) + minY);
	}

	private boolean startSnap(ZoomLevel level, double centerX, double centerY) {
		AxisMapperRange xRange = mapperX.getViewRange();
		animStartMinX = xRange.getMinimum().doubleValue();
		animStartMaxX = xRange.getMaximum().doubleValue();

		AxisMapperRange yRange = mappersY[0].getViewRange();
		animStartMinY = yRange.getMinimum().doubleValue();
		animStartMaxY = yRange.getMaximum().doubleValue();

		// Math.round(v - 0.5) equals Math.floor(v), so this takes the grid line at or below the
		// center and subtracts half the visible range.
		animEndMinX = Math.round((centerX / level.scrollableRangeX) - 0.5) * level.scrollableRangeX
				- (level.visibleRangeX * .5);

		// strangeCorrection counts how many scrollable steps fit in the visible range. When that
		// count is odd, the window is shifted by half a step so both edges land on grid lines.
		// With scrollable 0.25, visible 0.25 and center 0.6, the window is 0.5 to 0.75; with
		// visible 0.5 the count is even, so the window is 0.25 to 0.75.
		double strangeCorrection = Math.round(level.visibleRangeX / level.scrollableRangeX);
		if ((strangeCorrection % 2) == 1) {
			animEndMinX += level.scrollableRangeX / 2.0;
		}
		animEndMaxX = animEndMinX + level.visibleRangeX;

		animEndMinY = Math.round((centerY / level.scrollableRangeY) - 0.5) * level.scrollableRangeY
				- (level.visibleRangeY * .5);
		strangeCorrection = Math.round(level.visibleRangeY / level.scrollableRangeY);
		if ((strangeCorrection % 2) == 1) {
			animEndMinY += level.scrollableRangeY / 2d;
		}
		animEndMaxY = animEndMinY + level.visibleRangeY;

		// Same clamping as in instantSnapToClosest: the width is kept and the window is moved
		// inside [0, 1].
		if (animEndMinX < 0) {
			animEndMaxX -= animEndMinX;
			animEndMinX = 0;
		}
		if (animEndMinY < 0) {
			animEndMaxY -= animEndMinY;
			animEndMinY = 0;
		}
		if (animEndMaxX > 1) {
			animEndMinX -= animEndMaxX - 1;
			animEndMaxX = 1;
		}
		if (animEndMaxY > 1) {
			animEndMinY -= animEndMaxY - 1;
			animEndMaxY = 1;
		}

		// No animation is started when the target equals the current view, and false is returned
		// so the gesture event is left unconsumed.
		if (animStartMinX == animEndMinX && animStartMaxX == animEndMaxX && animStartMinY == animEndMinY
				&& animStartMaxY == animEndMaxY) {
			return false;
		}
		getChart().setDraftMode(true);
		animationStartTime = System.currentTimeMillis();
		animating = true;
		return true;
	}

	/**
	 * The first level must lie in (0, 1]. Later levels must be positive and not smaller than the
	 * previous one; equal values are accepted.
	 */
	private static boolean validZoomLevels(ZoomLevel[] levels) {
		if (levels == null || levels.length == 0) {
			return false;
		}
		final int LENGTH = levels.length;

		double lastVisibleRangeX = levels[0].visibleRangeX;
		double lastVisibleRangeY = levels[0].visibleRangeY;

		if (lastVisibleRangeX <= 0 || lastVisibleRangeY <= 0 || lastVisibleRangeX > 1 || lastVisibleRangeY > 1) {
			return false;
		}
		for (int a = 1; a < LENGTH; a++) {
			if (levels[a].visibleRangeX < lastVisibleRangeX || levels[a].visibleRangeY < lastVisibleRangeY
					|| levels[a].visibleRangeX <= 0 || levels[a].visibleRangeY <= 0) {
				return false;
			}
			lastVisibleRangeX = levels[a].visibleRangeX;
			lastVisibleRangeY = levels[a].visibleRangeY;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void activate() {
		ViewContainer viewContainer = getChart().getContainer();
		viewContainer.addMouseListener(this);
		viewContainer.addMouseMotionListener(this);
		viewContainer.addGestureListener(this);
		viewContainer.addMultitouchListener(this);

		// If mode is not symmetric zoom.
		if (allowZoomX ^ allowZoomY) {
			disableApectRatio();
		}

		// Aligns the view to a level at once, so later snaps start from a valid index.
		if (doSnap) {
			instantSnapToClosest();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deactivate() {
		ViewContainer viewContainer = getChart().getContainer();
		viewContainer.removeMouseListener(this);
		viewContainer.removeMouseMotionListener(this);
		viewContainer.removeGestureListener(this);
		viewContainer.removeMultitouchListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void gesture(GestureEvent event) {
		// double tap gesture
		if (!event.isConsumed() && event.getGestureId() == 304161297 && handleTap) {
			if (handleDoubleTap(event)) {
				event.consume();
			}
		}
		// fling gesture
		if (!event.isConsumed() && event.getGestureId() == 304161299 && handleFling) {
			if (handleFling(event)) {
				event.consume();
			}
		}
	}

	/**
	 * Gets animation length in milliseconds that plugin should use to animate between zoom levels.
	 * 
	 * @return animation length in milliseconds
	 */
	public double getAnimationLength() {
		return animationLength;
	}

	/** Tells whether zoomer handles fling gestures. */
	public boolean isHandleFling() {
		return handleFling;
	}

	/** Tells whether zoomer handles double tap gestures. */
	public boolean isHandleTap() {
		return handleTap;
	}

	/** {@inheritDoc} */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/** {@inheritDoc} */
	@Override
	public void mouseDragged(MouseEvent e) {
	}

	/** {@inheritDoc} */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	/** {@inheritDoc} */
	@Override
	public void mouseExited(MouseEvent e) {
	}

	/** {@inheritDoc} */
	@Override
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Stops animation and puts chart to draft mode.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// A press stops any animation, so the following release snaps from wherever the view
		// stopped.
		animating = false;
		getChart().setDraftMode(true);
	}

	/**
	 * Consumes the release event. Unless animation is being performed, snaps to the screen center
	 * in snap mode and leaves draft mode.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		e.consume();
		// While an animation is running it is left to finish in paint, which also leaves draft
		// mode.
		if (animating) {
			return;
		}
		if (doSnap) {
			snapToScreenCenter(zoomLevels[currentZoomLevelIndex]);
		}
		getChart().setDraftMode(false);
	}

	/** {@inheritDoc} */
	@Override
	public void multiTouchBegin(MultitouchEvent e) {
		animating = false;

		// A null zoomCenter makes multiTouchChange ignore the rest of this touch sequence.
		if (e.isConsumed() || (!allowZoomX && !allowZoomY)) {
			zoomCenter = null;
		} else {
			Point p = e.getPoint();
			zoomCenter = new Point2D(p.x, p.y);

			// Starting values are captured once per pinch. handleZoom scales from them, not from
			// the live range.
			zoomStartingDistance = e.getTouchMaxDistance();

			if (allowZoomX) {
				AxisMapperRange xRange = mapperX.getViewRange();
				zoomStartXMin = xRange.getMinimum().doubleValue();
				zoomStartXExtent = xRange.getMaximum().doubleValue() - xRange.getMinimum().doubleValue();
			}

			if (allowZoomY) {
				AxisMapperRange yRange = mappersY[0].getViewRange();
				zoomStartYMin = yRange.getMinimum().doubleValue();
				zoomStartYExtent = yRange.getMaximum().doubleValue() - yRange.getMinimum().doubleValue();
			}

			e.consume();
		}
		getChart().setDraftMode(true);
	}

	/** {@inheritDoc} */
	@Override
	public void multiTouchChange(MultitouchEvent e) {
		e.consume();
		if ((zoomCenter != null) && !animating) {
			// Scale is taken against the distance at pinch start, so each change applies to the
			// starting range and is not cumulative. A zero starting distance gives Infinity or
			// NaN, and handleZoom's range checks then reject the step.
			double scale = e.getTouchMaxDistance() / zoomStartingDistance;
			handleZoom(scale);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void multiTouchEnd(MultitouchEvent e) {
		e.consume();
		if (animating) {
			return;
		}

		if (zoomCenter != null) {
			zoomCenter = null;
		}
		getChart().setDraftMode(false);

		if (doSnap) {
			// After a pinch, the nearest level becomes current and the view animates to its grid.
			currentZoomLevelIndex = closestZoomLevelIndex();
			snapToScreenCenter(zoomLevels[currentZoomLevelIndex]);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void paint(AbstractGraphics g) {
		if (animating) {
			// The animation only advances when paint is called. Easing is sine-shaped, so at half
			// the time the view has covered about 71% of the way. The progress is clamped to 1,
			// and sin(π/2) gives exactly 1.0, which ends the animation.
			double interpolation = Math.min((System.currentTimeMillis() - animationStartTime) / animationLength, 1.0);
			interpolation = Math.sin(interpolation * Math.PI * 0.5);
			getChart().setDraftMode(true);

			if (animStartMinX != animEndMinX || animStartMaxX != animEndMaxX) {
				AxisMapperRange xRange = mapperX.getViewRange();
				double newMinX = animStartMinX + (animEndMinX - animStartMinX) * interpolation;
				double newMaxX = animStartMaxX + (animEndMaxX - animStartMaxX) * interpolation;

				newMinX = Math.max(newMinX, 0);
				newMaxX = Math.min(newMaxX, 1);
				xRange.setRange(newMinX, newMaxX);
			}

			if (animStartMinY != animEndMinY || animStartMaxY != animEndMaxY) {
				AxisMapperRange yRange = mappersY[0].getViewRange();
				double newMinY = animStartMinY + (animEndMinY - animStartMinY) * interpolation;
				double newMaxY = animStartMaxY + (animEndMaxY - animStartMaxY) * interpolation;

				newMinY = Math.max(newMinY, 0);
				newMaxY = Math.min(newMaxY, 1);
				yRange.setRange(newMinY, newMaxY);
			}

			if (interpolation == 1) {
				animating = false;
				getChart().setDraftMode(false);
			}
		}
		// Cleared on every paint so the next pinch recomputes bounds after a resize.
		chartBounds = null;
	}

	/**
	 * Sets animation length in milliseconds that plugin should use to animate between zoom levels.
	 * 
	 * @param animationTime length of animation in milliseconds
	 */
	public void setAnimationLength(double animationTime) {
		// Values below 100 ms are raised to 100, which also keeps the divisor in paint nonzero.
		// For example, 50 becomes 100.
		animationLength = Math.max(animationTime, MINIMUM_ANIMATION_TIME);
	}

	/** Sets whether zoomer should handle fling gestures. */
	public void setHandleFling(boolean handleFling) {
		this.handleFling = handleFling;
	}

	/** Sets whether zoomer should handle double tap gestures. */
	public void setHandleTap(boolean handleTap) {
		this.handleTap = handleTap;
	}
}
