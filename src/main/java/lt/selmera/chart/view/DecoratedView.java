package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractLegend;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Decorate specific view margins with other views.
 */
public class DecoratedView<E extends AbstractPaintTags> extends CompositeView<E> implements ExpandableDecoration {
    private static final long serialVersionUID = -8204656076586248793L;
    /**
     * Each side slot holds at most one decoration. Overlap is the percentage of that decoration's
     * size laid over the base view, and alignment places the decoration along its edge.
     */
    protected View bottomView;
    protected int bottomOverlap;
    protected Alignment bottomAlignment = Alignment.CENTER;
    protected View topView;
    protected int topOverlap;
    protected Alignment topAlignment = Alignment.CENTER;
    protected View leftView;
    protected int leftOverlap;
    protected Alignment leftAlignment = Alignment.TOP;
    protected View rightView;
    protected int rightOverlap;
    protected Alignment rightAlignment = Alignment.TOP;
    protected View view;    // View with decorations

    /**
     * Constructor
     *
     * @param view View
     */
    public DecoratedView(View view) {
        // The base view is added as a child like any decoration but kept in its own field, which
        // removeView never clears.
        style.setTag("decoratedView");
        this.view = view;
        addView(view);
    }

    /**
     * Get bottom view alignment if any.
     *
     * @return Alignment
     */
    public Alignment getBottomAlignment() {
        return bottomAlignment;
    }

    /**
     * Get bottom positioned view.
     *
     * @return View
     */
    public View getBottomView() {
        return bottomView;
    }

    /**
     * Get left view alignment if any.
     *
     * @return Alignment
     */
    public Alignment getLeftAlignment() {
        return leftAlignment;
    }

    /**
     * Get left positioned view.
     *
     * @return View
     */
    public View getLeftView() {
        return leftView;
    }

    /**
     * A non-zero size from the superclass wins. Only a 0x0 result falls through to summing the
     * base view and its decorations.
     */
    @Override
    public Dimension getPreferredSize(AbstractGraphics g) {
        Dimension pSize = super.getPreferredSize(g);
        if (!pSize.equals(new Dimension(0, 0))) return pSize;
        int width = 0;
        int height = 0;
        Rectangle2D origin = getBounds();
        Rectangle2D centerRect = null, topRect = null, bottomRect = null, leftRect = null, rightRect = null;
        // Legends are measured against bounds narrowed to their maximum size inside this view.
        // Their previous bounds are kept so they can be put back once measuring is done.
        if (view != null && view instanceof AbstractLegend) {
            centerRect = view.getBounds();
            view.setBounds(narrow(origin, view.getMaximumSize(g)));
        }
        if (topView != null && topView instanceof AbstractLegend) {
            topRect = topView.getBounds();
            topView.setBounds(narrow(origin, topView.getMaximumSize(g)));
        }
        if (bottomView != null && bottomView instanceof AbstractLegend) {
            bottomRect = bottomView.getBounds();
            bottomView.setBounds(narrow(origin, bottomView.getMaximumSize(g)));
        }
        if (leftView != null && leftView instanceof AbstractLegend) {
            leftRect = leftView.getBounds();
            leftView.setBounds(narrow(origin, leftView.getMaximumSize(g)));
        }
        if (rightView != null && rightView instanceof AbstractLegend) {
            rightRect = rightView.getBounds();
            rightView.setBounds(narrow(origin, rightView.getMaximumSize(g)));
        }

        // Side decorations add width and top or bottom ones add height, each scaled by its
        // non-overlapping share and truncated. A left view 80 wide with overlap 25 adds (int)(80 *
        // 0.75) = 60.
        width += view != null ? getViewSize(g, view).width : 0;
        width += leftView != null ? ((int) (getViewSize(g, leftView).width * ((100 - leftOverlap) / 100.0))) : 0;
        width += rightView != null ? ((int) (getViewSize(g, rightView).width * ((100 - rightOverlap) / 100.0))) : 0;
        height += view != null ? getViewSize(g, view).height : 0;
        height += topView != null ? ((int) (getViewSize(g, topView).height * ((100 - topOverlap) / 100.0))) : 0;
        height += bottomView != null ? ((int) (getViewSize(g, bottomView).height * ((100 - bottomOverlap) / 100.0))) : 0;

        // Restore the bounds saved above so that computing a preferred size leaves the current
        // layout unchanged.
        if (centerRect != null) view.setBounds(centerRect);
        if (topRect != null) topView.setBounds(topRect);
        if (bottomRect != null) bottomView.setBounds(bottomRect);
        if (leftRect != null) leftView.setBounds(leftRect);
        if (rightRect != null) rightView.setBounds(rightRect);

        return new Dimension(width, height);
    }

    /**
     * Get right view alignment if any.
     *
     * @return Alignment
     */
    public Alignment getRightAlignment() {
        return rightAlignment;
    }

    /**
     * Get right positioned view.
     *
     * @return View
     */
    public View getRightView() {
        return rightView;
    }

    /**
     * Get top view alignment if any.
     *
     * @return Alignment
     */
    public Alignment getTopAlignment() {
        return topAlignment;
    }

    /**
     * Get top positioned view.
     *
     * @return View
     */
    public View getTopView() {
        return topView;
    }

    /**
     * The preferred size is clamped to the minimum and maximum, and the maximum wins if the
     * minimum exceeds it. For example, min 10, pref 5 and max 8 gives 8.
     */
    protected Dimension getViewSize(AbstractGraphics g, View v) {
        Dimension viewMin = v.getMinimumSize(g);
        Dimension viewPref = v.getPreferredSize(g);
        Dimension viewMax = v.getMaximumSize(g);
        int w = Math.min(viewMax.width, Math.max(viewMin.width, viewPref.width));
        int h = Math.min(viewMax.height, Math.max(viewMin.height, viewPref.height));
        return new Dimension(w, h);
    }

    /**
     * Reporting false makes an enclosing DecoratedView keep this view's measured width or height,
     * capped at the available space, instead of stretching it.
     */
    @Override
    public boolean isHorizontallyExpandable() {
        return false;
    }

    @Override
    public boolean isVerticallyExpandable() {
        return false;
    }

    @Override
    protected void layout(AbstractGraphics g2) {
        // Side decorations are placed first, over the full height. Top and bottom ones then span
        // only the width left after the side insets, and the base view gets the remainder.
        Rectangle2D shape = getBounds();
        AbstractGraphics g = g2.create();

        Dimension leftPref = new Dimension(0, 0);
        Dimension rightPref = new Dimension(0, 0);
        Dimension topPref = new Dimension(0, 0);
        Dimension bottomPref = new Dimension(0, 0);

        // Side views are measured within bounds narrowed to their maximum size.
        if (leftView != null) {
            leftView.setBounds(narrow(shape, leftView.getMaximumSize(g2)));
        }
        if (rightView != null) {
            rightView.setBounds(narrow(shape, rightView.getMaximumSize(g2)));
        }

        leftPref = leftView == null ? leftPref : getViewSize(g2, leftView);
        rightPref = rightView == null ? rightPref : getViewSize(g2, rightView);

        // An expandable side view is stretched to the full height; any other view is cut to it.
        double h = shape.height;
        if (leftView instanceof ExpandableDecoration) {
            leftPref.height = ((ExpandableDecoration) leftView).isVerticallyExpandable() ? (int) h : (int) Math.min(leftPref.height, h);
        }
        if (rightView instanceof ExpandableDecoration) {
            rightPref.height = (int) (((ExpandableDecoration) rightView).isVerticallyExpandable() ? h : Math.min(rightPref.height, h));
        }
        // The inset is the share of the decoration's size taken from the base view. Overlap 0
        // takes all of it and 100 takes none, so the base view extends underneath. Overlap is not
        // range-checked.
        int leftInset = 100 - leftOverlap;
        int rightInset = 100 - rightOverlap;

        if (leftView != null) {
            double y = shape.y;
            // CENTER and BOTTOM shift the view down from the top edge, and any other alignment
            // leaves it at the top. The pref height / 2 is integer division.
            if (leftAlignment == Alignment.CENTER) {
                y += shape.height / 2.0 - (leftPref.height / 2);
            } else if (leftAlignment == Alignment.BOTTOM) {
                y += shape.height - leftPref.height;
            }
            leftView.setBounds(new Rectangle2D(shape.x, y, leftPref.width, leftPref.height));
        }
        if (rightView != null) {
            double y = shape.y;
            if (rightAlignment == Alignment.CENTER) {
                y += shape.height / 2.0 - (rightPref.height / 2);
            } else if (rightAlignment == Alignment.BOTTOM) {
                y += shape.height - rightPref.height;
            }
            // The right view is anchored to the right edge of the full bounds, before any inset is
            // applied.
            rightView.setBounds(new Rectangle2D(shape.x + shape.width - rightPref.width, y, rightPref.width, rightPref.height));
        }
        // Integer arithmetic truncates here. A left view 33 wide with overlap 50 moves the base
        // area 33 * 50 / 100 = 16 to the right.
        shape.x += leftPref.width * leftInset / 100;
        shape.width += -leftPref.width * leftInset / 100 - rightPref.width * rightInset / 100;

        // Top and bottom views are narrowed to the width left between the side insets.
        if (topView != null) {
            topView.setBounds(narrow(shape, topView.getMaximumSize(g2)));
        }
        if (bottomView != null) {
            bottomView.setBounds(narrow(shape, bottomView.getMaximumSize(g2)));
        }
        topPref = topView == null ? topPref : getViewSize(g2, topView);
        bottomPref = bottomView == null ? bottomPref : getViewSize(g2, bottomView);

        double w = shape.width;
        // An expandable top or bottom view is stretched to the remaining width; any other view is
        // cut to it.
        if (topView instanceof ExpandableDecoration) {
            topPref.width = ((ExpandableDecoration) topView).isHorizontallyExpandable() ? (int) w : (int) Math.min(topPref.width, w);
        }
        if (bottomView instanceof ExpandableDecoration) {
            bottomPref.width = (int) (((ExpandableDecoration) bottomView).isHorizontallyExpandable() ? w : Math.min(bottomPref.width, w));
        }
        int topInset = 100 - topOverlap;
        int bottomInset = 100 - bottomOverlap;
        if (topView != null) {
            double x = shape.x;
            // CENTER and RIGHT shift the view from the left edge, and any other alignment keeps it
            // at the left.
            if (topAlignment == Alignment.CENTER) {
                x += shape.width / 2.0 - (topPref.width / 2);
            } else if (topAlignment == Alignment.RIGHT) {
                x += shape.width - topPref.width;
            }
            topView.setBounds(new Rectangle2D(x, shape.y, topPref.width, topPref.height));
        }
        if (bottomView != null) {
            double x = shape.x;
            if (bottomAlignment == Alignment.CENTER) {
                x += shape.width / 2.0 - (bottomPref.width / 2);
            } else if (bottomAlignment == Alignment.RIGHT) {
                x += shape.width - bottomPref.width;
            }
            bottomView.setBounds(new Rectangle2D(x, shape.y + shape.height - bottomPref.height, bottomPref.width, bottomPref.height));
        }
        // The vertical insets use the same integer arithmetic as the horizontal ones above.
        shape.y += topPref.height * topInset / 100;
        shape.height += -topPref.height * topInset / 100 - bottomPref.height * bottomInset / 100;

        // The base view gets whatever area remains after every decoration's inset.
        view.setBounds(shape);
        g.dispose();
    }

    /**
     * Keeps the origin of d and caps width and height at maximumSize.
     */
    protected Rectangle2D narrow(Rectangle2D d, Dimension maximumSize) {
        Rectangle2D result = new Rectangle2D(d);
        result.width = Math.min(d.width, maximumSize.width);
        result.height = Math.min(d.height, maximumSize.height);
        return result;
    }

    /**
     * Slots are matched by identity, and every slot holding this view is cleared before it is
     * removed from the children.
     */
    @Override
    public void removeView(View view) {
        if (bottomView == view) bottomView = null;
        if (topView == view) topView = null;
        if (leftView == view) leftView = null;
        if (rightView == view) rightView = null;
        super.removeView(view);
    }

    /**
     * Set view to appear at the bottom of the base view with default overlap (0) and alignment ({@link Alignment#CENTER}).
     *
     * @param view View to set.
     */
    public void setBottomView(View view) {
        setBottomView(view, 0, Alignment.CENTER);
    }

    /**
     * Set view to appear at the bottom of the base view with specified overlap and default alignment ({@link
     * Alignment#CENTER}).
     *
     * @param view    View to set.
     * @param overlap Overlap percentage value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     */
    public void setBottomView(View view, int overlap) {
        setBottomView(view, overlap, Alignment.CENTER);
    }

    /**
     * Set view to appear at the bottom of the base view with specified overlap and alignment.
     *
     * @param bottomView   View to set
     * @param overlap      Overlap percentage   value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     * @param bottomAlignment Alignment
     */
    public void setBottomView(View bottomView, int overlap, Alignment bottomAlignment) {
        // Any previous bottom decoration is removed first so only one view occupies the slot. The
        // overlap is stored unchecked.
        if (this.bottomView != null) {
            removeView(this.bottomView);
        }
        this.bottomView = bottomView;
        bottomOverlap = overlap;
        this.bottomAlignment = bottomAlignment;
        addView(bottomView);
    }

    /**
     * Set view to appear to the left of the base view with default overlap (0) and alignment ({@link Alignment#TOP}).
     *
     * @param view View to set.
     */
    public void setLeftView(View view) {
        setLeftView(view, 0, Alignment.TOP);
    }

    /**
     * Set view to appear to the left of the base view with specified overlap and default alignment ({@link Alignment#TOP}).
     *
     * @param view    View to set.
     * @param overlap Overlap percentage value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     */
    public void setLeftView(View view, int overlap) {
        setLeftView(view, overlap, Alignment.TOP);
    }

    /**
     * Set view to appear to the left of the base view with specified overlap and alignment.
     *
     * @param leftView  View to set
     * @param overlap   Overlap percentage   value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     * @param leftAlignment Alignment
     */
    public void setLeftView(View leftView, int overlap, Alignment leftAlignment) {
        // Same replacement rule as the bottom slot.
        if (this.leftView != null) {
            removeView(this.leftView);
        }
        this.leftView = leftView;
        leftOverlap = overlap;
        this.leftAlignment = leftAlignment;
        addView(leftView);
    }

    /**
     * Set view to appear to the right of the base view with default overlap (0) and alignment ({@link Alignment#TOP}).
     *
     * @param view View to set.
     */
    public void setRightView(View view) {
        setRightView(view, 0, Alignment.TOP);
    }

    /**
     * Set view to appear to the right of the base view with specified overlap and default alignment
     * ({@link Alignment#TOP}).
     *
     * @param view    View to set.
     * @param overlap Overlap percentage value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     */
    public void setRightView(View view, int overlap) {
        setRightView(view, overlap, Alignment.TOP);
    }

    /**
     * Set view to appear to the right of the base view with specified overlap and alignment.
     *
     * @param rightView  View to set
     * @param overlap    Overlap percentage  value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     * @param rightAlignment Alignment
     */
    public void setRightView(View rightView, int overlap, Alignment rightAlignment) {
        // Same replacement rule as the bottom slot.
        if (this.rightView != null) {
            removeView(this.rightView);
        }
        this.rightView = rightView;
        rightOverlap = overlap;
        this.rightAlignment = rightAlignment;
        addView(rightView);
    }

    /**
     * Set view to appear at the top of the base view with default overlap (0) and alignment
     * ({@link Alignment#CENTER}).
     *
     * @param view View to set.
     */
    public void setTopView(View view) {
        setTopView(view, 0, Alignment.CENTER);
    }

    /**
     * Set view to appear at the top of the base view with specified overlap and default alignment
     * ({@link Alignment#CENTER}).
     *
     * @param view    View to set
     * @param overlap Overlap percentage   value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     */
    public void setTopView(View view, int overlap) {
        setTopView(view, overlap, Alignment.CENTER);
    }

    /**
     * Set view to appear at the top of the base view with specified overlap and alignment.
     *
     * @param topView  View to set
     * @param overlap     Overlap percentage value where <li>100 - full overlap</li> <li>0 - no overlap</li>
     * @param topAlignment Alignment
     */
    public void setTopView(View topView, int overlap, Alignment topAlignment) {
        // Same replacement rule as the bottom slot.
        if (this.topView != null) {
            removeView(this.topView);
        }
        this.topView = topView;
        topOverlap = overlap;
        this.topAlignment = topAlignment;
        addView(topView);
    }
}
