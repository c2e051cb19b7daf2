package lt.selmera.chart.plugins;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.AbstractChart;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.chart2D.series.MarkerDecorableSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.MarkerEntry;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.marker.AbstractTextMarker;
import lt.selmera.chart.marker.LabelLayouter;

/**
 * MarkerPainter draws all Marker objects of registered series to
 * Projector. Marker objects are retrieved from the series themselves, so a
 * series must be registered here for its markers to be drawn in Chart.
 *
 * An optional LabelLayouter may lay out the markers before drawing so their
 * overlapping (mostly) can be prevented.
 *
 * @see MarkerDecorableSeries
 * @see LabelLayouter
 */
@SuppressWarnings("rawtypes")
public class MarkerPainter extends AbstractChartPlugin<AbstractChart<?, ?>> {

	private static final long serialVersionUID = 2178986303751786120L;

    /**
     * A series added twice has its markers drawn twice, and remove takes out only one occurrence.
     */
    protected List<MarkerDecorableSeries<?, ?>> markerDecoratedSeries = new ArrayList<MarkerDecorableSeries<?, ?>>();
    protected LabelLayouter layouter = null;
    private MarkerConstraints[][] tempMarkerConstraints;

    /**
     * Nothing is registered here; drawing happens only through paint.
     */
    public void activate() {
    }

    public void deactivate() {
    }

    /**
     * Returns all registered MarkerDecorableSeries instances.
     *
     * @return list of all registered series instances
     */
    public List<MarkerDecorableSeries<?, ?>> getMarkerDecorableSeriesList() {
        // Returns the live list, so changes to it affect later painting.
        return markerDecoratedSeries;
    }

    /**
     * Registers MarkerDecorableSeries instance to be used in MarkerPainter. To
     * be drawn, it MUST be registered here.
     *
     * @param series
     *            series to add to MarkerPainter
     */
    public void addMarkerDecorableSeries(MarkerDecorableSeries<?, ?> series) {
        if (series != null) {
            markerDecoratedSeries.add(series);
        }
    }

    /**
     * Removes registered series from MarkerPainter.
     *
     * @param series
     *            series to remove
     * @return true if MarkerPainter contained this series, otherwise false
     */
    public boolean removeMarkerDecorableSeries(MarkerDecorableSeries<?, ?> series) {
        return markerDecoratedSeries.remove(series);
    }

    public void setLabelLayouter(LabelLayouter layouter) {
        this.layouter = layouter;
    }

    /**
     * Paints all markers through {@link MarkerDecorableSeries#drawMarkers(AbstractGraphics, Marker, MarkerConstraints[])}. Before that, lays them out if a {@link LabelLayouter} is set.
     * @param g graphics to paint on
     */
    protected void draw(AbstractGraphics g) {
        Projector projector = getChart().projector();
        if (projector instanceof Projector2D) {
            // Only 2D projectors clip to the projection area.
            g.clip(projector.getProjectionAreaReference());
        }
        MarkerDecorableSeries<?, ?> series;
        List markers;
        MarkerEntry markerEntry;
        /* create list of MarkerConstraints array organized by markers in order in which markers will be passed to LabelLayouter for layout*/
        int seriesSize = markerDecoratedSeries.size();
        int layoutIndex = 0; // need for markerConstraints grouped by markers to create matrix of MarkerConstraints(markers, MarkerConstraints array(by specified point in marker))
        int markersTotalCount = 0;
        for (int si = 0; si < seriesSize; si++) { // calculate markers count in all series
            markersTotalCount += markerDecoratedSeries.get(si).getMarkers().size();
        }
        // The matrix is reused between paints and reallocated only when the total marker count
        // changes. Row k holds the constraints of the k-th marker, counted across series in
        // registration order. For example, series A with 2 markers and B with 3 fill rows 0–1 and
        // 2–4.
        if (tempMarkerConstraints == null || tempMarkerConstraints.length != markersTotalCount)
            tempMarkerConstraints = new MarkerConstraints[markersTotalCount][]; // will hold marker constraints refs for every marker
        for (int si = 0; si < seriesSize; si++) { // done pre-sizing
            series = markerDecoratedSeries.get(si);
            markers = series.getMarkers(); // get RO current list
            int markersSize = markers.size();
            ArrayList<ArrayList<MarkerConstraints>> markerConstraints = getMarkerConstraints(series);
            for (int i = 0; i < markersSize; i++) {
                // Constraint groups are indexed by marker position, so each series must supply at
                // least one group per marker.
                ArrayList<MarkerConstraints> constraints = markerConstraints.get(i);
                if (tempMarkerConstraints[layoutIndex] == null || tempMarkerConstraints[layoutIndex].length != constraints.size()) {
                    tempMarkerConstraints[layoutIndex] = new MarkerConstraints[constraints.size()];
                }
                // When the row's length matches, toArray fills it in place, so no new array is
                // made per paint.
                MarkerConstraints[] markerConstraintsArray = constraints.toArray(tempMarkerConstraints[layoutIndex]);
                Marker marker = ((MarkerEntry) markers.get(i)).getMarker();
                // Text markers take their constraints before layout so the layouter sees the
                // result.
                if (marker instanceof AbstractTextMarker)
                    ((AbstractTextMarker) marker).applyConstraints(markerConstraintsArray, g, projector);
                tempMarkerConstraints[layoutIndex] = markerConstraintsArray;
                layoutIndex++;
            }
        }
        // layout with LabelLayouter layouter
        if (layouter != null) {
            // The layouter may adjust the constraint objects, and drawing below uses the same
            // arrays.
            layouter.layout(getChart(), tempMarkerConstraints);
        }
        // finally draw markers
        layoutIndex = 0;
        // This pass must visit series and markers in the same order as the first one, so that
        // layoutIndex points at each marker's own row.
        for (int si = 0; si < seriesSize; si++) {
            series = markerDecoratedSeries.get(si);
            markers = series.getMarkers(); // get RO current list
            int markersSize = markers.size();
            for (int i = 0; i < markersSize; i++) {
                markerEntry = (MarkerEntry) markers.get(i);
                series.drawMarkers(g, markerEntry.getMarker(), tempMarkerConstraints[layoutIndex++]);
            }
        }
    }

    /** @return marker constraints of the series, grouped by marker */
    @SuppressWarnings("unchecked")
    protected ArrayList<ArrayList<MarkerConstraints>> getMarkerConstraints(MarkerDecorableSeries<?, ?> series) {
        return series.getMarkerConstraints();
    }

    public void paint(AbstractGraphics g) {
        draw(g);
    }
}
