package lt.selmera.chart.engine;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseMotionListener;
import lt.selmera.chart.android.stubs.java.awt.event.MouseWheelListener;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Hosts a view: hands on input events, keeps the maps of painted entities and objects, and
 * repaints or revalidates on request.
 */
public interface ViewContainer {

    void addGestureListener(GestureListener listener);

    void addMouseListener(MouseListener listener);

    void addMouseMotionListener(MouseMotionListener listener);

    void addMouseWheelListener(MouseWheelListener listener);

    void addMultitouchListener(MultitouchListener listener);

    void removeGestureListener(GestureListener listener);

    void removeMouseListener(MouseListener listener);

    void removeMouseMotionListener(MouseMotionListener listener);

    void removeMouseWheelListener(MouseWheelListener listener);

    void removeMultitouchListener(MultitouchListener listener);

    ChartObjectsMap getChartObjectsMap();

    /**
     * @return the host component, or null when there is none
     */
    Component getComponent();

    HotSpotMap getHotSpotMap();

    /**
     * @return graphics to paint on the host outside a paint pass, or null
     */
    AbstractGraphics getUpdateGraphics();

    View getView();

    /**
     * @param bounds the area to repaint, null for all of it
     */
    void repaint(Rectangle2D bounds);

    void revalidate();

    /**
     * Switches between a map that records painted chart objects and one that records nothing.
     */
    void setChartObjectMapEnabled(boolean enabled);
}
