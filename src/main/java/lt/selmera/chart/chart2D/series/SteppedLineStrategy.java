/*
 * Renders a line series as a staircase: each point is reached by a horizontal run at the previous
 * point's height, then a vertical jump to its own height. drawLine calls buildSeriesPolygons once
 * per pass. That call fills the inherited polygon, firstX, lastX and bottomPolygon arrays with one
 * outline per unbroken segment, clipped to the normalized X range 0 to 1. drawLine then closes
 * each outline into a fill shape, down to the base value or back along the bottom outline for
 * stacked series, paints it and registers hot spots. An optional second pass draws the spans
 * across null points using substituted values, and getLinePointByX answers lookups with the same
 * step rule.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

public class SteppedLineStrategy<ChartProjector extends Projector> extends LineStrategy<ChartProjector> {

  private static final long serialVersionUID = 6836238197527347058L;

  public SteppedLineStrategy() {
    super();
    isConnected = true;
  }

  /*
   * Builds the stepped outline polygons (and the bottom polygons for stacked series)
   * and returns the number of polygons built.
   */
  private int buildSeriesPolygons(Polygon2D[] polygon, double[] firstX, double[] lastX, Polygon2D[] bottomPolygons, boolean isNullPaint) {

    int dataCount = model.getPointCount();
    boolean isDataInversed = isDataInverted();

    double prevY = 0;
    double prevBaseY = 0;
    // 1 means the scan is outside a run of null points; the null pass sets it to 0 on a null point
    // and toggles it on neighbouring real points, so the neighbour before a run opens a polygon
    // and the neighbour after it adds to that same polygon.
    int nullPointsCounter = 1;

    int polyIndex = 0;
    polygon[polyIndex] = new Polygon2D();
    if (isStacked()) {
      bottomPolygons[polyIndex] = new Polygon2D();
    }

    firstX[polyIndex] = 0;
    lastX[polyIndex] = 0;
    int startIndex = getStartIndex();
    int endIndex = getEndIndex();
    int newSegmentIndex = 0;
    for (int pointIndex = startIndex; pointIndex <= endIndex; pointIndex++) {

      // With inverted data the scan reads from the end: with 5 points, pointIndex 1 reads real
      // point 3.
      int realPointIndex = (isDataInversed) ? dataCount - pointIndex - 1 : pointIndex;
      Object valueX = getX(realPointIndex);
      Object valueY = getY(realPointIndex);

      // In the normal pass every point enters this branch; in the null pass only points without
      // nulls do, and null points go to the else branch, which substitutes their values.
      if (!isNullPaint || !pseudoModel.containsNulls(DataColumnType.KEY, pointIndex) && !pseudoModel.containsNulls(DataColumnType.VALUE, pointIndex)) {

        if (isNullPaint && valueX != null && valueY != null) {
          int prevRealPoint = (isDataInversed ? realPointIndex + 1 : realPointIndex - 1);
          int nextRealPoint = (isDataInversed ? realPointIndex - 1 : realPointIndex + 1);

          // Only points next to a null point take part in the null paint pass.
          if ((nullPointsCounter == 0 || nextRealPoint < startIndex || nextRealPoint >= endIndex
              || !pseudoModel.containsNulls(DataColumnType.KEY, nextRealPoint) && !pseudoModel.containsNulls(DataColumnType.VALUE, nextRealPoint))
              && (nullPointsCounter != 0 || prevRealPoint < startIndex || prevRealPoint >= endIndex
              || !pseudoModel.containsNulls(DataColumnType.KEY, prevRealPoint) && !pseudoModel.containsNulls(DataColumnType.VALUE, prevRealPoint))) {
            polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygons, polyIndex);
            newSegmentIndex = 0;
            continue;
          }

          // A real point met outside a null run starts the null span in a fresh polygon.
          if (nullPointsCounter != 0) {
            polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygons, polyIndex);
            newSegmentIndex = 0;
          }

          if (nullPointsCounter != 0 || nextRealPoint < startIndex || nextRealPoint >= endIndex
              || !pseudoModel.containsNulls(DataColumnType.KEY, nextRealPoint) && !pseudoModel.containsNulls(DataColumnType.VALUE, nextRealPoint)) {
            nullPointsCounter ^= 1;
          }
        }
        else if (!isNullPaint && (pseudoModel.containsNulls(DataColumnType.KEY, pointIndex) || pseudoModel.containsNulls(DataColumnType.VALUE, pointIndex))) {
          if (!showNullValues)
            continue;

          else {

            polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygons, polyIndex);
            newSegmentIndex = 0;
            continue;

          }
        }
      }
      else {
        // Null pass: the point's null columns are replaced by what pseudoModel returns for the
        // real index, and a point still lacking X or Y is skipped.
        if (pseudoModel.isValueNull(pointIndex))
          continue;
        if (pseudoModel.containsNulls(DataColumnType.KEY, pointIndex))
          valueX = pseudoModel.getValueAt(DataColumnType.KEY, realPointIndex);
        if (pseudoModel.containsNulls(DataColumnType.VALUE, pointIndex))
          valueY = pseudoModel.getValueAt(DataColumnType.VALUE, realPointIndex);

        if ((valueX == null) || (valueY == null))
          continue;

        if (nullPointsCounter != 0) {
          nullPointsCounter = 0;
        }
      }

      // X is normalized, so 0 to 1 is the visible range; baseYD is the point's top and valueYDD
      // its own stacked height, so baseYD - valueYDD is the bottom of its band.
      double valXD = xMapper.map(valueX);
      double baseYD = this.getPointPosition(realPointIndex).y;
      double valueYDD = getDataValueMappingHeight(valueY, realPointIndex);

      minMaxValues.get(DataColumnType.KEY).setMinMax(valXD);
      minMaxValues.get(DataColumnType.VALUE).setMinMax(baseYD);

      // First visible point of a polygon. If earlier points of the segment lay off-range, the
      // outline starts at the edge they lay beyond, at their height: a previous X of -0.2 at
      // height 0.4 and a current X of 0.3 give (0, 0.4), then (0.3, 0.4) and (0.3, y) below.
      if (valXD >= 0 && valXD <= 1 && polygon[polyIndex].isEmpty()) {
        firstX[polyIndex] = valXD;
        if (newSegmentIndex != 0) {
          double limit = (lastX[polyIndex] <= 0) ? 0 : 1;
          firstX[polyIndex] = limit;
          projectPoint(projector, tempPoint, planePoint, limit, prevY);
          polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

          if (isStacked()) {
            planePoint = projectPoint(projector, tempPoint, planePoint, limit, prevBaseY);
            bottomPolygons[polyIndex].addPoint(planePoint);
          }
        }

      }

      // Point is out of limit. We will crop the line.
      else if ((valXD < 0 || valXD > 1) && polygon[polyIndex].isEmpty()
          && (newSegmentIndex != 0 && lastX[polyIndex] < 0 && valXD > 1 || lastX[polyIndex] > 1 && valXD < 0)) {

        // The previous point lay beyond one edge and this one beyond the other, so a horizontal
        // run at the previous height spans edge to edge as a polygon of its own; sorted series
        // stop scanning here.
        double limit = (lastX[polyIndex] <= 0) ? 0 : 1;
        firstX[polyIndex] = limit;
        projectPoint(projector, tempPoint, planePoint, limit, prevY);
        polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

        if (isStacked()) {
          projectPoint(projector, tempPoint, planePoint, limit, prevBaseY);
          bottomPolygons[polyIndex].addPoint(planePoint.x, planePoint.y);
        }

        double limitX = (valXD < 0) ? 0 : 1;

        projectPoint(projector, tempPoint, planePoint, limitX, prevY);
        polygon[polyIndex].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          projectPoint(projector, tempPoint, planePoint, limitX, prevBaseY);
          bottomPolygons[polyIndex].addPoint(planePoint.x, planePoint.y);
        }

        lastX[polyIndex] = limitX;
        polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygons, polyIndex);
        if (isSortedSeries)
          break;
        newSegmentIndex = 0;
      }

      else if ((valXD < 0 || valXD > 1) && !polygon[polyIndex].isEmpty()) {

        // The line leaves the visible range: the horizontal run is cut at the crossed edge, lastX
        // records that edge, and a new polygon is begun for points that come back into range.
        double limit = (valXD < 0) ? 0 : 1;
        projectPoint(projector, tempPoint, planePoint, limit, prevY);
        polygon[polyIndex].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          planePoint = projectPoint(projector, tempPoint, planePoint, limit, prevBaseY);
          bottomPolygons[polyIndex].addPoint(planePoint);
        }

        lastX[polyIndex] = limit;
        polyIndex = formNewPolygon(polygon, firstX, lastX, bottomPolygons, polyIndex);
        if (isSortedSeries)
          break;
        newSegmentIndex = 0;
      }

      // Each visible point adds the corner (x, previous Y) and then (x, own Y); a point at x 0.5
      // after one at height 0.2 adds (0.5, 0.2) then (0.5, its Y). A polygon's first point adds
      // only the second.
      if ((valXD >= 0) && (valXD <= 1)) {
        if (!polygon[polyIndex].isEmpty()) {
          projectPoint(projector, tempPoint, planePoint, valXD, prevY);
          polygon[polyIndex].addPoint(planePoint.x, planePoint.y);
          if (isStacked()) {
            planePoint = projectPoint(projector, tempPoint, planePoint, valXD, prevBaseY);
            bottomPolygons[polyIndex].addPoint(planePoint.x, planePoint.y);
          }
        }
        projectPoint(projector, tempPoint, planePoint, valXD, baseYD);
        polygon[polyIndex].addPoint(planePoint.x, planePoint.y);

        if (isStacked()) {
          planePoint = projectPoint(projector, tempPoint, planePoint, valXD, baseYD - valueYDD);
          bottomPolygons[polyIndex].addPoint(planePoint.x, planePoint.y);
        }
      }

      // lastX, the right end of the fill in drawLine, advances only when the following point has
      // some non-null value, or at the final point.
      if (pointIndex != dataCount - 1) {
        if (getX(pointIndex + 1) != null || getY(pointIndex + 1) != null) {
          lastX[polyIndex] = valXD;
        }
      }
      else {
        lastX[polyIndex] = valXD;
      }

      // Carried to the next point, whose horizontal run starts at these heights.
      prevBaseY = baseYD - valueYDD;
      newSegmentIndex++;
      prevY = baseYD;
    }

    // The last polygon is still open, so it is counted too.
    polyIndex++;
    return polyIndex;
  }

  @Override
  protected void drawLine(AbstractGraphics gr, AbstractLineSeries<ChartProjector> plot) {

    ChartObjectsMap chartObjectsMap = plot.getChart().container().getChartObjectsMap();

    int dataCount = model.getPointCount();
    if (dataCount == 0)
      return;

    Point2D tmpPoint = new Point2D();
    // The second pass draws the null spans after the normal line.
    int numberOfRenders = (showNullPoints()) ? 2 : 1;

    Polygon2D solidPolygons;

    for (int nullPassIndex = 0; nullPassIndex < numberOfRenders; nullPassIndex++) {

      boolean isNullPaint = (nullPassIndex > 0);
      initDrawing();

      int polyCount = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, isNullPaint);

      for (int polyIndex = 0; polyIndex < polyCount; polyIndex++) {

        if (!polygon[polyIndex].isEmpty()) {

          // The fill shape is a copy of the outline, so the base vertices appended below never
          // reach the outline passed to paintOutline.
          if (this.cachingEnabled) {
            int lastInd = polygon[polyIndex].size();
            solidPolygons = cacheLines(polygon[polyIndex].getXpoints(), polygon[polyIndex].getYpoints(), lastInd);
          }
          else
            solidPolygons = polygon[polyIndex];

          Polygon2D fillPolygon = new Polygon2D(solidPolygons.getXpoints(), solidPolygons.getYpoints(), solidPolygons.size());

          // A plain series is closed down to baseValue, clamped into 0 to 1, going from lastX back
          // to firstX beneath the line.
          if (!this.isStacked()) {

            double baseValueY = yMapper.map(baseValue);
            baseValueY = Math.max(Math.min(baseValueY, 1), 0);
            minMaxValues.get(DataColumnType.VALUE).setMinMax(baseValueY);

            planePoint = projectPoint(projector, tempPoint, planePoint, lastX[polyIndex], baseValueY);
            fillPolygon.addPoint(planePoint);
            planePoint = projectPoint(projector, tempPoint, planePoint, firstX[polyIndex], baseValueY);
            fillPolygon.addPoint(planePoint);
          }
          else {

            // A stacked series is closed along its bottom outline walked backwards, joining top
            // and bottom into one ring.
            for (int lastE = bottomPolygon[polyIndex].size() - 1; lastE >= 0; lastE--) {
              fillPolygon.addPoint(bottomPolygon[polyIndex].getPoint(lastE, tmpPoint));
            }
          }
          fillPolygon.close();

          if (isNullPaint) {
            ShapePainter.paintFill(gr, SeriesPaintTags.NULL, paintMode, fillPolygon, style, -1);
            ShapePainter.paintOutline(gr, SeriesPaintTags.NULL, solidPolygons, style, -1);
            SeriesPaintTags tag = SeriesPaintTags.NULL;
            chartObjectsMap.mapChartObject(plot, tag, fillPolygon);
          }
          else {
            boolean filled = ShapePainter.paintFill(gr, SeriesPaintTags.DEFAULT, paintMode, fillPolygon, style, -1);
            ShapePainter.paintOutline(gr, SeriesPaintTags.DEFAULT, solidPolygons, style, -1);
            // Without a painted fill the hot spot is a selection area built around the outline, so
            // the bare line can still be hit.
            if (!filled) {
              Polygon2D hotSpotPolygon = ShapePainter.calculateSelection(solidPolygons);
              chartObjectsMap.mapChartObject(plot, SeriesPaintTags.DEFAULT, hotSpotPolygon);
            }
            else
              chartObjectsMap.mapChartObject(plot, SeriesPaintTags.DEFAULT, fillPolygon);

          }
          // With the selection flag set, the fill shape is also mapped as the focus area.
          if (style.getFlag("selection") == 1)
            chartObjectsMap.mapChartObject(plot, SeriesPaintTags.FOCUS, fillPolygon);
        }
      }
    }
  }

  @Override
  public Point2D getLinePointByX(double val) {
    // Binary search over mapped X, which needs ascending X; it narrows l and i to neighbours with
    // x(l) <= val < x(i) when val is in range.
    int i = getModel().getPointCount() - 1;
    int l = 0;
    while (i - l > 1) {
      int c = (i + l) / 2;
      double x = xMapper.map(this.getX(c));
      if (x > val)
        i = c;
      else
        l = c;
    }

    double x1 = xMapper.map(this.getX(l));
    double x2 = xMapper.map(this.getX(i));

    // Between two points the left point's Y holds: with mapped X of 0.1, 0.4, 0.7 and val 0.5 the
    // search ends at l = 1, i = 2 and returns point 1's Y; outside the points' X range the result
    // is null.
    if (DoubleComparator.equals(x2, val)) {
      return new Point2D(val, yMapper.map(this.getY(i)));
    }
    else if ((x1 <= val) && (x2 > val)) {
      return new Point2D(val, yMapper.map(this.getY(l)));
    }
    else
      return null;
  }
}
