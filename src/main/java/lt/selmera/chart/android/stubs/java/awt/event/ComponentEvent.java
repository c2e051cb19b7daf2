package lt.selmera.chart.android.stubs.java.awt.event;

import lt.selmera.chart.android.stubs.java.awt.AWTEvent;
import lt.selmera.chart.android.stubs.java.awt.Component;

/**
 * An event on a component; id 101 means the component was resized.
 */
public class ComponentEvent extends AWTEvent {

    private static final long serialVersionUID = 8101406823902992965L;

    public ComponentEvent(Component source, int id) {
        super(source, id);
    }

    public Component getComponent() {
        return (Component) getSource();
    }
}
