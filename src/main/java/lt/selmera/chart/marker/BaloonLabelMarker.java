/*
 * Draws a text balloon: setEntity stores the description and finds the enclosing Chart, prepare
 * sizes and places the box near the projected location inside the chart area, and draw fills a
 * shadow, the balloon and its outline as one seven-point polygon whose first point is the
 * location, then paints the text. prepare must run after setLocation and setEntity and before
 * draw, since draw reads the tipBounds it computes.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;
import lt.selmera.chart.text.Graphics2DFallback;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * BaloonLabelMarker class.
 *
 * This marker is used by various chart objects where text labeling is needed. Marker draws
 * a shadowed balloon with an arrow pointing to the marker location and fills it with the
 * entity description text. If the description is empty, nothing is drawn.
 */
public class BaloonLabelMarker extends AbstractTextMarker {

  /**
   * Serial version UID
   */
  private static final long serialVersionUID = -8617112425536118762L;

  /**
   * Contains label drawing bounds (extended with point/arrow length).
   */
  private Rectangle2D bounds;

  /**
   * Length of balloon arrow in pixels
   */
  private int arrowOffset = 12;

  /**
   * Space from chart around (in pixels) where labels should be drawn.
   */
  private int tipAreaMargin = 5;

  /**
   * Text painter with empty text, used to detect whether there is any text to draw.
   */
  private AbstractTextPainter emptyPainter;

  /**
   * Shadow offset value.
   */
  private int shadowOffset = 3;

  /**
   * Balloon (text area) bounds.
   */
  protected Rectangle2D tipBounds;

  /**
   * Constructs a new instance of BaloonLabelMarker.
   */
  public BaloonLabelMarker() {
    // Both painters share margin 10, so any width difference between them comes only from the
    // text; emptyPainter always stays empty and serves as the baseline.
    painter = new TextPainter("", Alignment.CENTER, Alignment.CENTER);
    emptyPainter = new TextPainter("", Alignment.CENTER, Alignment.CENTER);
    emptyPainter.setMargin(10);
    painter.setMargin(10);
  }

  /**
   * Called when object is diposed.
   */
  @Override
  public void dispose() {
    // prepare and draw dereference these fields, so the marker must not be drawn after dispose.
    super.dispose();
    bounds = null;
    emptyPainter = null;
    tipBounds = null;
  }

  /**
   * Point 0 is the arrow tip at the location, points 1 and 6 are the arrow base, and points 2 to 5
   * are box corners, ordered by which side of the box the location lies on.
   */
  @Override
  public void draw(AbstractGraphics g, SeriesPaintTags tags, Style baseStyle) {
    if (!isVisible()) {
      return;
    }
    TextStyle ts = baseStyle.getTextStyle();
    Rectangle2D pointerBounds = tipBounds;
    Dimension bd = emptyPainter.getMinimumSize(g.getFontMetrics(ts
        .getFont()));
    Dimension rd = painter.getMinimumSize(g.getFontMetrics(ts.getFont()));
    Point2D loc = projectedLocation;
    // Equal minimum widths mean the painter adds nothing to the empty baseline, so there is no
    // text and nothing is drawn or mapped.
    if (rd.width == bd.width) {
      return;
    }
    // build points
    double[] xp = new double[7];
    double[] yp = new double[7];
    // Location left of the box center: the arrow base sits right of the tip, with arrowOffset 12
    // at loc.x + 6 and loc.x + 16, and the outline runs along the left edge first.
    if (loc.x < pointerBounds.x + pointerBounds.width / 2) { // left side
      xp[0] = loc.x;
      xp[1] = loc.x + arrowOffset / 2.0;
      xp[2] = pointerBounds.x;
      xp[3] = pointerBounds.x;
      xp[4] = pointerBounds.x + pointerBounds.width - 1;
      xp[5] = pointerBounds.x + pointerBounds.width - 1;
      xp[6] = loc.x + arrowOffset * 4.0 / 3.0;
    }
    else { // right side
      xp[0] = loc.x;
      xp[1] = loc.x - arrowOffset / 2;
      xp[2] = pointerBounds.x + pointerBounds.width - 1;
      xp[3] = pointerBounds.x + pointerBounds.width - 1;
      xp[4] = pointerBounds.x;
      xp[5] = pointerBounds.x;
      xp[6] = loc.x - arrowOffset * 4.0 / 3.0;
    }
    // Location above the box, as after prepare pushes it down near the chart top: the arrow joins
    // the top edge; otherwise it joins the bottom edge.
    if (loc.y < pointerBounds.y) { // top side
      yp[0] = loc.y;
      yp[1] = pointerBounds.y;
      yp[2] = pointerBounds.y;
      yp[3] = pointerBounds.y + pointerBounds.height - 1;
      yp[4] = pointerBounds.y + pointerBounds.height - 1;
      yp[5] = pointerBounds.y;
      yp[6] = pointerBounds.y;
    }
    else { // bottom side
      yp[0] = loc.y;
      yp[1] = pointerBounds.y + pointerBounds.height - 1;
      yp[2] = pointerBounds.y + pointerBounds.height - 1;
      yp[3] = pointerBounds.y;
      yp[4] = pointerBounds.y;
      yp[5] = pointerBounds.y + pointerBounds.height - 1;
      yp[6] = pointerBounds.y + pointerBounds.height - 1;
    }
    // Location within the box's vertical span: earlier choices are overwritten and the arrow joins
    // the left edge, its base 6 pixels tall, from 2 to 8 pixels below the tip in the upper half or
    // 8 to 2 above it in the lower half.
    if (loc.y >= pointerBounds.y
      && loc.y <= pointerBounds.y + pointerBounds.height - 1) { // center
                                                                // side
      xp[0] = loc.x;
      xp[1] = pointerBounds.x;
      xp[2] = pointerBounds.x;
      xp[3] = pointerBounds.x + pointerBounds.width - 1;
      xp[4] = pointerBounds.x + pointerBounds.width - 1;
      xp[5] = pointerBounds.x;
      xp[6] = pointerBounds.x;
      yp[0] = loc.y;
      yp[1] =
        loc.y
          + ((loc.y < pointerBounds.y + pointerBounds.height / 2)
            ? 2
            : -8);
      yp[2] = pointerBounds.y;
      yp[3] = pointerBounds.y;
      yp[4] = pointerBounds.y + pointerBounds.height - 1;
      yp[5] = pointerBounds.y + pointerBounds.height - 1;
      yp[6] =
        loc.y
          + ((loc.y < pointerBounds.y + pointerBounds.height / 2)
            ? 8
            : -2);
    }
    // Points 1 to 6 shift by shadowOffset while point 0 stays put, so the shadow arrow still meets
    // the tip.
    for (int i = 1; i <= 6; i++) {
      xp[i] += shadowOffset;
      yp[i] += shadowOffset;
    }
    // draw chart object
    Style s = chart.getStyle();
    // draw shadow
    Font oldFont = g.getFont();
    // Shadow composite and color come from the chart found in setEntity; the composite is reset to
    // null after the fill so the balloon is drawn without it.
    Graphics2DFallback.strategy.setComposite(g, s.getComposite("shadow"));
    g.setFont(ts.getFont());
    g.setColor(s.getColor("shadow"));

    Polygon2D cObj = new Polygon2D(xp, yp, 7);
    cObj.close();
    g.fill(cObj);
    mapChartObject(tags, cObj);
    Graphics2DFallback.strategy.setComposite(g, null);

    for (int i = 1; i <= 6; i++) {
      xp[i] -= shadowOffset;
      yp[i] -= shadowOffset;
    }
    // draw baloon
    g.setColor(paintStyle.getBackground());
    // All three polygons (shadow, fill, outline) are mapped as chart objects for this marker.
    cObj = new Polygon2D(xp, yp, 7);
    cObj.close();
    g.fill(cObj);
    mapChartObject(tags, cObj);

    g.setColor(paintStyle.getForeground());
    cObj = new Polygon2D(xp, yp, 7);
    cObj.close();
    g.draw(cObj);
    mapChartObject(tags, cObj);
    // draw text
    g.setColor(ts.getColor());
    painter.paint(g, tipBounds);

    g.setFont(oldFont);
  }

  @Override
  public Rectangle2D getBounds() {
    // Returns a copy of the bounds from the last prepare, so callers can't alter the stored
    // rectangle.
    return new Rectangle2D(bounds);
  }

  @Override
  public void prepare(AbstractGraphics g) {
    Rectangle2D pointerBounds;
    FontMetrics m = g.getFontMetrics(textStyle.getFont());
    Dimension rd = painter.getMinimumSize(m);
    Dimension bd = emptyPainter.getMinimumSize(m);
    // With no text both boxes are empty at the origin, and draw returns early.
    if (rd.width == bd.width) {
      bounds = tipBounds = new Rectangle2D(0, 0, 0, 0);
      return;
    }
    // The box is at least 20 pixels wide plus 2 each way; it starts at the location's x and ends
    // arrowOffset pixels above its y.
    rd.width = (rd.width >= 20) ? rd.width : 20;
    rd.width += 2;
    rd.height += 2;
    pointerBounds =
      new Rectangle2D(projectedLocation.x, projectedLocation.y - rd.height
        - arrowOffset, rd.width, rd.height);
    // check for collisions with next parts with limit == tipAreaMargin
    if (pointerBounds.y < chart.getY() + tipAreaMargin) {
      // Too near the chart top: flip below, so the top edge lands at location y + arrowOffset;
      // e.g. height 20, y 30, chart top 0 moves -2 to 42.
      pointerBounds.y += rd.height + arrowOffset * 2;
    }
    // The right clamp runs second, so it wins when the box cannot fit between both margins.
    if (pointerBounds.x < chart.getX() + tipAreaMargin) {
      pointerBounds.x = chart.getX() + tipAreaMargin;
    }
    if (pointerBounds.x + pointerBounds.width > chart.getX()
      + chart.getWidth() - tipAreaMargin) {
      pointerBounds.x =
        chart.getX() + chart.getWidth() - pointerBounds.width
          - tipAreaMargin;
    }
    tipBounds = pointerBounds;
    // contains arrow offset also
    bounds = new Rectangle2D(pointerBounds);
    // The union covers the arrow; moving left and up by 1 and growing by shadowOffset + 1 extends
    // the right and bottom edges by shadowOffset for the shadow, and the left and top edges by 1.
    bounds.add(projectedLocation);
    bounds.width += shadowOffset + 1;
    bounds.height += shadowOffset + 1;
    bounds.x -= 1;
    bounds.y -= 1;
  }

  @Override
  public void reset() {
    // Clearing the text makes the next prepare and draw treat the marker as empty until setEntity
    // supplies a description.
    painter.setText("");
  }

  @Override
  public void setEntity(ChartEntity entity) {
    String desc =
      (entity.getDescription() == null) ? "" : entity.getDescription();
    // A null or empty description returns before touching text or chart, so text from an earlier
    // setEntity stays unless reset ran.
    if (desc == null || desc.length() == 0) {
      return;
    }
    painter.setText(desc);
    // Walks up from the entity itself to the nearest Chart, used for area limits and shadow style;
    // if none is found chart stays null and the call throws.
    chart = null;
    for (ChartEntity ce = entity; ce != null; ce = ce.getParentEntity()) {
      if (ce instanceof Chart) {
        chart = (Chart) ce;
        break;
      }
    }
    if (chart == null) {
      throw new IllegalArgumentException(
        "Chart entity does not have a chart parent");
    }
  }

  @Override
  public void setTextAlignment(Alignment horizontal, Alignment vertical) {
    // Replacing both painters drops any text already set, so call this before setEntity.
    painter = new TextPainter("", horizontal, vertical);
    emptyPainter = new TextPainter("", horizontal, vertical);
    emptyPainter.setMargin(10);
    painter.setMargin(10);
  }
}
