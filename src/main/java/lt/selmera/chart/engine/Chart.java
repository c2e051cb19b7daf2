package lt.selmera.chart.engine;

import java.util.List;
import java.util.Locale;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.style.Style;

/**
 * A view that shows data through a projector and can be extended by plugins.
 *
 * @param <P> the projector of the chart
 */
public interface Chart<P extends Projector> extends View, ChartEntity {

    void addPlugin(ChartPlugin<?> plugin);

    void removePlugin(ChartPlugin<?> plugin);

    /**
     * Same as getContainer.
     */
    ViewContainer container();

    LegendEntry[] createLegendEntries();

    List<ChartObject> getContainingObjects();

    double getX();

    double getY();

    double getWidth();

    double getHeight();

    Dimension getSize();

    Locale getLocale();

    void setLocale(Locale locale);

    Style getStyle();

    /**
     * In draft mode charts paint fast and rough, e.g. while the user drags.
     */
    boolean isDraftMode();

    void setDraftMode(boolean draftMode);

    P projector();
}
