/*
 * Turns the labels of one 2D axis into clickable links. Once activate has registered the plugin as
 * a mouse and mouse-motion listener on the chart container, every mouse event runs a hit test
 * against the axis's visible labels. Hovering over a label swaps the component cursor to a hand
 * and restores the saved cursor when the pointer leaves. A click on a label passes its text to the
 * provider and opens the returned URL via BrowserLauncher. deactivate removes both listeners.
 */
package lt.selmera.chart.plugins;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.android.stubs.java.awt.Cursor;
import lt.selmera.chart.android.stubs.java.awt.Point;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart2D.axis.Axis2D;
import lt.selmera.chart.engine.AxisLabelsURLProvider;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.util.BrowserLauncher;
import lt.selmera.math.geom.Point2D;

public class AxisLabelsURLSupport extends AbstractChartPlugin<AbstractChart<?, ?>> implements MouseListener, MouseMotionListener {
	private static final long serialVersionUID = 7504001117662941269L;

	/**
	 * Cursor that was in place just before the pointer moved onto a label, kept so it can be
	 * restored when the pointer leaves.
	 */
	private Cursor oldCursor;
    /**
     * Hover state from the previous event; adjustCursor compares against it so the cursor changes
     * only on a transition.
     */
    private boolean wasOverLink = false;
    // 12 is the hand cursor type
    private Cursor handCursor = new Cursor(12);

    private Axis2D axis;
    private AxisLabelsURLProvider provider;

    public AxisLabelsURLSupport(final Axis2D axis, final AxisLabelsURLProvider provider) {
        this.axis = axis;
        this.provider = provider;
    }

    /**
     * The old cursor is saved only on the false-to-true transition, so repeated over-label events
     * never overwrite it with the hand cursor itself.
     */
    private void adjustCursor(final boolean overLink) {
        if (!wasOverLink && overLink) {
            oldCursor = ((AbstractChart<?, ?>) getChart()).getContainer().getComponent().getCursor();
            ((AbstractChart<?, ?>) getChart()).getContainer().getComponent().setCursor(handCursor);
        } else if (wasOverLink && !overLink) {
            ((AbstractChart<?, ?>) getChart()).getContainer().getComponent().setCursor(oldCursor);
        }
        wasOverLink = overLink;
    }

    /**
     * Returns the text of the first visible label containing the point, or null when the point is
     * outside the axis bounds or over no label.
     */
    private String checkForLabelAt(final Point point) {
        String result = null;
        final Point2D aPoint = new Point2D(point.x, point.y);
        if (!axis.getBounds().contains(aPoint))
            return result;

        for (AbstractAxisLabel lbl : axis.getVisibleLabels()) {
            if (lbl == null)
                continue;
            // A label's own area is tested when it has one; otherwise its rectangular bounds are
            // used as the clickable region.
            Area clickableArea = lbl.getLabelArea();
            if (clickableArea != null) {
                if (clickableArea.contains(aPoint)) {
                    result = lbl.getText();
                    break;
                }
            } else {
                if (lbl.getBounds().contains(aPoint)) {
                    result = lbl.getText();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        ((AbstractChart<?, ?>) getChart()).getContainer().addMouseListener(this);
        ((AbstractChart<?, ?>) getChart()).getContainer().addMouseMotionListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        ((AbstractChart<?, ?>) getChart()).getContainer().removeMouseListener(this);
        ((AbstractChart<?, ?>) getChart()).getContainer().removeMouseMotionListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(final MouseEvent e) {
        // The cursor is updated before opening, and the provider receives the label text, not a
        // URL, and maps it to the address to open.
        String urlText = checkForLabelAt(e.getPoint());
        adjustCursor(urlText != null);
        if (urlText != null) {
            BrowserLauncher.open(provider.getURLForLabel(urlText), ((AbstractChart<?, ?>) getChart()).getContainer().getComponent());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseDragged(final MouseEvent e) {
        adjustCursor(checkForLabelAt(e.getPoint()) != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
        adjustCursor(checkForLabelAt(e.getPoint()) != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(final MouseEvent e) {
        // Exit also runs the hit test, so the hand cursor is replaced by the saved one whenever
        // the exit point is not over a label.
        adjustCursor(checkForLabelAt(e.getPoint()) != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(final MouseEvent e) {
        adjustCursor(checkForLabelAt(e.getPoint()) != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(final MouseEvent e) {
        adjustCursor(checkForLabelAt(e.getPoint()) != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(final MouseEvent e) {
        adjustCursor(checkForLabelAt(e.getPoint()) != null);
    }
}
