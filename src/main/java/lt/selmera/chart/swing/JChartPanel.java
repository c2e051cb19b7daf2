package lt.selmera.chart.swing;

import lt.selmera.chart.android.stubs.java.awt.Component;
import lt.selmera.chart.android.stubs.java.awt.event.MouseEvent;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.SimpleChartObjectsMap;
import lt.selmera.chart.engine.SimpleHotSpotMap;
import lt.selmera.chart.engine.View;
import lt.selmera.chart.engine.ViewContainer;
import lt.selmera.chart.events.GestureListener;
import lt.selmera.chart.events.MultitouchListener;
import lt.selmera.chart.style.Style;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The desktop chart panel in its plainest form: a component hosting a view, with a hot spot map
 * for tool tips and the panel's own style. Mouse listeners are the component's; the panel has no
 * touch input, so gesture and multitouch listeners are ignored. On Android charts are shown by
 * AndroidChart.
 */
public class JChartPanel extends Component implements ViewContainer {

    public final Style style = new Style(getClass().getName());

    protected View view;

    protected HotSpotMap hotSpotMap = new SimpleHotSpotMap();

    private ChartObjectsMap chartObjectsMap = NullChartObjectsMap.getInstance();

    /**
     * The panel registers itself as the view's container.
     */
    public JChartPanel(View view) {
        this.view = view;
        view.setContainer(this);
    }

    public void addGestureListener(GestureListener listener) {
    }

    public void addMultitouchListener(MultitouchListener listener) {
    }

    public ChartObjectsMap getChartObjectsMap() {
        return chartObjectsMap;
    }

    public Component getComponent() {
        return this;
    }

    public HotSpotMap getHotSpotMap() {
        return hotSpotMap;
    }

    /**
     * @return the entity under the mouse, null when there is none
     */
    public ChartEntity getToolTipEntity(MouseEvent e) {
        return hotSpotMap.findEntityAt(new Point2D(e.getX(), e.getY()));
    }

    public AbstractGraphics getUpdateGraphics() {
        return null;
    }

    public View getView() {
        return view;
    }

    public void removeGestureListener(GestureListener listener) {
    }

    public void removeMultitouchListener(MultitouchListener listener) {
    }

    public void repaint(Rectangle2D bounds) {
        repaint();
    }

    public void revalidate() {
        view.invalidate();
    }

    public void setChartObjectMapEnabled(boolean enabled) {
        chartObjectsMap = enabled ? new SimpleChartObjectsMap() : NullChartObjectsMap.getInstance();
    }
}
