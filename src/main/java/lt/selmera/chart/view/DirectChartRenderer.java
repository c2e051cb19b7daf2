/*
 * Renders a single view straight into a caller-supplied graphics object, with no on-screen
 * component behind it. The view registers this renderer as its container; `setBounds` passes new
 * bounds to the view and marks it stale, and `renderInto` validates it once before the next draw.
 * Drawing is clipped to the current bounds. Listener registration, repaint and revalidate do
 * nothing, and the object and hotspot maps are shared null instances.
 */
package lt.selmera.chart.view;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A simple ViewContainer which can be used to render a View to a specific AbstractGraphics.
 */
public class DirectChartRenderer implements ViewContainer {

    private static final long serialVersionUID = -5516990412826169893L;
    protected View chart;
    protected Rectangle2D bounds = new Rectangle2D();
    /**
     * Cleared by setBounds and set by renderInto after validate, so the view is validated only on
     * the first render after each bounds change.
     */
    private boolean validated;


    public DirectChartRenderer(View chart) {
        this.chart = chart;
        // Makes this renderer the view's container; dispose reverses this by setting the container
        // to null.
        chart.setContainer(this);
    }

    public void addGestureListener(GestureListener gestureListener) {
    }

    public void addMouseListener(MouseListener l) {
    }

    public void addMouseMotionListener(MouseMotionListener l) {
    }

    public void addMouseWheelListener(MouseWheelListener l) {
    }

    @Override
    public void addMultitouchListener(MultitouchListener multitouchListener) {
    }

    public void dispose() {
        chart.setContainer(null);
        chart = null;
        bounds = null;
    }

    public ChartObjectsMap getChartObjectsMap() {
        return NullChartObjectsMap.getInstance();
    }

    public Component getComponent() {
        return null;
    }

    public HotSpotMap getHotSpotMap() {
        return NullHotSpotMap.instance;
    }

    public AbstractGraphics getUpdateGraphics() {
        return null;
    }

    public View getView() {
        return chart;
    }

    public void removeGestureListener(GestureListener gestureListenerChart) {
    }

    public void removeMouseListener(MouseListener l) {
    }

    public void removeMouseMotionListener(MouseMotionListener l) {
    }

    public void removeMouseWheelListener(MouseWheelListener l) {
    }


    @Override
    public void removeMultitouchListener(MultitouchListener multitouchListenerChart) {
    }

    public synchronized void renderInto(AbstractGraphics g) {
        if (!validated) {
            chart.validate(g);
            validated = true;
        }

        // The caller's clip is saved so it can be restored after rendering, even when it is null.
        Rectangle2D clip = g.getClipBounds();
        if (clip == null) {
            g.setClip(new Rectangle2D(bounds.x, bounds.y, bounds.width, bounds.height));
        } else {
            // Intersecting keeps drawing inside both the caller's clip and this renderer's bounds.
            g.setClip(clip.createIntersection(bounds));
        }
        chart.render(g);
        g.setClip(clip);
    }

    public void repaint(Rectangle2D invalidatedBounds) {
    }

    public void revalidate() {
    }

    public synchronized void setBounds(Rectangle2D r) {
        // If the rectangle equals the current bounds, nothing happens, so the view is not
        // revalidated; otherwise the given instance itself is stored.
        if (!bounds.equals(r)) {
            bounds = r;
            chart.setBounds(r);
            validated = false;
        }
    }

    @Override
    public void setChartObjectMapEnabled(boolean chartObjectMapEnabled) {
    }

}
