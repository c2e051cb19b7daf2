package lt.selmera.chart.marker;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A marker that draws nothing, e.g. the nested marker of a label standing alone.
 */
public class NullMarker extends AbstractMarker {

	private static final long serialVersionUID = -2383325359627346151L;

	@Override
	public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
	}

	/**
	 * @return an empty rectangle at the location
	 */
	@Override
	public Rectangle2D getBounds() {
		return new Rectangle2D(projectedLocation.x, projectedLocation.y, 0, 0);
	}
}
