/*
 * Gives a view a container that goes nowhere: each listener add or remove is ignored, the maps it
 * hands out are the shared null maps, and component, view and update graphics come back null. Only
 * one instance exists, because the constructor is private and deserialization resolves back to the
 * static field.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The container of a view that is not shown anywhere: listeners are dropped, nothing is mapped and
 * repaints do nothing.
 */
public class NullViewContainer implements ViewContainer, Serializable {

    private static final long serialVersionUID = -1289650313727036281L;

    public static final NullViewContainer instance = new NullViewContainer();

    private NullViewContainer() {
    }

    @Override
    public void addGestureListener(GestureListener listener) {
    }

    @Override
    public void addMouseListener(MouseListener listener) {
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener listener) {
    }

    @Override
    public void addMouseWheelListener(MouseWheelListener listener) {
    }

    @Override
    public void addMultitouchListener(MultitouchListener listener) {
    }

    @Override
    public void removeGestureListener(GestureListener listener) {
    }

    @Override
    public void removeMouseListener(MouseListener listener) {
    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener listener) {
    }

    @Override
    public void removeMouseWheelListener(MouseWheelListener listener) {
    }

    @Override
    public void removeMultitouchListener(MultitouchListener listener) {
    }

    @Override
    public ChartObjectsMap getChartObjectsMap() {
        // Hands out the shared NullChartObjectsMap, so ids drawn through this container come from
        // that map's single counter.
        return NullChartObjectsMap.getInstance();
    }

    @Override
    public Component getComponent() {
        // Null, so any caller that reaches for the component needs a null check first.
        return null;
    }

    @Override
    public HotSpotMap getHotSpotMap() {
        return NullHotSpotMap.instance;
    }

    @Override
    public AbstractGraphics getUpdateGraphics() {
        // Null as well, so there is no graphics object to paint an immediate update with.
        return null;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void repaint(Rectangle2D bounds) {
    }

    @Override
    public void revalidate() {
    }

    /**
     * Ignored: getChartObjectsMap keeps returning the null map whatever is passed in.
     */
    @Override
    public void setChartObjectMapEnabled(boolean enabled) {
    }

    /**
     * Keeps the single instance, which views compare by identity.
     */
    private Object readResolve() {
        // Java deserialization builds a new object without calling the constructor; returning the
        // static field here swaps that copy for the shared instance.
        return instance;
    }
}
