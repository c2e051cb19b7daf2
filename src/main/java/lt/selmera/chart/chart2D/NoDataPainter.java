package lt.selmera.chart.chart2D;

import java.io.Serializable;
import java.util.Properties;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Paints the band that stands for a data point with a missing key or value: the band is filled
 * with the "null" paint of the style (a light grey by default), may carry a text running along the
 * bars, and is given a hot spot when the point has a description.
 */
public class NoDataPainter implements Serializable {

	private static final long serialVersionUID = -7425618233546932096L;

	private final Orientation orientation;

	private final HotSpotMap hotSpotMap;

	private Style style;

	private String text;

	private String description;

	/**
	 * @param orientation
	 *            the orientation of the bars; the text of vertical bars is turned by 90 degrees
	 */
	public NoDataPainter(Orientation orientation, HotSpotMap hotSpotMap) {
		this.orientation = orientation;
		this.hotSpotMap = hotSpotMap;
		style = new Style();
		style.setBackground(new Color(192, 192, 192, 96));
	}

	/**
	 * @param band
	 *            the band in chart plane units, projected by the projector
	 */
	public void draw(AbstractGraphics g, Rectangle2D band, Projector projector) {
		Polygon2D shape = projector.project(band);
		ShapePainter.paint(g, SeriesPaintTags.NULL, PaintMode.FILL_PAINT, shape, style);
		if (text != null) {
			AbstractTextPainter painter = orientation == Orientation.VERTICAL ? new Rotated90TextPainter(text)
					: new TextPainter(text);
			g.setColor(style.getTextStyle().getColor(SeriesPaintTags.NULL));
			painter.paint(g, shape.getBounds2D());
		}
		if (description != null && !(hotSpotMap instanceof NullHotSpotMap)) {
			hotSpotMap.mapEntity(new NoDataEntity(description), shape);
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param style
	 *            the style of the point, used instead of the default grey
	 */
	public void setStyle(Style style) {
		this.style = style;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The hot spot entity of a band: only its description.
	 */
	private static class NoDataEntity implements ChartEntity, Serializable {
		private static final long serialVersionUID = 2711650330096373950L;

		private final String description;

		NoDataEntity(String description) {
			this.description = description;
		}

		@Override
		public void fillEntitySheet(Properties sheet) {
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public ChartEntity getParentEntity() {
			return null;
		}

		@Override
		public String getShortDescription() {
			return description;
		}
	}
}
