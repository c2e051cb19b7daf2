/*
 * Maps a band between two axis positions into screen bounds, paints it, and places its label.
 * setBounds projects the corners, drawRange fills the bounds and strokes the top and bottom edges,
 * and getLabelBounds measures the text and fits it between p1 and p2.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A band across the plot between two values of a vertical axis, with lines at both edges.
 */
public class HorizontalMarkerRange extends MarkerRange {

	private static final long serialVersionUID = 3330419386283626180L;

	public HorizontalMarkerRange(Axis axis) {
		// PlaneMapper2D passes axis positions straight through as plane coordinates.
		this(new PlaneMapper2D(), axis.getMapper());
	}

	public HorizontalMarkerRange(PlaneMapper mapper, AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	@Override
	protected void drawRange(AbstractGraphics g, Rectangle2D bounds) {
		// The fill is painted first so the edge lines drawn after it stay on top.
		ShapePainter.paintFill(g, MarkerPaintTags.DEFAULT, getPaintMode(), new Rectangle2D(bounds), style);
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT,
				new Line2D(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y), style);
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(bounds.x, bounds.y + bounds.height,
				bounds.x + bounds.width, bounds.y + bounds.height), style);
	}

	/**
	 * The label is centred on the "label" "position" along the band (0..1, 0 by default) and kept
	 * between the band's left and right ends.
	 */
	@Override
	protected Rectangle2D getLabelBounds(AbstractGraphics g, double min, double max, Point2D p1, Point2D p2,
			TextPainter painter) {
		g.setFont(textStyle.getFont());
		Double labelPosition = (Double) style.getObject("label", "position");
		if (labelPosition == null) {
			labelPosition = 0D;
		}
		Point2D p = new Point2D();
		// The label sits at the middle of the band: min 0.2 and max 0.6 give 0.4.
		mapper.map(labelPosition.doubleValue(), (max + min) * .5, p);
		getChart().projector().project(p, p);

		painter.setVerticalMargin(0);
		painter.setHorizontalMargin(40);
		Dimension dimension = painter.getMinimumSize(g);
		Rectangle2D bounds = new Rectangle2D(p.x - dimension.width / 2, p.y - dimension.height / 2,
				dimension.width, dimension.height);
		// Order matters here: the left clamp moves x without shrinking, then the right check cuts
		// the width. With p.x 100, width 60, p1.x 80 and p2.x 120, x becomes 80 and width 40.
		if (bounds.x < p1.x) {
			bounds.x = p1.x;
		}
		if (bounds.x + bounds.width > p2.x) {
			bounds.width = p2.x - bounds.x;
		}
		Alignment labelAlignment = (Alignment) style.getProperty("label", "alignment");
		// LEFT or RIGHT overrides the centring but keeps any width cut above.
		if (labelAlignment == Alignment.LEFT) {
			bounds.x = p1.x;
		} else if (labelAlignment == Alignment.RIGHT) {
			bounds.x = p2.x - bounds.width;
		}
		return bounds;
	}

	@Override
	protected Rectangle2D setBounds(double min, double max) {
		Projector projector = getChart().projector();
		Point2D p = new Point2D();
		// The point (0, max) gives one corner and (1, min) the opposite one, so width and height
		// are differences of projected points.
		mapper.map(0, max, p);
		projector.project(p, p);
		double x1 = p.x;
		double y1 = p.y;
		mapper.map(1, min, p);
		projector.project(p, p);
		return new Rectangle2D(x1, y1, p.x - x1, p.y - y1);
	}
}
