package lt.selmera.chart.chart2D;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractGrid;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Rectangular grid: a background fill, alternating bands, horizontal and vertical lines, and an
 * outline. The temp fields are scratch objects, created lazily and overwritten on every draw call.
 */
public class Grid extends AbstractGrid {

	private static final long serialVersionUID = 5146293028082152281L;

	private Rectangle2D drawRect;
	private Rectangle2D tempClipRect;
	private Line2D tempLine;
	private Point2D tempPoint1;
	private Point2D tempPoint2;
	private Rectangle2D tempRect;

	/**
	 * Controls whether top of the graph area will be drawn.
	 */
	private boolean drawTop = true;
	
	/**
	 * Controls whether the bottom of the graph area will be drawn.
	 */
	private boolean drawBottom = true;

	/**
	 * Constructs a grid object. Calls super constructor with user defined x
	 * and y axis mappers and default plane mapper.
	 * 
	 * @param xMapper
	 *            AxisMapper to be used for defining x coordinate
	 * 
	 * @param yMapper
	 *            AxisMapper to be used for defining y coordinate
	 */
	public Grid(AxisMapper xMapper, AxisMapper yMapper) {
		super(new PlaneMapper2D(), xMapper, yMapper);
	}

	/**
	 * Constructs a grid object.
	 * 
	 * @param planeMapper
	 *            PlaneMapper to be used for defining local coordinate for
	 *            screen position
	 * 
	 * @param xMapper
	 *            AxisMapper to be used for defining x coordinate
	 * 
	 * @param yMapper
	 *            AxisMapper to be used for defining y coordinate
	 */
	public Grid(PlaneMapper planeMapper, AxisMapper xMapper, AxisMapper yMapper) {
		super(planeMapper, xMapper, yMapper);
	}

	/**
	 * Paints markers for analog axis. Is called in drawGrid method.
	 * 
	 * @param direction
	 *            true if painting markers for x axis and false for y axis
	 */
	private void drawGridForAnalogAxis(int maxDepth, boolean direction,
			AbstractGraphics graphics, Projector projector,
			GeneralPoint planeDepth, Point2D p1, Point2D p2,
			AxisScale axisScale, Point2D b1, Point2D b2, int currentDepth) {
		if (tempRect == null) {
			tempRect = new Rectangle2D();
		}
		if (tempLine == null) {
			tempLine = new Line2D(0, 0, 0, 0);
		}

		Rectangle2D clipBounds = graphics.getClipBounds();
		// All bands are painted before any line, so that no band covers a line drawn earlier.
		if (currentDepth + 1 == maxDepth) {
			for (int i = 0; i < axisScale.getMarkCount(); i++) {
				// Bands are filled only on odd marks, between the previous mark (b1, b2) and this
				// one (p1, p2). Marks 0–1, 2–3 and so on are filled; 1–2 is left empty.
				if (i % 2 == 1) {
					mapMarker(direction, projector, planeDepth, p1, p2, axisScale.mapMarkTicks(i)[0]);
					double[] prevTick = axisScale.mapMarkTicks(i - 1);
					mapMarker(direction, projector, planeDepth, b1, b2,
							prevTick[0]);
					if (!getChart().isDraftMode())
						paintBars(direction, graphics, p1, p2, b1, b2);
				}
			}
		}
		for (int i = 0; i < axisScale.getMarkCount(); i++) {
			double[] ticks = axisScale.mapMarkTicks(i);

			// When a mark's first tick equals the previous mark's last tick, it is skipped so the
			// shared line is not drawn twice. This compares against index len - 1 of the previous
			// mark, so it expects both marks to have the same tick count.
			int start = 0;

			int len = ticks.length;
			if (len > 1 && i > 0) {
				double[] prevTick = axisScale.mapMarkTicks(i - 1);
				if (prevTick[len - 1] == ticks[0])
					start = 1;
			}

			for (int j = start; j < len; j++) {
				mapMarker(direction, projector, planeDepth, p1, p2, ticks[j]);
				// The bounding box of the line is widened by 1 so that a purely vertical or
				// horizontal line still has area for the clip test. For example, x = 10 with y
				// from 0 to 100 gives the box (10, 0, 1, 101).
				double x = Math.min(p1.x, p2.x);
				double y = Math.min(p1.y, p2.y);
				double w = Math.abs(p2.x - p1.x) + 1;
				double h = Math.abs(p2.y - p1.y) + 1;
				tempRect.setFrame(x, y, w, h);
				if (!clipBounds.intersects(tempRect)) {
					continue;
				}
				GridPaintTags tag = direction ? GridPaintTags.VERTICAL
						: GridPaintTags.HORIZONTAL;
				tempLine.setLine(p1.x, p1.y, p2.x, p2.y);
				ShapePainter.paintOutline(graphics, tag, tempLine, style);
			}
		}
	}

	/**
	 * Paints markers for countable axis. Is called in drawGrid method.
	 * 
	 * @param direction
	 *            true if painting markers for x axis and false for y axis
	 */
	private void drawGridForCountableAxis(int maxDepth, boolean direction,
			AbstractGraphics graphics, Projector ruller, GeneralPoint planeDepth,
			Point2D p1, Point2D p2, AxisScale axisScale, Point2D b1, Point2D b2,
			int currentDepth) {
		Rectangle2D clipBounds = graphics.getClipBounds();
		if (tempRect == null) {
			tempRect = new Rectangle2D();
		}
		if (tempLine == null) {
			tempLine = new Line2D(0, 0, 0, 0);
		}

		// probe whether the scale has positions outside the regular mark range
		int startIndex = 1;
		int endIndex;
		try {
			axisScale.mapMarkTicks(-1);
			startIndex = 0;
		} catch (Exception e) {
		}
		try {
			axisScale.mapMarkTicks(axisScale.getMarkCount() + 1);
			endIndex = axisScale.getMarkCount() + 1;
		} catch (Exception e) {
			endIndex = axisScale.getMarkCount();
		}

		for (int i = startIndex; i < endIndex; i++) {
			mapMarker(direction, ruller, planeDepth, p1, p2, axisScale.mapMarkTicks(i)[0]);
			if (currentDepth + 1 == maxDepth) {
				if (i % 2 == 1) {
					mapMarker(direction, ruller, planeDepth, b1, b2, axisScale.mapMarkTicks(i - 1)[0]);
					// In draft mode this leaves the band loop at the first odd mark, so no bands
					// are painted at all.
					if (getChart().isDraftMode())
						break;
					paintBars(direction, graphics, p1, p2, b1, b2);
				}
			}
		}

		// The lines always cover marks 0 to markCount - 1, whatever the probing found. The band
		// pass has already overwritten tempRect, but it is reset for each tick before use.
		for (int i = 0; i < axisScale.getMarkCount(); i++) {
			double[] ticks = axisScale.mapMarkTicks(i);
			int len = ticks.length;
			int start = 0;

			if (len > 1 && i > 0) {
				double[] prevTick = axisScale.mapMarkTicks(i - 1);
				if (prevTick[len - 1] == ticks[0])
					start = 1;
			}

			for (int j = start; j < len; j++) {
				mapMarker(direction, ruller, planeDepth, p1, p2, ticks[j]);

				double x = Math.min(p1.x, p2.x);
				double y = Math.min(p1.y, p2.y);
				double w = Math.abs(p2.x - p1.x) + 1;
				double h = Math.abs(p2.y - p1.y) + 1;
				tempRect.setFrame(x, y, w, h);
				if (!clipBounds.intersects(tempRect)) {
					continue;
				}
				GridPaintTags tag = direction ? GridPaintTags.VERTICAL
						: GridPaintTags.HORIZONTAL;
				tempLine.setLine(p1.x, p1.y, p2.x, p2.y);
				ShapePainter.paintOutline(graphics, tag, tempLine, style);
			}
		}
	}

	/**
	 * Maps a data coordinate to a segment across the whole plane. For the y axis (direction false)
	 * it runs from plane x 0 to 1; for the x axis it runs from plane y 0 to 1. The results are
	 * written into p1 and p2.
	 */
	private void mapMarker(boolean direction, Projector ruller, GeneralPoint planeDepth,
			Point2D p1, Point2D p2, double coord) {
		PlaneMapper mapper = this.mapper;
		if (!direction) {
			ruller.project(mapper.map(0, coord, planeDepth), p1);
			ruller.project(this.mapper.map(1, coord, planeDepth), p2);
		} else {
			ruller.project(mapper.map(coord, 0, planeDepth), p1);
			ruller.project(this.mapper.map(coord, 1, planeDepth), p2);
		}
	}

	/**
	 * Fills one band and overwrites tempRect. It returns without painting when the tag has no
	 * background or the band lies outside the clip.
	 */
	private void paintBars(boolean direction, AbstractGraphics graphics,
			Point2D p1, Point2D p2, Point2D b1, Point2D b2) {
		GridPaintTags paintTag;
		if (direction) {
			if (paintStyle.getBackground(GridPaintTags.VERTICAL) == null)
				return;
			if (tempRect == null) {
				tempRect = new Rectangle2D(b1.x, b2.y,
						Math.abs(b1.x - p1.x), Math.abs(p2.y - p1.y));
			} else {
				tempRect.setFrame(b1.x, b2.y,
						Math.abs(b1.x - p1.x), Math.abs(p2.y - p1.y));
			}
			if (!graphics.getClipBounds().intersects(tempRect))
				return;
			paintTag = GridPaintTags.VERTICAL;
		} else {
			if (paintStyle.getBackground(GridPaintTags.HORIZONTAL) == null)
				return;
			if (tempRect == null) {
				tempRect = new Rectangle2D(p1.x, p1.y,
						Math.abs(p2.x - p1.x), Math.abs(p1.y - b1.y));
			} else {
				tempRect.setFrame(p1.x, p1.y,
						Math.abs(p2.x - p1.x), Math.abs(p1.y - b1.y));
			}
			if (!graphics.getClipBounds().intersects(tempRect))
				return;
			paintTag = GridPaintTags.HORIZONTAL;
		}

		ShapePainter.paintFill(graphics, paintTag, getPaintMode(), tempRect,
				style);
	}

	/**
	 * Draws grid in given graphics context.
	 * 
	 * @param graphics
	 *            AbstractGraphics object that receives draw requests.
	 */
	@Override
	public void draw(AbstractGraphics graphics) {
		// Order matters: clip first, then background, then horizontal and vertical lines, then the
		// outline on top. The clip is restored last.
		ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
		Graphics2DFallback.strategy.setHints(graphics, paintStyle.getRenderingHints());
		
		if (getChart().isDraftMode())
			Graphics2DFallback.strategy.setAntialiasing(graphics, false);

		Projector projector = getProjector();
		if (tempPoint1 == null)
			tempPoint1 = new Point2D();
		// The plane corners (0,0) and (1,1) are projected to get the screen rectangle of the grid.
		projector.project(mapper.map(0, 0, tempPoint1), tempPoint1);
		if (tempPoint2 == null)
			tempPoint2 = new Point2D();
		projector.project(mapper.map(1, 1, tempPoint2), tempPoint2);
		
		if (drawRect == null)
			drawRect = new Rectangle2D(tempPoint1, tempPoint2);
		else
			drawRect.setFrame(tempPoint1, tempPoint2);
		
		Rectangle2D cr = null;

		if (!drawBottom || !drawTop) {
			// apply the clip
			cr = graphics.getClipBounds();
			
			// Each border that is turned off removes one pixel from that edge. For example, y = 10
			// and height = 100 with drawTop false gives y = 11 and height = 99.
			int topShrink = drawTop ? 0 : 1;
			int bottomShrink = drawBottom ? 0 : 1;
			
			
			// Clip off the top and bottom borders, if necessary.
			if (tempClipRect == null)
				tempClipRect = new Rectangle2D();
			tempClipRect.setFrame(drawRect.x, drawRect.y + topShrink,
					drawRect.width, drawRect.height - topShrink
							- bottomShrink);
			// The result is intersected with the existing clip, so the grid never paints outside
			// it. The original clip is kept in cr and restored at the end.
			graphics.setClip(cr.createIntersection(tempClipRect));
		}

		// background
		boolean intersects = graphics.getClipBounds().intersects(drawRect);
		if (intersects) {
			ShapePainter.paintFill(graphics, GridPaintTags.DEFAULT, getPaintMode(),
					drawRect, style);
			// Registers the background area with the objects map.
			chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, drawRect);
		}

		// horizontal
		if (yMapper != null) {
			drawGrid(yMapper, yDepth, false, graphics, projector, tempPoint1);
		}
		// vertical
		if (xMapper != null) {
			drawGrid(xMapper, xDepth, true, graphics, projector, tempPoint1);
		}

		if (intersects) {
			if (paintStyle.getForeground(GridPaintTags.OUTLINE) != null) {
				ShapePainter.paintOutline(graphics, GridPaintTags.OUTLINE,
						drawRect, style);
				chartObjectsMap.mapChartObject(this, GridPaintTags.OUTLINE,
						drawRect);
			}
		}

		if (cr != null) {
			graphics.setClip(cr);
		}
	}

	@Override
	protected void drawGrid(AxisMapper axisMapper, int maxDepth,
			boolean direction, AbstractGraphics graphics, Projector projector,
			GeneralPoint planeDepth) {

		Point2D p1 = new Point2D();
		Point2D p2 = new Point2D();
		AxisScale axisScale = axisMapper.getScale();

		Point2D b1 = new Point2D();
		Point2D b2 = new Point2D();
		int currentDepth = 0;
		// Walks from the scale down through its subscales, at most maxDepth levels.
		while (currentDepth < maxDepth && axisScale != null) {
			if (axisScale.getMarkCount() > 2) {
				mapMarker(direction, projector, planeDepth, p1, p2, axisScale.mapMarkTicks(0)[0]);
				b1 = new Point2D(p1);
				b2 = new Point2D(p2);
				mapMarker(direction, projector, planeDepth, p1, p2, axisScale.mapMarkTicks(1)[0]);
				// stop when the marks get too dense
				if (direction ? Math.abs(b2.x - p2.x) < 7 : Math.abs(b2.y - p2.y) < 7) {
					break;
				}
			}

			if (axisMapper instanceof CountableAxisMapper) {
				drawGridForCountableAxis(maxDepth, direction, graphics, projector, planeDepth, p1, p2, axisScale, b1, b2, currentDepth);
			} else {
				drawGridForAnalogAxis(maxDepth, direction, graphics, projector, planeDepth, p1, p2, axisScale, b1, b2, currentDepth);
			}
			axisScale = axisScale.getSubScale();
			currentDepth++;
			if (currentDepth == maxDepth) {
				break;
			}
		}

	}
}
