/*
 * Base for markers that shade a span between two axis values, drawing the span and an optional
 * label and registering both in the chart's object map. setRange stores the bounds after checking
 * that they are non-null and increasing on the axis. draw maps them to axis fractions, clamps them
 * to the visible axis and asks the subclass for the pixel rectangle through setBounds. It then
 * calls drawRange and drawLabel inside a clip restricted to the plot area, and subclasses place
 * the label through getLabelBounds.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.AbstractChartMarker;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * An abstract class to represent the ranges on the axes. 
 */
public abstract class MarkerRange extends AbstractChartMarker {

  private static final long serialVersionUID = -5474155340578394901L;
  /**
   * Last rectangle computed by draw; it is null until the range is first drawn, and
   * getChartObjectBounds returns it as the hit area.
   */
  private Rectangle2D bounds;
  protected final PlaneMapper mapper;
  protected Image fillImage;

  /**
   * Range bounds in data units; both stay null until setRange is called, and draw does nothing
   * while either is null.
   */
  protected Object max;
  protected Object min;

  public MarkerRange(PlaneMapper mapper, AxisMapper axisMapper) {
    super(axisMapper);
    style.setTag("markerRange");
    // Labels are centred by default until setLabelPosition picks another alignment.
    style.setProperty("label", "alignment", Alignment.CENTER);
    this.mapper = mapper;
  }

  public void draw(AbstractGraphics g) {
    ChartObjectsMap chartObjectsMap = getChart().container()
        .getChartObjectsMap();

    if (min == null || max == null) {
      return;
    }
    double axisLevelMin = axisMapper.map(min);
    double axisLevelMax = axisMapper.map(max);
    // Clamping to 0..1 draws a range that only partly overlaps the axis up to the axis edge; for
    // example, fractions -0.2 and 0.5 draw from 0 to 0.5.
    if (axisLevelMin < 0) {
      axisLevelMin = 0d;
    }
    if (axisLevelMax > 1d) {
      axisLevelMax = 1d;
    }
    // A range lying entirely outside is skipped, such as fractions 1.2 to 1.5, which clamp to 1.2
    // and 1.
    if ((axisLevelMin <= 0d && axisLevelMax <= 0d)
        || (axisLevelMin >= 1d && axisLevelMax >= 1d)) {
      return;
    }

    bounds = setBounds(axisLevelMin, axisLevelMax);

    // The clip is the current clip intersected with the projection area inset by one pixel on the
    // left, and it is restored afterwards so later painting is not clipped.
    Rectangle2D old = g.getClipBounds();
    Rectangle2D newClip = new Rectangle2D(getChart().projector()
        .getProjectionAreaReference());
    newClip.x += 1;
    newClip.width -= 1;
    Rectangle2D.intersect(old, newClip, newClip);
    g.setClip(newClip);
    drawRange(g, bounds);
    drawLabel(g, bounds, axisLevelMin, axisLevelMax);
    chartObjectsMap.mapChartObject(this, MarkerPaintTags.DEFAULT, bounds);
    g.setClip(old);
  }

  protected void drawLabel(AbstractGraphics g, Rectangle2D markerRange,
      double axisLevelMin, double axisLevelMax) {
    ChartObjectsMap chartObjectsMap = getChart().container()
        .getChartObjectsMap();

    if (isLabelEmpty()) {
      return;
    }

    TextPainter textPainter;
    Orientation textOrientation = (Orientation) style.getProperty(
        "label", "orientation");

    if (textOrientation == Orientation.VERTICAL) {
      textPainter = new Rotated90TextPainter(label);
    } else {
      textPainter = new TextPainter(label);
    }

    // The subclass receives the bottom-left and bottom-right corners of the range rectangle as
    // reference points for placing the label.
    Rectangle2D labelBounds = getLabelBounds(g, axisLevelMin,
        axisLevelMax, new Point2D(markerRange.x, markerRange.y
            + markerRange.height), new Point2D(markerRange.x + markerRange.width, markerRange.y
            + markerRange.height), textPainter);

    // A label taller than the range would not fit inside it, so it is left out.
    if (labelBounds.height > markerRange.height) {
      return;
    }

    g.setFont(textStyle.getFont(MarkerTextPaintTags.LABEL));

    ShapePainter.paint(g, MarkerTextPaintTags.LABEL, getPaintMode(),
        labelBounds, style);
    chartObjectsMap.mapChartObject(this, MarkerTextPaintTags.LABEL, labelBounds);
    g.setColor(textStyle.getColor(MarkerTextPaintTags.LABEL));
    textPainter.setVerticalAlignment(Alignment.CENTER);
    textPainter.setHorizontalAlignment(Alignment.CENTER);
    textPainter.paint(g, labelBounds);
  }

  protected abstract void drawRange(AbstractGraphics g, Rectangle2D markerRange);

  public Rectangle2D getChartObjectBounds() {
    return bounds;
  }

  protected abstract Rectangle2D getLabelBounds(AbstractGraphics g,
      double minLevel, double maxLevel, Point2D minPoint, Point2D maxPoint,
      TextPainter textPainter);

  public Object getMax() {
    return max;
  }

  public Object getMin() {
    return min;
  }

  protected abstract Rectangle2D setBounds(double minLevel, double maxLevel);

  public void setLabelPosition(double position, Alignment alignment) {

    // Rejects NaN, the infinities and the extreme finite values plus or minus Double.MAX_VALUE.
    if (Double.isNaN(position) || Double.isInfinite(position)
        || position <= -Double.MAX_VALUE || position >= Double.MAX_VALUE) {
      throw new IllegalArgumentException("Position must be a number.");
    }

    style.setObject("label", "position", Double.valueOf(position));
    style.setProperty("label", "alignment", alignment);
  }

  public void setLabelPosition(double position, Alignment alignment,
      Orientation orientation) {
    setLabelPosition(position, alignment);
    style.setProperty("label", "orientation", orientation);
  }

  public void setRange(Object min, Object max) {
    if (min == null || max == null) {
      throw new IllegalArgumentException(
          "min and max values can't be null.");
    }

    // Order is checked on the mapped fractions, so equal values, or values that map in reverse
    // order, are rejected.
    if (axisMapper.map(min) >= axisMapper.map(max)) {
      throw new IllegalArgumentException("min must be less than max.");
    }

    this.min = min;
    this.max = max;
  }
}
