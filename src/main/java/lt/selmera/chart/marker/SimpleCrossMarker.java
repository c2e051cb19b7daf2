/*
 * Draws a plus-shaped marker made of two lines through the projected point. It either paints the
 * lines directly on every draw or stamps a cached image that is rendered once. In both modes the
 * lines at the real position are passed to mapChartObject. Markers whose bounds miss the clip area
 * are skipped.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Rectangle2D;

public class SimpleCrossMarker extends SimpleCachableMarker {
    private static final long serialVersionUID = -2100655215123132574L;

    public SimpleCrossMarker() {
        markerSize = 5;
    }

    public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
        if(!isVisible()) return;
        Rectangle2D lastMarkerBounds = getBounds();
        if(g.getClipBounds().intersects(lastMarkerBounds)) {
            double x = projectedLocation.x;
            double y = projectedLocation.y;
            // Arm length from the centre, rounded down: size 5 gives 2.5, floored to 2, so each
            // line spans 4 pixels.
            double half = Math.floor(markerSize / 2f);

            if(!cachingEnabled) {
                Line2D line = new Line2D(x - half, y, x + half, y);
                mapChartObject(tags, line);
                ShapePainter.paintOutline(g, tags, line, style);
                line = new Line2D(x, y - half, x, y + half);
                mapChartObject(tags, line);
                ShapePainter.paintOutline(g, tags, line, style);
            } else {
                // The image is rendered only on the first cached draw, with that draw's tags and
                // style, and is reused while cacheImage stays set. Its lines are drawn in image
                // coordinates from 0 to 2 * half.
                if(cacheImage == null) {
                    cacheImage = imageFactory.createImage((int)(markerSize / 2 * 2 + 1), (int)(markerSize / 2 * 2 + 1));
                    Graphics2D graphics = cacheImage.getGraphics();
                    ShapePainter.paintOutline(new JavaGraphics(graphics), tags, new Line2D(0, half, 2 * half, half), style);
                    ShapePainter.paintOutline(new JavaGraphics(graphics), tags, new Line2D(half, 0, half, 2 * half), style);
                    graphics.dispose();
                }
                g.drawImage(cacheImage, (int) (x - markerSize / 2), (int) (y - markerSize / 2), null);
                // Hit mapping still uses the lines at the actual position, not the image.
                mapChartObject(tags, new Line2D(x - half, y, x + half, y));
                mapChartObject(tags, new Line2D(x, y - half, x, y + half));
            }
        }
    }

    @Override
    public Rectangle2D getBounds() {
        // The box starts half a size up and to the left of the point and is markerSize + 1 wide
        // and high; draw uses it for the clip test.
        return new Rectangle2D(projectedLocation.x - markerSize/2, projectedLocation.y - markerSize/2, markerSize + 1, markerSize + 1);
    }
}
