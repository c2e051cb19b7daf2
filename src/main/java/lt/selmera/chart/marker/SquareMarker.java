/*
 * Draws a filled square of side markerSize centred on the projected point, either painted directly
 * or stamped from a cached image that is rendered on first use. Drawing is skipped when getBounds
 * misses the clip area. Both modes register the square with mapChartObject.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Rectangle2D;

public class SquareMarker extends SimpleCachableMarker {
    private static final long serialVersionUID = 5948666328092243555L;

    public SquareMarker() {
        markerSize = 7;
    }

    public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
        if(!isVisible()) return;
        Rectangle2D lastMarkerBounds = getBounds();
        if(g.getClipBounds().intersects(lastMarkerBounds)) {
            double x = projectedLocation.x;
            double y = projectedLocation.y;

            if(!cachingEnabled) {
                // The top-left corner is half a size up and to the left of the point, so the
                // square is centred on it.
                Rectangle2D markerRectangle = new Rectangle2D(x - markerSize / 2, y - markerSize / 2, markerSize, markerSize);
                ShapePainter.paint(g, tags, PaintMode.FILL_PAINT, markerRectangle, style);
                mapChartObject(tags, markerRectangle);

            } else {
                if(cacheImage == null) {
                    // Rendered once from the first cached draw's tags and style, then reused while
                    // cacheImage stays set; the image size is truncated to whole pixels.
                    cacheImage = imageFactory.createImage((int)markerSize, (int)markerSize);
                    Graphics2D graphics = cacheImage.getGraphics();
                    Rectangle2D markerRectangle = new Rectangle2D(0, 0, markerSize, markerSize);
                    ShapePainter.paint(new JavaGraphics(graphics), tags, PaintMode.FILL_PAINT, markerRectangle, style);
                    graphics.dispose();
                }
                // The image is placed at the integer-truncated top-left corner. Hit mapping uses
                // getBounds, which covers the same square as the uncached path.
                g.drawImage(cacheImage, (int) (x - markerSize / 2), (int) (y - markerSize / 2), null);
                mapChartObject(tags, lastMarkerBounds);
            }
        }
    }

    @Override
    public Rectangle2D getBounds() {
        return new Rectangle2D(projectedLocation.x - markerSize/2, projectedLocation.y - markerSize/2, markerSize, markerSize);
    }
}
