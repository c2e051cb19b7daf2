/*
 * Abstract base for a two-dimensional chart axis: it draws the axis line, arrows, ticks, titles
 * and labels, and turns mouse gestures into zooming and scrolling of the axis range. draw runs a
 * fixed painting order. Most drawing steps are abstract hooks, while label placement, arrows, the
 * zoom rectangle and the projector come from here. Both mouse listener classes share state with
 * draw: mousePressed records mouseClick and dragFrom, mouseDragged updates dragTo and either
 * repaints or shifts the range, and mouseReleased applies the zoom and clears the gesture. Ranges
 * are stored as normalized fractions between 0 and 1.
 */
package lt.selmera.chart.chart2D.axis;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Insets;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseAdapter;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionAdapter;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.axis.layouters.LinearLabelLayouter;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.SeriesHelper;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.mapper.AxisMapperRangeListener;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.NormalizedMathRange;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.Styles;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.StyleType;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.style.tags.AxisTextPaintTags;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.chart.text.RotatedLabelPainter;
import lt.selmera.chart.util.NumberUtil;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public abstract class Axis2D extends Axis {
	private static final long serialVersionUID = 7292666845239191113L;
	/**
	 * Screen area of the axis, stored as given by setBounds. draw uses it for clip tests, and the
	 * vertical arrows use its width; it must be set before draw runs.
	 */
	private Rectangle2D bounds;
	/**
	 * Transient, so the value where this axis crosses mappedAxis is not written out when the axis
	 * is serialized.
	 */
	protected transient Object mappedValue;
	protected Axis mappedAxis;
	/**
	 * Scratch rectangle reused by createAxisLabel to measure each label; its contents are only
	 * valid within a single call.
	 */
	private Rectangle2D tempRect;
	/**
	 * Screen coordinate across the axis direction where the axis sits: the arrows use it as the y
	 * for a horizontal axis and as the x for a vertical one.
	 */
	protected double mappedValueCoord = 0;
	protected final Orientation axisOrientation;
	protected Polygon2D arrowPolygon;
	protected Polygon2D arrowPolygon2;
	/**
	 * Point of the mouse press that started a zoom or scroll gesture; null whenever no gesture is
	 * active, which makes drag and release events be ignored.
	 */
	protected Point mouseClick;
	protected Alignment axisAlign;
	protected AxisScale finestVisibleScale;
	protected MouseListener mouseListener;
	protected MouseMotionListener mouseMotionListener;
	protected PolarPoint pt2D1 = new PolarPoint(0, 0);
	protected PolarPoint pt2D2 = new PolarPoint(0, 0);
	protected AxisMapperRange range;
	/**
	 * dragFrom and dragTo are pointer positions as fractions of the axis length, from press and
	 * from the latest drag, read by drawZoomRectangle and mouseReleased.
	 */
	protected double dragFrom;
	protected double dragTo;
	protected boolean isZooming;
	protected boolean isZoomingEnabled = true;
	/**
	 * Cleared once the range is too narrow to zoom further; zoom-in on release and the
	 * zoom-rectangle repaint while dragging both require it.
	 */
	protected boolean isMoreZoomAvailable = true;
	protected boolean isScrollable;
	protected boolean isVisible = true;
	protected DataModel dataModel;
	/**
	 * Defaults to an empty model; the protected constructor keeps this default when it is passed
	 * null.
	 */
	protected MetaDataModel metaModel = new MetaDataModel();
	protected final RangeListener rangeListener = new RangeListener();
	/**
	 * The three settings objects are built from the inherited style, and getStyle returns them for
	 * their style types.
	 */
	protected final ArrowSettings arrowSettings = new ArrowSettings(style);
	protected final TickSettings tickSettings = new TickSettings(style);
	protected final LabelSettings labelSettings = new LabelSettings(style);

	public Alignment getAxisAlignment() {
	    return axisAlign;
    }

	public boolean isVisible() {
	    return isVisible;
    }

	public Axis2D(AxisMapper mapper, Orientation axisOrientation) {
        super(mapper);
        this.axisOrientation = axisOrientation;
    }

	protected Axis2D(AxisMapper mapper, Orientation axisOrientation, MetaDataModel metaModel, DataModel dataModel) {
        super(mapper);
        if (metaModel != null) {
            this.metaModel = metaModel;
        }
        this.dataModel = dataModel;
        this.axisOrientation = axisOrientation;
    }

    /**
     * Creates a label positioned next to the axis line, taking tick layout and axis alignment into account.
     */
	protected AxisLabel createAxisLabel(String label, Rectangle2D layout, Font font, double position, double factor, double factor2, double factor3, double baseFactor, FontMetrics metrics, int index, int rowIndex, boolean isTitle, Orientation orientation) {
        RotatedLabelPainter labelPainter = labelSettings.getTextPaintMode().getPainter();
        labelPainter.setText(label);
        labelPainter.setRotationAngle(baseFactor);

        if (tempRect == null) {
            tempRect = new Rectangle2D();
        }
        Rectangle2D rect = tempRect;
        labelPainter.getFullAreaBounds(metrics, rect);

        Point2D rotationPt = labelPainter.getRotationPoint();
        if (rotationPt == null) {
            rotationPt = new Point2D();
        }

        if (orientation == Orientation.VERTICAL) {
            // Vertical axis: factor slides the label along the axis relative to position. With
            // height 20 and position 100, factor 0 gives top 90 (label centred), factor 1 gives
            // top 100, and factor -1 gives top 80.
            double point = (position - rect.height * 0.5);
            point += rect.height * 0.5 * factor;

            double x;
            // Left-aligned labels end factor3 before the right edge of the layout, plus factor2
            // more when ticks point outside; otherwise they start the same distances after its
            // left edge.
            if (axisAlign == Alignment.LEFT) {
                x = (tickSettings.getTickLayout() == TickLayout.OUTSIDE ? layout.x + layout.width - factor2 : layout.x + layout.width) - factor3 - rect.width;
            } else {
                x = (tickSettings.getTickLayout() == TickLayout.OUTSIDE ? layout.x + factor2 : layout.x) + factor3;
            }
            rotationPt.set(x, point);
        } else {
            double y2;
            // Bottom-aligned labels start factor3 below the top of the layout, plus factor2 with
            // outside ticks; otherwise their bottom sits that far above the layout's bottom edge,
            // less one more pixel.
            if (axisAlign == Alignment.BOTTOM) {
                double firstPoint = (tickSettings.getTickLayout() == TickLayout.OUTSIDE ? layout.y + factor2 : layout.y) + factor3;
                y2 = firstPoint;
            } else {
                y2 = tickSettings.getTickLayout() == TickLayout.OUTSIDE ? layout.y + layout.height - factor2 - factor3 - rect.height - 1 : layout.y + layout.height - factor3 - rect.height - 1;
            }
            // Horizontal axis: same sliding rule as the vertical case, applied to the label width,
            // so factor 0 centres the label on position.
            double lastPoint = (position - rect.width * 0.5);
            lastPoint += rect.width * 0.5 * factor;
            rotationPt.set(lastPoint, y2);
        }

        labelPainter.setRotationPoint(rotationPt);
        labelPainter.setRelativePosition(getLabelSettings().getRelativeLabelPosition());

        // The painter measures its final bounds only after the rotation point and relative
        // position are set, so these calls must stay after them.
        Rectangle2D outputBounds = labelPainter.getPreferredBounds(metrics);
        return new AxisLabel(index, outputBounds, font, label, labelPainter, metrics, orientation, rowIndex, isTitle);
    }

	/**
	 * Listeners are attached only while the axis is scrollable, matching setScrollable. In that
	 * case range must already be non-null.
	 */
	protected void activate() {
        super.activate();
        if (isScrollable) {
            range.addListener(rangeListener);
            getChart().container().addMouseMotionListener(mouseMotionListener);
            getChart().container().addMouseListener(mouseListener);
        }
    }

	protected void deactivate() {
        // Removes the same listeners that activate added, before the base class deactivates.
        if (isScrollable) {
            getChart().container().removeMouseListener(mouseListener);
            getChart().container().removeMouseMotionListener(mouseMotionListener);
            range.removeListener(rangeListener);
        }
        super.deactivate();
    }

    /**
     * Snaps a normalized position to the nearest mark of the finest visible scale.
     */
	protected double digitizePosition(double position) {
        // Values outside 0..1, NaN or infinite values are rejected rather than clamped, so callers
        // must pass fractions already inside the axis.
        if (Double.isNaN(position) || Double.isInfinite(position) || position < 0 || position > 1) {
            throw new IllegalArgumentException("Position must be a finite number from 0 to 1.");
        }
        AxisScale rootScale = getFinestScale();
        // With no finest scale set, the position is returned unchanged. Otherwise the scale picks
        // its nearest mark, and mapMark converts that mark back to a position.
        if (rootScale != null) {
            return rootScale.mapMark(rootScale.findNearestMark(position));
        }
        return position;
    }

	public void draw(AbstractGraphics graphics) {
        if (!isVisible) {
            return;
        }

        // Skips all painting when the current clip does not touch this axis's bounds.
        if (!graphics.getClipBounds().intersects(bounds)) {
            return;
        }

        // Works on a clone so that sparse mode and the title area set during this pass do not
        // change the layouter kept in the label settings. Sparse mode is turned off while a zoom
        // drag is in progress.
        LinearLabelLayouter labelLayouter = (LinearLabelLayouter)labelSettings.getLabelLayouter().clone();
        labelLayouter.setSparseMode(!isZooming);

        drawAxis(graphics);
        if (arrowSettings.isDrawArrow()) {
            // Each arrow triangle is registered in the chart objects map under the ARROW tag after
            // it is drawn, because drawArrow and drawSecondArrow refresh the polygons that are
            // registered.
            ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
            drawArrow(graphics);
            chartObjectsMap.mapChartObject(this, AxisPaintTags.ARROW, arrowPolygon);
            if (arrowSettings.isArrowTwoway()) {
                drawSecondArrow(graphics);
                chartObjectsMap.mapChartObject(this, AxisPaintTags.ARROW, arrowPolygon2);
            }
        }

        drawTicksLabels(graphics, labelLayouter);

        List<AxisTitle> titles = getTitles();
        int n = titles.size();
        for (int i = 0; i < n; i++) {
            AxisTitle axisTitle = titles.get(i);
            drawTitle(graphics, labelLayouter, axisTitle);
        }

        // Labels are painted after ticks and titles, and the zoom rectangle last, so the rectangle
        // lies on top of everything the axis draws.
        drawLabels(graphics, labelLayouter);
        if (isZooming) {
            drawZoomRectangle(graphics, dragFrom, dragTo);
        }
        labelLayouter.setTitleArea(null);
    }

	protected void drawArrow(AbstractGraphics graphics) {
        // Normalized point (1,1) projects to the far end of the axis, where the tip goes. For
        // example, an end x of 500, mappedValueCoord 300 and an arrow size of 10 by 4 give a tip
        // (500,300) and base corners (490,296) and (490,304).
        Projector projector = getProjector();
        Dimension arrowSize = arrowSettings.getArrowDimensions();
        Line2D arr1stPart, arr2ndPart;
        Point2D arrowTip;
        Point2D right;
        Point2D left;
        switch (axisOrientation) {
        case HORIZONTAL:
            Point2D ax2d1 = new Point2D(1, 1);
            projector.project(ax2d1, ax2d1);
            arrowTip = new Point2D(ax2d1.x, mappedValueCoord);
            right = new Point2D(ax2d1.x - arrowSize.width, mappedValueCoord - arrowSize.height);
            left = new Point2D(ax2d1.x - arrowSize.width, mappedValueCoord + arrowSize.height);
            break;
        default: // VERTICAL
            ax2d1 = new Point2D(1, 1);
            projector.project(ax2d1, ax2d1);
            // Right-aligned vertical axes sit at mappedValueCoord itself; the others use the right
            // edge of the axis bounds, mappedValueCoord + width - 1. The base corners lie
            // arrow-width further along +y.
            if (axisAlign == Alignment.RIGHT) {
                arrowTip = new Point2D(
                    mappedValueCoord,
                    ax2d1.y
                );
                right = new Point2D(
                    mappedValueCoord - arrowSize.height,
                    ax2d1.y + arrowSize.width
                );
                left = new Point2D(
                    mappedValueCoord + arrowSize.height,
                    ax2d1.y + arrowSize.width
                );
            } else {
                arrowTip = new Point2D(
                    mappedValueCoord + bounds.width - 1,
                    ax2d1.y
                );
                right = new Point2D(
                    mappedValueCoord + bounds.width - 1 - arrowSize.height,
                    ax2d1.y + arrowSize.width
                );
                left = new Point2D(
                    mappedValueCoord + bounds.width - 1 + arrowSize.height,
                    ax2d1.y + arrowSize.width
                );
            }
        }

        Polygon2D arrow;
        arrow = new Polygon2D();
        arrow.addPoint(arrowTip);
        arrow.addPoint(right);
        arrow.addPoint(left);
        arrow.close();
        // Kept so getArrowPolygon and draw can use the triangle drawn last.
        arrowPolygon = arrow;

        arr1stPart = new Line2D(arrowTip, right);
        arr2ndPart = new Line2D(arrowTip, left);

        // The two sides are outlined separately, then the closed triangle is filled with the same
        // ARROW tag and style.
        ShapePainter.paintOutline(graphics, AxisPaintTags.ARROW, arr1stPart, style);
        ShapePainter.paintOutline(graphics, AxisPaintTags.ARROW, arr2ndPart, style);
        ShapePainter.paintFill(graphics, AxisPaintTags.ARROW, PaintMode.FILL_PAINT, arrow, style);
    }

	protected abstract void drawAxis(AbstractGraphics graphics);

	protected abstract void drawLabels(AbstractGraphics graphics, LinearLabelLayouter labelLayouter);

	protected void drawLabels(AbstractGraphics graphics, AbstractAxisLabel[] labels) {
        if (labels == null || labels.length == 0) {
            return;
        }

        // Null labels and labels with empty text are skipped.
        ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
        for (AbstractAxisLabel label : labels) {
            if (label == null || label.getText().length() == 0) {
                continue;
            }

            String text = label.getText();
            int index = label.getIndex();
            Style style = this.style;

            // Per-label style comes from the metadata, looked up by label text and index; without
            // it the axis style applies.
            Styles textStyles = (Styles)SeriesHelper.getMetaData(metaModel, dataModel, DataColumnType.STYLE, text, index);
            if (textStyles != null) {
                style = textStyles.getStyle();
            }

			TextStyle textStyle = style.getTextStyle();
            Color color;
            // Key labels and ordinary labels use separate colour tags. If the colour for the
            // label's tag is null, the label is skipped entirely, background included.
            if (label.isKeyLabel()) {
                color = textStyle.getColor(AxisTextPaintTags.KEY_LABEL);
                if (color == null) {
                    continue;
                }
            } else {
                color = textStyle.getColor(AxisTextPaintTags.LABEL);
                if (color == null) {
                    continue;
                }
            }
            graphics.setColor(color);

            Area area = label.getLabelArea();
            AxisTextPaintTags labelTag;

            if (label.isKeyLabel()) {
                // Paints the label background area using the paint mode configured for its tag and
                // registers that area for the tag, before the text is drawn over it.
                ShapePainter.paint(graphics, AxisPaintTags.KEY_LABEL, getPaintStyle().getPaintMode(AxisPaintTags.KEY_LABEL), area, style);
                chartObjectsMap.mapChartObject(this, AxisPaintTags.KEY_LABEL, area);
                labelTag = AxisTextPaintTags.KEY_LABEL;
            } else {
                ShapePainter.paint(graphics, AxisPaintTags.LABEL, getPaintStyle().getPaintMode(AxisPaintTags.LABEL), area, style);
                chartObjectsMap.mapChartObject(this, AxisPaintTags.LABEL, area);
                labelTag = AxisTextPaintTags.LABEL;
            }
            chartObjectsMap.mapChartObject(this, labelTag, area);
            label.paint(graphics);
        }
    }

	protected void drawSecondArrow(AbstractGraphics graphics) {
        // Mirror of drawArrow at the other end: normalized (0,1) gives the start of the axis, and
        // the base corners are offset the opposite way along the axis (+width for horizontal,
        // -width for vertical).
        Projector projector = getProjector();
        Dimension halfArrowSize = arrowSettings.getArrowDimensions();
        Line2D arr1stPart, arr2ndPart;
        Point2D arrowTip;
        Point2D right;
        Point2D left;
        switch (axisOrientation) {
        case HORIZONTAL:
            Point2D ax2d1 = new Point2D(0, 1);
            projector.project(ax2d1, ax2d1);

            arrowTip = new Point2D(
                    ax2d1.x, mappedValueCoord);
            right = new Point2D(
                    ax2d1.x + halfArrowSize.width,
                    mappedValueCoord - halfArrowSize.height);
            left = new Point2D(
                    ax2d1.x + halfArrowSize.width,
                    mappedValueCoord + halfArrowSize.height);
            break;
        default: // VERTICAL
            ax2d1 = new Point2D(0, 1);
            projector.project(ax2d1, ax2d1);
            if (axisAlign == Alignment.RIGHT) {
                arrowTip = new Point2D(
                        mappedValueCoord,
                        ax2d1.y
                );
                right = new Point2D(
                        mappedValueCoord - halfArrowSize.height,
                        ax2d1.y - halfArrowSize.width
                );
                left = new Point2D(
                        mappedValueCoord + halfArrowSize.height,
                        ax2d1.y - halfArrowSize.width
                );
            } else {
                arrowTip = new Point2D(
                        mappedValueCoord + bounds.width - 1,
                        ax2d1.y
                );
                right = new Point2D(
                        mappedValueCoord + bounds.width - 1 - halfArrowSize.height,
                        ax2d1.y - halfArrowSize.width
                );
                left = new Point2D(
                        mappedValueCoord + bounds.width - 1 + halfArrowSize.height,
                        ax2d1.y - halfArrowSize.width
                );
            }
        }

        Polygon2D arrow = new Polygon2D();
        arrow.addPoint(arrowTip);
        arrow.addPoint(right);
        arrow.addPoint(left);
        arrow.close();
        arrowPolygon2 = arrow;
        arr1stPart = new Line2D(arrowTip, right);
        arr2ndPart = new Line2D(arrowTip, left);

        ShapePainter.paintOutline(graphics, AxisPaintTags.ARROW, arr1stPart, style);
        ShapePainter.paintOutline(graphics, AxisPaintTags.ARROW, arr2ndPart, style);
        ShapePainter.paintFill(graphics, AxisPaintTags.ARROW, PaintMode.FILL_PAINT, arrow, style);
    }

	protected abstract void drawTicksLabels(AbstractGraphics graphics, LinearLabelLayouter layouter);

	protected abstract void drawTitle(AbstractGraphics graphics, LinearLabelLayouter layouter, AxisTitle axisTitle);

	protected void drawZoomRectangle(AbstractGraphics g, double startPoint, double endPoint) {
        // Uses the chart's own projector, not the range-adjusted one from getProjector. The
        // rectangle spans the chart area across the axis and runs between the two digitized drag
        // positions along it.
        Projector projector = getChart().projector();
        Rectangle2D chartArea = getChart().projector().getProjectionAreaReference();
        // XOR colour comes from the ZOOM_WHITE_INVERT background, then its foreground, then black.
        g.setXORMode(paintStyle.getBackground(AxisPaintTags.ZOOM_WHITE_INVERT) != null ?
                paintStyle.getBackground(AxisPaintTags.ZOOM_WHITE_INVERT) :
                        (paintStyle.getForeground(AxisPaintTags.ZOOM_WHITE_INVERT) != null ?
                        paintStyle.getForeground(AxisPaintTags.ZOOM_WHITE_INVERT) : Color.black));
        g.setColor(Color.white);
        Rectangle2D zoomRect;
        switch (axisOrientation) {
        case HORIZONTAL:
            Point2D pt = new Point2D();
            pt.set(
                    digitizePosition(startPoint), 0);
            projector.project(pt, pt);
            double x1 = pt.x;
            pt.set(
                    digitizePosition(endPoint), 0);
            projector.project(pt, pt);
            double x2 = pt.x;
            // min and abs make drag direction irrelevant: x1 = 120 and x2 = 80 give a rectangle at
            // x 80 with width 40, inset one pixel from the chart area's top.
            zoomRect = new Rectangle2D(
                Math.min(x1, x2),
                chartArea.y + 1,
                Math.abs(x1 - x2),
                chartArea.height - 1
            );
            g.fill(zoomRect);
        	break;
        case VERTICAL:
            pt = new Point2D();
            pt.set(0,
                    digitizePosition(startPoint));
            projector.project(pt, pt);
            double y1 = pt.y;
            pt.set(0,
                    digitizePosition(endPoint));
            projector.project(pt, pt);
            double y2 = pt.y;
            zoomRect = new Rectangle2D(
                chartArea.x + 1,
                Math.min(y1, y2),
                chartArea.width - 1,
                Math.abs(y1 - y2));
            g.fill(zoomRect);
        }
        // Restores normal painting, so later drawing on this graphics is not XOR-combined.
        g.setPaintMode();
    }

	protected abstract Rectangle2D getActiveArea();

	public Polygon2D getArrowPolygon() {
        return arrowPolygon;
    }

	public ArrowSettings getArrowSettings() {
        return arrowSettings;
    }

	public Alignment getAxisAlign() {
        return axisAlign;
    }

	public Rectangle2D getBounds() {
		// Returns a copy, so callers cannot change the stored bounds; null when setBounds was
		// never called.
		Rectangle2D bounds2 = this.bounds;
        return bounds2 == null ? null : new Rectangle2D(bounds2);
    }

	public AxisScale getFinestScale() {
        return finestVisibleScale;
    }

	public LabelSettings getLabelSettings() {
        return labelSettings;
    }

	public Axis getMappedAxis() {
        return mappedAxis;
    }

	public Object getMappedValue() {
        return mappedValue;
    }

	public double getMappedValueCoord() {
        return mappedValueCoord;
    }

	public MetaDataModel getMetaDataModel() {
        return metaModel;
    }

	public Insets getPreferredInsets() {
        // A new zero Insets object is returned on every call.
        return new Insets(0, 0, 0, 0);
    }

	public Projector2D getProjector() {
        // Works on a clone of the chart projector and narrows its area along the axis to the
        // mapper's projection range. With a null mapper the clone is returned unchanged.
        Projector2D prnProjector = (Projector2D) getChart().projector().clone();
        if (mapper != null) {
            Rectangle2D prnProjectionArea;
            switch (axisOrientation) {
            case HORIZONTAL:
                prnProjectionArea = prnProjector.getProjectionAreaReference();
                // The new start is area.x + width*(1 - max). For example, x 0, width 400 and range
                // 0.25..0.75 give x 100 and width 200, both rounded to whole pixels.
                double x = prnProjectionArea.x + prnProjectionArea.width - prnProjectionArea.width * mapper.getProjectionRange().getMaximum().doubleValue();
                prnProjectionArea.x = Math.round(x);
                // now resize area's width's height in accordance to projection window ratios
                x = prnProjectionArea.width * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper.getProjectionRange().getMinimum().doubleValue());
                prnProjectionArea.width = Math.round(x);
                break;
            default:
                prnProjectionArea = prnProjector.getProjectionAreaReference();
                // Vertical counterpart: the same formulas are applied to y and height.
                double y = prnProjectionArea.y + prnProjectionArea.height - prnProjectionArea.height * mapper.getProjectionRange().getMaximum().doubleValue();
                prnProjectionArea.y = Math.round(y);
                // now resize area's width's height in accordance to projection window ratios
                y = prnProjectionArea.height * (mapper.getProjectionRange().getMaximum().doubleValue() - mapper.getProjectionRange().getMinimum().doubleValue());
                prnProjectionArea.height = Math.round(y);
            }
            prnProjector.setProjectionArea(prnProjectionArea);
        }

        return prnProjector;
    }

	public AbstractStyle<?> getStyle(StyleType type) {

        // Tick, arrow and label style types go to the settings objects; every other type falls
        // through to the base class.
        if (type == StyleType.TICK) {
            return tickSettings;
        } else if (type == StyleType.ARROW) {
            return arrowSettings;
        } else if (type == StyleType.LABEL) {
            return labelSettings;
        }
        return super.getStyle(type);
    }

	protected int getTickLength() {
        // Total distance a tick reaches from the axis line, including its offset.
        return tickSettings.getTickLength() + tickSettings.getTickOffset();
    }

	public TickSettings getTickSettings() {
        return tickSettings;
    }

	public abstract AbstractAxisLabel[] getVisibleLabels();

	protected abstract Axis2D[] getZoomableAxes();

	public boolean isScrollable() {
        return isScrollable;
    }

	public boolean isZoomingEnabled() {
        return isZoomingEnabled;
    }

	public abstract void prepare(AbstractGraphics graphics);

	public void setAxisAlign(Alignment axisPosition) {
        this.axisAlign = axisPosition;
    }

	public void setAxisPosition(Axis mappedAxis, Object position) {
        this.mappedAxis = mappedAxis;
        this.mappedValue = position;
    }

	public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

	public void setMappedValueCoord(double mappedValueCoord) {
        this.mappedValueCoord = mappedValueCoord;
    }

	public void setScrollable(boolean isScrollable) {
        // Returning on an unchanged value keeps the listeners from being added twice or removed
        // when they were never added.
        if (this.isScrollable == isScrollable) {
            return;
        }
        this.isScrollable = isScrollable;

        // The flag is stored even with no chart or container yet; activate attaches the listeners
        // later when the axis is scrollable.
        if (getChart() == null || getChart().container() == null) {
            return;
        }

        if (isScrollable) {
            range.addListener(rangeListener);
            getChart().container().addMouseMotionListener(mouseMotionListener);
            getChart().container().addMouseListener(mouseListener);
        } else {
            getChart().container().removeMouseListener(mouseListener);
            getChart().container().removeMouseMotionListener(mouseMotionListener);
            range.removeListener(rangeListener);
        }
    }

	public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

	public void setZoomingEnabled(boolean isZoomingEnabled) {
        this.isZoomingEnabled = isZoomingEnabled;
    }

	/**
	 * Reacts to changes of this axis's range: it switches draft mode, updates zoom availability
	 * and repaints during scrolling.
	 */
	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = 4719602252807488651L;

		@Override
		public void rangeAdjusting(AxisMapperRange range) {
			// While the range is adjusting, as during a scroll drag, the chart is put in draft
			// mode, and normal mode is restored when adjusting ends.
			getChart().setDraftMode(range.isAdjusting());
		}

		@Override
		public void rangeChanged(AxisMapperRange range) {
			// Reads the extent of the outer axis's range, not the notifying range. Once the width
			// drops to the smallest zoom step or below, zooming in is blocked.
			isMoreZoomAvailable = Axis2D.this.range.getMaximum().doubleValue() - Axis2D.this.range.getMinimum().doubleValue() > (NumberUtil.getSmallestZoomStep());
		}

		@Override
		public void rangeShifted(AxisMapperRange range) {
			// Repaints only for shifts made during an adjustment, such as scroll drags.
			if (range.isAdjusting()) {
				getChart().repaint();
			}
		}
	}

    class MouseListenerImpl extends MouseAdapter implements Serializable {

		private static final long serialVersionUID = 4757036764602970015L;
        /**
         * Whether the zoom modifiers were held at the last press; mouseClicked uses it to decide
         * whether a click zooms out.
         */
        private boolean pressedZoomMask;
        /**
         * Normalized point whose projection marks the far end of the axis, the 1.0 end of drag
         * fractions.
         */
        private Point2D topPoint;
        private Orientation axisOrientation;

        public MouseListenerImpl(Point2D topPoint, Orientation axisOrientation) {
            this.topPoint = topPoint;
            this.axisOrientation = axisOrientation;
        }
        /**
         * Marks the range of every zoomable axis as adjusting or not, which rangeAdjusting turns
         * into draft mode for axes whose range listener is registered.
         */
        private void setAxisAdjusting(boolean isAdjusting) {
            Axis2D[] zoomableAxes = getZoomableAxes();
            for (Axis2D zoomableAxis : zoomableAxes) {
                zoomableAxis.range.setIsAdjusting(isAdjusting);
            }
        }

        public void mouseClicked(MouseEvent e) {
            Point pt = e.getPoint();
            if (e.isConsumed() || !getActiveArea().contains(new Point2D(pt.x, pt.y))) {
                return;
            }
            isZooming = false;
            if (!e.isConsumed() && pressedZoomMask && isZoomingEnabled) {
                // Zoom out: the range grows by its own width on each side, so 0.4..0.6 becomes
                // 0.2..0.8. Only zoomable axes whose mapper equals this axis's mapper are changed.
                double normDelta = (range.getMaximum().doubleValue() - range.getMinimum().doubleValue());
                double min = range.getMinimum().doubleValue() - normDelta;
                double max = range.getMaximum().doubleValue() + normDelta;
                Axis2D[] zoomableAxes = getZoomableAxes();
                for (Axis2D zoomableAxis : zoomableAxes) {
                    if (getMapper().equals(zoomableAxis.getMapper())) {
                        zoomableAxis.range.setRange(min, max);
                    }
                }
                isMoreZoomAvailable = true;
            }
        }

        public void mousePressed(MouseEvent e) {
            Point pt = e.getPoint();

            if (e.isConsumed() || !getActiveArea().contains(new Point2D(pt.x, pt.y))) {
                return;
            }
            String xZoomInModifierMaskStr;
            String yZoomInModifierMaskStr;
            Style style;
            switch (axisOrientation) {
            case HORIZONTAL:
                style = getChart().getStyle();
                xZoomInModifierMaskStr = "xZoomInModifiers";
                yZoomInModifierMaskStr = ".";
                break;
            default: // VERTICAL
                style = getChart().getStyle();
                xZoomInModifierMaskStr = "yZoomInModifiers";
                yZoomInModifierMaskStr = ".";
            }
            // Modifier masks come from the chart style flags. A press counts as zooming only when
            // every bit of the zoom mask is held, so a mask of 0 matches every press.
            int zoomInMask = style.getFlag(yZoomInModifierMaskStr, xZoomInModifierMaskStr);
            int scrollMask = getChart().getStyle().getFlag(".", "scrollModifiers");
            isZooming = (e.getModifiersEx() & zoomInMask) == zoomInMask;
            pressedZoomMask = isZooming;

            if (isZooming && !isZoomingEnabled) {
                isZooming = false;
                return;
            }
            // Without zoom modifiers the press starts a scroll only when all scroll modifier bits
            // are held and the axis is scrollable.
            if (!isZooming && ((e.getModifiersEx() & scrollMask) != scrollMask || !isScrollable)) {
                return;
            }
            if (isZooming && e.isConsumed()) {
                return;
            }

            Projector projector = getChart().projector();
            Rectangle2D chartArea = projector.getProjectionAreaReference();
            Point2D start = new Point2D(0, 0);
            projector.project(start, start);
            Point2D end = new Point2D();
            projector.project(topPoint, end);
            mouseClick = e.getPoint();

            // Checks that the press lies within the chart area along the axis direction; the other
            // coordinate is pinned to the area's edge so only the axis coordinate is tested.
            Point2D onePoint = new Point2D();
            double y;
            switch (axisOrientation) {
            case HORIZONTAL:
                onePoint.x = mouseClick.x;
                y = chartArea.y;
                break;
            default: // VERTICAL
                onePoint.x = chartArea.x;
                y = mouseClick.y;
            }
			onePoint.y = y;

            if (chartArea.contains(onePoint)) {

                double dragCoord, totalDragCoord, zeroDragCoord;
                switch (axisOrientation) {
                case HORIZONTAL:
                    dragCoord = mouseClick.x;
                    zeroDragCoord = start.x;
                    totalDragCoord = end.x;
                    break;
                default: // VERTICAL
                    dragCoord = mouseClick.y;
                    zeroDragCoord = start.y;
                    totalDragCoord = end.y;
                }
                // Fraction of the way from the projected origin to the projected far end. For
                // example, a start x of 50, an end x of 450 and a click at 150 give 0.25.
                dragFrom = (dragCoord-zeroDragCoord)/(totalDragCoord-zeroDragCoord);
                dragTo = dragFrom;
                // Only scrolling marks the ranges adjusting; zoom drags leave them unchanged until
                // release.
                setAxisAdjusting(!isZooming);
            } else {
                // Clearing mouseClick makes the following drag and release events be ignored.
                mouseClick = null;
                isZooming = false;
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (mouseClick == null) {
                return;
            }
            if (isZooming && isMoreZoomAvailable) {
                double zFrom = digitizePosition(dragFrom);
                double zTo = digitizePosition(dragTo);
                if (!Double.isNaN(zFrom) && !Double.isNaN(zTo)) {
                    dragFrom = zFrom;
                    dragTo = zTo;
                    double vrange = (range.getMaximum().doubleValue() - range.getMinimum().doubleValue());
                    // The drag fractions are applied inside the current range and clamped to 0..1.
                    // For example, range 0.2..0.6 and drag 0.25..0.75 give width 0.4 and a new
                    // range of 0.3..0.5.
                    double min = Math.max(0, range.getMinimum().doubleValue() + Math.min(dragFrom, dragTo) * vrange);
                    double max = Math.min(1, range.getMinimum().doubleValue() + Math.max(dragFrom, dragTo) * vrange);

                    for (Axis2D zoomableAxis : getZoomableAxes()) {
                        AxisMapper axisMapper = zoomableAxis.getMapper();
                        if (axisMapper instanceof MathAxisMapper) {
                            MathAxisMapper mapper = ((MathAxisMapper)axisMapper);
                            NormalizedMathRange currVisibleRange = mapper.getVisibleRange();
                            int axisPrecision = currVisibleRange.getPrecisionPlaces();
                            // For a math mapper, if the locale's maximum fraction digits do not
                            // exceed the visible range's precision places, that axis is skipped
                            // and further zoom is marked unavailable.
                            NumberFormat nf = NumberFormat.getInstance(getChart().getLocale());
                            int uiPrecision = nf.getMaximumFractionDigits();
                            if (uiPrecision <= axisPrecision) {
                                isMoreZoomAvailable = false;
                                continue;
                            }
                        }

                        zoomableAxis.range.setRange(min, max);
                        if (axisMapper instanceof MathAxisMapper) {
                            // For math mappers, zoom availability is taken from the range after
                            // the new bounds are set.
                            isMoreZoomAvailable = zoomableAxis.range.isMoreZoomAvailable();
                        }
                    }
                }
                e.consume();
            } else {
                // Ends a scroll by clearing the adjusting state on all zoomable axes.
                setAxisAdjusting(false);
            }

            // Resets the gesture so later drags are ignored until a new press.
            isZooming = false;
            mouseClick = null;
        }
    }

    class MouseMotionListenerImpl extends MouseMotionAdapter implements Serializable {

		private static final long serialVersionUID = 4665654328435222062L;
        private Orientation axisOrientation;
        /**
         * Normalized point whose projection gives the 1.0 end for converting the pointer to a
         * fraction.
         */
        private Point2D onePoint;

        public MouseMotionListenerImpl(Point2D onePt, Orientation axisOrientation) {
            this.onePoint = onePt;
            this.axisOrientation = axisOrientation;
        }

        public void mouseDragged(MouseEvent e) {
            Point pt = e.getPoint();

            if (mouseClick == null || !getActiveArea().contains(new Point2D(pt.x, pt.y))) {
                return;
            }
            // Uses the range-adjusted projector from getProjector, so the fraction is measured
            // against the axis's projected span.
            Projector projector = getProjector();
            Rectangle2D chartArea = projector.getProjectionAreaReference();
            Point2D end = new Point2D(0, 0);
            projector.project(end, end);
            double zeroDragCoord = end.y;
            double zeroDragCoord2 = end.x;
            Point2D onePointCopy = new Point2D();
            onePointCopy.set(onePoint);
            projector.project(onePointCopy, onePointCopy);
            double totalDragCoord = onePointCopy.y;
            double totalDragCoord2 = onePointCopy.x;
            double dragCoord = pt.y;
            // The y coordinates are computed first and then replaced by x values for a horizontal
            // axis.
            if (axisOrientation == Orientation.HORIZONTAL) {
                dragCoord = pt.x;
                totalDragCoord = totalDragCoord2;
                zeroDragCoord = zeroDragCoord2;
            }
            double curr = (dragCoord - zeroDragCoord) / (totalDragCoord - zeroDragCoord);
            Point2D areaPoint = new Point2D();
            double y;
            switch (axisOrientation) {
            case HORIZONTAL:
                areaPoint.x = pt.x;
                y = chartArea.y;
                break;
            default: // VERTICAL
                areaPoint.x = chartArea.x;
                y = pt.y;
            }
			areaPoint.y = y;
            if (chartArea.contains(areaPoint)) {
                // While zooming, only a repaint is needed, since draw paints the zoom rectangle
                // from dragFrom to dragTo.
                if (isZooming && isMoreZoomAvailable) {
                    getChart().repaint();
                } else {
                    // Scrolling shifts the range minimum by the pointer movement since the last
                    // event, scaled to the range width. For example, range 0.2..0.6, a previous
                    // fraction 0.5 and a current 0.45 give a minimum of 0.22.
                    double delta = dragTo - curr;
                    double vrange = (range.getMaximum().doubleValue() - range.getMinimum().doubleValue());
                    range.setMinimum(range.getMinimum().doubleValue() + vrange * delta);
                }
                // Storing the current fraction makes each drag event apply only its own step
                // rather than the total movement since the press.
                dragTo = curr;
            }
        }
    }


}
