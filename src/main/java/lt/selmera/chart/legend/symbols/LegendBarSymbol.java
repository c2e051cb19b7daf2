package lt.selmera.chart.legend.symbols;

import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.engine.Shape2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Legend picture of a bar series: the series' bar shape filling the frame, painted with the
 * series style, or with the style of one data point when made for a point (the point index is its
 * style tag).
 */
public class LegendBarSymbol extends LegendSymbol {

	private static final long serialVersionUID = -6096359059000648001L;

	private static final PlaneMapper2D PLANE_MAPPER = new PlaneMapper2D();

	private Shape2D shape;

	private final Style style;

	private final AbstractPaintTags tags;

	public LegendBarSymbol(Shape2D shape, Style style) {
		this(null, shape, style);
	}

	/**
	 * @param tag
	 *            the style tag of the data point the symbol stands for, null for the series
	 */
	public LegendBarSymbol(final String tag, Shape2D shape, Style style) {
		this.shape = shape;
		this.style = style;
		this.tags = tag == null ? SeriesPaintTags.DEFAULT : new AbstractPaintTags() {
			@Override
			public String getTag() {
				return tag;
			}
		};
	}

	@Override
	public void draw(AbstractGraphics g, Style legendStyle, Rectangle2D frame, PaintMode paintMode) {
		if (shape == null) {
			return;
		}
		shape.setBounds(frame.x, frame.y, frame.width - 1, frame.height - 1);
		shape.draw(-1, g, null, PLANE_MAPPER, style, tags, paintMode);
	}

	@Override
	public int getPreferredHeight(AbstractGraphics g) {
		return 3 * g.getFontMetrics().getHeight() / 4;
	}

	@Override
	public int getPreferredWidth(AbstractGraphics g) {
		return 3 * g.getFontMetrics().getHeight() / 4;
	}

	public void setShape(Shape2D shape) {
		this.shape = shape;
	}
}
