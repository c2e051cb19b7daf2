/*
 * Renders a data series as filled areas with outlines. draw builds a PseudoArrayDataModel that
 * supplies substitute values for null keys or values, then calls drawLine, which runs one pass, or
 * a second null pass when showNullPoints allows it. In each pass, initDrawing allocates the
 * polygon, bottomPolygon, firstX and lastX fields, and buildSeriesPolygons walks the points (in
 * reverse when isDataInverted), clips segments to the normalized x range 0..1 and splits the
 * outline into separate polygons at range exits and null gaps. drawLine then optionally thins each
 * outline with cacheLines, closes it down to the base level or back along the stacked bottom edge,
 * paints it, and registers it in the chart objects map. These fields and lineOrientation are
 * instance state shared between the methods, and drawLine, which fills and reads them, is
 * synchronized.
 */
package lt.selmera.chart.spc;

import java.util.Date;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.series.AbstractLineSeries;
import lt.selmera.chart.chart2D.series.AbstractLineStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

public class SPCLineStrategy<ChartProjector extends Projector> extends
  AbstractLineStrategy<ChartProjector> {
  
  private static final long serialVersionUID = -9069059572311255950L;
  
  /**
   * Set by determineLineDirection; it picks the coordinate that cacheLines groups points by and
   * that getValue returns.
   */
  protected Orientation lineOrientation = Orientation.HORIZONTAL;

  /**
   * Rebuilt by each draw call from the current model and mappers; it answers whether a key or
   * value is null and gives the value to use instead.
   */
  protected PseudoArrayDataModel pseudoModel;

  /**
   * One outline per visible run of points, indexed by the iterator in buildSeriesPolygons;
   * initDrawing sizes it to the point count.
   */
  protected Polygon2D[] polygon;
  
  /**
   * Lower edge of each polygon for stacked models, built point for point alongside polygon; zero
   * length when the model is not stacked.
   */
  protected Polygon2D[] bottomPolygon;

  /**
   * Normalized x where each polygon starts and ends; drawLine drops vertical closing edges from
   * these x values to the base level.
   */
  protected double[] firstX;

  protected double[] lastX;
  
  /**
   * When true, buildSeriesPolygons stops after the first segment that leaves the visible range,
   * since later points cannot come back into it.
   */
  protected boolean isSortedSeries = false;

  /**
   * Creates a strategy that draws connected lines.
   */
  public SPCLineStrategy() {
    isConnected = true;
  }

  /**
   * Fills the given arrays for one pass and returns how many polygon slots were used (last index
   * plus one). With drawNulls false, points with a null key or value are skipped. With drawNulls
   * true, null points take their pseudo-model values, and other points are kept only if they
   * border a null run.
   */
  private int buildSeriesPolygons(final Polygon2D[] polygon,
    final double[] firstX, final double[] lastX,
    final Polygon2D[] bottomPolygon, boolean drawNulls) {
    int len = model.getPointCount();
    // Previous mapped y and bottom y, used to interpolate where a segment crosses x = 0 or x = 1.
    double prevY = 0, prevBottomY = 0;
    double currX, currY;
    Object rawPrevCurX, rawPrevCurY;
    // in the null values pass: true until a null run starts, false while inside it
    boolean outsideNullRun = true;
    Point2D carIter = new Point2D();
    // Index of the polygon being filled; it only grows through formNewPolygon.
    boolean invert = isDataInverted();
    int iterator = 0;

    // Slot 0 is created up front, because formNewPolygon creates a new slot only after a non-empty
    // one.
    polygon[iterator] = new Polygon2D();
    if (isStacked()) {
      bottomPolygon[iterator] = new Polygon2D();
    }
    firstX[iterator] = 0;
    lastX[iterator] = 0;
    // Points taken since the last polygon break; zero means there is no previous point to
    // interpolate from.
    int counter = 0;

    int startAt = getStartIndex();
    int endAt = getEndIndex();
    for (int i = startAt; i < endAt; i++) {
      int j = i;

      if (invert) {
        // Walks from the end so mapped x rises, e.g. len 5 and i 0 gives j 4.
        j = len - i - 1;
      }

      rawPrevCurX = getX(j);
      rawPrevCurY = getY(j);

      if (drawNulls) {
        boolean isNullX = this.pseudoModel.containsNulls(
          DataColumnType.KEY, j);
        boolean isNullY = this.pseudoModel.containsNulls(
          DataColumnType.VALUE, j);
        if (isNullX || isNullY) {
          // Points the pseudo model reports as null are left out even in the null pass.
          if (this.pseudoModel.isValueNull(j)) {
            continue;
          }

          if (isNullX) {
            rawPrevCurX = this.pseudoModel.getValueAt(
              DataColumnType.KEY, j);
          }
          if (isNullY) {
            rawPrevCurY = this.pseudoModel.getValueAt(
              DataColumnType.VALUE, j);
          }
          // Still null after substitution, so there is nothing to place.
          if (rawPrevCurX == null || rawPrevCurY == null) {
            continue;
          }
          outsideNullRun = false;
        } else if (rawPrevCurX != null && rawPrevCurY != null) {
          int idxPrevCurX;
          int idxCurrX;
          // Neighbours in walk order; when inverted, the point walked before j is j + 1.
          if (invert) {
            idxPrevCurX = j + 1;
            idxCurrX = j - 1;
          } else {
            idxPrevCurX = j - 1;
            idxCurrX = j + 1;
          }

          boolean prevIsNull = idxPrevCurX >= startAt
            && idxPrevCurX < endAt
            && (this.pseudoModel.containsNulls(DataColumnType.KEY, idxPrevCurX)
              || this.pseudoModel.containsNulls(DataColumnType.VALUE, idxPrevCurX));
          boolean nextIsNull = idxCurrX >= startAt
            && idxCurrX < endAt
            && (this.pseudoModel.containsNulls(DataColumnType.KEY, idxCurrX)
              || this.pseudoModel.containsNulls(DataColumnType.VALUE, idxCurrX));

          // only points bordering a null run are drawn in this pass
          if ((!outsideNullRun || !nextIsNull)
            && (outsideNullRun || !prevIsNull)) {
            iterator = formNewPolygon(polygon, firstX, lastX, bottomPolygon,
              iterator);
            counter = 0;
            continue;
          }

          if (outsideNullRun) {
            // a null run starts after this point
            iterator = formNewPolygon(polygon, firstX, lastX, bottomPolygon,
              iterator);
            counter = 0;
          }

          // Entering flips to inside. A point that closes a run flips back to outside, unless
          // another null run follows at once, in which case the state stays inside.
          if (outsideNullRun || !nextIsNull) {
            outsideNullRun = !outsideNullRun;
          }
        }
      } else {
        boolean isNullX = this.pseudoModel.containsNulls(
          DataColumnType.KEY, j);
        boolean isNullY = this.pseudoModel.containsNulls(
          DataColumnType.VALUE, j);
        if (isNullX || isNullY) {
          // Splits the outline so the gap stays unfilled; without showNullValues the line joins
          // across the gap.
          if (showNullValues) {
            // create new polygon
            iterator = formNewPolygon(polygon, firstX, lastX, bottomPolygon,
              iterator);
            counter = 0;
          }
          // skip region
          continue;
        }
      }

      currX = xMapper.map(rawPrevCurX);
      currY = yMapper.map(rawPrevCurY);
      // Height of the point above its bottom edge; currY - diffY is the bottom y for stacked
      // models.
      double diffY = getDataValueMappingHeight(rawPrevCurY, j);

      minMaxValues.get(DataColumnType.KEY).setMinMax(currX);
      minMaxValues.get(DataColumnType.VALUE).setMinMax(currY);

      // First point in range for an empty polygon. If an earlier point exists, the crossing at the
      // edge it came from is added first. Example: previous (-0.5, 0.2) and current (0.5, 0.6)
      // give boundX 0 and boundY 0.4 * 0.5 + 0.2 = 0.4.
      if (currX >= 0
        && currX <= 1 && polygon[iterator].isEmpty()) {
        // entering the visible range
        firstX[iterator] = currX;
        if (counter != 0) {
          double boundX;
          double boundY;

          if (lastX[iterator] <= 0) {
            boundX = 0;
          } else {
            boundX = 1;
          }

          boundY = (currY - prevY) / (currX - lastX[iterator])
            * (boundX - lastX[iterator])
            + prevY;
          firstX[iterator] = boundX;

          // Only the first polygon gets an extra point at x 0, at the same height, so its outline
          // begins at the left edge.
          if (polygon[iterator].size() == 0 && iterator == 0) {
            projectPoint(projector, tempPoint, planePoint, 0, boundY);
            polygon[iterator].addPoint(planePoint.x, planePoint.y);
          }

          projectPoint(projector, tempPoint, planePoint, boundX, boundY);
          polygon[iterator].addPoint(planePoint.x, planePoint.y);

          if (isStacked()) {
            // Bottom edge crossing, interpolated between the previous bottom and this point's
            // bottom in the same way.
            double yReal = (currY - diffY - prevBottomY)
              / (currX - lastX[iterator])
              * (boundX - lastX[iterator])
              + prevBottomY;

            planePoint = projectPoint(projector, tempPoint, planePoint, boundX,
              yReal);

            bottomPolygon[iterator].addPoint(planePoint);
          }
        }
      } else if (!(currX < 0) && !(currX > 1) || polygon[iterator].isEmpty()) {
        // Matches a previous x below 0, with an earlier point taken, and a current x above 1; or a
        // previous x above 1 and a current x below 0. Example: last (-0.5, 0.0) to (1.5, 1.0) has
        // slope 0.5, giving entry (0, 0.25) and exit (1, 0.75).
        if ((currX < 0 || currX > 1) && polygon[iterator].isEmpty()
          && (counter != 0 && lastX[iterator] < 0 && currX > 1
            || lastX[iterator] > 1 && currX < 0)) {
          // the segment crosses the whole visible range
          double boundX;
          double boundY;
          double diffLastX;

          if (lastX[iterator] <= 0) {
            boundX = 0;
          } else {
            boundX = 1;
          }

          diffLastX = currY - prevY;
          boundY = diffLastX / (currX - lastX[iterator])
            * (boundX - lastX[iterator])
            + prevY;
          firstX[iterator] = boundX;

          if (polygon[iterator].size() == 0 && iterator == 0) {
            projectPoint(projector, tempPoint, planePoint, 0, boundY);
            polygon[iterator].addPoint(planePoint.x, planePoint.y);
          }

          projectPoint(projector, tempPoint, planePoint, boundX, boundY);
          polygon[iterator].addPoint(planePoint.x, planePoint.y);

          if (isStacked()) {
            double yReal = (currY - diffY - prevBottomY)
              / (currX - lastX[iterator])
              * (boundX - lastX[iterator])
              + prevBottomY;

            projectPoint(projector, tempPoint, planePoint, boundX, yReal);
            bottomPolygon[iterator].addPoint(planePoint.x, planePoint.y);
          }

          // The exit edge is on the current point's side.
          if (currX < 0) {
            boundX = 0;
          } else {
            boundX = 1;
          }

          boundY = diffLastX / (currX - lastX[iterator])
            * (boundX - lastX[iterator])
            + prevY;
          projectPoint(projector, tempPoint, planePoint, boundX, boundY);
          polygon[iterator].addPoint(planePoint.x, planePoint.y);

          if (isStacked()) {
            double yReal = (currY - diffY - prevBottomY)
              / (currX - lastX[iterator])
              * (boundX - lastX[iterator])
              + prevBottomY;

            projectPoint(projector, tempPoint, planePoint, boundX, yReal);
            bottomPolygon[iterator].addPoint(planePoint.x, planePoint.y);
          }
          // The exit boundary becomes this polygon's end x, and the next point starts a fresh
          // slot.
          lastX[iterator] = boundX;

          iterator = formNewPolygon(polygon, firstX, lastX, bottomPolygon,
            iterator);
          counter = 0;
          if (isSortedSeries) {
            break;
          }
        }
      } else {
        // leaving the visible range
        double boundX;
        double boundY;

        if (currX < 0) {
          boundX = 0;
        } else {
          boundX = 1;
        }

        boundY = (currY - prevY) / (currX - lastX[iterator])
          * (boundX - lastX[iterator])
          + prevY;

        if (polygon[iterator].size() == 0 && iterator == 0) {
          projectPoint(projector, tempPoint, planePoint, 0, boundY);
          polygon[iterator].addPoint(planePoint.x, planePoint.y);
        }

        projectPoint(projector, tempPoint, planePoint, boundX, boundY);
        polygon[iterator].addPoint(planePoint.x, planePoint.y);

        if (isStacked()) {
          double yReal = (currY - diffY - prevBottomY)
            / (currX - lastX[iterator])
            * (boundX - lastX[iterator])
            + prevBottomY;

          planePoint = projectPoint(projector, tempPoint, planePoint, boundX,
            yReal);
          bottomPolygon[iterator].addPoint(planePoint);
        }
        lastX[iterator] = boundX;

        iterator = formNewPolygon(polygon, firstX, lastX, bottomPolygon,
          iterator);
        counter = 0;
        if (isSortedSeries) {
          break;
        }
      }

      // Only in-range points are placed; out-of-range ones only feed the interpolation through
      // prevY and lastX.
      if (currX >= 0 && currX <= 1) {
        if (polygon[iterator].size() == 0 && iterator == 0) {
          projectPoint(projector, tempPoint, planePoint, 0, currY);
          polygon[iterator].addPoint(planePoint.x, planePoint.y);
        }
        projectPoint(projector, tempPoint, planePoint, currX, currY);
        polygon[iterator].addPoint(planePoint.x, planePoint.y);
        if (isStacked()) {
          planePoint = projectPoint(projector, tempPoint, planePoint, currX,
            currY - diffY);
          bottomPolygon[iterator].addPoint(planePoint.x, planePoint.y);
        }
      }

      // lastX follows the current x unless the next point by loop index has both x and y null.
      if (i == len - 1
        || getX(i + 1) != null || getY(i + 1) != null) {
        lastX[iterator] = currX;
      }

      prevY = currY;
      prevBottomY = currY - diffY;
      counter++;
    }
    // Extends each polygon from its last point to the plane x of normalized x 1, keeping that
    // point's y, so outlines reach the right edge.
    boolean done = false;
    for (int polyIdx = iterator; polyIdx >= 0; polyIdx--) {
      if (polygon[polyIdx].size() > 0) {
        for (int k = polygon[polyIdx].size() - 1; k >= 0; k--) {
          carIter = polygon[polyIdx].getPoint(k, carIter);
          if (carIter != null) {
            done = true;
            break;
          }
        }

        if (done) {
          projectPoint(projector, tempPoint, planePoint, 1, 0);
          carIter.x = planePoint.x;
          polygon[polyIdx].addPoint(carIter);
        }
      }
      done = false;
    }
    // Slot count, not index, so callers loop below this value.
    return iterator + 1;

  }

  /**
   * Binary search over getValue, which is x or y depending on lineOrientation, for Number or Date
   * keys. It returns the matching index, the point count if a null value is hit, or otherwise the
   * insertion point. Example: values 1, 3, 5 and key 4 return 2. Other key types and an empty
   * model return 0.
   */
  @Deprecated
  protected int binarySearch(Object key) {
    int len = model.getPointCount();
    int low = 0;
    int high = 0;
    int finalI = 0;

    if (len > 0) {
      if (key instanceof Number) {
        low = 0;
        Number curr;
        high = model.getPointCount() - 1;
        while (low <= high) {
          finalI = (int) Math.floor((high - low) / 2.0) + low;
          curr = (Number) getValue(finalI);
          if (curr == null) {
            return model.getPointCount();
          }

          if (DoubleComparator.equals(((Number) key).doubleValue(),
            curr.doubleValue())) {
            return finalI;
          }
          if (((Number) key).doubleValue() < curr.doubleValue()) {
            high = --finalI;
          } else {
            low = ++finalI;
          }
        }
      } else if (key instanceof Date) {
        low = 0;
        Date curr;
        high = model.getPointCount() - 1;
        while (low <= high) {
          finalI = (int) Math.floor((high - low) / 2.0) + low;
          curr = (Date) getValue(finalI);
          if (curr == null) {
            return model.getPointCount();
          }

          if (((Date) key).getTime() == curr.getTime()) {
            return finalI;
          }
          if (((Date) key).getTime() < curr.getTime()) {
            high = --finalI;
          } else {
            low = ++finalI;
          }
        }
      }
    }
    return low;
  }

  /**
   * Reduces each run of points sharing the x of the run's first point (y in VERTICAL orientation)
   * to that point plus the run's max and min, added when the next different value arrives or the
   * points end. For example, (5,10),(5,30),(5,20),(5,2),(6,8) becomes (5,10),(5,30),(5,2),(6,8).
   */
  protected Polygon2D cacheLines(double[] coordX, double[] coordY, int siz) {
    double prevX = 0, prevY = 0;
    double currX = Double.MIN_VALUE;
    double currY = Double.MIN_VALUE;

    Polygon2D newPoly = new Polygon2D();

    double lastMaxX = Double.MIN_VALUE;
    double lastMinX = Double.MAX_VALUE;
    double lastMaxY = Double.MIN_VALUE;
    double lastMinY = Double.MAX_VALUE;
    int j = 0;

    if (this.lineOrientation == Orientation.HORIZONTAL) {
      for (int k = 0; k < siz; k++) {

        if (k == 0) {
          prevX = coordX[k];
          prevY = coordY[k];
        } else {
          if (!DoubleComparator.equals(prevX, coordX[k])) {
            // need to draw segment
            if (j > 0) {

              // The max is skipped when it equals the run's first y, which was already added.
              if (!DoubleComparator.equals(prevY, lastMaxY)) {
                // add maxY
                newPoly.addPoint(prevX, lastMaxY);
              }
              // The min is skipped when it equals the y of the point that ends the run.
              if (!DoubleComparator.equals(coordY[k], lastMinY)) {
                // add minY
                newPoly.addPoint(prevX, lastMinY);
              }

              lastMaxX = Double.MIN_VALUE;
              lastMinX = Double.MAX_VALUE;
              lastMaxY = Double.MIN_VALUE;
              lastMinY = Double.MAX_VALUE;
              j = 0;
            }
            prevX = coordX[k];
            prevY = coordY[k];
          } else {
            currX = coordX[k];
            currY = coordY[k];

            lastMaxX = Math.max(lastMaxX, currX);
            lastMaxY = Math.max(lastMaxY, currY);
            lastMinX = Math.min(lastMinX, currX);
            lastMinY = Math.min(lastMinY, currY);
            j++;
            continue;
          }
        }
        // Each run's first point is added once, when that run starts.
        newPoly.addPoint(prevX, prevY);
      }
      // The last run is flushed here; with no following point to compare against, its min is added
      // unconditionally.
      if (j > 0) {
        if (!DoubleComparator.equals(prevY, lastMaxY)) {
          newPoly.addPoint(prevX, lastMaxY);
        }
        newPoly.addPoint(prevX, lastMinY);
      }
    } else {
      // Same reduction with the roles of x and y swapped, grouping by equal y.
      for (int k = 0; k < siz; k++) {

        if (k == 0) {
          prevX = coordX[k];
          prevY = coordY[k];
        } else {
          if (!DoubleComparator.equals(prevY, coordY[k])) {
            // need to draw segment
            if (j > 0) {

              if (!DoubleComparator.equals(prevX, lastMaxX)) {
                // add maxX
                newPoly.addPoint(lastMaxX, prevY);
              }
              if (!DoubleComparator.equals(coordX[k], lastMinX)) {
                // add minX
                newPoly.addPoint(lastMinX, prevY);
              }

              lastMaxX = Double.MIN_VALUE;
              lastMinX = Double.MAX_VALUE;
              lastMaxY = Double.MIN_VALUE;
              lastMinY = Double.MAX_VALUE;
              j = 0;
            }
            prevX = coordX[k];
            prevY = coordY[k];
          } else {
            currX = coordX[k];
            currY = coordY[k];

            lastMaxX = Math.max(lastMaxX, currX);
            lastMaxY = Math.max(lastMaxY, currY);
            lastMinX = Math.min(lastMinX, currX);
            lastMinY = Math.min(lastMinY, currY);
            j++;
            continue;
          }
        }
        newPoly.addPoint(prevX, prevY);
      }
      if (j > 0) {
        if (!DoubleComparator.equals(prevX, lastMaxX)) {
          newPoly.addPoint(lastMaxX, prevY);
        }
        newPoly.addPoint(lastMinX, prevY);
      }
    }
    return newPoly;
  }

  /**
   * Checks up to the first ten points. The first non-zero mapped x step sets the direction in
   * shouldinv, and a later step in the opposite direction switches to VERTICAL. Example: x 0.1,
   * 0.2, 0.15 rises and then falls, so the result is VERTICAL. Equal steps and pairs with a null x
   * are ignored.
   */
  protected void determineLineDirection() {
    int len = model.getPointCount();
    double currX = -1, prevX = -1;
    Object rawX, rawPrevX;
    int i;
    Boolean shouldinv = null;

    lineOrientation = Orientation.HORIZONTAL;

    for (i = 1; i < len && i < 10; i++) {

      rawX = getX(i);
      rawPrevX = getX(i - 1);

      if (rawX == null || rawPrevX == null) {
        continue;
      }

      currX = xMapper.map(rawX);
      prevX = xMapper.map(rawPrevX);

      if (currX < prevX) {
        if (shouldinv == null) {
          shouldinv = false;
        }
        if (!shouldinv) {
          continue;
        } else {
          lineOrientation = Orientation.VERTICAL;
          break;
        }
      } else if (currX > prevX) {
        if (shouldinv == null) {
          shouldinv = true;
        }
        if (shouldinv) {
          continue;
        } else {
          lineOrientation = Orientation.VERTICAL;
          break;
        }
      } else {
        continue;
      }
    }
  }

  @Override
  public void dispose() {
    // Releases references only once; clearing dirty makes later calls do nothing.
    if (dirty) {
      this.metaModel = null;
      this.model = null;
      this.style = null;
      this.xMapper = null;
      this.yMapper = null;

      this.firstX = null;
      this.lastX = null;
      this.polygon = null;
      this.bottomPolygon = null;
      dirty = false;
    }
  }

  @Override
  public void draw(AbstractGraphics g, ChartProjector projector,
    PlaneMapper graphMapper, HotSpotMap helper, boolean clipped, Style style,
    Object type, AbstractLineSeries<ChartProjector> series) {
    super.draw(g, projector, graphMapper, helper, clipped, style, type, series);

    // Built after super.draw and before drawLine, which reads pseudoModel through
    // buildSeriesPolygons and the other helpers.
    this.pseudoModel = new PseudoArrayDataModel(this.model, this.xMapper,
      this.yMapper);

    drawLine(g, series);
  }

  protected synchronized void drawLine(AbstractGraphics g,
    AbstractLineSeries<ChartProjector> series) {

    if (model.getPointCount() == 0) {
      return;
    }

    ChartObjectsMap helper = series.getChart().container().getChartObjectsMap();
    Point2D bottomPoint = new Point2D();

    // The second pass, with drawNulls true, draws only the parts of the line around null runs,
    // using the NULL paint tag.
    int actualPasses = this.showNullPoints() ? 2 : 1;

    for (int passIdx = 0; passIdx < actualPasses; passIdx++) {
      boolean drawNulls = passIdx > 0;

      // Reallocates the shared arrays, so the null pass does not reuse polygons from the first
      // pass.
      initDrawing();

      int polygonsCnt = buildSeriesPolygons(this.polygon, this.firstX,
        this.lastX, this.bottomPolygon, drawNulls);

      for (int i = 0; i < polygonsCnt; i++) {
        if (polygon[i].isEmpty()) {
          continue;
        }
        
        // Thinning happens before closing, so the outline and the closed shape use the same
        // reduced points.
        Polygon2D myPolygon = this.cachingEnabled ? this.cacheLines(
          polygon[i].getXpoints(), polygon[i].getYpoints(),
          polygon[i].size()) : polygon[i];

        Polygon2D myClosedPolygon = new Polygon2D(myPolygon.getXpoints(), myPolygon.getYpoints(), myPolygon.size());

        // Non-stacked areas close with two points at the mapped base value: one below lastX and
        // then one below firstX, so the shape runs back to its start.
        if (!isStacked()) {
          double baseLevel = yMapper.map(baseValue);
          double propLevel = Math.max(Math.min(baseLevel, 1), 0);

          minMaxValues.get(DataColumnType.VALUE).setMinMax(baseLevel);
          planePoint = projectPoint(projector, tempPoint, planePoint, lastX[i], baseLevel);

          myClosedPolygon.addPoint(planePoint);

          planePoint = projectPoint(projector, tempPoint, planePoint, firstX[i], baseLevel);
          myClosedPolygon.addPoint(planePoint);
        } else {
          // The bottom edge is added in reverse, so the closed shape runs right along the top and
          // left along the bottom.
          for( int k = this.bottomPolygon[i].size() - 1; k >= 0; k-- ) {
            myClosedPolygon.addPoint( this.bottomPolygon[i].getPoint(k, bottomPoint ) );
          }
        }

        myClosedPolygon.close();
        boolean created = false;
        
        if( drawNulls ) {
          ShapePainter.paintFill(g, SeriesPaintTags.NULL, this.paintMode, myClosedPolygon, style, -1);
          ShapePainter.paintOutline( g, SeriesPaintTags.NULL, myPolygon, style, -1);
          helper.mapChartObject( series, SeriesPaintTags.NULL, myClosedPolygon );
        } else {
          created = ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, this.paintMode, myClosedPolygon, style, -1);
          ShapePainter.paintOutline( g, SeriesPaintTags.DEFAULT, myPolygon, style, -1);
          
          // When paintFill reports nothing drawn, the selection shape computed from the outline is
          // mapped instead of the closed polygon.
          if( created == false ) {
            Polygon2D rect2D = ShapePainter.calculateSelection(myPolygon);
            helper.mapChartObject( series, SeriesPaintTags.DEFAULT, rect2D );
          } else {
            helper.mapChartObject( series, SeriesPaintTags.DEFAULT, myClosedPolygon );  
          }
        }
        if (style.getFlag("selection") == 1) {
          helper.mapChartObject( series, SeriesPaintTags.FOCUS, myClosedPolygon);
        }
      }
    }
  }

  /**
   * Advances to a new slot only when the current slot has points; otherwise the empty slot is
   * reused. Repeated breaks, such as several nulls in a row, therefore leave no empty slots
   * between polygons.
   */
  protected int formNewPolygon(final Polygon2D[] polygon,
    final double[] firstX, final double[] lastX,
    final Polygon2D[] bottomPolygon, int it) {

    if (!polygon[it].isEmpty()) {
      it++;
      polygon[it] = new Polygon2D();
      if (isStacked()) {
        bottomPolygon[it] = new Polygon2D();
      }
      firstX[it] = 0;
      lastX[it] = 0;
    }
    return it;
  }

  /**
   * With a LogAxisMapper or MathAxisMapper, the result is the mapped value minus an offset: the
   * mapped bottom value for stacked models, otherwise map(0.0). Example: value mapped 0.7 with
   * bottom mapped 0.4 gives 0.3, so the bottom edge sits at 0.7 - 0.3 = 0.4. Other mappers return
   * the mapped value itself.
   */
  protected double getDataValueMappingHeight(Object value, int idx) {
    
    double result = 0.0;
    
    if( this.yMapper instanceof LogAxisMapper || this.yMapper instanceof MathAxisMapper) {
      double mappingOffset = this.yMapper.map(0.0);
      
      if (this.pseudoModel.containsNulls(DataColumnType.VALUE, idx)) {
        if( isStacked() ) {
          // A null value reads its bottom from the pseudo bottom model and keeps the map(0.0)
          // offset when that bottom is null.
          Object prevVal = this.pseudoModel.getBottomPseudoModel().getValueAt( DataColumnType.VALUE, idx);
          if( prevVal != null ) {
            mappingOffset = this.yMapper.map( prevVal );
          }
        }
      } else {
        if( isStacked() ) {
          Object prevVal = ( (StackedDataModel) model ).getBottomValueAt( DataColumnType.VALUE, idx);
          mappingOffset = this.yMapper.map( prevVal );
        }
      } 
      result = this.yMapper.map(value) - mappingOffset;
    } else {
      result = this.yMapper.map(value);
    }
    
    return result;
  }

  /**
   * Exclusive end of the range that buildSeriesPolygons walks; getStartIndex gives the inclusive
   * start.
   */
  protected int getEndIndex() {
    return model.getPointCount();
  }

  /**
   * Binary search over mapped x, which must be ascending, narrows to an adjacent pair with xLow <=
   * x <= xHigh, then interpolates linearly. Example: (0.2, 0.4) and (0.6, 0.8) at x 0.3 give 0.75
   * * 0.4 + 0.25 * 0.8 = 0.5. It returns null outside the data, and throws when the pair shares
   * one x, as with a single point matched exactly.
   */
  @Override
  public Point2D getLinePointByX(double x) {
    int len = getModel().getPointCount();

    int low = 0;
    int high = len - 1;
    int mid;

    while (high - low > 1) {
      mid = (high + low) / 2;
      double mapX = xMapper.map(getX(mid));
      if (mapX > x) {
        high = mid;
      } else {
        low = mid;
      }
    }

    double xLow = xMapper.map(getX(low));
    double xHigh = xMapper.map(getX(high));

    if (!(xLow <= x && xHigh >= x)) {
      return null;
    }

    double yLow = yMapper.map(getY(low));
    double yHigh = yMapper.map(getY(high));

    double diff = xHigh - xLow;
    if (diff == 0) {
      throw new IllegalArgumentException("Invalid line data");
    }
    double y = (xHigh - x) / diff * yLow + (x - xLow) / diff * yHigh;

    return new Point2D(x, y);
  }

  /**
   * Returns mapped coordinates. A null y takes the pseudo-model value, and the result is null when
   * that value is null or when only the key is null.
   */
  protected Point2D getPointPosition(int idx) {

    boolean isNullY = this.pseudoModel.containsNulls(
      DataColumnType.VALUE, idx);

    if (isNullY
      || this.pseudoModel.containsNulls(
        DataColumnType.KEY, idx)) {
      Object mappedY = null;
      if (isNullY) {
        mappedY = this.pseudoModel.getValueAt(
          DataColumnType.VALUE, idx);
      }

      Point2D result = null;
      if (mappedY != null) {
        result = new Point2D(xMapper.map(getX(idx)), yMapper.map(mappedY));
      }
      return result;
    } else {
      return new Point2D(xMapper.map(getX(idx)), yMapper.map(getY(idx)));
    }
  }

  protected int getStartIndex() {
    return 0;
  }

  protected Object getValue(int idx) {
    return lineOrientation == Orientation.VERTICAL ? getY(idx) : getX(idx);
  }

  /**
   * Does nothing for an empty model, leaving the previous arrays in place.
   */
  protected void initDrawing() {
    int len = model.getPointCount();

    if (len == 0) {
      return;
    }

    polygon = new Polygon2D[len];
    firstX = new double[len];
    lastX = new double[len];
    if (isStacked()) {
      this.bottomPolygon = new Polygon2D[len];
    } else {
      this.bottomPolygon = new Polygon2D[0];
    }

    if (cachingEnabled) {
      determineLineDirection();
    }
  }

  /**
   * Compares the mapped x of the first and last non-null x; e.g. 0.9 then 0.1 gives true. With no
   * non-null x, both stay 0 and the result is false.
   */
  protected boolean isDataInverted() {

    boolean result = false;
    double minPos = 0.0;
    double maxPos = 0.0;
    
    int siz = this.model.getPointCount();
    
    Object current = null;

    if( siz == 0 ) return false;

    for (int i = 0; i < siz; i++) {
      current = this.getX(i);
      if (current != null) {
        minPos = this.xMapper.map(current);
        break;
      }
    }

    for (int i = siz - 1; i > -1; i--) {
      current = this.getX(i);
      if (current != null) {
        maxPos = this.xMapper.map(current);
        break;
      }
    }

    if (maxPos < minPos) {
      result = true;
    }
    return result;
  }

  /**
   * Stacked only when the model is a StackedDataModel and has a bottom model.
   */
  protected boolean isStacked() {
    return this.model instanceof StackedDataModel
      && ((StackedDataModel) this.model).getBottomModel() != null;
  }

  /**
   * The null pass needs both showNullValues and a "null" foreground or background in the style.
   */
  protected boolean showNullPoints() {
    return (style.getForeground("null") != null || style.getBackground("null") != null)
      && this.showNullValues;
  }
}
