/*
 * Draws a vertical marker as a band between two mapped axis values spanning the full plane height.
 * setBounds turns min and max into the band's screen rectangle, drawRange fills it and outlines
 * its left and right sides, and getLabelBounds centres the label on the band, clamps it between
 * two given points and shifts it up or down by the "label.alignment" style value. setBounds and
 * getLabelBounds both reject min not below max and values outside [0..1].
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
 * The implementation of vertical marker - a range.
 */
public class VerticalMarkerRange extends MarkerRange {

	private static final long serialVersionUID = -7052224519763050127L;

	/**
	 * Constructs vertical marker range with specified axis.
	 * 
	 * @param axis
	 *            the Axis to build new marker.
	 */
	public VerticalMarkerRange(final Axis axis) {
		this(new PlaneMapper2D(), axis.getMapper());
	}

	/**
	 * Constructs vertical marker range with specified plane and axis mappers.
	 * 
	 * @param mapper
	 *            vertical and horizontal positions calculator.
	 * @param axisMapper
	 *            position and labels calculator.
	 */
	public VerticalMarkerRange(final PlaneMapper mapper,
			final AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	@Override
	protected void drawRange(final AbstractGraphics g,
			final Rectangle2D bounds) {

		// The fill gets a copy of the bounds; only the two vertical sides are outlined afterwards,
		// the top and bottom are not.
		ShapePainter.paintFill(
				g,
				MarkerPaintTags.DEFAULT,
				getPaintMode(),
				new Rectangle2D(bounds.x, bounds.y, bounds.width, bounds.height),
				style);

		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(
				bounds.x, bounds.y + bounds.height, bounds.x, bounds.y), style);
		ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, new Line2D(
				bounds.x + bounds.width, bounds.y + bounds.height, bounds.x
						+ bounds.width - 1, bounds.y), style);
	}

	@Override
	protected Rectangle2D getLabelBounds(
			final AbstractGraphics g, final double min,
			final double max, final Point2D p1, final Point2D p2,
			final TextPainter painter) {
		if (min >= max) {
			throw new IllegalArgumentException(
					"min must be less than max");
		}

		if (min < 0 || min > 1 || max < 0 || max > 1) {
			throw new IllegalArgumentException(
					"min and max values must be from range [0..1]");
		}

		Projector newProjector = getChart().projector();

		g.setFont(textStyle.getFont());

		Double labelPosition = (Double) style.getObject("label", "position");

		// A missing "label.position" falls back to 0 on the plane's second coordinate.
		if (labelPosition == null) {
			labelPosition = 0D;
		}

		Point2D p = new Point2D();
		// The label is centred on the band's middle value, e.g. min 0.2 and max 0.6 give 0.4.
		mapper.map((max + min) * .5, labelPosition.doubleValue(), p);
		newProjector.project(p, p);

		painter.setVerticalMargin(0);
		painter.setHorizontalMargin(40);

		Dimension dimension = painter.getMinimumSize(g);

		Rectangle2D bounds = new Rectangle2D(p.getX() - dimension.width / 2, p
				.getY()
				- dimension.height / 2, dimension.width, dimension.height);

		Alignment labelAlignment = (Alignment) style.getProperty("label",
				"alignment");

		// The left edge is pushed to p1 and the width cut at p2, so an overlong label is shortened
		// rather than moved.
		if (bounds.x < p1.getX()) {
			bounds.x = p1.getX();
		}

		if (bounds.x + bounds.width > p2.getX()) {
			bounds.width = (p2.getX() - bounds.x);
		}

		switch (labelAlignment) {
		case TOP:
		case RIGHT:
			// TOP and RIGHT raise the box by half its height plus 2; BOTTOM and LEFT lower it by
			// the same amount.
			bounds.y -= dimension.height / 2 + 2;
			break;
		case BOTTOM:
		case LEFT:
			bounds.y += dimension.height / 2 + 2;
			break;
		default:
			break;
		}

		// A final 1 pixel inset on each side keeps the box off both band edges.
		bounds.width -= 2;
		bounds.x += 1;

		return bounds;
	}

	@Override
	protected Rectangle2D setBounds(final double min, final double max) {
		if (min >= max) {
			throw new IllegalArgumentException(
					"min must be less than max");
		}

		if (min < 0 || min > 1 || max < 0 || max > 1) {
			throw new IllegalArgumentException(
					"min and max values must be from range [0..1]");
		}

		Projector newProjector = getChart().projector();

		Point2D p1 = new Point2D();
		// Value 0 at min gives the left x and lower y, value 1 at min the upper y, value 1 at max
		// the right x; e.g. y 300 at 0 and 50 at 1 give top 50, height 250.
		mapper.map(min, 0, p1);
		newProjector.project(p1, p1);

		double x1 = p1.getX();
		double y1 = p1.getY();

		mapper.map(min, 1, p1);
		newProjector.project(p1, p1);

		double y2 = p1.getY();

		mapper.map(max, 1, p1);
		newProjector.project(p1, p1);

		double x2 = p1.getX();

		return new Rectangle2D(x1, y2, x2 - x1, y1 - y2);
	}
}
