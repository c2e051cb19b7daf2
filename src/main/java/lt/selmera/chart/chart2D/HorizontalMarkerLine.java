/*
 * Draws a horizontal marker line at one axis value across the plot, plus an optional text label,
 * and registers the hit areas of both with the chart's object map. The draw method first maps the
 * level to an axis fraction. It then narrows a cloned projector to the stroke-inset width and the
 * axis's projection range, and projects the two ends of the line through the plane mapper and that
 * projector. Finally it places, clamps and offsets the label against those ends. The label's font
 * and colour fall back from the default marker tag to the label tag.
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
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class HorizontalMarkerLine extends MarkerLine {

  private static final long serialVersionUID = 3511764024001404992L;

  /*
   * Constructors 
   */
  public HorizontalMarkerLine(Axis axis) {
    // Pairs a fresh 2D plane mapper with the given axis's own mapper, so the line's level is
    // measured on that axis.
    this(new PlaneMapper2D(), axis.getMapper());
  }

  public HorizontalMarkerLine(PlaneMapper mapper, AxisMapper axisMapper) {
    super(mapper, axisMapper);
  }

  @Override
  public void draw(AbstractGraphics g) {
    ChartObjectsMap chartObjectsMap = getChart().container()
        .getChartObjectsMap();
    Stroke chartStroke = paintStyle.getStroke();

    if (level == null) {
      return;
    }
    // Maps the level to a fraction of the axis; values outside 0 to 1 lie off the visible axis,
    // and then nothing is drawn or mapped.
    double axisLevel = axisMapper.map(level);
    if (axisLevel < 0 || axisLevel > 1d) {
      return;
    }
    // Works on a clone so that narrowing the projection area below does not change the chart's
    // shared projector.
    Projector p = (Projector) getChart().projector().clone();

    Rectangle2D projectionArea = p.getProjectionAreaReference();
    double minPercentage = axisMapper.getProjectionRange().getMinimum()
        .doubleValue();
    double maxPercentage = axisMapper.getProjectionRange().getMaximum()
        .doubleValue();

    double y = projectionArea.y;
    double height = projectionArea.height;
    double lineWidth = 0;
    if (chartStroke != null && chartStroke instanceof BasicStroke) {
      lineWidth = ((BasicStroke) chartStroke).getLineWidth();
    }
    // Insetting by the stroke width, with half of it applied as the x shift below, keeps a thick
    // line's ends inside the plot; the width is clamped at 0 when the stroke is wider than the
    // area.
    double width = projectionArea.width - lineWidth;
    if (width < 0) {
      width = 0;
    }
    // The vertical extent covers only the axis's projection range: with y 10, height 200 and a
    // range of 0.1 to 0.9, the area starts at 200 - 180 + 10 = 30 and is 160 tall.
    p.setProjectionArea(new Rectangle2D(projectionArea.x + lineWidth
        / 2d, height - height * maxPercentage + y, width,
        height * (maxPercentage - minPercentage)));

    Point2D axisProjection = new Point2D();

    // Horizontal fractions 0 and 1 give the line's left and right ends at the mapped level, and
    // each coordinate is floored to a whole pixel.
    mapper.map(0d, axisLevel, axisProjection);
    p.project(axisProjection, axisProjection);
    double x1 = Math.floor(axisProjection.x);
    double y1 = Math.floor(axisProjection.y);
    mapper.map(1d, axisLevel, axisProjection);
    p.project(axisProjection, axisProjection);
    double x2 = Math.floor(axisProjection.x);
    double y2 = Math.floor(axisProjection.y);
    Line2D markerLine = new Line2D(x1, y1, x2, y2);
    ShapePainter.paintOutline(g, MarkerPaintTags.DEFAULT, markerLine, style);
    Rectangle2D lineBounds = new Rectangle2D();
    // The hit area extends 2 pixels beyond the line on every side so that a thin line can still be
    // picked.
    lineBounds.setFrame(x1 - 2, y1 - 2, x2 - x1 + 4, y2 - y1 + 4);
    if (!isLabelEmpty()) {

      Font textFont = textStyle.getFont(MarkerTextPaintTags.DEFAULT);
      // fall back to the label font when the default font is unset or only inherited
      if (textFont == null || (textFont.equals(textStyle.getFont()) && !textFont
          .equals(textStyle.getFont(MarkerTextPaintTags.LABEL)))) {
        textFont = textStyle.getFont(MarkerTextPaintTags.LABEL);
      }
      g.setFont(textFont);

      // The stored label position is used as the horizontal fraction along the line at which the
      // label is centred.
      Double labelPosition = (Double) style.getObject("label", "position");

      Point2D labelAnchor = new Point2D();
      mapper.map(labelPosition, axisLevel, labelAnchor);
      p.project(labelAnchor, labelAnchor);

      Orientation textOrientation = (Orientation) style.getProperty(
          "label", "orientation");

      AbstractTextPainter textPainter;

      if (textOrientation == Orientation.VERTICAL) {
        textPainter = new Rotated90TextPainter(label);
      } else {
        textPainter = new TextPainter(label);
      }
      textPainter.setVerticalMargin(0);
      textPainter.setHorizontalMargin(40);

      // The label box starts centred on the anchor, sized by the painter's minimum size for the
      // current font.
      Dimension textSize = textPainter.getMinimumSize(g);
      Rectangle2D labelBounds = new Rectangle2D(labelAnchor.x
          - (textSize.width / 2d), labelAnchor.y - (textSize.height / 2d),
          textSize.width, textSize.height);

      Alignment labelAlignment = (Alignment) style.getProperty(
          "label", "alignment");

      // Keeps the label between the line's ends; the right-end check runs second, so a label wider
      // than the line ends up aligned to the right end and spills past the left.
      if (labelBounds.x < x1) {
        labelBounds.x = x1;
      }

      if (labelBounds.x + labelBounds.width > x2) {
        labelBounds.x = x2 - labelBounds.width;
      }

      // TOP and RIGHT lift the label by half its height plus 2 so it sits above the line, BOTTOM
      // and LEFT lower it by the same amount, and any other alignment leaves it centred on the
      // line.
      switch (labelAlignment) {
      case TOP:
      case RIGHT:
        labelBounds.y -= textSize.height / 2 + 2;
        break;
      case BOTTOM:
      case LEFT:
        labelBounds.y += textSize.height / 2 + 2;
        break;
      }

      // Fills the label background before the text is painted over it.
      ShapePainter.paint(g, MarkerTextPaintTags.LABEL, PaintMode.FILL_PAINT,
          labelBounds, style);
      chartObjectsMap.mapChartObject(this, MarkerPaintTags.DEFAULT, lineBounds);
      chartObjectsMap.mapChartObject(this, MarkerTextPaintTags.LABEL,
          labelBounds);
      Color textColor = textStyle.getColor(MarkerTextPaintTags.DEFAULT);
      // fall back to the label color when the default color is unset or only inherited
      if (textColor == null || (textColor.equals(textStyle.getColor()) && !textColor
          .equals(textStyle.getColor(MarkerTextPaintTags.LABEL)))) {
        textColor = textStyle.getColor(MarkerTextPaintTags.LABEL);
      }
      g.setColor(textColor);

      textPainter.paint(g, labelBounds);
    } else {
      // Without a label, only the line's hit area is registered.
      chartObjectsMap.mapChartObject(this, MarkerPaintTags.DEFAULT, lineBounds);
    }
  }
}
