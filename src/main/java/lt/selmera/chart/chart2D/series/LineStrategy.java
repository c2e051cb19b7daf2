/*
 * Draws a 2D line or area series. draw builds a pseudo model that supplies substitute values for
 * null points, then drawLine runs one or two passes. Each pass allocates the polygon arrays,
 * splits the series into polygons clipped to the visible mapped X range [0, 1], and paints them.
 * The first pass paints ordinary data with default tags; the second runs only when null styling is
 * on, and builds polygons over null stretches that it paints with null tags. Each polygon is
 * optionally thinned by cacheLines, closed down to the base value or back along a stacked bottom
 * edge, and registered in the chart objects map for hit testing.
 */
package lt.selmera.chart.chart2D.series;

import java.util.Date;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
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

/**
 * Line strategy for connected series; the polygon fields hold the state of the current pass and
 * are rebuilt by initDrawing before each one.
 */
public class LineStrategy<ChartProjector extends Projector> extends
		AbstractLineStrategy<ChartProjector> {
	
	private static final long serialVersionUID = 747801504913765588L;
	/**
	 * Parallel arrays indexed by polygon number: the top outline points and, when stacked, the
	 * matching bottom points.
	 */
	protected Polygon2D[] polygon, bottomPolygon;
	/**
	 * Mapped X where each polygon starts and ends, used to drop the fill down to the base value; 0
	 * for a fresh polygon.
	 */
	protected double[] firstX, lastX;
	/**
	 * Created anew in draw; supplies null flags and substitute values for null keys and values, so
	 * methods reading it need draw to have run first.
	 */
	protected PseudoArrayDataModel pseudoModel;
	
	/**
	 * Set by determineLineDirection; selects which coordinate cacheLines merges on and which
	 * column getValue returns.
	 */
	protected Orientation lineOrientation = Orientation.HORIZONTAL;
	
	
	/**
	 * When true, the first exit from the visible range stops polygon building, since later points
	 * are taken to stay outside it.
	 */
	protected boolean isSortedSeries = false;

	public LineStrategy() {
		super();
        isConnected = true;
	}
	
	/**
	 * Fills the arrays with one polygon per visible run and returns how many slots were used,
	 * counting a possibly empty last one. Without treatNulls, points with a null key or value are
	 * skipped and, when showNullValues is set, break the line. With treatNulls, only null points
	 * and the real points bordering them are kept, with null points placed at their pseudo values.
	 * Segments crossing X = 0 or X = 1 are clipped there by linear interpolation.
	 */
	private int buildSeriesPolygons(Polygon2D[] polygon, double[] firstX, double[] lastX,
			Polygon2D[] bottomPolygon, boolean treatNulls) {
		// Shorcuts
		int count = model.getPointCount(), i;
		int iMapped;
		// When mapped X falls from the first to the last point, the points are walked backwards so
		// X grows along each polygon.
		boolean isInverted = isDataInverted();
		
        polygon[0] = new Polygon2D();
        if (isStacked())
            bottomPolygon[0] = new Polygon2D();
        firstX[0] = 0; // visible in [o, 1]
        lastX[0] = 0;
        
		// In null mode, true while waiting for the real point that opens a null stretch, false
		// inside a stretch until the real point that closes it.
		boolean isPointBefore = true;
		
		//number of points in current polygon
		int points = 0;
		
		//Index of current polygon
        int polygonIndex = 0; 
		
		Object xVal, yVal;
		// prevY and prevBottom below hold the previous point's mapped top and bottom, the left end
		// of every clipping interpolation.
		double xMapped, yMapped, yMapped2, oldTransformedX, xOut, yOut;
		// Mapped Y value and mapped bottom value of the previous point
		double prevY = 0, prevBottom = 0;
        int startIndex = getStartIndex();
		int endIndex = getEndIndex();

		for (i = startIndex; i < endIndex; i++) {
			// Example: with count 5 and inverted data, loop index 0 reads point 4.
			iMapped = isInverted ? (count - i) - 1 : i;
			xVal = getX(iMapped);
			yVal = getY(iMapped);
			if (treatNulls) {
				boolean nullXVal = pseudoModel.containsNulls(DataColumnType.KEY,iMapped);
				boolean nullYVal = pseudoModel.containsNulls(DataColumnType.VALUE,iMapped);
				if (!nullXVal && !nullYVal) { // point without null X or Y values
					if (xVal != null && yVal != null) {
						int indexBefore = isInverted ? iMapped + 1 : iMapped - 1;
						int indexAfter = isInverted ? iMapped - 1 : iMapped + 1;
                        // A real point is kept only if it opens a null stretch (next point null
                        // while waiting) or closes one (previous point null while inside); any
                        // other real point breaks the polygon and is skipped.
                        if (isPointBefore && indexAfter >= startIndex && indexAfter < endIndex
						    && (pseudoModel.containsNulls(DataColumnType.KEY,indexAfter)
							     || pseudoModel.containsNulls(DataColumnType.VALUE,indexAfter))
							|| !isPointBefore && indexBefore >= startIndex && indexBefore < endIndex
							&& (pseudoModel.containsNulls(DataColumnType.KEY,indexBefore)
							|| pseudoModel.containsNulls(DataColumnType.VALUE,indexBefore))) {
						// Opening a stretch starts a fresh polygon so each null run is drawn apart
						// from earlier ones.
						if (isPointBefore) {
                            polygonIndex = formNewPolygon(polygon, firstX, lastX,bottomPolygon, polygonIndex);
                            points = 0;
                            }
                        // Toggle the state, except that a closing point whose next point is also
                        // null stays inside, so two null runs separated by one real point share a
                        // polygon.
                        if (isPointBefore || !(indexAfter >= startIndex
								&& indexAfter < endIndex && 
								(pseudoModel.containsNulls(DataColumnType.KEY,indexAfter) 
								|| pseudoModel.containsNulls(DataColumnType.VALUE,indexAfter))))
                            isPointBefore = !isPointBefore;
                      }
                        else {
                            // No null neighbour: breaking line here; no more activity below.
                            polygonIndex = formNewPolygon(polygon, firstX, lastX,bottomPolygon, polygonIndex);
                            points = 0;
                            continue;
                        }
					}
				}
				else { // null X, Y values present
					// A null point with no pseudo value at all is left out entirely.
					if (pseudoModel.isValueNull(iMapped))
						continue;
					// set backup values;
					if (nullXVal) xVal = pseudoModel.getValueAt(DataColumnType.KEY,iMapped);
					if (nullYVal) yVal = pseudoModel.getValueAt(DataColumnType.VALUE,iMapped);
					// Ordinary activity here
					if (xVal == null || yVal == null)
						continue;
					// A null point reached without an opening real point, as at the series start,
					// still counts as inside a stretch.
					if (isPointBefore)
						isPointBefore = false;
				}
			} // if ( treatNulls )
			else { // not treating nulls
				if (pseudoModel.containsNulls(DataColumnType.KEY,iMapped)
						|| pseudoModel.containsNulls(DataColumnType.VALUE,iMapped)) {
					// With null display on, a null gap splits the line into separate polygons;
					// otherwise its neighbours are joined across it.
					if (showNullValues) {
                        polygonIndex = formNewPolygon(polygon, firstX, lastX,bottomPolygon, polygonIndex);
                        points = 0;
                    }
					continue;
				}
			}
			// There should be no 'continue' statements after this one
            // X axis mapping
			xMapped = xMapper.map(xVal);
            // Y axis mapping
            yMapped = yMapper.map(yVal);
            // Stacked Y mapping
            yMapped2 = getDataValueMappingHeight(yVal,iMapped);
            // Min and max record the mapped values even for points outside the visible range.
            minMaxValues.get(DataColumnType.KEY).setMinMax(xMapped);
            minMaxValues.get(DataColumnType.VALUE).setMinMax(yMapped);
			// Filling polygons here. Data values with X mapping outside [0, 1] are skipped
			if (xMapped >= 0 && xMapped <= 1 && polygon[polygonIndex].isEmpty()) {
				// Adding point to the left (0 or 1 X value)
				firstX[polygonIndex] = xMapped;
				// A nonzero count here means an earlier point lay out of view, so the line enters
				// from that point's side. Example: previous (-0.5, 0.2), current (0.5, 0.6): xOut
				// 0, yOut = 0.4 / 1.0 * 0.5 + 0.2 = 0.4.
				if (points != 0) {
					xOut = lastX[polygonIndex] <= 0 ? 0.0 : 1.0;
					// Interpolation
					oldTransformedX = lastX[polygonIndex];
					yOut = (yMapped - prevY)
							/ (xMapped - oldTransformedX) * (xOut - oldTransformedX)
                            + prevY;
					firstX[polygonIndex] = xOut;
					projectPoint(projector, tempPoint, planePoint, xOut,yOut);
					polygon[polygonIndex].addPoint(planePoint.x,planePoint.y);
					// for bottom polygon we need to add also base value.
					if (isStacked()) {
						// For stacked histogram the bottom value for an
						// interpolated point is also calculated by
						// interpolation, based on surrounding known values
						yOut = (yMapped - yMapped2 - prevBottom)
								/ (xMapped - oldTransformedX) * (xOut - oldTransformedX)
                                + prevBottom;
						planePoint = projectPoint(projector, tempPoint, planePoint, xOut, yOut);
						bottomPolygon[polygonIndex].addPoint(planePoint);
					}
				}
			}
			else if ((xMapped < 0 || xMapped > 1) && !polygon[polygonIndex].isEmpty()) {
				// Leaving the visible range: the exit point is interpolated on the side where the
				// current point lies, then the polygon is closed.
				xOut = xMapped < 0 ? 0.0 : 1.0;
				// Interpolation
				oldTransformedX = lastX[polygonIndex];
				yOut = (yMapped - prevY)
						/ (xMapped - oldTransformedX) * (xOut - oldTransformedX)
                        + prevY;
				projectPoint(projector, tempPoint, planePoint, xOut, yOut);
				polygon[polygonIndex].addPoint(planePoint.x,planePoint.y);
				if (isStacked()) {
					// See "Adding point to the left" above for details 
					yOut = (yMapped - yMapped2 - prevBottom)
							/ (xMapped - oldTransformedX) * (xOut - oldTransformedX)
                            + prevBottom;
					planePoint = projectPoint(projector, tempPoint, planePoint, xOut, yOut);
					bottomPolygon[polygonIndex].addPoint(planePoint);
				}
				lastX[polygonIndex] = xOut;
				// Breaking the line and starting another one, as it crosses
				// the invisible area
                polygonIndex = formNewPolygon(polygon, firstX, lastX,bottomPolygon, polygonIndex);
				// formNewPolygon has already moved to an empty slot; breaking leaves it empty, and
				// drawLine skips empty polygons.
				if (isSortedSeries)
					// No need to proceed calculations, as all the rest
					// points are out of visible area
					break;
				points = 0;
			}
			else if ((xMapped < 0 || xMapped > 1) && polygon[polygonIndex].isEmpty()) {
				// Nothing is drawn unless the previous and current points lie outside on opposite
				// sides, in which case the segment crosses the whole view. Example: (-1, 0) to (2,
				// 0.6) gives entry (0, 0.2) and exit (1, 0.4), forming a two-point polygon.
				if ((points == 0 || !(lastX[polygonIndex] < 0 && xMapped > 1))
						&& !(lastX[polygonIndex] > 1 && xMapped < 0)) {
					//getting out of way, the previous point is in the
					// invisible area too
				}
				else {
					// Crossing the whole visible area horizontally, closing
					// the
					// current polygon and starting another one
					xOut = lastX[polygonIndex] <= 0 ? 0.0 : 1.0;
					oldTransformedX = lastX[polygonIndex];
					// Interpolation
					yOut = (yMapped - prevY)
							/ (xMapped - oldTransformedX)
                            * (xOut - oldTransformedX)
                            + prevY;
					firstX[polygonIndex] = xOut;
					projectPoint(projector, tempPoint, planePoint, xOut, yOut);
					polygon[polygonIndex].addPoint(planePoint.x,planePoint.y);
					if (isStacked()) {
						// Add a point to the left
						// For stacked histogram the bottom value for an
						// interpolated point is also calculated by
						// interpolation, based on surrounding known values
						yOut = (yMapped - yMapped2 - prevBottom)
								/ (xMapped - oldTransformedX)
								* (xOut - oldTransformedX) + prevBottom;
						projectPoint(projector, tempPoint, planePoint, xOut, yOut);
						bottomPolygon[polygonIndex].addPoint(planePoint.x, planePoint.y);
					}
					xOut = xMapped < 0 ? 0.0 : 1.0;
					// Interpolation
					yOut = (yMapped - prevY)
							/ (xMapped - oldTransformedX)
                            * (xOut - oldTransformedX)
                            + prevY;	
					projectPoint(projector, tempPoint, planePoint, xOut,		yOut);
					polygon[polygonIndex].addPoint(planePoint.x, planePoint.y);
					if (isStacked()) {
						// Add a point to the right. See "Add a point to the
						// left" above for details 
						yOut = (yMapped - yMapped2 - prevBottom)
								/ (xMapped - oldTransformedX)
								* (xOut - oldTransformedX) + prevBottom;
						projectPoint(projector, tempPoint, planePoint, xOut, yOut);
						bottomPolygon[polygonIndex].addPoint(planePoint.x,
								planePoint.y);
					}

					lastX[polygonIndex] = xOut;

					// Breaking the line and starting another one
                    polygonIndex = formNewPolygon(polygon, firstX, lastX,bottomPolygon, polygonIndex);
					points = 0;

					if (isSortedSeries)
						break;
				}
			}

			if (xMapped >= 0 && xMapped <= 1) {

				// The X value is inside [0, 1]. Adding current point to the
                // polygon
				projectPoint(projector, tempPoint, planePoint, xMapped, yMapped);
				polygon[polygonIndex].addPoint(planePoint.x,
						planePoint.y);

				// The bottom point sits at yMapped minus the stacked height, which is the mapped
				// bottom value.
				if (isStacked()) {
					// Do the same for the bottom polygon
					planePoint = projectPoint(projector, tempPoint, planePoint, xMapped, yMapped
                            - yMapped2);
					bottomPolygon[polygonIndex].addPoint(planePoint.x,
							planePoint.y);
				}
			}
			// Updating last X, unless the next point has neither X nor Y value
			if (i != count - 1) {
				// lastX is stored even after a new polygon was formed, so the next entry
				// interpolation starts from this out-of-range X.
				if (getX(i + 1) != null || getY(i + 1) != null)
					lastX[polygonIndex] = xMapped;
			}
			else
				// Last point
				lastX[polygonIndex] = xMapped;

            // Kept so the next clipped segment can interpolate its bottom edge.
            prevBottom = yMapped - yMapped2;
            points++;
            prevY = yMapped;
		} // for i

        // Turns the last used index into a count; the final slot may be empty.
        polygonIndex++;
        return polygonIndex;
	}
	
	/**
	 * @param key is either X value (so key is double) or Y value for vertical bar chart
	 * @return at which index does given X value lies
	 */

    @Deprecated
	protected int binarySearch(Object key) {
		// Binary search over X, or over Y when lineOrientation is vertical, assuming ascending
		// values; returns the index of an equal value, otherwise the insertion index. Example:
		// values 1, 3, 5 and key 4 probe 3 then 5 and return 2. A null at a probed index returns
		// the point count; empty series and keys that are neither Number nor Date give 0.
		int count = model.getPointCount();
		int low = 0, high = count - 1, mid = 0;
		Number midVal;
		if (count > 0) { // non-empty series
			if (key instanceof Number) {
                while (low <= high) {
                    mid = (int) Math.floor((high - low) / 2.0) + low;
                    midVal = (Number) getValue(mid);
                    if (midVal == null) {
                        return model.getPointCount();
                    }
                    // Number keys match within DoubleComparator's tolerance, while Date keys below
                    // must match to the millisecond.
                    if (DoubleComparator.equals(((Number) key).doubleValue(),
                            midVal.doubleValue())) {
                        return mid;
                    } else if (((Number) key).doubleValue() < midVal.doubleValue()) {
                        high = mid - 1;
                    } else {
                        low = mid + 1;
                    }
                }
                return low;
			}
            else if (key instanceof Date) {
				Date k = (Date) key, m;
				while (low <= high) {
					mid = (int) Math.floor((high - low) / 2.0) + low;
					m = (Date) getValue(mid);
					if (m == null)
						// series contains nulls at the end
						return model.getPointCount();
					if (k.getTime() == m.getTime()) {
						return mid;
					}
					else if (k.getTime() < m.getTime()) {
						high = mid - 1;
					}
					else {
						low = mid + 1;
					}
				}
				return low;
			}
		}
		return low;
	}
	
	/**
	 * Thins a polygon by collapsing each run of consecutive points sharing the run's first X (or Y
	 * when vertical) into the first point, the largest and smallest later values, then the next
	 * point. Example, horizontal: X 5 with Y 1, 3, 0, 2, then (6, 4), yields (5,1), (5,3), (5,0),
	 * (6,4). The max is dropped when it equals the first Y and the min when it equals the next
	 * point's Y, avoiding duplicate vertices.
	 */
	protected Polygon2D cacheLines(double[] xCoords, double[] yCoords, int numCoords) {
		Polygon2D result = new Polygon2D();
		double xCoord = 0, yCoord = 0;
		
		if (lineOrientation == Orientation.HORIZONTAL) {
			double minY = Double.MAX_VALUE, periodMaxY = -Double.MAX_VALUE;
			int batchLength = 0;
			for (int i = 0; i < numCoords; i++) {
				if (i == 0) {
					xCoord = xCoords[i];
					yCoord = yCoords[i];
				}
				else if (DoubleComparator.equals(xCoord, xCoords[i])) {
					periodMaxY = Math.max(periodMaxY, yCoords[i]);
					minY = Math.min(minY, yCoords[i]);
					batchLength++;
					continue;
				}
				else {
					if (batchLength > 0) {
						if (!DoubleComparator.equals(yCoord, periodMaxY)) {
							result.addPoint(xCoord, periodMaxY);
						}
						if (!DoubleComparator.equals(yCoords[i], minY)) {
							result.addPoint(xCoord, minY);
						}
						// Reset min and max so that we accept any normal
						// values
						minY = Double.MAX_VALUE;
						batchLength = 0;
						periodMaxY = -Double.MAX_VALUE;
					}
					xCoord = xCoords[i];
					yCoord = yCoords[i];
				}
				result.addPoint(xCoord, yCoord);
			}
			// A run at the end of the data is flushed with the min always added, since no
			// following point exists to compare with.
			if (batchLength > 0) {
				if (!DoubleComparator.equals(yCoord, periodMaxY)) {
					result.addPoint(xCoord, periodMaxY);
				}
				result.addPoint(xCoord, minY);
			}
		}
		else {
			// Vertical lines mirror the horizontal case with the roles of X and Y swapped.
			double periodMaxX = 0;
			double minX = 0;
			int batchLength = 0;
			periodMaxX = -Double.MAX_VALUE;
			minX = Double.MAX_VALUE;
			for (int i = 0; i < numCoords; i++) {
				if (i == 0) {
					xCoord = xCoords[i];
					yCoord = yCoords[i];
				}
				else if (DoubleComparator.equals(yCoord, yCoords[i])) {
					periodMaxX = Math.max(periodMaxX, xCoords[i]);
					minX = Math.min(minX, xCoords[i]);
					batchLength++;
					continue;
				}
				else {
					if (batchLength > 0) {
						if (!DoubleComparator.equals(xCoord, periodMaxX)) {
							result.addPoint(periodMaxX, yCoord);
						}
						if (!DoubleComparator.equals(xCoords[i], minX)) {
							result.addPoint(minX, yCoord);
						}
						// Reset min and max so that we accept any normal
						// values
						batchLength = 0;
						periodMaxX = -Double.MAX_VALUE;
						minX = Double.MAX_VALUE;
					}
					xCoord = xCoords[i];
					yCoord = yCoords[i];
				}
				result.addPoint(xCoord, yCoord);
			}
			if (batchLength > 0) {
				if (!DoubleComparator.equals(xCoord, periodMaxX)) {
					result.addPoint(periodMaxX, yCoord);
				}
				result.addPoint(minX, yCoord);
			}
		}

		return result;
	}
	
	/**
	 * Treats the line as vertical if the X values change direction within the
	 * first points.
	 */
	protected void determineLineDirection() {
		// Inspects consecutive pairs among the first ten points, skipping null and equal X values.
		// The first step whose direction differs from the first nonzero step sets VERTICAL, as
		// with mapped X 0.1, 0.3, 0.2; otherwise the orientation stays HORIZONTAL.
		int count = model.getPointCount();
		lineOrientation = Orientation.HORIZONTAL;
		// null until the direction of X is known, then true if X grows
		Boolean increasing = null;
		for (int testIndex = 1; testIndex < count && testIndex < 10; testIndex++) {
			Object testXval = getX(testIndex);
			Object testPrevXval = getX(testIndex - 1);
			if (testXval == null || testPrevXval == null) {
				continue;
			}
			
			double mappedX = xMapper.map(testXval);
			double mappedPrevX = xMapper.map(testPrevXval);
			
			if (mappedX < mappedPrevX) {
				if (increasing == null)
					increasing = false;
				if (!increasing)
					continue;
			} else if (mappedX > mappedPrevX) {
				if (increasing == null)
					increasing = true;
				if (increasing)
					continue;
			} else {// same X
				continue;
			}
			lineOrientation = Orientation.VERTICAL;
			return;
		}
	}
	
	@Override
	public void dispose() {
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector px, PlaneMapper m, HotSpotMap hsm, boolean seriesSelected,
			Style style, Object component, AbstractLineSeries<ChartProjector> series) {
        super.draw(g, px, m, hsm, seriesSelected, style, component, series);
        // The pseudo model is rebuilt on every draw from the current model and mappers, before
        // drawLine needs it.
        pseudoModel = new PseudoArrayDataModel(model,xMapper,yMapper);
        drawLine(g, series);
	}
	
	/**
	 * Method actually drawing the line.
	 */
	protected synchronized void drawLine(AbstractGraphics g, AbstractLineSeries<ChartProjector> series) {
		// Checking for necessary data
		if (model.getPointCount() == 0)
			return;

		// drawLine is synchronized because every pass rewrites the shared polygon fields of this
		// instance.
		final ChartObjectsMap chartObjectsMap = series.getChart().container()
				.getChartObjectsMap();

		Polygon2D smoothPolygon, fillPolygon;
		Point2D bottomPoint = new Point2D();

		// nullsLoop - 1 passes run: one for ordinary data, plus one for null stretches when null
		// styling is active.
		int nullsLoop = 3;
		if (!showNullPoints())
			nullsLoop = 2;
		for (int treatNull = 0; treatNull < nullsLoop - 1; treatNull++) {
			boolean aboveNulls = false;
			if (treatNull > 0) {
				aboveNulls = true;
			}

			// Each pass reallocates the arrays, so the null pass starts from empty polygons.
			initDrawing();

			int polygonCount = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, aboveNulls);

			for (int polygonIndex = 0; polygonIndex < polygonCount; polygonIndex++) {
				if (polygon[polygonIndex].isEmpty())
					continue;
				// With caching, same-coordinate runs are thinned; the fill works on a copy so the
				// outline stays unchanged when the fill is extended.
				smoothPolygon = cachingEnabled ? 
				        cacheLines(polygon[polygonIndex].getXpoints(),
                        polygon[polygonIndex].getYpoints(),
                        polygon[polygonIndex].size()) :
                        polygon[polygonIndex];
				fillPolygon = new Polygon2D(smoothPolygon.getXpoints(), smoothPolygon.getYpoints(),
                        smoothPolygon.size());
				
				if (!isStacked()) {
                    // Non-stacked areas drop to the base value, recorded in min/max unclamped and
                    // then clamped into [0, 1]; a base mapping to -0.2 is drawn at 0. The corners
                    // are added right then left so the ring returns to its start.
                    double baseValue =  yMapper.map(this.baseValue);

                    minMaxValues.get(DataColumnType.VALUE).setMinMax(baseValue);
					baseValue = Math.max(Math.min(baseValue, 1), 0);

					planePoint = projectPoint(projector, tempPoint, planePoint, lastX[polygonIndex], baseValue);
                    fillPolygon.addPoint(planePoint);
					planePoint = projectPoint(projector, tempPoint, planePoint, firstX[polygonIndex], baseValue);
                    fillPolygon.addPoint(planePoint);
				}
                else
				    for (int p = bottomPolygon[polygonIndex].size() - 1;p >= 0; p--) {
                        fillPolygon.addPoint(bottomPolygon[polygonIndex].getPoint(p, bottomPoint));
                    }
				fillPolygon.close();

				boolean selected = false;
				// Paint chart
				if (!aboveNulls) {
					selected = ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT,
							paintMode, fillPolygon, style, -1);
					ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, smoothPolygon, style, -1);
					// When paintFill reports false, the hit area is a selection band computed
					// around the outline instead of the fill.
					if (!selected) {
						Polygon2D ghost = ShapePainter.calculateSelection(smoothPolygon);
						chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, ghost);
					} else {
						chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT,
								fillPolygon);
					}

				} else {
					// Null stretches are painted with the null tags and always register their fill
					// as the hit area.
					ShapePainter.paintFill(g, SeriesPaintTags.NULL, paintMode	, fillPolygon, style, -1);
					ShapePainter.paintOutline(g, SeriesPaintTags.NULL, smoothPolygon,style, -1);
					chartObjectsMap.mapChartObject(series, SeriesPaintTags.NULL, fillPolygon);
				}

				// mark chart series border
				if (style.getFlag("selection") == 1) {
					chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, fillPolygon);
				}

			}
		}
	}
	
	/**
	 * Advances to a fresh slot only when the current polygon has points, so repeated breaks never
	 * leave empty polygons between drawn ones; returns the index now current.
	 */
	protected int formNewPolygon(Polygon2D[] polygon, double[] firstX,
			double[] lastX, Polygon2D[] bottomPolygon, int currentIndex) {
		if (!polygon[currentIndex].isEmpty()) {
			++currentIndex;
			polygon[currentIndex] = new Polygon2D();
			if (isStacked()) {
				bottomPolygon[currentIndex] = new Polygon2D();
			}
			firstX[currentIndex] = 0;
			lastX[currentIndex] = 0;
		}
		return currentIndex;
	}
	
	/**
	 * Returns a value's mapped height above its bottom; buildSeriesPolygons uses yMapped minus
	 * this as the bottom edge. For log and math mappers the bottom is the mapped bottom model
	 * value when stacked, or the mapped pseudo bottom for a stacked null point that has one, else
	 * the mapping of 0.0; a value at 0.7 over a bottom at 0.3 gives 0.4. Other mappers return the
	 * full mapped value, so the bottom edge is 0.
	 */
	protected double getDataValueMappingHeight(Object val, int index) {
		double ret_v;
		if (yMapper instanceof LogAxisMapper || yMapper instanceof MathAxisMapper) {
			double null_value = yMapper.map(0.0);
                Object pseudo_null_value;
                if (pseudoModel.containsNulls(DataColumnType.VALUE,index)) {
				if (isStacked()) {
					pseudo_null_value = 
						pseudoModel.getBottomPseudoModel().getValueAt(DataColumnType.VALUE, index);
					if (pseudo_null_value != null)
						null_value = yMapper.map(pseudo_null_value);
				}
			}
                else {
                if (isStacked()) {
                    null_value = yMapper.map(((StackedDataModel)model).getBottomValueAt(DataColumnType.VALUE,index));
                }
            }
                double yMapped = yMapper.map(val);
			ret_v = (yMapped - null_value);
		}
		else {
            ret_v  = yMapper.map(val);
		}
		return ret_v;
	}
	
	/**
	 * Exclusive upper bound of the points walked by buildSeriesPolygons, also used to limit the
	 * null-neighbour checks.
	 */
	protected int getEndIndex() {
		return model.getPointCount();
	}
	
	@Override
	public Point2D getLinePointByX(double x) {
		// Bisects point indices on mapped X, which must ascend, until start and end are adjacent,
		// then interpolates Y linearly. Returns null when x lies outside that pair and throws when
		// both share X. Example: (0.2, 0.1) and (0.6, 0.5) at x 0.3 give 0.75 * 0.1 + 0.25 * 0.5 =
		// 0.2.
		int end = getModel().getPointCount()-1;
		int start = 0;
		
		// binary search
		while (end - start > 1) {
			int median = (end + start)/2;
			if (xMapper.map(getX(median)) > x)
				end = median;
			else 
				start = median;
		}
		
		double p0x = xMapper.map(getX(start));
		double p1x = xMapper.map(getX(end));
		if (!(p0x <= x && p1x >= x)) { // line point is out of screen
			return null;
		}
		
		double p0y = yMapper.map(getY(start));
		double p1y = yMapper.map(getY(end));
		
		// Linear interpolation between the two neighbouring points
		double factor = (p1x- p0x); 
		if(factor == 0) throw new IllegalArgumentException("Invalid line data");
        return new Point2D(x, ((p1x - x)/factor*p0y  + (x - p0x)/factor*p1y));		
	}

    /**
     * Mapped position of a point, with a null Y placed at its pseudo value; null is returned when
     * only the key is null or the null Y has no pseudo value.
     */
    protected Point2D getPointPosition(int iMapped) {
        boolean nullYVal = pseudoModel.containsNulls(DataColumnType.VALUE,iMapped);
        if (!nullYVal && !pseudoModel.containsNulls(DataColumnType.KEY,iMapped)) {
            return new Point2D(xMapper.map(getX(iMapped)), yMapper.map(getY(iMapped)));
        }
        // A null value is positioned by its pseudo value; without one there is no position
        Point2D position = null;
        if (nullYVal) {
            Object value = pseudoModel.getValueAt(DataColumnType.VALUE,iMapped);
            if (value != null) {
                position = new Point2D(xMapper.map(getX(iMapped)), yMapper.map(value));
            }
        }
        return position;
    }
	
	/**
	 * Inclusive lower bound of the points walked by buildSeriesPolygons; pairs with getEndIndex.
	 */
	protected int getStartIndex() {
		return 0;
	}
	protected Object getValue(int index) {
		// Column searched by binarySearch: Y for vertical lines, X otherwise.
		return lineOrientation == Orientation.VERTICAL ? getY(index) : getX(index);
	}
	
	protected void initDrawing() {
		// Sizes the arrays to the point count; unstacked series get an empty bottom array since no
		// bottom points are stored. Line direction is computed only when caching is on, which is
		// the case where cacheLines reads it.
		int count = model.getPointCount();
		if (count == 0)
			return;
		
		polygon = new Polygon2D[count];
		firstX = new double[count];
		lastX = new double[count];
		if (isStacked()) {
			bottomPolygon = new Polygon2D[count];
		} else {
			bottomPolygon = new Polygon2D[0];
		}
		
		if (cachingEnabled) {
			determineLineDirection();
		}
		
	}
	
	protected boolean isDataInverted() {
		// Compares the mapped X of the first and last non-null keys; a series with only null keys
		// leaves both at 0 and returns false.
		int count = model.getPointCount();
        if (count == 0) {
            return false;
        }
		double first = 0, last = 0;
		
		Object xVal;
		for (int i = 0; i < count; i++) {
			xVal = getX(i);
			if (xVal != null) {
				first = xMapper.map(xVal);
				break;
			}
		}
		
		for (int i = count - 1; i > -1; i--) {
			xVal = getX(i);
			if (xVal != null) {
				last = xMapper.map(xVal);
				break;
			}
		}
        return last < first;
    }

	protected boolean isStacked() {
		// A model counts as stacked only when it is a StackedDataModel that actually has a bottom
		// model.
		return model instanceof StackedDataModel && ((StackedDataModel) model).getBottomModel() != null;
	}
	
	protected boolean showNullPoints() {
		// The null pass runs only when a null foreground or background is styled and null values
		// are to be shown.
		return (style.getForeground("null") != null || style.getBackground("null") != null) && showNullValues;
	}
}
