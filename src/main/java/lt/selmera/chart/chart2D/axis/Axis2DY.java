/*
 * Lays out and paints a vertical chart axis: its line, tick marks, tick labels and rotated titles.
 * prepare measures the labels with a cloned layouter and measures the titles, which gives
 * preferredWidth and the top and bottom insets. drawTicksLabels walks the mapper's scale chain
 * from coarse to fine, collecting labels into visibleLabels and tick lines into a reusable pool.
 * drawLabels then lays out visibleLabels and, for a multi-level layouter, redraws the ticks so
 * they reach the laid-out levels. drawAxis paints the line, and drawTitle places each title using
 * the totalLabelWidth that prepare computed, so prepare must run before the drawing calls.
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
import lt.selmera.chart.engine.Chart;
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

/**
 * Y-Axis implementation.
 *
 *
 * @see Axis2D
 *
 */
public class Axis2DY extends Axis2D {

    private static final long serialVersionUID = -4400260662093981659L;

    /**
     * Scratch point shared by every projection in this class; each projection overwrites it, so
     * its y must be copied out before the next project call.
     */
    private Point2D tempPoint = new Point2D(0, 0);

    /**
     * Reused by drawAxis for the axis line on every repaint.
     */
    private Line2D tempLineShape = new Line2D();

    /**
     * Filled by drawTicksLabels and read by drawLabels and getVisibleLabels; stays null until
     * ticks have been collected once.
     */
    protected AbstractAxisLabel[] visibleLabels;

    protected double labelWidth = 0;

    /**
     * Set in prepare to half the layouter's preferred label height, rounded up, plus one; used as
     * the top and bottom inset.
     */
    private double verticalInsets;

    /**
     * Width the axis asks for: labels plus twice the label offset, plus tick length for outside
     * ticks, plus the largest title extra.
     */
    protected double preferredWidth;

    /**
     * Width of the widest single label level from the last prepare; equals totalLabelWidth unless
     * a multi-level layouter is used.
     */
    protected double maxLabelWidth;

    /**
     * Width of all label levels together, used to place titles beside or over the labels.
     */
    protected double totalLabelWidth;

    /**
     * Constructor with axis specified.
     *
     * @param axis specified 2d axis
     */
    public Axis2DY(AxisMapper axis) {
        // Delegates with no meta data and no axes data model.
        this(axis, null, null);
    }

    /**
     * Create Y axis with specified axis and to string converter
     *
     * @param axis the particular axis instance
     * @param mData holds mapping meta data about axes
     * @param axesData DataModel which holds descriptions for axes
     */
    public Axis2DY(AxisMapper axis, MetaDataModel mData,
                   DataModel axesData) {
        super(axis, Orientation.VERTICAL, mData, axesData);
        // The axis starts from the mapper's current view range.
        range = axis.getViewRange();
        // Both mouse listeners get the point (0, 1) together with the vertical orientation.
        mouseListener = new MouseListenerImpl(new Point2D(0, 1),
                axisOrientation);
        mouseMotionListener = new MouseMotionListenerImpl(
                new Point2D(0, 1), axisOrientation);
    }

    /**
     * Adds single tick to the drawable ticks collection.
     *
     * @param g2
     * @param tickLayout
     * @param tickLength
     * @param labelSpacing
     * @param xBase         - in inside/outside position this matches axis x1
     * @param yPosition
     */
    private void addTick(AbstractGraphics g2, TickLayout tickLayout,
                         double tickLength, double labelSpacing, double xBase,
                         double yPosition) {
        // The tick starts tickLength pixels from xBase and runs labelSpacing + 1 pixels further;
        // here it extends rightwards, e.g. xBase 100, tickLength 2, labelSpacing 5 gives x from
        // 102 to 108.
        if (((axisAlign == Alignment.LEFT) && (tickLayout == TickLayout.INSIDE))
                || ((axisAlign == Alignment.RIGHT) && (tickLayout == TickLayout.OUTSIDE))) {
            // Takes the next pooled line, so the caller's usedTickShapes count decides which lines
            // get painted.
            Line2D tick = getNextTickShape();
            tick.x1 = xBase + tickLength;
            tick.y1 = yPosition;
            tick.x2 = tick.x1 + labelSpacing + 1;
            tick.y2 = yPosition;
        } else if (((axisAlign == Alignment.LEFT) && (tickLayout == TickLayout.OUTSIDE))
                || ((axisAlign == Alignment.RIGHT) && (tickLayout == TickLayout.INSIDE))) {
            // changed sign for all calculations:
            Line2D tick = getNextTickShape();
            // Mirror case: the tick extends leftwards, e.g. xBase 100, tickLength 2, labelSpacing
            // 5 gives x from 98 to 92; any other alignment or layout adds no tick.
            tick.x1 = xBase - tickLength;
            tick.y1 = yPosition;
            tick.x2 = tick.x1 - labelSpacing - 1;
            tick.y2 = yPosition;
        }
    }

    /**
     * Collects the labels and ticks of a single scale level, appending labels to labelsToDraw and
     * returning how many marks fell inside the projected axis span after gap filtering. zIndex is
     * the 1-based level, used for label rotation and the middle-subtick rule.
     */
    private int collectScaleTickLabels(AbstractGraphics g2,
                                       AxisScale scale, Font keyLabelFont, Font lblFont,
                                       Projector proj, int zIndex, boolean addTicks, Rectangle2D r2d,
                                       boolean useKeyLabels, boolean alignLeftRight,
                                       List<AbstractAxisLabel> labelsToDraw) {
        int labelsCount = 0;

        // Screen y of data value 0, the bottom end of the axis; the loop stops at marks projected
        // below it.
        double projectedHeight = ((Point2D) proj
                .project(tempPoint.set(0, 0), tempPoint)).y;

        // Screen y of data value 1, the top end; marks projected above it are not counted or
        // ticked.
        double level = ((Point2D) proj
                .project(tempPoint.set(0, 1), tempPoint)).y;

        Locale locale = getChart().getLocale();

        TickLayout tickLayout = tickSettings.getTickLayout();

        // The mark edge differs from mark line width.
        // It may be left or right aligned to axis, depending on desired
        // UI location
        double markEdge;
        // Ticks start at the bounds edge facing the plot: the left edge for a right-aligned axis,
        // otherwise the right edge minus one pixel.
        if (axisAlign == Alignment.RIGHT) {
            markEdge = r2d.x;
        } else {
            markEdge = r2d.x + r2d.width - 1;
        }

        boolean showMinorSubTickAsMajor = tickSettings
                .getHighlightMiddleSubtick();
        int subscaleTicksPerMark = tickSettings.getSubscaleTickCount();
        double minTickGap = tickSettings.getMinTickSpacing();
        double tickOffset = tickSettings.getTickOffset();
        double labelOffset = labelSettings.getLabelOffset();
        double rotationAngle = labelSettings.getRotationAngle(zIndex);
        Color labelColor = textStyle.getColor(AxisTextPaintTags.LABEL);
        final double defaultTickLength = tickSettings.getTickLength();
        double tickSize = defaultTickLength;
        float relativeLabelPosition = labelSettings
                .getRelativeLabelPosition();
        // The full tick length is passed to createAxisLabel as spacing between the tick and the
        // label.
        double tickLabelSpacing = getTickLength();
        // When a level is much denser than the previous one, its ticks are drawn at half length
        // and key-label styling is turned off for it.
        if (alignLeftRight) {
            tickSize *= .5;
            useKeyLabels = false;
        }
        // tick size is at least 1
        tickSize = tickSize < 1.0 ? 1 : tickSize;

        // Key labels use their own font; the metrics below come from whichever font was chosen.
        Font currentLabelFont = useKeyLabels ? keyLabelFont : lblFont;
        g2.setFont(currentLabelFont);
        FontMetrics fontMetrics = g2.getFontMetrics();

        // Negative infinity makes the first mark always pass the spacing test.
        double lastTickLevel = Double.NEGATIVE_INFINITY;

        int markCount = scale.getMarkCount();
        // Walks marks from the last index down and breaks at the first mark below projectedHeight,
        // so it relies on lower indices projecting lower on screen.
        for (int i = markCount - 1; i >= 0; i--) {
            tempPoint.y = scale.mapMark(i);
            proj.project(tempPoint, tempPoint);
            // if ticks are too close to each other - skip them
            if (Math.abs(tempPoint.y - lastTickLevel) < minTickGap) {
                continue;
            }
            lastTickLevel = tempPoint.y;

            // A null label colour suppresses labels but not ticks or the count.
            if (labelColor != null) {
                String tickLabel = scale.getLabelAt(i, locale);
                if (tickLabel != null) {
                    // Labels are recorded before the range checks below, so they are created for
                    // every mark that passes the spacing test.
                    AbstractAxisLabel label = createAxisLabel(tickLabel,
                            r2d, currentLabelFont, tempPoint.y,
                            relativeLabelPosition, tickLabelSpacing,
                            labelOffset, rotationAngle, fontMetrics,
                            zIndex, i, useKeyLabels, Orientation.VERTICAL);
                    labelsToDraw.add(label);
                }
            }

            if (tempPoint.y > projectedHeight) {
                break;
            }
            if (tempPoint.y < level) {
                continue;
            }
            labelsCount++;
            if (addTicks) {
                double length = tickSize;
                // With highlighting on, below the top level, and 10 subticks per mark, index i
                // where i % 10 == 5 gets a tick three times as long; subscaleTicksPerMark must not
                // be zero here or the modulo throws ArithmeticException.
                if ((showMinorSubTickAsMajor) && (zIndex > 1)
                        && (i % subscaleTicksPerMark == subscaleTicksPerMark / 2)) {
                    length *= 3;
                }
                // Tick lengths are whole pixels.
                length = Math.floor(length);
                // The tick offset becomes the distance from markEdge and the computed length
                // becomes the tick's extent.
                addTick(g2, tickLayout, tickOffset, length, markEdge,
                        tempPoint.y);
            }
        }
        return labelsCount;
    }

    /**
     * Descends the scale chain, collecting each level's labels until the levels get too crowded,
     * exceed the layouter's depth, or yield fewer labels than the level above. It returns the
     * accumulated labels and records the deepest accepted level in finestVisibleScale.
     */
    private AxisLabel[] collectTickLabels(AbstractGraphics g2,
                                          LinearLabelLayouter layouter, Projector proj, Rectangle2D r2d,
                                          boolean addTicks) {
        List<AbstractAxisLabel> labelsToDraw = new ArrayList<AbstractAxisLabel>(50);
        int minTickGap = tickSettings.getMinTickSpacing();
        int subscaleTicksPerMark = tickSettings.getSubscaleTickCount();
        Font lblFont = getFont(AxisTextPaintTags.LABEL);
        Font keyLabelFont = getFont(AxisTextPaintTags.KEY_LABEL);

        boolean isMultiLevelLayouter = (layouter instanceof MultiLevelLabelLayouter);
        // Only non-countable mappers stop descending when ticks get too tight; countable mappers
        // keep every level up to the other limits.
        boolean constrainToAvailableSpace = !(mapper instanceof CountableAxisMapper);

        // Mark the point from where the level counting starts
        double projectedHeight = ((Point2D) proj
                .project(tempPoint.set(0, 0), tempPoint)).y;
        double level = ((Point2D) proj.project(tempPoint
                .set(0, 1), tempPoint)).y;

        boolean isKeyLabel = true;
        boolean alignLeftRightAxis = false;
        // Level size above which a following level is treated as too dense for full-size ticks and
        // key labels.
        int maxFitLablesOnScaleLvl = 11;
        int labelsCount = 0;
        int levelCount = 1;

        AxisScale dataScale = mapper.getScale();
        while (dataScale != null) {
            // Analog scales get the configured subtick count before their marks are read.
            if (dataScale instanceof AnalogAxisScale)
                ((AnalogAxisScale) dataScale)
                        .setSubscaleTickCount(subscaleTicksPerMark);

            // With 300 pixels and 9 marks the spacing is 300 / 10 = 30; if minTickGap is 30 or
            // more, this level and all finer ones are skipped.
            double availableSpace = projectedHeight - level;
            double spaceBetweenTicks = availableSpace
                    / (dataScale.getMarkCount() + 1);
            if (constrainToAvailableSpace && spaceBetweenTicks <= minTickGap) {
                break;
            }
            // If this level has more than 11 marks beyond the previous level's count, it is drawn
            // compact.
            if (labelsCount != 0
                    && dataScale.getMarkCount() > labelsCount
                    + maxFitLablesOnScaleLvl) {
                alignLeftRightAxis = true;
            }

            // if there's no subscale OR the subscale has no labels OR its
            // ticks are too close - stop using key labels
            if (isKeyLabel) {
                // Once key labels are turned off they stay off for all finer levels; the tests
                // check for no subscale, an unlabelled first subscale mark, or subscale spacing at
                // or below minTickGap.
                if ((dataScale.getSubScale() == null)
                        || (dataScale.getSubScale().getMarkCount() > 0 && dataScale
                        .getSubScale().getLabelAt(0,
                                getChart().getLocale()) == null)
                        || (availableSpace
                        / (dataScale.getSubScale().getMarkCount() + 1) <= minTickGap))
                    isKeyLabel = false;
            }
            int nextLabelsCount = collectScaleTickLabels(g2, dataScale, keyLabelFont, lblFont, proj, levelCount, addTicks, r2d,
                    isKeyLabel, alignLeftRightAxis, labelsToDraw);
            // Replacing the key font with the normal label font makes finer levels render key
            // labels in the normal font.
            if (nextLabelsCount > maxFitLablesOnScaleLvl) {
                // if number of labels is too great - discard key labels
                keyLabelFont = lblFont;
            }
            // The depth test comes after collection, so with a maximum level of 2 the labels of
            // level 3 are already in the list when the loop stops.
            if (levelCount > layouter.getMaxLevel() && !isMultiLevelLayouter)
                break;
            // A finer level that yields fewer in-range labels than the level above is rejected and
            // the walk ends.
            if (labelsCount > 0 && nextLabelsCount > 0
                    && labelsCount > nextLabelsCount) {
                // if previous scale had more labels - drop the labels of this scale
                int sz = labelsToDraw.size();
                // Trims the rejected level's labels off the end, e.g. 15 collected and 5 from this
                // level leaves the first 10.
                int range = sz - nextLabelsCount;
                labelsToDraw = labelsToDraw.subList(0, range >= sz ? sz - 1
                        : range);
                break;
            }
            // Only accepted levels update the finest visible scale.
            finestVisibleScale = dataScale;
            // The next level is drawn compact when this level added labels, unless it went from
            // none to a single label; e.g. 0 to 1 gives false, 0 to 3 gives true.
            alignLeftRightAxis = (nextLabelsCount > labelsCount)
                    && ((labelsCount != 0) || (nextLabelsCount > 1));
            labelsCount = nextLabelsCount;
            dataScale = dataScale.getSubScale();
            levelCount++;
        }
        // The list may be a subList view; toArray copies it into a fresh array.
        return labelsToDraw.toArray(new AxisLabel[labelsToDraw.size()]);
    }

    /**
     * Redraws ticks for a multi-level layout, stretching each labelled tick to reach the position
     * the layouter chose for that level; it must run after the layouter has laid out the labels.
     */
    private void drawMultiLevelTicks(AbstractGraphics g2,
                                     MultiLevelLabelLayouter layouter, Projector proj, Rectangle2D r2d) {
        // Starts the tick pool over, so ticks from drawTicksLabels are replaced, not added to.
        resetTickShapes();
        double minTickGap = tickSettings.getMinTickSpacing();
        double tickOffset = tickSettings.getTickOffset();
        double labelOffset = labelSettings.getLabelOffset();
        TickLayout tickLayout = tickSettings.getTickLayout();

        // The mark edge differs from mark line width.
        // It may be left or right aligned to axis, depending on desired UI
        // location
        double markEdge;
        // Same edge as in collectScaleTickLabels for left and right alignment, the bounds side
        // facing the plot.
        if (axisAlign == Alignment.LEFT) {
            markEdge = r2d.x + r2d.width - 1;
        } else {
            markEdge = r2d.x;
        }
        double projectedHeight = ((Point2D) proj.project(tempPoint.set(0, 0),
                tempPoint)).y;
        double level = ((Point2D) proj.project(tempPoint.set(0, 1), tempPoint)).y;

        AxisScale dataScale = mapper.getScale();
        int scaleLevel = 1;
        Locale locale = getChart().getLocale();
        while (dataScale != null) {
            int markCount = dataScale.getMarkCount();
            double availableSpace = projectedHeight - level;
            double spaceBetweenTicks = availableSpace / (markCount + 1);
            // Unlike collectTickLabels, this spacing limit applies to countable mappers too.
            if (spaceBetweenTicks <= minTickGap)
                break;

            for (int i = markCount - 1; i >= 0; i--) {
                tempPoint.y = dataScale.mapMark(i);
                proj.project(tempPoint, tempPoint);
                if (tempPoint.y > projectedHeight)
                    break;
                if (tempPoint.y < level)
                    continue;
                // The layouter reports -1 for a level it did not place; such ticks are skipped.
                int minX = layouter.getTopPos(scaleLevel);
                int maxX = layouter.getBottomPos(scaleLevel);
                if ((dataScale.getLabelAt(i, locale) != null)
                        && (minX != -1)
                        && (maxX != -1)) {
                    double calculatedTickLength;
                    // The tick spans from the axis edge to the near side of its label level, minus
                    // both offsets; e.g. left-aligned, markEdge 99, maxX 80, tickOffset 2,
                    // labelOffset 3 gives 19 - 5 = 14.
                    if (axisAlign == Alignment.RIGHT) {
                        calculatedTickLength = minX - r2d.x;
                    } else {
                        calculatedTickLength = (markEdge - maxX);
                    }
                    calculatedTickLength -= (tickOffset + labelOffset);
                    // A label level overlapping the edge yields a zero-length extent, not a
                    // negative one.
                    calculatedTickLength = Math.max(calculatedTickLength, 0);
                    calculatedTickLength = Math.floor(calculatedTickLength);
                    addTick(g2, tickLayout, tickOffset, calculatedTickLength,
                            markEdge, tempPoint.y);
                }
            }
            dataScale = dataScale.getSubScale();
            scaleLevel++;
        }
        // Only the first usedTickShapes lines are painted; older pooled lines beyond that count
        // are ignored.
        ShapePainter.paintOutlines(g2, AxisPaintTags.TICKS, tickShapes,
                usedTickShapes, style);
    }

    /**
     * Reuses pooled lines; the pool only grows, and resetTickShapes rewinds the counter instead of
     * clearing the list.
     */
    private Line2D getNextTickShape() {
        if (tickShapes.size() > usedTickShapes) {
            Line2D ts = tickShapes.get(usedTickShapes);
            usedTickShapes++;
            return ts;
        } else {
            Line2D ts = new Line2D();
            tickShapes.add(ts);
            usedTickShapes++;
            return ts;
        }
    }

    /**
     * Counts how much extra space title must borrow from other elements in
     * order for layout to adjust appropriately. Borrow means that available
     * space will be substracted by that extra spent for cutting the space
     * needed to put the title labels.
     *
     * @param g2
     * @param title The required title to get extra space
     * @return extra space in pixels
     */
    private double getTitleExtraWidth(AbstractGraphics g2,
                                      AxisTitle title) {
        // For non-inline titles the extra is the whole title width.
        TitleSettings ts = title.getTitleSettings();
        double extraSpace = getTitleWidth(g2, title);
        // If poisition is inline - the area for labels must be subtracted
        // according to title size
        if (ts.getPosition() == TitlePosition.INLINE) {
            // An inline title overlaps the label column, so only the part wider than labels plus
            // offset is extra, e.g. title 40, labels 25, offset 3 gives 12.
            if (totalLabelWidth
                    + labelSettings.getLabelOffset() >= 0) {
                // then maximum space to cut is taken. The offset gets cut too
                // because the layouter put ticks besides the title.
                extraSpace -= totalLabelWidth
                        + labelSettings.getLabelOffset();
            }
            // In case labels requires more space than title width
            extraSpace = Math.max(0, extraSpace);
        }
        // With title 20, labels 25 and offset 3 the difference is -8, clamped to 0 above.
        return extraSpace;
    }

    /**
     * Counts title width
     *
     * @param g2
     * @param title To get width from
     * @return Title width in pixels.
     */
    private int getTitleWidth(AbstractGraphics g2, AxisTitle title) {
        String titleStr = title.getTitle();
        TitleSettings ts = title.getTitleSettings();
        RotatedLabelPainter rp = ts.getTextPaintMode().getPainter();
        // The offset is counted on both sides of the title.
        int width = (ts.getOffset() * 2);

        if (paintStyle.getPaintMode(AxisPaintTags.TITLE) == PaintMode.IMAGE_PAINT) {
            Image img = null;
            // A configured background image takes precedence over rendering the title as a formula
            // image.
            if (getPaintStyle().getBackgroundImageStyle(AxisPaintTags.TITLE)
                    .getBackgroundImage() != null) {
                img = getPaintStyle().getBackgroundImageStyle(
                        AxisPaintTags.TITLE).getBackgroundImage();
            } else {
                if (titleStr == null) {
                    // A null title in image mode measures 0, with no offsets.
                    return 0;
                }

                img = FormulaPainter.getImage(titleStr,
                        ts.getRotationAngle(), paintStyle
                                .getForeground(AxisPaintTags.TITLE), getFont(
                                AxisTextPaintTags.TITLE).getSize());
            }

            if (img == null) {
                // A missing image still reserves the two offsets.
                return width;
            }
            width += img.getWidth(null);
        } else {
            // Empty or null text measures 0, offsets included.
            if (titleStr == null || titleStr.length() == 0) {
                return 0;
            }
            // Rendering hints are applied before measuring so metrics match those used when
            // painting.
            Graphics2DFallback.strategy.setHints(g2, paintStyle.getRenderingHints());

            rp.setText(titleStr);
            rp.setHorizontalAlignment(ts.getHorizontalAlignment());
            rp.setVerticalAlignment(ts.getVerticalAlignment());
            rp.setRotationAngle(ts.getRotationAngle());
            Point2D p2d = rp.getRotationPoint();
            if (p2d == null) {
                p2d = new Point2D();
            }
            // The rotation point is moved to the origin so the preferred bounds depend only on
            // text, font and angle.
            p2d.set(0, 0);
            rp.setRotationPoint(p2d);
            g2.setFont(getFont(AxisTextPaintTags.TITLE));
            FontMetrics fontMetrics = g2
                    .getFontMetrics(getFont(AxisTextPaintTags.TITLE));

            width += rp.getPreferredBounds(fontMetrics).width;
        }
        return width;
    }

    private void prepareTitle(AbstractGraphics g2, AxisTitle title) {
        TitleSettings ts = title.getTitleSettings();
        // Fills in defaults only when unset: top alignment for inline titles, centred otherwise,
        // and centred horizontally.
        if (ts.getVerticalAlignment() == null) {
            ts.setVerticalAlignment(ts.getPosition() == TitlePosition.INLINE ?
                    Alignment.TOP :
                    Alignment.CENTER);
        }
        if (ts.getHorizontalAlignment() == null) {
            ts.setHorizontalAlignment(Alignment.CENTER);
        }
    }

    private void resetTickShapes() {
        usedTickShapes = 0;
    }


    /**
     * Sets the gap between stacked Y axes on the given chart.
     *
     * @param chart to set axis gap on
     * @param gap   gap between stacked Y axes
     * @deprecated set the margin on the Chart2D directly
     */
    @Deprecated
    public static void setStackedYAxisMargin(Chart<Projector2D> chart, float gap) {
        // Charts that are not Chart2D are left unchanged.
        if (chart instanceof Chart2D) {
            ((Chart2D) chart).setStackedYAxisMargin(gap);
        }
    }

    /**
     * Draws axis
     *
     * @param g2 - Graphics
     */
    @Override
    protected void drawAxis(AbstractGraphics g2) {
        Rectangle2D r2d = getBounds();
        Projector proj = getProjector();

        double projectedHeight = ((Point2D) proj.project(tempPoint.set(0, 0),
                tempPoint)).y;
        double level = ((Point2D) proj.project(tempPoint.set(0, 1), tempPoint)).y;

        // Horizontal position of the axis line as computed by the superclass.
        double linePos = getMappedValueCoord();
        double x1, x2;
        // A left-aligned axis draws its line at the right edge of its bounds, next to the plot.
        if (axisAlign == Alignment.LEFT) {
            x1 = linePos + r2d.width - 1;
            x2 = x1;
        } else {
            x1 = linePos;
            x2 = x1;
        }
        // Runs from the bottom (value 0) to the top (value 1) of the projected range.
        tempLineShape.setLine(x1, projectedHeight, x2, level);
        ShapePainter.paintOutline(g2, AxisPaintTags.AXIS, tempLineShape, style);
        ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
        // Registers the whole axis bounds as the hit area for the axis line.
        chartObjectsMap.mapChartObject(this, AxisPaintTags.AXIS, r2d);
    }

    /**
     * Draws axis labels
     *
     * @param g2     Graphics2D
     * @param layouter Uses the particular <code>LabelLayouter</code> instance to organize
     *               labels in best possible way
     */
    @Override
    public void drawLabels(AbstractGraphics g2,
                           LinearLabelLayouter layouter) {
        // Nothing is drawn until drawTicksLabels has filled visibleLabels.
        if (visibleLabels == null)
            return;
        Rectangle2D r2d = getBounds();
        if (axisAlign == Alignment.RIGHT) {
            // A right-aligned axis widens the label area to the axis width minus the title width
            // plus the tick length.
            r2d.width += getWidth() - getTitleWidth(g2)
                    + tickSettings.getTickLength();
        }
        if (layouter != null) {
            layouter.setVisibleRange(r2d.y, r2d.y + r2d.height);
            // Multi-level layouters need the orientation and side before layout, and their ticks
            // are redrawn from the resulting positions.
            if (layouter instanceof MultiLevelLabelLayouter) {
                MultiLevelLabelLayouter mlll = (MultiLevelLabelLayouter) layouter;
                ((MultiLevelLabelLayouter) layouter).setAxisParams(
                        axisOrientation, axisAlign);
                mlll.layout(visibleLabels);
                drawMultiLevelTicks(g2, mlll, getProjector(), r2d);
            } else {
                layouter.layout(visibleLabels);
            }
        }
        // The labels are painted whether or not a layouter was given; without one they keep their
        // collected positions.
        drawLabels(g2, visibleLabels);
    }

    /**
     * Collects labels to be drawn further and draws ticks
     *
     * @param g        the graphics
     * @param layouter the label layouter to query for sizes
     */
    @Override
    protected void drawTicksLabels(AbstractGraphics g,
                                   LinearLabelLayouter layouter) {
        Projector2D proj = getProjector();
        Rectangle2D bounds = getBounds();

        // Rewinds the tick pool so only ticks from this pass are painted.
        resetTickShapes();
        // Passing true makes collection add tick lines as well as labels.
        visibleLabels = collectTickLabels(g, layouter, proj, bounds, true);
        ShapePainter.paintOutlines(g, AxisPaintTags.TICKS, tickShapes, usedTickShapes, style);

    }

    /**
     * Paints axis label.
     *
     * @param g2
     * @param layouter to get sizes of positions
     * @param title Must have text style defined and not NULL
     */
    @Override
    protected void drawTitle(AbstractGraphics g2, LinearLabelLayouter layouter, AxisTitle title) {
        String titleStr = title.getTitle();

        // An empty title draws nothing and maps no chart object.
        if (titleStr == null || titleStr.length() == 0) {
            return;
        }
        title.setParent(this);
        TitleSettings ts = title.getTitleSettings();
        RotatedLabelPainter rp = ts.getTextPaintMode().getPainter();

        rp.setText(titleStr);
        rp.setHorizontalAlignment(ts.getHorizontalAlignment());
        rp.setVerticalAlignment(ts.getVerticalAlignment());
        rp.setRotationAngle(ts.getRotationAngle());
        Point2D p2d = rp.getRotationPoint();
        if (p2d == null) {
            p2d = new Point2D();
        }
        p2d.set(0, 0);
        rp.setRotationPoint(p2d);

        // Includes twice the title offset, subtracted again below for the drawing bounds.
        double width = getTitleWidth(g2, title);
        int offset = ts.getOffset();
        double increase = getTickLength();

        // Space the labels take, plus the tick length when ticks are outside; clamped at zero for
        // large negative offsets.
        double labelsWidth = totalLabelWidth
                + labelSettings.getLabelOffset();
        if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
            labelsWidth += increase;
        }
        // labels width can't be negative
        if (labelsWidth < 0) {
            labelsWidth = 0;
        }

        Rectangle2D r2d = getBounds();
        // The bounds width is the title width with only one offset.
        r2d.width = width - offset;

        Font font = title.getFont(AxisTextPaintTags.TITLE);
        double xTitle;
        g2.setFont(font);

        g2.setColor(title.textStyle.getColor(AxisTextPaintTags.TITLE));

        // Inline titles sit inside the axis width, flush with its far side when the axis is
        // left-aligned or just past the ticks when right-aligned.
        if (ts.getPosition() == TitlePosition.INLINE) {
            double dif = 0;
            if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
                dif += getTickLength();
            }
            if (axisAlign != Alignment.RIGHT) {
                // E.g. mappedValueCoord 50, dif 5, width 60 and title width 20 gives 50 - 5 + 60 -
                // 20 = 85.
                xTitle = mappedValueCoord - dif + getWidth() - width;
            } else {
                xTitle = mappedValueCoord + dif;
                xTitle += offset;
            }
        } else {
            // title is placed outside of the labels
            if (axisAlign == Alignment.RIGHT) {
                // Outside titles on a right-aligned axis go past the labels; on other axes they
                // start at the mapped coordinate.
                xTitle = mappedValueCoord + labelsWidth;
            } else {
                xTitle = mappedValueCoord;
            }
            xTitle += offset;
        }
        r2d.x = xTitle;
        Projector proj = getProjector();
        // y1 is the screen y of the bottom of the data range and y2 of the top, read through the
        // superclass scratch points.
        proj.project(pt2D1.set(0, 0), pt2D1);
        double y1 = pt2D1.y;
        proj.project(pt2D2.set(1, 1), pt2D2);
        double y2 = pt2D2.y;
        ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
        // Chart object mapping is skipped when the map is the null implementation.
        boolean mapChartObjectsAllowed = !(chartObjectsMap instanceof NullChartObjectsMap);
        PaintStyle style = (PaintStyle) title.getStyle(StyleType.PAINT);
        // Text mode measures the rotated text within the full axis height, then pins it to the top
        // or bottom or keeps the centred result.
        if (style.getPaintMode(AxisPaintTags.TITLE) != PaintMode.IMAGE_PAINT) {
            if (titleStr == null || rp == null)
                return;
            r2d.y = y2;
            r2d.height = y1 - y2;
            p2d = rp.getRotationPoint();
            if (p2d == null) {
                p2d = new Point2D();
            }
            p2d.set(r2d.x, r2d.y);
            rp.setRotationPoint(p2d);
            // findBounds returns the rectangle the rotated text occupies, and it replaces r2d.
            r2d = rp.findBounds(g2, r2d);
            if (ts.getVerticalAlignment() == Alignment.TOP) {
                r2d.y = y2;
            } else if (ts.getVerticalAlignment() == Alignment.BOTTOM) {
                r2d.y = y1 - r2d.height;
            }
            Area fullArea = rp.getFullArea(g2.getFontMetrics());
            // The painted title area is handed to the layouter before the background and text are
            // drawn.
            layouter.setTitleArea(fullArea);
            ShapePainter.paint(g2, AxisTextPaintTags.TITLE, style
                            .getPaintMode(AxisPaintTags.TITLE), fullArea,
                    title.getFullStyle());
            // The rotation point is reset after the vertical alignment adjustment so text is drawn
            // at the final position.
            p2d.set(r2d.x, r2d.y);
            rp.setRotationPoint(p2d);
            rp.paint(g2, r2d);
            if (mapChartObjectsAllowed) {
                chartObjectsMap
                        .mapChartObject(title, AxisPaintTags.TITLE, r2d);
                chartObjectsMap.mapChartObject(title, AxisTextPaintTags.TITLE,
                        r2d);
            }
        } else {
            // Image mode without a background image renders the title as a formula image; if none
            // is produced, a message goes to standard error and nothing is drawn.
            if (style.getBackgroundImageStyle(AxisPaintTags.TITLE).getBackgroundImage() == null) {
                if (titleStr != null) {
                    Image img = FormulaPainter.getImage(titleStr, ts
                            .getRotationAngle(), paintStyle
                            .getForeground(AxisPaintTags.TITLE), font.getSize());
                    if (img == null) {
                        System.err.println("You don't have " +
                                "JMathTeX library to paint formulas.");
                    } else {
                        Rectangle2D imageRect = new Rectangle2D(r2d);
                        imageRect.height = img.getHeight(null);

                        if (ts.getVerticalAlignment() == Alignment.TOP) {
                            imageRect.y = y2;
                        } else if (ts.getVerticalAlignment() == Alignment.BOTTOM) {
                            imageRect.y = y1 - imageRect.height;
                        } else {
                            // Centred images are offset by half the difference in heights, e.g.
                            // height 300 and image 40 gives +130.
                            imageRect.y += r2d.height * 0.5 - imageRect.height * 0.5;
                        }
                        layouter.setTitleArea(new Area(imageRect));
                        // The layouter's visible range then starts below the image height.
                        layouter.setVisibleRange(r2d.y + imageRect.height, r2d.y + r2d.height);
                        g2.drawImage(img, imageRect.x, imageRect.y, null);
                        if (mapChartObjectsAllowed) {
                            chartObjectsMap.mapChartObject(title,
                                    AxisTextPaintTags.TITLE, imageRect);
                            chartObjectsMap.mapChartObject(title,
                                    AxisPaintTags.TITLE, imageRect);
                        }
                        return;
                    }
                }
                return;
            } else {
                // With a background image, only the styled rectangle is painted and mapped; no
                // text is drawn.
                ShapePainter.paint(g2, AxisPaintTags.TITLE, style
                        .getPaintMode(AxisPaintTags.TITLE), r2d, title
                        .getFullStyle());
                if (mapChartObjectsAllowed) {
                    chartObjectsMap
                            .mapChartObject(title, AxisPaintTags.TITLE, r2d);
                }
            }
        }
    }

    /**
     * Returns the logical space which is occupied by the axis areas. The given
     * rectangle is part of the chart drawing area, which will never be passed
     * to other container components, so it is save to use all free space until
     * the end of phisical viewable area. For Y axes, the specified rectangle
     * has the following structure:
     * <pre>
     * *************************
     * *                       *
     * *                       *
     * *                     * *
     * *                     * *
     * *                     * *
     * *                       *
     * *************************
     * </pre>
     */
    @Override
    protected Rectangle2D getActiveArea() {
        // Y Axis has it's biggest values up high, and smallest down low.
        Projector proj = getProjector();
        // Value (0, 1) gives the top-left corner and (1, 0) the bottom-right corner of the plot.
        proj.project(tempPoint.set(0, 1), tempPoint);
        double x1 = tempPoint.x;
        double y1 = tempPoint.y;
        proj.project(tempPoint.set(1, 0), tempPoint);
        double x2 = tempPoint.x;
        double y2 = tempPoint.y;
        // The plot rectangle is extended by the axis width to the right for right-aligned axes and
        // to the left otherwise.
        if (axisAlign == Alignment.RIGHT) {
            return new Rectangle2D(x1, y1, x2 - x1 + getWidth(), y2 - y1);
        } else {
            return new Rectangle2D(x1 - getWidth(), y1, x2 - x1 + getWidth(), y2 - y1);
        }
    }

    /**
     * Returns the insets of this axis, which specifies the necessary distances
     * from any outside in order to draw the axis correctly. For Y axes this
     * method returns half of the label height as top and bottom inset,
     * and the label offset as left and right inset.
     */
    @Override
    public Insets getPreferredInsets() {
        // The vertical inset is truncated to int; left and right both use the label offset.
        return new Insets((int) verticalInsets,
                labelSettings.getLabelOffset(),
                (int) verticalInsets,
                labelSettings.getLabelOffset());
    }

    /**
     * Returns the width from the last prepare; it is 0 before prepare has run.
     */
    public double getWidth() {
        return preferredWidth;
    }

    /**
     * Gets all y axes which are also zoomable, this means
     * Axis2D.isZoomableEnabled() has to return true to be
     * in the collection returned.
     *
     * @return the zoomable y axes
     */
    @Override
    protected Axis2D[] getZoomableAxes() {
        List<Axis2D> axes = new ArrayList<Axis2D>();
        // An axis with no chart has no zoomable siblings.
        if (getChart() == null)
            return new Axis2D[0];
        // Assumes the chart is a Chart2D; only Y axes of this class with zooming enabled are
        // returned.
        for (Axis2D yAxis : ((Chart2D) getChart()).getYAxes()) {
            if (yAxis instanceof Axis2DY && yAxis.isZoomingEnabled())
                axes.add(yAxis);
        }
        return axes.toArray(new Axis2D[axes.size()]);
    }

    @Override
    public void prepare(AbstractGraphics g2) {
        // Without a chart nothing is measured and the previous sizes stay.
        if (getChart() == null) {
            return;
        }
        Graphics2DFallback.strategy.setHints(g2, paintStyle.getRenderingHints());

        // Labels are measured against the whole chart area, with a projector made just for this
        // pass.
        Rectangle2D r2d = getChart().getBounds();
        SimpleProjector2D proj = new SimpleProjector2D();
        proj.setProjectionArea(r2d);

        double maxTextWidth = 0;
        Color labelColor = textStyle.getColor(AxisTextPaintTags.LABEL);
        if (labelColor != null) {
            // The layouter is cloned so measuring does not change the one used later for drawing.
            LinearLabelLayouter layouter = (LinearLabelLayouter) labelSettings.getLabelLayouter().clone();
            if (layouter != null) {
                AbstractAxisLabel[] labels;
                layouter.setVisibleRange(r2d.y, r2d.y + r2d.height);

                if (layouter instanceof MultiLevelLabelLayouter) {
                    MultiLevelLabelLayouter mlayouter = (MultiLevelLabelLayouter) layouter;
                    mlayouter.setAxisParams(axisOrientation, axisAlign);
                    // Passing false collects labels without adding tick lines to the pool.
                    labels = collectTickLabels(g2, layouter, proj, r2d, false);
                    mlayouter.prepare(labels);
                    // Multi-level layouts count all levels in the total and use the widest level
                    // as the maximum.
                    totalLabelWidth = mlayouter.getPreferredWidth();
                    maxTextWidth = mlayouter.getMaxLevelLabelSize();
                } else {
                    labels = collectTickLabels(g2, layouter, proj, r2d, false);
                    layouter.prepare(labels);
                    maxTextWidth = layouter.getPreferredWidth();
                    totalLabelWidth = maxTextWidth;
                }
                maxLabelWidth = maxTextWidth;
                // E.g. a preferred height of 13 gives ceil(6.5) + 1 = 8 pixels top and bottom.
                verticalInsets = Math.ceil(layouter.getPreferredHeight() * 0.5) + 1;
            } else {
                totalLabelWidth = 0;
                maxLabelWidth = 0;
                verticalInsets = 0;
            }
            // E.g. labels 40 and offset 3 give 46, plus a tick length of 5 for outside ticks gives
            // 51.
            preferredWidth = totalLabelWidth
                    + labelSettings.getLabelOffset() * 2;
            // This happens, when labelOffset is big enough to make labels
            // ignored
            if (preferredWidth < 0) {
                // E.g. labels 40 with offset -30 give -20, clamped to 0 before the tick length is
                // added.
                preferredWidth = 0;
            }

            if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
                preferredWidth += getTickLength();
            }
        } else {
            // With no label colour the axis reserves only outside tick length.
            preferredWidth = 0;
            if (tickSettings.getTickLayout() == TickLayout.OUTSIDE) {
                preferredWidth = getTickLength();
            }
        }

        // Only the largest title extra is added, not the sum of all titles.
        double maxTitleExtra = 0;
        List<AxisTitle> titles = getTitles();
        int titleCount = titles.size();
        for (int i = 0; i < titleCount; i++) {
            AxisTitle title = titles.get(i);
            prepareTitle(g2, title);
            double extra = getTitleExtraWidth(g2, title);
            maxTitleExtra = Math.max(maxTitleExtra, extra);
        }
        preferredWidth += maxTitleExtra;
    }

    /**
     * @see Axis2D#setTitle(int, AxisTitle)
     * @param index
     * @param title
     */
    @Override
    public void setTitle(int index, AxisTitle title) {
        // Every title is forced to -90 degrees before storing, replacing any angle set earlier.
        title.getTitleSettings().setRotationAngle(Math.toRadians(-90));
        super.setTitle(index, title);
    }

    @Override
    public AbstractAxisLabel[] getVisibleLabels() {
        // Returns the field array itself, null until ticks are collected.
        return visibleLabels;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private Axis2DY stackBaseAxis;

    /**
     * Count of pooled tick lines filled in the current pass; resetTickShapes sets it to 0.
     */
    private int usedTickShapes;

    /**
     * Pool of tick lines reused between repaints to avoid allocating lines on every pass.
     */
    private ArrayList<Line2D> tickShapes = new ArrayList<Line2D>(20);

    public void setStackAxis2DY(Axis2DY stackBaseAxis) {
        this.stackBaseAxis = stackBaseAxis;
    }

    public Axis2DY getStackAxis2DY() {
        return stackBaseAxis;
    }

    /**
     * @param g - is supplied to get string bounds
     * @return maximum width of defined axis titles
     */
    public int getTitleWidth(AbstractGraphics g) {
        // Returns the widest title including its offsets, or 0 when there are no titles.
        List<AxisTitle> titles = getTitles();
        int titleCount = titles.size();
        int width = 0;
        for (int i = 0; i < titleCount; i++) {
            int titleWidth = getTitleWidth(g, titles.get(i));
            width = Math.max(width, titleWidth);
        }
        return width;
    }

}
