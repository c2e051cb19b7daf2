package lt.selmera.chart.plugins;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.mapper.AxisMapperRange;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.RoundRectangle2D;

/**
 * Chart plugin that allows to modify axis view range by manipulating it
 * with the mouse.
 */
public class AxisRangeAdjuster extends AbstractChartPlugin<Chart2D> implements
    MouseListener,
    MouseMotionListener
{
    private static final long serialVersionUID = 1908741321969994646L;

    /**
     * Which handle is being dragged; the operation field is null when no drag is in progress.
     */
    protected enum Operation
    {
        MIN, SHIFT, MAX
    };

    /**
     * The width size of the range box.
     */
    protected double width = 15.0;

    /**
     * The height size of the range box.
     */
    protected double height = 4.0;

    /**
     * The fill color of the min-range handle.
     */
    protected Color minRangeBackgroundColor = Color.WHITE;

    /**
     * The outline color of the min-range handle.
     */
    protected Color minRangeForegroundColor = Color.BLACK;

    /**
     * The fill color of the min-range handle while it is dragged.
     */
    protected Color minRangeSelectedColor = Color.GRAY;

    /**
     * The fill color of the shift-range handle.
     */
    protected Color shiftRangeBackgroundColor = Color.LIGHT_GRAY;

    /**
     * The outline color of the shift-range handle.
     */
    protected Color shiftRangeForegroundColor = Color.GRAY;

    /**
     * The fill color of the shift-range handle while it is dragged.
     */
    protected Color shiftRangeSelectedColor = Color.GRAY;

    /**
     * The fill color of the max-range handle.
     */
    protected Color maxRangeBackgroundColor = Color.WHITE;

    /**
     * The outline color of the max-range handle.
     */
    protected Color maxRangeForegroundColor = Color.BLACK;

    /**
     * The fill color of the max-range handle while it is dragged.
     */
    protected Color maxRangeSelectedColor = Color.GRAY;

    /**
     * The composite used when painting the range handles.
     */
    private Composite rangeComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);

    /**
     * Current operation type.
     */
    protected Operation operation = null;

    /**
     * The point where the operation started.
     */
    private Point2D fromPoint = null;

    /**
     * The bounds of the min-range handle. The rectangle is used
     * to identify the user's operation.
     */
    protected Rectangle2D minRangeBounds = new Rectangle2D();

    /**
     * The bounds of the shift-range handle. The rectangle is used
     * to identify the user's operation.
     */
    protected Rectangle2D shiftRangeBounds = new Rectangle2D();

    /**
     * The bounds of the max-range handle. The rectangle is used
     * to identify the user's operation.
     */
    protected Rectangle2D maxRangeBounds = new Rectangle2D();

    /**
     * Temp point (to avoid creating new objects), used when handling mouse
     * events.
     */
    private Point2D tempPoint;

    /**
     * Temp point getter (lazy initialization approach).
     * @return temp point
     */
    private Point2D getTempPoint()
    {
        // One scratch point is shared by every event handler and by validate, so callers must copy
        // any values they need to keep.
        if (tempPoint == null)
        {
            tempPoint = new Point2D();
        }

        return tempPoint;
    }

    /**
     * The axis that is handled.
     */
    protected final Axis2D axis;

    /**
     * The orientation of the axis. Currently only horizontal and vertical
     * orientaions are supported, other values are considered as vertical.
     */
    protected final Orientation axisOrientation;

    /**
     * The axis that should follow <axis> adjustments.
     */
    protected final Axis2D[] relatedAxis;

    /**
     * The shapes that represents handles (to quickly recalculate their shapes).
     */
    private Primitive minShape;

    /**
     * The shapes that represents handles (to quickly recalculate their shapes).
     */
    private Primitive maxShape;

    /**
     * Constructor that defines the axis that should be handled.
     *
     * @param axis the axis to handle
     */
    public AxisRangeAdjuster(final Axis2D axis)
    {
        this(axis, null);
    }

    /**
     * Constructor that defines the axis that should be handled.
     *
     * @param axis the axis to handle
     * @param relatedAxis axis that should follow <axis>
     * adjustments
     */
    public AxisRangeAdjuster(final Axis2D axis, final Axis2D[] relatedAxis)
    {
        this.axis = axis;
        // Only Axis2DX counts as horizontal; any other axis, including null, is treated as
        // vertical.
        this.axisOrientation = (axis instanceof Axis2DX) ?
            Orientation.HORIZONTAL :
            Orientation.VERTICAL;

        // This may be null, and drag handling then updates only the main axis.
        this.relatedAxis = relatedAxis;
    }

    /**
     * {@inheritDoc}
     */
    public void activate()
    {
        // This registers for click, press, release and drag events on the chart container;
        // deactivate must remove the same listener object.
        final ViewContainer container = this.getChart().getContainer();

        container.addMouseListener(this);
        container.addMouseMotionListener(this);
    }

    /**
     * {@inheritDoc}
     */
    public void deactivate()
    {
        final ViewContainer viewContainer = getChart().getContainer();

        viewContainer.removeMouseListener(this);
        viewContainer.removeMouseMotionListener(this);
    }

    /**
     * Draws max range handle.
     * @param graphics the graphics to use for rendering
     */
    protected void drawMaxRangeHandle(final AbstractGraphics graphics)
    {
        // Nothing is drawn when no color would leave a mark; the selected color counts only while
        // this handle is being dragged.
        if ((this.maxRangeBackgroundColor != null) ||
            (this.maxRangeForegroundColor != null) ||
            ((this.maxRangeSelectedColor != null) &&
             (this.operation == Operation.MAX)))
        {
            // The shape is built once at the origin from the bounds size at that moment and then
            // reused until invalidateShape clears it.
            if (this.maxShape == null)
            {
                // With these alignments the end away from the shift bar is rounded and the end
                // touching it stays square.
                final Alignment alignment =
                    (this.axisOrientation == Orientation.HORIZONTAL) ?
                        Alignment.LEFT :
                        Alignment.TOP;

                // The arc size is width * rectangleRoundPercent truncated to int, so 15 * 0.5 =
                // 7.5 gives 7.
                this.maxShape = new SideRoundedRectangle(
                    0,
                    0,
                    (int)this.maxRangeBounds.getWidth(),
                    (int)this.maxRangeBounds.getHeight(),
                    (int)(this.width * this.rectangleRoundPercent),
                    (int)(this.width * this.rectangleRoundPercent),
                    alignment);
            }

            final double boundsX = this.maxRangeBounds.getX();
            final double boundsY = this.maxRangeBounds.getY();

            // The shape is drawn in handle-local coordinates. The matching translate back below
            // must run, or every later drawing is shifted.
            graphics.translate(boundsX, boundsY);

            // While dragged, only the selected color fills; the background color is not used as a
            // fallback.
            if (this.operation == Operation.MAX)
            {
                if (this.maxRangeSelectedColor != null)
                {
                    graphics.setColor(this.maxRangeSelectedColor);
                    graphics.fill(this.maxShape);
                }
            }
            else if (this.maxRangeBackgroundColor != null)
            {
                graphics.setColor(this.maxRangeBackgroundColor);
                graphics.fill(this.maxShape);
            }

            if (this.maxRangeForegroundColor != null)
            {
                graphics.setColor(this.maxRangeForegroundColor);
                graphics.draw(this.maxShape);
            }

            graphics.translate(-boundsX, -boundsY);
        }
    }

    /**
     * Draws min-range handle.
     * @param graphics the graphics to use for rendering
     */
    protected void drawMinRangeHandle(final AbstractGraphics graphics)
    {
        if ((this.minRangeBackgroundColor != null) ||
            (this.minRangeForegroundColor != null) ||
            ((this.minRangeSelectedColor != null) &&
             (this.operation == Operation.MIN)))
        {
            if (this.minShape == null)
            {
                // As for the max handle, the end away from the shift bar is rounded and the end
                // touching it stays square.
                final Alignment alignment =
                    (this.axisOrientation == Orientation.HORIZONTAL) ?
                        Alignment.RIGHT :
                        Alignment.BOTTOM;

                this.minShape = new SideRoundedRectangle(
                    0,
                    0,
                    (int)this.minRangeBounds.getWidth(),
                    (int)this.minRangeBounds.getHeight(),
                    (int)(this.width * this.rectangleRoundPercent),
                    (int)(this.width * this.rectangleRoundPercent),
                    alignment);
            }

            final double boundsX = this.minRangeBounds.getX();
            final double boundsY = this.minRangeBounds.getY();

            // The shape is drawn in handle-local coordinates and must be translated back
            // afterwards.
            graphics.translate(boundsX, boundsY);

            if (this.operation == Operation.MIN)
            {
                if (this.minRangeSelectedColor != null)
                {
                    graphics.setColor(this.minRangeSelectedColor);
                    graphics.fill(this.minShape);
                }
            }
            else if (this.minRangeBackgroundColor != null)
            {
                graphics.setColor(this.minRangeBackgroundColor);
                graphics.fill(this.minShape);
            }

            if (this.minRangeForegroundColor != null)
            {
                graphics.setColor(this.minRangeForegroundColor);
                graphics.draw(this.minShape);
            }

            graphics.translate(-boundsX, -boundsY);
        }
    }

    /**
     * Draws shift-range handle.
     * @param graphics the graphics to use for rendering
     */
    protected void drawShiftRange(final AbstractGraphics graphics)
    {
        // The shift bar is drawn straight from its bounds, so it follows size changes without a
        // cached shape.
        if ((this.shiftRangeBackgroundColor != null) ||
            (this.shiftRangeForegroundColor != null) ||
            ((this.shiftRangeSelectedColor != null) &&
             (this.operation == Operation.SHIFT)))
        {
            if (this.operation == Operation.SHIFT)
            {
                if (this.shiftRangeSelectedColor != null)
                {
                    graphics.setColor(this.shiftRangeSelectedColor);
                    graphics.fill(this.shiftRangeBounds);
                }
            }
            else if (this.shiftRangeBackgroundColor != null)
            {
                graphics.setColor(this.shiftRangeBackgroundColor);
                graphics.fill(this.shiftRangeBounds);
            }

            if (this.shiftRangeForegroundColor != null)
            {
                graphics.setColor(this.shiftRangeForegroundColor);
                graphics.draw(this.shiftRangeBounds);
            }
        }
    }

    /**
     * Getter for property height.
     * @return Value of property height.
     */
    public double getHeight()
    {
        return height;
    }

    /**
     * Getter for property maxRangeBackgroundColor.
     * @return Value of property maxRangeBackgroundColor.
     */
    public Color getMaxRangeBackgroundColor()
    {
        return maxRangeBackgroundColor;
    }

    /**
     * Getter for property maxRangeForegroundColor.
     * @return Value of property maxRangeForegroundColor.
     */
    public Color getMaxRangeForegroundColor()
    {
        return maxRangeForegroundColor;
    }

    /**
     * Getter for property maxRangeSelectedColor.
     * @return Value of property maxRangeSelectedColor.
     */
    public Color getMaxRangeSelectedColor()
    {
        return maxRangeSelectedColor;
    }

    /**
     * Getter for property minRangeBackgroundColor.
     * @return Value of property minRangeBackgroundColor.
     */
    public Color getMinRangeBackgroundColor()
    {
        return minRangeBackgroundColor;
    }

    /**
     * Getter for property minRangeForegroundColor.
     * @return Value of property minRangeForegroundColor.
     */
    public Color getMinRangeForegroundColor()
    {
        return minRangeForegroundColor;
    }

    /**
     * Getter for property minRangeSelectedColor.
     * @return Value of property minRangeSelectedColor.
     */
    public Color getMinRangeSelectedColor()
    {
        return minRangeSelectedColor;
    }

    /**
     * Getter for property rangeComposite.
     * @return Value of property rangeComposite.
     */
    public Composite getRangeComposite()
    {
        return rangeComposite;
    }

    /**
     * Getter for property shiftRangeBackgroundColor.
     * @return Value of property shiftRangeBackgroundColor.
     */
    public Color getShiftRangeBackgroundColor()
    {
        return shiftRangeBackgroundColor;
    }

    /**
     * Getter for property shiftRangeForegroundColor.
     * @return Value of property shiftRangeForegroundColor.
     */
    public Color getShiftRangeForegroundColor()
    {
        return shiftRangeForegroundColor;
    }

    /**
     * Getter for property shiftRangeSelectedColor.
     * @return Value of property shiftRangeSelectedColor.
     */
    public Color getShiftRangeSelectedColor()
    {
        return shiftRangeSelectedColor;
    }

    /**
     * Getter for property width.
     * @return Value of property width.
     */
    public double getWidth()
    {
        return width;
    }

    /**
     * method used to invalidate temporary objects, that will
     * be created and rendered on initial rendering. it
     * should always be called when axis AxisRangeAdjuster's appearance changes.
     */
    protected void invalidateShape()
    {
        // The next draw rebuilds both shapes from the current bounds.
        this.minShape = null;
        this.maxShape = null;
    }

    /**
     * {@inheritDoc}
     */
    public void mouseClicked(MouseEvent e)
    {
        if (!e.isConsumed())
        {
            final int clicks = e.getClickCount();

            // Only a double-click on the shift bar acts; it resets the view range to the full 0 to
            // 1 span.
            if (clicks == 2)
            {
                final Point origin = e.getPoint();
                final Point2D point = this.getTempPoint();
                point.set(origin.x, origin.y);

                if (this.shiftRangeBounds.contains(point))
                {
                    // set the view range to the maximum
                    this.axis.getMapper().getViewRange().setRange(0.0, 1.0);

                    if (this.relatedAxis != null)
                    {
                        for (Axis2D relatedAxis : this.relatedAxis)
                        {
                            relatedAxis.getMapper().getViewRange().setRange(0.0, 1.0);
                        }
                    }

                    // The event is consumed so other listeners do not also act on this
                    // double-click.
                    e.consume();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void mouseDragged(final MouseEvent e)
    {
        // This acts only between a press on a handle and the release. fromPoint is the last
        // position where a change was applied, not necessarily the press point.
        if ((this.operation != null) && (this.fromPoint != null))
        {
            // projecting the unit square to get the scale of the plot area
            final Point2D point = this.getTempPoint();

            final Projector2D projector = this.getChart().getProjector();

            point.set(0, 0);
            projector.project(point, point);

            // The values are copied out now because the same temp point is overwritten by the next
            // projection.
            final double base00X = point.x;
            final double base00Y = point.y;

            point.set(1, 1);
            projector.project(point, point);

            final double base11X = point.x;
            final double base11Y = point.y;

            final Point origin = e.getPoint();
            point.set(origin.x, origin.y);

            final AxisMapperRange viewRange = this.axis.getMapper().getViewRange();
            final double oldMin = viewRange.getMinimum().doubleValue();
            final double oldMax = viewRange.getMaximum().doubleValue();

            double dx;
            double newLength;

            if (this.axisOrientation == Orientation.HORIZONTAL)
            {
                // The pixel delta divided by the pixel length of one unit gives the delta in
                // view-range units. Example: base00X = 50 and base11X = 450 give 400 px per unit,
                // so a 40 px drag yields dx = 0.1.
                dx = (point.x - this.fromPoint.x) / (base11X - base00X);
                // The minimum view-range length is three handle widths in pixels, converted to
                // units, so the min, shift and max handles always fit. With width 15 and 400 px
                // per unit, newLength = 45 / 400 = 0.1125.
                newLength = (this.width * 3) / (base11X - base00X);
            }
            else
            {
                // This denominator is the reverse of the one used for newLength. When the
                // projected 1 has a smaller y than the projected 0, an upward drag gives a
                // positive dx while newLength stays positive.
                dx = (point.y - this.fromPoint.y) / (base11Y - base00Y);
                newLength = (this.width * 3) / (base00Y - base11Y);
            }

            if (this.operation == Operation.MIN)
            {
                // if number would be less than zero
                if ((oldMin + dx) < 0)
                {
                    dx = -oldMin;
                }

                // This keeps the new range at least newLength long. It runs after the zero clamp,
                // so it has the last word on dx.
                if (oldMin + dx + newLength > oldMax)
                {
                    dx = (oldMax - oldMin) - newLength;
                }

                // Lowering the minimum widens the range and is always allowed; raising it narrows
                // the range and needs isMoreZoomAvailable. fromPoint moves only when a change is
                // applied, so a blocked drag keeps measuring from the earlier point.
                if ((dx != 0) && ((dx < 0) || (viewRange.isMoreZoomAvailable())))
                {
                    final double newMin = oldMin + dx;
                    viewRange.setRange(newMin, oldMax);

                    // Related axes receive exactly the same normalized range as the handled axis.
                    if (this.relatedAxis != null)
                    {
                        for (Axis2D relatedAxis : this.relatedAxis)
                        {
                            relatedAxis.getMapper().getViewRange().setRange(newMin, oldMax);
                        }
                    }

                    // A copy is taken because point is the shared temp point that later calls
                    // overwrite.
                    this.fromPoint = new Point2D(point);
                }
            }
            else if (this.operation == Operation.SHIFT)
            {
                // if number would be less than zero
                if ((oldMin + dx) < 0)
                {
                    dx = -oldMin;
                }
                // Both ends are checked because the shift moves the range by dx: the minimum must
                // stay at or above 0 and oldMax + dx at or below 1.
                if ((oldMax + dx) > 1)
                {
                    dx = 1 - oldMax;
                }

                if (dx != 0)
                {
                    final double newMin = oldMin + dx;
                    // setMinimum keeps the extent, so both ends move by dx here and on the
                    // related axes, matching the clamp above.
                    viewRange.setMinimum(newMin);

                    if (this.relatedAxis != null)
                    {
                        for (Axis2D relatedAxis : this.relatedAxis)
                        {
                            relatedAxis.getMapper().getViewRange().setMinimum(newMin);
                        }
                    }

                    this.fromPoint = new Point2D(point);
                }
            }
            else if (this.operation == Operation.MAX)
            {
                // keep the range at least as long as the minimal length
                if ((oldMax - newLength + dx) < oldMin)
                {
                    // This raises dx so that oldMax + dx - oldMin is at least newLength. The upper
                    // clamp below runs afterwards and wins.
                    dx = oldMin - oldMax + newLength;
                }

                if ((oldMax + dx) > 1)
                {
                    dx = 1 - oldMax;
                }

                // Raising the maximum widens the range and is always allowed; lowering it narrows
                // the range and needs isMoreZoomAvailable.
                if ((dx != 0) && ((dx > 0) || (viewRange.isMoreZoomAvailable())))
                {
                    final double newMax = oldMax + dx;
                    viewRange.setRange(oldMin, newMax);

                    if (this.relatedAxis != null)
                    {
                        for (Axis2D relatedAxis : this.relatedAxis)
                        {
                            relatedAxis.getMapper().getViewRange().setRange(oldMin, newMax);
                        }
                    }

                    this.fromPoint = new Point2D(point);
                }
            }

            // The drag is consumed for the whole operation, even when clamping leaves nothing to
            // apply.
            e.consume();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void mouseEntered(MouseEvent e)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void mouseExited(MouseEvent e)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void mouseMoved(MouseEvent e)
    {
        // do nothing
    }

    /**
     * {@inheritDoc}
     */
    public void mousePressed(final MouseEvent e)
    {
        if (!e.isConsumed())
        {
            final Point origin = e.getPoint();
            final Point2D point = this.getTempPoint();
            point.set(origin.x, origin.y);

            // Handles are tested in the order min, max, shift, so where bounds touch the end
            // handles win.
            if (this.minRangeBounds.contains(point))
            {
                this.operation = Operation.MIN;
            }
            else if (this.maxRangeBounds.contains(point))
            {
                this.operation = Operation.MAX;
            }
            else if (this.shiftRangeBounds.contains(point))
            {
                this.operation = Operation.SHIFT;
            }

            // A press outside every handle is left unconsumed for other listeners.
            if (this.operation != null)
            {
                // A copy is taken because point is the shared temp point.
                this.fromPoint = new Point2D(point);
                e.consume();

                final Chart2D chart = getChart();
                if (chart != null)
                {
                    // The repaint lets the pressed handle switch to its selected color.
                    chart.repaint();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void mouseReleased(MouseEvent e)
    {
        // Any drag ends here whether or not the event was consumed, and the repaint restores the
        // normal colors.
        if (this.operation != null)
        {
            this.operation = null;
            this.fromPoint = null;

            final Chart2D chart = getChart();
            if (chart != null)
            {
                chart.repaint();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void paint(final AbstractGraphics graphics)
    {
        // Bounds are recomputed from the current view range on every paint, so the handles follow
        // range changes from any source.
        this.validate();

        // The composite and color are restored afterwards so later painters see the graphics
        // unchanged.
        final Composite oldComposite = graphics.getComposite();
        final Color oldColor = graphics.getColor();

        graphics.setComposite(this.rangeComposite);

        // The shift bar is drawn first so the end handles paint over its edges.
        this.drawShiftRange(graphics);
        this.drawMinRangeHandle(graphics);
        this.drawMaxRangeHandle(graphics);

        graphics.setComposite(oldComposite);
        graphics.setColor(oldColor);
    }

    /**
     * Setter for property height.
     * @param height New value of property height.
     */
    public void setHeight(final double height)
    {
        this.height = height;
        invalidateShape();
    }

    /**
     * Setter for property maxRangeBackgroundColor.
     * @param maxRangeBackgroundColor New value of property
     * maxRangeBackgroundColor.
     */
    public void setMaxRangeBackgroundColor(final Color maxRangeBackgroundColor)
    {
        this.maxRangeBackgroundColor = maxRangeBackgroundColor;
        invalidateShape();
    }

    /**
     * Setter for property maxRangeForegroundColor.
     * @param maxRangeForegroundColor New value of property
     * maxRangeForegroundColor.
     */
    public void setMaxRangeForegroundColor(final Color maxRangeForegroundColor)
    {
        this.maxRangeForegroundColor = maxRangeForegroundColor;
        invalidateShape();
    }

    /**
     * Setter for property maxRangeSelectedColor.
     * @param maxRangeSelectedColor New value of property maxRangeSelectedColor.
     */
    public void setMaxRangeSelectedColor(final Color maxRangeSelectedColor)
    {
        this.maxRangeSelectedColor = maxRangeSelectedColor;
    }

    /**
     * Setter for property minRangeBackgroundColor.
     * @param minRangeBackgroundColor New value of property
     * minRangeBackgroundColor.
     */
    public void setMinRangeBackgroundColor(final Color minRangeBackgroundColor)
    {
        this.minRangeBackgroundColor = minRangeBackgroundColor;
        invalidateShape();
    }

    /**
     * Setter for property minRangeForegroundColor.
     * @param minRangeForegroundColor New value of property
     * minRangeForegroundColor.
     */
    public void setMinRangeForegroundColor(final Color minRangeForegroundColor)
    {
        this.minRangeForegroundColor = minRangeForegroundColor;
        invalidateShape();
    }

    /**
     * Setter for property minRangeSelectedColor.
     * @param minRangeSelectedColor New value of property minRangeSelectedColor.
     */
    public void setMinRangeSelectedColor(final Color minRangeSelectedColor)
    {
        this.minRangeSelectedColor = minRangeSelectedColor;
    }

    /**
     * Setter for property rangeComposite.
     * @param rangeComposite New value of property rangeComposite.
     */
    public void setRangeComposite(final Composite rangeComposite)
    {
        this.rangeComposite = rangeComposite;
    }

    /**
     * Setter for property shiftRangeBackgroundColor.
     * @param shiftRangeBackgroundColor New value of property
     * shiftRangeBackgroundColor.
     */
    public void setShiftRangeBackgroundColor(final Color shiftRangeBackgroundColor)
    {
        this.shiftRangeBackgroundColor = shiftRangeBackgroundColor;
        invalidateShape();
    }

    /**
     * Setter for property shiftRangeForegroundColor.
     * @param shiftRangeForegroundColor New value of property
     * shiftRangeForegroundColor.
     */
    public void setShiftRangeForegroundColor(final Color shiftRangeForegroundColor)
    {
        this.shiftRangeForegroundColor = shiftRangeForegroundColor;
        invalidateShape();
    }

    /**
     * Setter for property shiftRangeSelectedColor.
     * @param shiftRangeSelectedColor New value of property
     * shiftRangeSelectedColor.
     */
    public void setShiftRangeSelectedColor(final Color shiftRangeSelectedColor)
    {
        this.shiftRangeSelectedColor = shiftRangeSelectedColor;
    }

    /**
     * Setter for property width.
     * @param width New value of property width.
     */
    public void setWidth(final double width)
    {
        this.width = width;
        invalidateShape();
    }

    /**
     * Calculates the range handle bounds.
     */
    protected void validate()
    {
        // Without an axis all bounds collapse to zero size, so no press or double-click lands on a
        // handle.
        if (this.axis == null)
        {
            this.minRangeBounds.setFrame(0, 0, 0, 0);
            this.shiftRangeBounds.setFrame(0, 0, 0, 0);
            this.maxRangeBounds.setFrame(0, 0, 0, 0);
        }
        else
        {
            final Projector projector = getChart().getProjector();

            if (this.axisOrientation == Orientation.HORIZONTAL)
            {
                final AxisMapperRange viewRange = this.axis.getMapper().getViewRange();
                final Point2D point = this.getTempPoint();
                // Projecting (min, 0) and (max, 1) gives the pixel x of both ends of the current
                // view range; the y values play no part in the result.
                point.set(viewRange.getMinimum().doubleValue(), 0);
                projector.project(point, point);

                final double base00X = point.x;

                point.set(viewRange.getMaximum().doubleValue(), 1);
                projector.project(point, point);

                final double base11X = point.x;

                final Alignment align = this.axis.getAxisAlignment();
                // The handles sit just below an axis aligned TOP, otherwise in a strip height + 2
                // pixels above the top of the axis bounds.
                final double y = (align == Alignment.TOP) ?
                    (this.axis.getBounds().getY() +
                     this.axis.getBounds().getHeight() + 1) :
                    (this.axis.getBounds().getY() - this.height - 2);

                // Each handle is at most a third of the span, so the min, shift and max bars never
                // overlap. Example: a 30 px span gives 10 px handles, while a 300 px span keeps
                // the 15 px default.
                final double width =
                    Math.min(
                        this.width,
                        (base11X - base00X) / 3.0);

                this.minRangeBounds.setFrame(base00X, y, width, this.height);
                this.shiftRangeBounds.setFrame(base00X + width, y, (base11X - base00X) - (2 * width), this.height);
                // This resolves to base11X - width, so the max handle ends at the maximum.
                // Example: base00X = 100, base11X = 400 and width 15 give min 100–115, shift
                // 115–385 and max 385–400.
                this.maxRangeBounds.setFrame((base11X + base00X) - base00X - width, y, width, this.height);
            }
            else
            {
                final AxisMapperRange viewRange = this.axis.getMapper().getViewRange();
                final Point2D point = this.getTempPoint();

                point.set(0, viewRange.getMinimum().doubleValue());
                projector.project(point, point);

                final double base00Y = point.y;

                point.set(1, viewRange.getMaximum().doubleValue());
                projector.project(point, point);

                final double base11Y = point.y;

                // The bar lies just right of an axis aligned LEFT, otherwise 2 pixels in from the
                // left edge of the axis bounds.
                final double x = (this.axis.getAxisAlignment() == Alignment.LEFT) ?
                    (this.axis.getBounds().getX() +
                     this.axis.getBounds().getWidth() + 1) :
                    (this.axis.getBounds().getX() + 2);

                // On a vertical axis the handle length along the axis comes from width, and its
                // thickness comes from height.
                final double height =
                    Math.min(
                        this.width,
                        (base00Y - base11Y) / 3.0);

                // This resolves to base00Y - height, so the min handle ends at the projected
                // minimum and the max handle starts at the projected maximum.
                this.minRangeBounds.setFrame(x, (base00Y + base11Y) - base11Y - height, this.height, height);
                this.shiftRangeBounds.setFrame(x, base11Y + height, this.height, (base00Y - base11Y) - (2 * height));
                this.maxRangeBounds.setFrame(x, base11Y, this.height, height);
            }
        }
    }

    /**
     * This is the fraction of width used as the arc size of the handles' rounded ends.
     */
    private double rectangleRoundPercent = .5;

    /**
     * The rectangle with a single rounded side.
     */
    private class SideRoundedRectangle extends Area
    {
        /**
         * The SVUID of the shape.
         */
        private static final long serialVersionUID = -7897004750841283769L;

        /**
         * Creates the shape.
         * @param x the x coordinate of the shape
         * @param y the y coordinate of the shape
         * @param width the width of the shape
         * @param height the height of the shape
         * @param arcWidth the rect corner width
         * @param arcHeight the rect corner height
         * @param side the LEFT, RIGHT, TOP, BOTTOM values allowed
         */
        public SideRoundedRectangle(final int x, final int y, final int width,
            final int height, final int arcWidth, final int arcHeight,
            final Alignment side)
        {
            /**
             * The area of the shape is a sum of the simple rectangle
             * without rounded corners and a rounded rectangle that
             * covers for the rect shape.
             */
            if (side == Alignment.LEFT)
            {
                // simple rect covers the left part, shortened by arcWidth
                add(new Area(
                    new Rectangle2D(
                    x,
                    y,
                    width - arcWidth,
                    height)));
            }
            else if (side == Alignment.RIGHT)
            {
                // shift simple rect to right by arcWidth
                add(new Area(
                    new Rectangle2D(
                    x + arcWidth,
                    y,
                    width - arcWidth,
                    height)));
            }
            else if (side == Alignment.TOP)
            {
                // shift simple rect down by arcHeight
                add(new Area(
                    new Rectangle2D(
                    x,
                    y + arcHeight,
                    width,
                    height - arcHeight)));
            }
            else if (side == Alignment.BOTTOM)
            {
                // simple rect covers the top part, shortened by arcHeight
                add(new Area(
                    new Rectangle2D(
                    x,
                    y,
                    width,
                    height - arcHeight)));
            }

            // add rounded rect
            add(new Area(
                new RoundRectangle2D(
                x,
                y,
                width,
                height,
                arcWidth,
                arcHeight)));
        }
    }
}
