/*
 * Draws a vertical marker line at one axis value across the chart plane, with an optional label,
 * and registers the line's and label's areas in the chart's objects map. The level is mapped to
 * [0..1] by the axis mapper and skipped when out of range. A cloned projector is narrowed to the
 * axis mapper's projection range and inset vertically by the stroke width, and both line ends and
 * the label point are projected through it. The label sits along the line at the "label.position"
 * style value and beside it by "label.alignment".
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * The implementation of vertical marker line.
 */
public class VerticalMarkerLine extends MarkerLine {

	private static final long serialVersionUID = 926350382540484387L;

	/**
	 * Constructs VerticalMarkerLine with specified Axis.
	 * 
	 * @param axis
	 *            the axis.
	 */
	public VerticalMarkerLine(final Axis axis) {
		this(new PlaneMapper2D(), axis.getMapper());
	}

	/**
	 * Constructs VerticalMarkerLine with specified PlaneMapper and AxisMapper.
	 * 
	 * @param mapper
	 *            the PlaneMapper.
	 * @param axisMapper
	 *            the AxisMapper.
	 */
	public VerticalMarkerLine(final PlaneMapper mapper,
			final AxisMapper axisMapper) {
		super(mapper, axisMapper);
	}

	@Override
	public void draw(final AbstractGraphics g) {

		ChartObjectsMap cObjMap = getChart().container().getChartObjectsMap();
		Stroke stroke = paintStyle.getStroke();
		Graphics2DFallback.strategy.setStroke(g, stroke);

		if (level == null) {
			return;
		}

		double currentLevel = axisMapper.map(level);

		// A level that maps outside [0..1] produces no line, label or mapping.
		if (currentLevel < 0 || currentLevel > 1) {
			return;
		}

		// The narrowed area set below goes on this clone, not on the chart's projector.
		Projector newProjector = (Projector) getChart().projector().clone();
		Rectangle2D projectionAreaRef = newProjector
				.getProjectionAreaReference();

		double axisMinValue = axisMapper.getProjectionRange().getMinimum()
				.doubleValue();
		double axisMaxValue = axisMapper.getProjectionRange().getMaximum()
				.doubleValue();

		// The horizontal span becomes the axis's projection range inside the reference area, e.g.
		// x 50, width 400, range 0.25..0.75 give x 150, width 200.
		double newX = projectionAreaRef.x + axisMinValue
				* projectionAreaRef.width;
		double newWidth = projectionAreaRef.width
				* (axisMaxValue - axisMinValue);

		double strokeWidth = 0D;
		if (stroke != null) {
			if (stroke instanceof BasicStroke) {
				BasicStroke bs = (BasicStroke) stroke;
				// Only a BasicStroke contributes a width, floored to whole pixels; any other
				// stroke leaves the inset at 0.
				strokeWidth = Math.floor(bs.getLineWidth());
			}
		}

		// Height shrinks by the floored stroke width and the top moves down by half of it, e.g.
		// width 3.7 on a 200 high area gives height 197 starting 1.5 lower; a wider stroke than
		// the area leaves height 0.
		double newHeight = projectionAreaRef.height - strokeWidth;
		if (newHeight < 0) {
			newHeight = 0;
		}

		double newY = projectionAreaRef.y + strokeWidth / 2;
		newProjector.setProjectionArea(new Rectangle2D(newX, newY, newWidth,
				newHeight));

		Point2D point = new Point2D();
		mapper.map(currentLevel, 1, point);
		newProjector.project(point, point);

		// Ends are floored to whole pixels; value 1 on the plane's second coordinate gives the
		// first end, which the label clamping below treats as the upper one.
		double xPro0 = Math.floor(point.getX());
		double yPro0 = Math.floor(point.getY());

		mapper.map(currentLevel, 0, point);
		newProjector.project(point, point);

		double xPro1 = Math.floor(point.getX());
		double yPro1 = Math.floor(point.getY());

		ShapePainter.paintOutline(
				g,
				MarkerPaintTags.DEFAULT,
				new Line2D(xPro0, yPro0, xPro1, yPro1),
				style);

		Rectangle2D markerArea = new Rectangle2D();
		// The registered area pads the line by 2 pixels on every side, so a vertical line becomes
		// a strip 4 pixels wide.
		markerArea.setFrame(xPro0 - 2, yPro0 - 2, xPro1 - xPro0 + 4, yPro1
				- yPro0 + 4);

		if (!isLabelEmpty()) {
			Font textFont = textStyle.getFont(MarkerTextPaintTags.DEFAULT);

			// Fall back to the label font when no own font is set or the font is just the general one
			if (textFont == null
					|| (textFont.equals(textStyle.getFont()) && !textFont
							.equals(textStyle.getFont(MarkerTextPaintTags.LABEL)))) {
				textFont = textStyle.getFont(MarkerTextPaintTags.LABEL);
			}

			g.setFont(textFont);

			Double labelPosition = (Double) style.getObject("label", "position");

			Point2D p = new Point2D();
			mapper.map(currentLevel, labelPosition.doubleValue(), p);
			newProjector.project(p, p);

			TextPainter painter = null;
			if ((Orientation) style.getProperty("label", "orientation") == Orientation.VERTICAL) {
				painter = new Rotated90TextPainter(label);
			} else {
				painter = new TextPainter(label);
			}

			// The 30 pixel horizontal margin widens the measured minimum size, and the box is
			// centred on the projected label point.
			painter.setVerticalMargin(0);
			painter.setHorizontalMargin(30);

			Dimension dimension = painter.getMinimumSize(g);

			Rectangle2D bounds = new Rectangle2D(p.getX() - dimension.width / 2.0,
					p.getY() - dimension.height / 2., dimension.width,
					dimension.height);

			Alignment labelAlignment = (Alignment) style
					.getProperty("label", "alignment");

			// The box is kept within the line's vertical extent; the bottom clamp runs last, so a
			// label taller than the line ends up flush with the lower end.
			if (bounds.y < yPro0) {
				bounds.y = yPro0;
			}

			if (bounds.y + bounds.height > yPro1) {
				bounds.y = yPro1 - bounds.height;
			}

			switch (labelAlignment) {
			case LEFT:
			case BOTTOM:
				// LEFT and BOTTOM put the box's right edge 2 pixels left of the line, e.g. point x
				// 300 and width 80 give x 218, then stop it at the plane's left edge, the
				// projection of value 0.
				bounds.x -= dimension.width / 2.0 + 2;

				mapper.map(0., labelPosition.doubleValue(), p);
				newProjector.project(p, p);

				if (bounds.x < p.getX()) {
					bounds.x = p.getX();
				}

				break;
			case RIGHT:
			case TOP:

				// RIGHT and TOP mirror this: the left edge sits 2 pixels right of the line and the
				// right edge is stopped at the projection of value 1.
				bounds.x += dimension.width / 2.0 + 2;

				mapper.map(1., labelPosition.doubleValue(), p);
				newProjector.project(p, p);

				if (bounds.x + bounds.width > p.getX()) {
					bounds.x = p.getX() - bounds.width;
				}

				break;
			default:
				break;
			}

			// The label background is filled before the text is painted over it.
			ShapePainter.paint(g,
					MarkerTextPaintTags.LABEL, PaintMode.FILL_PAINT, bounds,
					style);

			cObjMap.mapChartObject(this, MarkerPaintTags.DEFAULT, markerArea);

			cObjMap.mapChartObject(this, MarkerTextPaintTags.LABEL, bounds);

			Color textColor = textStyle.getColor(MarkerTextPaintTags.DEFAULT);

			// Fall back to the label color when no own color is set or the color is just the general one
			if (textColor == null
					|| (textColor.equals(textStyle.getColor()) && !textColor
							.equals(textStyle.getColor(MarkerTextPaintTags.LABEL)))) {
				textColor = textStyle.getColor(MarkerTextPaintTags.LABEL);
			}

			g.setColor(textColor);

			painter.paint(g, bounds);
		} else {

			// Without a label only the line's padded area is registered.
			cObjMap.mapChartObject(this, MarkerPaintTags.DEFAULT, markerArea);
		}
	}
}
