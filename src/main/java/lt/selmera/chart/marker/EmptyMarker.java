package lt.selmera.chart.marker;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Class EmptyMarker doesn't draw anything and is the absence of Marker holder.
 *
 * 
 */
public class EmptyMarker extends AbstractMarker implements SymetricMarker {

    private static final long serialVersionUID = 8253003049771551684L;

    /**
     * The location.
     */
    Point2D pt = new Point2D();

    /**
     * The marker size. The width and height of this marker in pixels.
     */
    protected double markerSize = 0;

    /**
     * Construct the EmptyMarker.
     */
    public EmptyMarker() {
        // The default constructor gives size 6, overriding the field initializer of 0.
        this.markerSize = 6;
    }

    /**
     * Construct the EmptyMarker with specified size.
     *
     * @param markerSize width and height of this marker in pixels.
     */
    public EmptyMarker(final int markerSize) {
        this.markerSize = markerSize;
    }

    @Override
    public void dispose() {
        super.dispose();
        // After dispose, getBounds throws NullPointerException because pt is null.
        pt = null;
    }


    @Override
    public void draw(final AbstractGraphics ag, final SeriesPaintTags tags, final Style style) {
        //This class does nothing
    }

    @Override
    public Rectangle2D getBounds() {
        // Centred on pt, not on the projected location. For example, pt (10,10) with size 6 gives
        // x 7, y 7, width 6, height 6.
        return new Rectangle2D(pt.x - markerSize / 2, pt.y - markerSize / 2, markerSize, markerSize);
    }

    /**
     * @return The size of this marker. The width and height in pixels.
     */
    @Override
    public double getMarkerSize() {
        return markerSize;
    }

    /**
     * @param markerSize width and height of this marker in pixels.
     */
    @Override
    public void setMarkerSize(final double markerSize) {
        this.markerSize = markerSize;
    }
}
