/*
 * Horizontal axis for a 2D chart: prepare() measures labels with a clone of the configured label
 * layouter and a projector over the whole chart bounds, and from that sets the preferred height,
 * the label band heights and the side insets. The draw methods then paint the axis line, collect
 * labels and tick lines across nested scale levels, lay out and paint the labels, and paint the
 * titles. Tick lines live in a reusable pool (tickShapes) where usedTickShapes counts the entries
 * valid in the current pass, so each pass must reset the counter before collecting.
 * drawTicksLabels fills visibleLabels, which drawLabels needs, so it must run first. All
 * projections share the scratch point tempPoint.
 */
package lt.selmera.chart.chart2D.axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.axis.layouters.MultiLevelLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.engine.SimpleProjector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AnalogAxisScale;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.util.FormulaPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class Axis2DX extends Axis2D {
	private static final long serialVersionUID = -6104596181663271223L;

	/**
	 * Only stored by setStackAxis2DX and returned by getStackAxis2DX; nothing else in this class
	 * reads it.
	 */
	private Axis2DX stackBaseAxis;

	/**
	 * Half the layouter's preferred label width, rounded up in prepare(); getPreferredInsets
	 * passes it as the first, second and fourth Insets argument.
	 */
	protected double rightInset = 0;

	/**
	 * Set by prepare() as label band plus offsets, tick length and title extra height; getHeight()
	 * returns it and title placement uses it.
	 */
	protected double preferredHeight;
	/**
	 * Full height of all label levels from the last prepare(); drawTitle and getTitleExtraHeight
	 * use it to place titles beyond the labels.
	 */
	protected double totalLabelHeigth;
	/**
	 * Height of the tallest single label level; when tick-over-label is on, ticks are lengthened
	 * by this so they cross the label band.
	 */
	protected double maxLabelHeigth;
	/**
	 * Null until drawTicksLabels runs; drawLabels lays out and paints exactly this array.
	 */
	protected AbstractAxisLabel[] visibleLabels;

	/**
	 * Grows as needed and never shrinks; entries at or beyond usedTickShapes hold stale
	 * coordinates from earlier passes and are not painted.
	 */
	private ArrayList<Line2D> tickShapes = new ArrayList<Line2D>(20);

	private Line2D tempLineShape = new Line2D();
	private int usedTickShapes;

	/**
	 * Shared scratch point: project() writes into it and returns it, so each result must be read
	 * before the next projection overwrites it.
	 */
	private Point2D tempPoint = new Point2D(0, 0);

	public Axis2DX(AxisMapper mapper) {
		this(mapper, null, null);
	}

	public Axis2DX(AxisMapper mapper, MetaDataModel metaModel, DataModel dataModel) {
		super(mapper, Orientation.HORIZONTAL, metaModel, dataModel);
		// The direction vector (1, 0) given to both listeners is the x axis, matching the
		// horizontal orientation.
		range = mapper.getViewRange();
		mouseListener = new Axis2D.MouseListenerImpl(new Point2D(1, 0), axisOrientation);
		mouseMotionListener = new Axis2D.MouseMotionListenerImpl(new Point2D(1, 0), axisOrientation);
	}

	/**
	 * Adds a tick shape. The direction of the tick depends on the axis
	 * alignment and the tick layout.
	 * 
	 * @param graphics
	 *            - graphics context
	 * @param tickLayout
	 *            - tick layout (inside or outside of the axis area)
	 * @param tickStart
	 *            - tick shift from axis line
	 * @param length
	 *            - length of the tick
	 * @param x
	 *            - tick x position
	 * @param y
	 *            - axis y position
	 */
	private void addTick(AbstractGraphics graphics, TickLayout tickLayout, double tickStart, double length, double x,
	        double y) {
		// Example: axis y 100, tickStart 2, length 5, BOTTOM with OUTSIDE gives a line from y 102
		// to 108; the extra 1 reaches one pixel past the length. Any alignment or layout other
		// than these four combinations adds no line.
		Line2D tick;
		if (axisAlign == Alignment.TOP && tickLayout == TickLayout.INSIDE
		        || axisAlign == Alignment.BOTTOM && tickLayout == TickLayout.OUTSIDE) {
			tick = addTickShape();
			tick.x1 = x;
			tick.y1 = y + tickStart;
			tick.x2 = x;
			tick.y2 = (y + tickStart + length) + 1;
		} else if (axisAlign == Alignment.TOP && tickLayout == TickLayout.OUTSIDE || axisAlign == Alignment.BOTTOM
		        && tickLayout == TickLayout.INSIDE) {
			tick = addTickShape();
			tick.x1 = x;
			tick.y1 = y - tickStart;
			tick.x2 = x;
			tick.y2 = (y - tickStart - length) - 1;
		} else {
			return;
		}
	}

	/**
	 * Reuses the slot at usedTickShapes when the pool already holds one, otherwise appends a new
	 * line; both branches advance the counter, so with 20 pooled lines all used the next call
	 * creates the 21st.
	 */
	private Line2D addTickShape() {
		if (tickShapes.size() > usedTickShapes) {
			return tickShapes.get(usedTickShapes++);
		} else {
			Line2D tick = new Line2D();
			tickShapes.add(tick);
			usedTickShapes++;
			return tick;
		}
	}

	/**
	 * Adds tick shapes for every tick position of the given scale mark.
	 * 
	 * @param graphics
	 *            - graphics context
	 * @param scale
	 *            - current axis scale
	 * @param projector
	 *            - projector
	 * @param tickLayout
	 *            - tick layout
	 * @param axisY
	 *            - axis position
	 * @param labelLevel
	 *            - current level of labels
	 * @param labelNumber
	 *            - mark number in the scale
	 * @param tickStart
	 *            - where tick starts
	 * @param tickLength
	 *            - tick length
	 * @param makeTicks
	 *            - true if tick shapes should be added
	 * @return -1 if all tick positions lie beyond the end of the visible range,
	 *         1 otherwise
	 */
	private int collectGroupedTicks(AbstractGraphics graphics, AxisScale scale, Projector projector,
	        TickLayout tickLayout, double axisY, int labelLevel, int labelNumber, double tickStart, double tickLength,
	        boolean makeTicks) {
		// Projecting normalized 0 and 1 gives the pixel x of the view start and end; ticks outside
		// that span are dropped.
		double viewRangeStart = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).x;
		double viewRangeEnd = ((Point2D) projector.project(tempPoint.set(1, 1), tempPoint)).x;
		double[] ticks = scale.mapMarkTicks(labelNumber);
		// With no tick positions for the mark, the loop still runs once with the view start value.
		if (ticks.length == 0) {
			ticks = new double[] { viewRangeStart };
		}
		// Stays true only if every position lies past the view end; positions before the start or
		// under the arrow still count as progress, so the caller keeps scanning.
		boolean stop = true;
		for (double val : ticks) {
			tempPoint.x = val;
			val = ((Point2D) projector.project(tempPoint, tempPoint)).x; // Put mapped pos
			                                                             // instead of
			                                                             // scale.
			if (val > viewRangeEnd) {
				continue;
			}
			if (val < viewRangeStart) {
				stop = false;
				continue;
			}
			// When an arrow is drawn, ticks whose x falls inside the arrow polygon's horizontal
			// bounds are skipped so they do not overlap it.
			if (getArrowPolygon() != null) {
				Rectangle2D arrBounds = getArrowPolygon().getBounds2D();
				if (arrowSettings.isDrawArrow()
				        && arrBounds.x <= val && arrBounds.x + arrBounds.width >= val) {
					stop = false;
					continue;
				}
			}
			if (makeTicks) {
				// Length is floored to whole pixels; with makeTicks false the method only reports
				// position, which prepare() uses to measure without adding lines.
				addTick(graphics, tickLayout, tickStart, Math.floor(tickLength), val, axisY);
			}
			stop = false;
		}
		if (stop) {
			return -1;
		}
		return 1;
	}

	/**
	 * Collects labels and tick shapes of one scale level.
	 * 
	 * @param graphics
	 *            - graphics context
	 * @param scale
	 *            - current axis scale
	 * @param labelsSmallFont
	 *            - font used for single labels
	 * @param labelsFullFont
	 *            - font used otherwise
	 * @param projector
	 *            - projector to map values to pixels
	 * @param level
	 *            - current level
	 * @param drawTicks
	 *            - true if tick shapes should be collected
	 * @param axisBounds
	 *            - axis bounds rectangle
	 * @param single
	 * @param compact
	 *            - true if ticks are shortened
	 * @param labels
	 *            - list to collect labels
	 * @return number of marks with ticks collected
	 */
	private int collectScaleTickLabels(
			AbstractGraphics graphics,
			AxisScale scale,
			Font labelsSmallFont,
			Font labelsFullFont,
			Projector projector,
			int level,
			boolean drawTicks,
			Rectangle2D axisBounds,
			boolean single,
			boolean compact,
			List<AbstractAxisLabel> labels) {

		int labelCount;
		Locale locale = getChart().getLocale();
		TickLayout tickLayout = tickSettings.getTickLayout();
		double axisY;

		// A bottom-aligned axis draws its line on the top edge of its bounds, a top-aligned one on
		// the last pixel row of the bottom edge.
		if (axisAlign == Alignment.BOTTOM) {
			axisY = axisBounds.y;
		} else {
			axisY = axisBounds.y + axisBounds.height - 1;
		}
		boolean highlightMiddleTick = tickSettings.getHighlightMiddleSubtick();
		int subTickCount = tickSettings.getSubscaleTickCount();

		double minTickSpacing = tickSettings.getMinTickSpacing();
		double tickStart = tickSettings.getTickOffset();
		double labelOffset = labelSettings.getLabelOffset();
		double labelAngle = labelSettings.getRotationAngle(level);
		Color foregroundColor = textStyle.getColor(AxisTextPaintTags.LABEL);
		double tickLen = tickSettings.getTickLength();
		boolean tickOverLabel = tickSettings.isTickOverLabel();

		double relativeLabelPosition = labelSettings.getRelativeLabelPosition();
		double axisTickLen = getTickLength();
		// Compact levels get half-length ticks and always the full font, whatever the caller
		// passed as single.
		if (compact) {
			tickLen *= 0.5;
			single = false;
		}

		// Ticks are at least 1 pixel; with tick-over-label they also span maxLabelHeigth so they
		// run across the labels.
		double tickLength = tickLen < 1 ? 1 : tickLen;
		tickLength += tickOverLabel ? maxLabelHeigth : 0;
		Font font = single ? labelsSmallFont : labelsFullFont;
		graphics.setFont(font);
		FontMetrics fontMetrics = graphics.getFontMetrics();

		// Starting at negative infinity accepts the first mark; a later mark closer than
		// minTickSpacing pixels to the last accepted one gets neither label nor tick. Example:
		// spacing 5, marks at 10, 13, 16 keep 10 and 16.
		double prevLabelPos = Double.NEGATIVE_INFINITY;
		labelCount = 0;
		int markCount = scale.getMarkCount();

		for (int labelNumber = 0; labelNumber < markCount; labelNumber++) {

			tempPoint.y = 0;
			tempPoint.x = scale.mapMark(labelNumber);

			projector.project(tempPoint, tempPoint);
			double labelPos = tempPoint.x;
			if (Math.abs(labelPos - prevLabelPos) < minTickSpacing) {
				continue;
			}
			prevLabelPos = labelPos;

			// Labels are built only when a label colour is set and the scale gives text for the
			// mark; ticks are collected either way.
			if (foregroundColor != null) {
				String labelStr = scale.getLabelAt(labelNumber, locale);
				if (labelStr != null) {
					AxisLabel labelData = createAxisLabel(labelStr, axisBounds, font, labelPos,
					        relativeLabelPosition, axisTickLen, labelOffset, labelAngle, fontMetrics, level,
					        labelNumber, single, Orientation.HORIZONTAL);

					labels.add(labelData);

				}

			}
			// Middle subtick is drawn three times longer
			double markTickLength = highlightMiddleTick && level > 1
			        && labelNumber % subTickCount == subTickCount / 2 ? 3 * tickLength : tickLength;
			// The middle subtick rule applies from level 2 on; with subTickCount 4, marks 2, 6, 10
			// and so on get triple length. A subTickCount of 0 with highlighting on makes the
			// modulo throw ArithmeticException. A negative result means this mark lies past the
			// view end, and since marks are scanned in order the rest are skipped.
			int result = collectGroupedTicks(graphics, scale, projector, tickLayout, axisY, level, labelNumber,
			        tickStart,
			        markTickLength, drawTicks);
			if (result > 0) {
				labelCount++;
			} else if (result < 0) {
				return labelCount;
			}
		}
		return labelCount;
	}

	/**
	 * Walks from the mapper's top scale down through sub-scales, appending each level's labels to
	 * one list, until marks get too dense, the level limit is passed, or a finer level shows fewer
	 * marks than the one above. The draw flag decides whether tick lines are pooled as well.
	 * finestVisibleScale ends as the deepest level whose labels were kept.
	 */
	private AxisLabel[] collectTickLabels(AbstractGraphics graphics, LinearLabelLayouter layouter,
	        Projector projector, Rectangle2D axisBounds, boolean draw) {
		List<AbstractAxisLabel> labels = new ArrayList<AbstractAxisLabel>(50);

		int minTickSpacing = tickSettings.getMinTickSpacing();
		int subTickCount = tickSettings.getSubscaleTickCount();
		Font fullFont = getFont(AxisTextPaintTags.LABEL);
		Font smallFont = getFont(AxisTextPaintTags.KEY_LABEL);

		AxisScale scale = mapper.getScale();
		int labelDigestSize = 0;
		int level = 1;
		boolean single = true;
		boolean compact = false;
		boolean multilevel = layouter instanceof MultiLevelLabelLayouter;
		boolean isCountableAxis = mapper instanceof CountableAxisMapper;
		double sx = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).x;
		double ex = ((Point2D) projector.project(tempPoint.set(1, 1), tempPoint)).x;

		while (scale != null) {
			// see if labels are not too close!
			if (scale instanceof AnalogAxisScale) {
				((AnalogAxisScale) scale).setSubscaleTickCount(subTickCount);
			}
			double range = ex - sx;
			// Average pixel gap with room at both ends: a 400 pixel range with 9 marks gives 40.
			// Countable mappers skip this density limit.
			double pix = range / (scale.getMarkCount() + 1);
			if (!isCountableAxis && pix <= minTickSpacing) {
				break; // Labels are too close! Stop getting
				// deeper.
			}
			// A level with more than 11 marks beyond the previous level's visible count is drawn
			// compact; for example 5 visible before and 20 marks now.
			if (labelDigestSize != 0 && scale.getMarkCount() > labelDigestSize + 11) {
				compact = true;
			}

			// single only ever turns off here: it needs a sub-scale whose first label is non-null
			// (or that has no marks) and whose marks are spaced wider than minTickSpacing.
			if (single) {
				if (scale.getSubScale() == null) {
					single = false;
				} else {

					if (scale.getSubScale().getMarkCount() > 0
							&& scale.getSubScale().getLabelAt(0, getChart().getLocale()) == null) {
						single = false;
					} else {
						double subRange = range / (scale.getSubScale().getMarkCount() + 1);
						if (subRange <= minTickSpacing) {
							single = false;
						}
					}

				}

			}

			// v keeps the previous level's visible-mark count for the comparisons below.
			int v = labelDigestSize;
			labelDigestSize = collectScaleTickLabels(graphics, scale, smallFont, fullFont, projector, level, draw,
			        axisBounds, single,
			        compact, labels);
			// Past 11 visible marks, later levels use the full font even where single is still
			// true.
			if (labelDigestSize > 11) {
				smallFont = fullFont;
			}
			// This break runs after the level is collected, so with a max level of 2 the labels of
			// level 3 are already in the list.
			if (level > layouter.getMaxLevel() && !multilevel) {
				break; // Too many levels!
			}
			// A finer level showing fewer marks than the one above trims the last labelDigestSize
			// labels; for example 30 labels and 8 visible marks keep the first 22.
			// finestVisibleScale is not advanced for this level.
			if (v > 0 && labelDigestSize > 0 && v > labelDigestSize) {

				int lim = labels.size() - labelDigestSize;
				labels = labels.subList(0, lim < labels.size() ? lim : labels.size() - 1);
				break;
			}
			// The next level is compact when this one grew, unless this is the first level and it
			// showed only one mark.
			compact = labelDigestSize > v && (v != 0 || labelDigestSize > 1);
			finestVisibleScale = scale;
			scale = scale.getSubScale();
			level++;
		}
		return labels.toArray(new AxisLabel[labels.size()]);
	}

	/**
	 * Repaints ticks for multi-level layouts: each labeled mark gets a tick reaching from the axis
	 * to the band the layouter assigned to its level. It starts from an empty pool, so ticks
	 * collected by drawTicksLabels are not repainted here.
	 */
	private void drawMultiLevelTicks(AbstractGraphics graphics, MultiLevelLabelLayouter multiLevelLabelLayouter,
	        Projector projector,
	        Rectangle2D axisBounds) {

		resetTickShapes();

		double minTickSpacing = tickSettings.getMinTickSpacing();
		double tickStart = tickSettings.getTickOffset();
		double labelOffset = labelSettings.getLabelOffset();
		boolean tickOverLabel = tickSettings.isTickOverLabel();
		TickLayout tickLayout = tickSettings.getTickLayout();
		double axisY;

		if (axisAlign == Alignment.BOTTOM) {
			axisY = axisBounds.y;
		} else {
			axisY = axisBounds.y + axisBounds.height - 1;
		}

		double viewRangeStart = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).x;
		double viewRangeEnd = ((Point2D) projector.project(tempPoint.set(1, 1), tempPoint)).x;
		AxisScale scale = mapper.getScale();
		Locale locale = getChart().getLocale();

		int level = 1;
		while (scale != null) {

			int markCount = scale.getMarkCount();

			// see if labels are not too close!
			double range = viewRangeEnd - viewRangeStart;
			// Same density stop as collectTickLabels, but without the exemption for countable
			// mappers.
			if (range / (markCount + 1) <= minTickSpacing) {
				break;
			}

			int topPos = multiLevelLabelLayouter.getTopPos(level);
			int bottomPos = multiLevelLabelLayouter.getBottomPos(level);
			// Marks are scanned from first to last. Unlabeled marks get no tick.
			for (int labelNumber = 0; labelNumber < markCount; labelNumber++) {
				if (scale.getLabelAt(labelNumber, locale) == null) {
					continue;
				}

				// A level the layouter gave no band (-1) gets no ticks; the check sits inside the
				// loop, so it is reached only at the first labeled mark.
				if (topPos == -1 || bottomPos == -1) {
					break;
				}
				double labelPos;
				double axisTopTickLength;
				double[] labelPositions = scale.mapMarkTicks(labelNumber);
				if (labelPositions.length == 0) {
					labelPositions = new double[] { viewRangeStart };
				}
				boolean stop = true;
				for (double val : labelPositions) {
					tempPoint.x = val;
					labelPos = ((Point2D) projector.project(tempPoint, tempPoint)).x;
					if (labelPos > viewRangeEnd) {
						continue;
					}
					if (labelPos < viewRangeStart) {
						stop = false;
						continue;
					}
					// The tick spans from the axis edge to the level band's far edge
					// (tick-over-label) or near edge, minus tickStart and labelOffset, clamped at
					// 0. Example: BOTTOM, bounds y 300, topPos 320, tickStart 2, offset 3 gives
					// 15.
					if (axisAlign == Alignment.BOTTOM) {
						axisTopTickLength = (tickOverLabel ? bottomPos : topPos) - axisBounds.y;
					} else {
						axisTopTickLength = axisY - (tickOverLabel ? topPos : bottomPos);
					}
					addTick(graphics, tickLayout, tickStart,
					        Math.floor(Math.max(axisTopTickLength - tickStart - labelOffset, 0)),
					        labelPos, axisY);
					stop = false;
				}
				// Once a mark's positions are all past the view end, later marks of this level are
				// skipped, but the next sub-scale is still processed.
				if (stop) {
					break;
				}
			}
			scale = scale.getSubScale();
			level++;
		}
		// Only the first usedTickShapes pool entries are painted.
		ShapePainter.paintOutlines(graphics, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);
	}

	/**
	 * Get extra title height for inline title
	 */
	private double getTitleExtraHeight(AbstractGraphics graphics, AxisTitle title) {
		// Example for INLINE: title 30, labels 20, offset 4 gives 6. An inline title overlaps the
		// label band, so only the part beyond it adds height. Other positions return the full
		// title height.
		TitleSettings titleSettings = title.getTitleSettings();
		double titleHeight = getTitleHeight(graphics, title);
		if (titleSettings.getPosition() == TitlePosition.INLINE) {
			if (totalLabelHeigth + labelSettings.getLabelOffset() >= 0) {
				titleHeight = titleHeight - totalLabelHeigth - labelSettings.getLabelOffset();
			}
			titleHeight = Math.max(0, titleHeight);
		}
		return titleHeight;
	}

	/**
	 * Get total title desired height for the title
	 */
	private int getTitleHeight(AbstractGraphics g, AxisTitle title) {
		String titleStr = title.getTitle();
		TitleSettings titleSettings = title.getTitleSettings();
		titleSettings.getTextPaintMode().getPainter();
		// The title offset is counted twice, once on each side of the title.
		int totalHeight = titleSettings.getOffset() * 2;
		double titleHeight;
		// In image mode the height comes from the background image if set, otherwise from a
		// formula image of the title text; without an image only the offsets count, and a null
		// title gives 0.
		if (paintStyle.getPaintMode(AxisPaintTags.TITLE) == PaintMode.IMAGE_PAINT) {
			Image im;
			if (getPaintStyle().getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() != null) {
				im = getPaintStyle().getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage();
				if (im == null) {
					return totalHeight;
				}
			} else {
				if (titleStr == null) {
					return 0;
				}

				im = FormulaPainter.getImage(titleStr, titleSettings.getRotationAngle(),
				        paintStyle.getForeground(AxisPaintTags.TITLE),
				        getFont(AxisTextPaintTags.TITLE).getSize());

				if (im == null) {
					return totalHeight;
				}
			}
			titleHeight = im.getHeight(null);
			totalHeight += titleHeight;
			return totalHeight;
		}
		// Text mode measures the painter's preferred bounds with rotation about the origin, the
		// same setup drawTitle uses; the sum is truncated to int, and empty text gives 0.
		if (titleStr != null && titleStr.length() != 0) {
			Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
			RotatedLabelPainter painter = titleSettings.getTextPaintMode().getPainter();
			painter.setText(titleStr);
			painter.setHorizontalAlignment(titleSettings.getHorizontalAlignment());
			painter.setVerticalAlignment(titleSettings.getVerticalAlignment());
			painter.setRotationAngle(titleSettings.getRotationAngle());
			Point2D rp = painter.getRotationPoint();
			if (rp == null) {
				rp = new Point2D();
			}
			rp.set(0, 0);
			painter.setRotationPoint(rp);

			g.setFont(getFont(AxisTextPaintTags.TITLE));
			return (int) (totalHeight
			        + painter.getPreferredBounds(g.getFontMetrics(getFont(AxisTextPaintTags.TITLE))).height);
		} else {
			return 0;
		}

	}

	/**
	 * Prepare title painting parameters.
	 */
	private void prepareTitle(AbstractGraphics graphics, AxisTitle title) {
		// Fills in only unset alignments: inline titles default to right, others to center, and
		// vertical to center. It changes the title's own settings, so later height measuring and
		// painting see these values.
		TitleSettings titleSettings = title.getTitleSettings();
		if (titleSettings.getHorizontalAlignment() == null) {
			titleSettings.setHorizontalAlignment(titleSettings.getPosition() == TitlePosition.INLINE ? Alignment.RIGHT
			        : Alignment.CENTER);
		}

		if (titleSettings.getVerticalAlignment() == null) {
			titleSettings.setVerticalAlignment(Alignment.CENTER);
		}
	}

	/**
	 * Only the counter is reset; old lines stay pooled and are overwritten as addTickShape hands
	 * them out again.
	 */
	private void resetTickShapes() {
		usedTickShapes = 0;
	}

	@Override
	protected void drawAxis(AbstractGraphics graphics) {
		Rectangle2D bounds = getBounds();
		Projector projector = getProjector();

		// Paint our axis
		double sx = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).x;
		double ex = ((Point2D) projector.project(tempPoint.set(1, 1), tempPoint)).x;
		// The axis line runs across the view at the mapped coordinate, moved to the bottom edge of
		// the bounds for a top-aligned axis; the full bounds are recorded under the AXIS tag.
		double y1 = getMappedValueCoord();
		if (axisAlign == Alignment.TOP) {
			y1 += bounds.height - 1;
		}
		double y2 = y1;
		tempLineShape.setLine(sx, y1, ex, y2);
		ShapePainter.paintOutline(graphics, AxisPaintTags.AXIS, tempLineShape, style);
		getChart().container().getChartObjectsMap().mapChartObject(this, AxisPaintTags.AXIS, bounds);
	}

	@Override
	protected void drawLabels(AbstractGraphics graphics, LinearLabelLayouter labelLayouter) {
		// Does nothing until drawTicksLabels has filled visibleLabels. The layouter is limited to
		// the horizontal span of the axis bounds; multi-level layouts also get their level ticks
		// painted after layout, since tick lengths depend on the level bands.
		if (visibleLabels == null) {
			return;
		}
		Rectangle2D bounds = getBounds();
		if (labelLayouter != null) {
			labelLayouter.setVisibleRange(bounds.x, bounds.x + bounds.width);
			if (labelLayouter instanceof MultiLevelLabelLayouter) {
				MultiLevelLabelLayouter multiLevelLabelLayouter = (MultiLevelLabelLayouter) labelLayouter;
				multiLevelLabelLayouter.setAxisParams(axisOrientation, axisAlign);
				multiLevelLabelLayouter.layout(visibleLabels);
				drawMultiLevelTicks(graphics, multiLevelLabelLayouter, getProjector(), bounds);
			} else {
				labelLayouter.layout(visibleLabels);
			}
		}
		drawLabels(graphics, visibleLabels);
	}

	@Override
	protected void drawTicksLabels(AbstractGraphics graphics, LinearLabelLayouter labelLayouter) {
		Projector2D proj = getProjector();
		Rectangle2D bounds = getBounds();
		// The pool is reset before collecting, so only ticks from this pass are painted below.
		resetTickShapes();
		// Collect labels and tick shapes, then paint the ticks
		visibleLabels = collectTickLabels(graphics, labelLayouter, proj, bounds, true);
		ShapePainter.paintOutlines(graphics, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);
	}

	@Override
	protected void drawTitle(AbstractGraphics graphics, LinearLabelLayouter labelLayouter, AxisTitle title) {
		String value = title.getTitle();
		// Empty or null titles draw nothing and leave the layouter's title area unchanged.
		if (value == null || value.length() == 0) {
			return;
		}
		title.setParent(this);
		TitleSettings titleSettings = title.getTitleSettings();
		RotatedLabelPainter titlePainter = titleSettings.getTextPaintMode().getPainter();
		titlePainter.setText(value);
		titlePainter.setHorizontalAlignment(titleSettings.getHorizontalAlignment());
		titlePainter.setVerticalAlignment(titleSettings.getVerticalAlignment());
		titlePainter.setRotationAngle(titleSettings.getRotationAngle());
		Point2D rp = titlePainter.getRotationPoint();
		if (rp == null) {
			rp = new Point2D();
		}
		rp.set(0, 0);
		titlePainter.setRotationPoint(rp);
		// Height is measured after the painter is set up with rotation about the origin, matching
		// how getTitleHeight measures.
		double height = getTitleHeight(graphics, title);
		int titleOffset = titleSettings.getOffset();
		Rectangle2D bounds;
		// For a non-inline title the gap past the axis is label band plus offset, plus ticks when
		// outside, clamped at 0; an inline title instead uses only the outside tick length, so it
		// sits over the label band.
		double tickLength = totalLabelHeigth + labelSettings.getLabelOffset();
		if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
			tickLength += getTickLength();
		}
		if (tickLength < 0) {
			tickLength = 0;
		}
		bounds = getBounds();
		bounds.height = height - titleOffset;
		Font font = title.getFont(AxisTextPaintTags.TITLE);
		graphics.setFont(font);
		graphics.setColor(title.textStyle.getColor(AxisTextPaintTags.TITLE));
		if (titleSettings.getPosition() == TitlePosition.INLINE) {
			if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
				tickLength = getTickLength();
			} else {
				tickLength = 0;
			}
			// Example, bottom-aligned: mapped coordinate 400, offset 4, gap 25 gives a title top
			// at 429; a top-aligned title is stacked upward from the axis's far edge.
			if (axisAlign == Alignment.TOP) {
				bounds.y = mappedValueCoord + getHeight() - tickLength - height - 1;
			} else {
				bounds.y = mappedValueCoord + titleOffset + tickLength;
			}
		} else {
			if (axisAlign == Alignment.TOP) {
				bounds.y = mappedValueCoord + getHeight() - tickLength - height - 1;
			} else {
				bounds.y = mappedValueCoord + titleOffset + tickLength;
			}
		}
		Projector projector = getProjector();
		double sx = ((Point2D) projector.project(tempPoint.set(0, 0), tempPoint)).x;
		double ex = ((Point2D) projector.project(tempPoint.set(1, 1), tempPoint)).x;
		ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
		boolean mapPaintedShapes = !(chartObjectsMap instanceof NullChartObjectsMap);
		PaintStyle titlePaintStyle = (PaintStyle) title.getStyle(StyleType.PAINT);
		// Text mode spans the title over the projected view and aligns left or right by moving the
		// found bounds. The title area and the space below it go to the layouter, and the
		// background is painted before the text so the text stays on top.
		if (titlePaintStyle.getPaintMode(AxisPaintTags.TITLE) != PaintMode.IMAGE_PAINT) {
			if (value == null || titlePainter == null) {
				return;
			}
			bounds.x = sx;
			bounds.width = ex - sx;
			Point2D rp2 = titlePainter.getRotationPoint();
			if (rp2 == null) {
				rp2 = new Point2D();
			}
			rp2.set(bounds.x, bounds.y);

			titlePainter.setRotationPoint(rp2);

			Rectangle2D labelBounds;
			labelBounds = titlePainter.findBounds(graphics, bounds);
			if (titleSettings.getHorizontalAlignment() == Alignment.LEFT) {
				labelBounds.x = sx;
			} else if (titleSettings.getHorizontalAlignment() == Alignment.RIGHT) {
				labelBounds.x = ex - labelBounds.width;
			}
			Area titleArea = titlePainter.getFullArea(graphics.getFontMetrics());
			labelLayouter.setTitleArea(titleArea);
			labelLayouter.setVisibleRange(bounds.y + labelBounds.height, bounds.y + bounds.height);

			// First paint background with title
			ShapePainter.paint(graphics, AxisTextPaintTags.TITLE,
			        titlePaintStyle.getPaintMode(AxisPaintTags.TITLE), titleArea,
			        title.getFullStyle());

			titlePainter.paint(graphics, labelBounds);
			if (mapPaintedShapes) {
				chartObjectsMap.mapChartObject(title, AxisPaintTags.TITLE, labelBounds);
				chartObjectsMap.mapChartObject(title, AxisTextPaintTags.TITLE, labelBounds);
			}
		} else {
			// Image mode fills the bounds with the background image if one is set, otherwise draws
			// the formula image aligned within the bounds width. A null formula image prints a
			// message to standard error instead.
			if (titlePaintStyle.getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() != null) {
				ShapePainter.paint(graphics, AxisPaintTags.TITLE,
				        titlePaintStyle.getPaintMode(AxisPaintTags.TITLE), bounds,
				        title.getFullStyle());
				if (mapPaintedShapes) {
					chartObjectsMap.mapChartObject(title, AxisPaintTags.TITLE, bounds);
				}
			} else if (value != null) {
				Image image = FormulaPainter.getImage(value, titleSettings.getRotationAngle(),
				        paintStyle.getForeground(AxisPaintTags.TITLE),
				        font.getSize());
				if (image != null) {
					Rectangle2D labelBounds = new Rectangle2D(bounds);
					labelBounds.width = image.getWidth(null);
					if (titleSettings.getHorizontalAlignment() == Alignment.LEFT) {
						labelBounds.x = sx;
					} else if (titleSettings.getHorizontalAlignment() == Alignment.RIGHT) {
						labelBounds.x = ex - labelBounds.width;
					} else {
						labelBounds.x += bounds.width / 2.0 - labelBounds.width / 2.0;
					}
					labelLayouter.setTitleArea(new Area(labelBounds));
					labelLayouter.setVisibleRange(bounds.y + labelBounds.height, bounds.y + bounds.height);
					graphics.drawImage(image, labelBounds.x, labelBounds.y, null);
					if (mapPaintedShapes) {
						chartObjectsMap.mapChartObject(title, AxisPaintTags.TITLE, labelBounds);
						chartObjectsMap.mapChartObject(title, AxisTextPaintTags.TITLE, labelBounds);
					}
				} else {
					System.err.println("You don't have JMathTeX library to paint formulas.");
				}
			}
		}
	}

	@Override
	protected Rectangle2D getActiveArea() {
		// Corners come from projecting normalized (0, 1) and (1, 0) with the chart projector; the
		// height is the difference in projected y plus this axis's preferred height.
		Projector proj = getChart().projector();
		proj.project(tempPoint.set(0, 1), tempPoint);
		double x = tempPoint.x;
		double y = tempPoint.y;
		proj.project(tempPoint.set(1, 0), tempPoint);
		return new Rectangle2D(x, y, tempPoint.x - x, tempPoint.y - y + getHeight());
	}

	/**
	 * Get preferred axis height
	 */
	public double getHeight() {
		return preferredHeight;
	}

	@Override
	public Insets getPreferredInsets() {
		return new Insets((int) rightInset, (int) rightInset, 0, (int) rightInset);
	}

	public Axis2DX getStackAxis2DX() {
		return stackBaseAxis;
	}

	/**
	 * Get total axis desired height for the title
	 */
	public int getTitleHeight(AbstractGraphics graphics) {
		// Titles do not stack: the tallest title sets the height, and with no titles it is 0.
		List<AxisTitle> titles = getTitles();
		int tittleCount = titles.size();
		int totalHeight = 0;
		for (int i = 0; i < tittleCount; i++) {
			AxisTitle title = titles.get(i);
			totalHeight = Math.max(totalHeight, getTitleHeight(graphics, title));
		}
		return totalHeight;
	}

	@Override
	public AbstractAxisLabel[] getVisibleLabels() {
		return visibleLabels;
	}

	@Override
	/**
	 * Axis may be used for zooming data in different axis.
	 * Return axes that will be zoomed together with this axis.
	 */
	protected Axis2D[] getZoomableAxes() {
		// Keeps only x axes of the chart that are this class and have zooming enabled; with no
		// chart an empty array is returned.
		ArrayList<Axis2D> list = new ArrayList<Axis2D>();

		// This may be null before added to the chart
		if (getChart() == null) {
			return new Axis2D[0];
		}
		Axis2D[] axes = ((Chart2D) getChart()).getXAxes();
		for (Axis2D axis : axes) {
			if (axis instanceof Axis2DX && axis.isZoomingEnabled()) {
				list.add(axis);
			}
		}
		return list.toArray(new Axis2D[list.size()]);
	}

	/**
	 * Prepare for painting. Defines the preferred axis height from the label
	 * and title sizes.
	 * 
	 * @param g -
	 *          graphics context
	 */
	@Override
	public void prepare(AbstractGraphics g) {
		// Without a chart every measured field keeps its previous value.
		if (getChart() == null) {
			return;
		}
		Graphics2DFallback.strategy.setHints(g, paintStyle.getRenderingHints());
		Rectangle2D chartBounds = getChart().getBounds();
		// Layout is measured against the whole chart bounds, using a clone so the configured
		// layouter keeps its own state.
		SimpleProjector2D proj = new SimpleProjector2D();
		proj.setProjectionArea(chartBounds);
		Color foregroundColor = textStyle.getColor(AxisTextPaintTags.LABEL);
		if (foregroundColor != null) {
			LinearLabelLayouter fitter = (LinearLabelLayouter) labelSettings.getLabelLayouter().clone();
			if (fitter != null) {
				fitter.setVisibleRange(chartBounds.x, chartBounds.x + chartBounds.width);
				if (fitter instanceof MultiLevelLabelLayouter) {
					MultiLevelLabelLayouter multiLevelLabelLayouter = (MultiLevelLabelLayouter) fitter;
					multiLevelLabelLayouter.setAxisParams(axisOrientation, axisAlign);
					// With draw false only labels are collected; multi-level layouts report the
					// full band height and the tallest level separately, single-level ones use one
					// value for both.
					multiLevelLabelLayouter.prepare(collectTickLabels(g, fitter, proj, chartBounds, false));
					totalLabelHeigth = multiLevelLabelLayouter.getPreferredHeight();
					maxLabelHeigth = multiLevelLabelLayouter.getMaxLevelLabelSize();
				} else {
					fitter.prepare(collectTickLabels(g, fitter, proj, chartBounds, false));
					totalLabelHeigth = maxLabelHeigth = fitter.getPreferredHeight();
				}
				// Half the preferred label width, rounded up, so a width of 37 gives an inset of
				// 19.
				rightInset = Math.ceil(fitter.getPreferredWidth() * 0.5);
			} else {
				totalLabelHeigth = 0;
				maxLabelHeigth = 0;
				rightInset = 0;
			}
			// Example: labels 14, offset 3, outside ticks 5 gives 25. Without a label colour only
			// outside ticks add height.
			preferredHeight = totalLabelHeigth + labelSettings.getLabelOffset() * 2;
			if (preferredHeight < 0) {
				preferredHeight = 0;
			}
			if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
				preferredHeight += getTickLength();
			}
		} else if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
			preferredHeight = getTickLength();
		} else {
			preferredHeight = 0;
		}
		List<AxisTitle> titles = getTitles();
		int tittleCount = titles.size();
		for (int i = 0; i < tittleCount; i++) {
			// Preset title painters
			AxisTitle title = titles.get(i);
			// Defaults must be set on every title before the height pass below, because measuring
			// reads their alignments.
			prepareTitle(g, title);
		}

		double extraHeight = 0;
		for (int i = 0; i < tittleCount; i++) {
			AxisTitle title = titles.get(i);
			extraHeight = Math.max(extraHeight, getTitleExtraHeight(g, title));
		}
		// Only the largest extra height among the titles is added.
		preferredHeight += extraHeight;
	}

	public void setStackAxis2DX(Axis2DX stackBaseAxis) {
		this.stackBaseAxis = stackBaseAxis;
	}
}
