/*
 * Draws a marker line at a fixed height near the top of the plot over the X ranges where one line
 * series' mapped values rise above, or fall below, another series' values. On each draw,
 * calculateDataModel pairs the two series point by point and builds a new model. Each measurement
 * point gets a row whose Y is the marker height inside an exceeding run and null outside it, and
 * an interpolated crossing row is added at each run boundary. drawLine then turns that model into
 * polygons through buildSeriesPolygons, which splits them at nulls and clips them to the visible
 * 0..1 X range; it may thin them with cacheLines, closes them into fill shapes, and paints and
 * registers them. The polygon, firstX, lastX and bottomPolygon arrays are shared state:
 * initDrawing allocates them before each build and dispose clears them.
 */
package lt.selmera.chart.spc;

import java.util.Date;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.chart2D.series.AbstractLineSeries;
import lt.selmera.chart.chart2D.series.AbstractLineStrategy;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ChartDataModel;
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
 * Checks if {@link lt.selmera.chart.chart2D.series.LineSeries} exceed other
 * {@link lt.selmera.chart.chart2D.series.LineSeries}.
 * 
 * @param <ChartProjector> chart projector type
 */
public class SPCLinesExceedStrategy<ChartProjector extends Projector> extends AbstractLineStrategy<ChartProjector> {

	private static final long serialVersionUID = 4051321157621414641L;

	/**
	 * Indicates, whether upper limit exceed is checked.
	 * <p>
	 * Defaults to true, e.g. checks for upper limit exceed.
	 */
	private boolean checkUpperLimitExceed = true;

	/**
	 * Line position on Y axis (from 0 to 1, 0 is at bottom, 1 is at top), where
	 * measurement exceeds set limit.
	 * <p>
	 * Defaults to 98 percent.
	 */
	private double linePositionOnYAxis = 0.98;

	/**
	 * Orientation for lines. Defaults to horizontal.
	 */
	protected Orientation lineOrientation = Orientation.HORIZONTAL;
	
	/**
	 * Whether the line series is sorted by x values
	 */
	protected boolean isSortedSeries = false;
	
	/**
	 * First and last local X of each polygon, indexed like polygon and filled by
	 * buildSeriesPolygons; drawLine uses them to drop the fill down to the base value.
	 */
	protected double[] firstX;
	protected double[] lastX;
	
	/**
	 * Outlines in projected plane coordinates; bottomPolygon holds the matching lower edges for
	 * stacked models and has length zero otherwise.
	 */
	protected Polygon2D[] polygon;
	protected Polygon2D[] bottomPolygon;	
	/**
	 * Wraps the current model with both mappers and is rebuilt on every draw; it supplies
	 * substitute positions for entries with null key or value.
	 */
	protected PseudoArrayDataModel pseudoModel;

	/**
	 * Lines series that depicts measurements
	 */
	private LineSeries measurementSeries;
	
	/**
	 * Lines series that depicts limits
	 */
	private LineSeries limitSeries;

	/**
	 * Creates new strategy.
	 * 
	 * @param measurementSeries {@link LineSeries} that depicts measurements
	 * @param limitSeries {@link LineSeries} that depicts limits
	 * @param checkUpperLimitExceed if set true, measures if measurement exceeds
	 *            upper limit, otherwise measures if measurement goes below
	 *            lower limit
	 */
	public SPCLinesExceedStrategy(LineSeries measurementSeries, LineSeries limitSeries, boolean checkUpperLimitExceed) {
		this.measurementSeries = measurementSeries;
		this.limitSeries = limitSeries;
		this.checkUpperLimitExceed = checkUpperLimitExceed;
		isConnected = true;
	}

	/**
	 * Forms polygons from data to present the line series.
	 * 
	 * @param polygons array of polygons
	 * @param firstXs first values on X axis in each polygon
	 * @param lastXs last values on X axis in each polygon
	 * @param bottomPolygons array of bottom polygons
	 * @param drawNulls indicates, whether null values are drawn
	 * @return number of created polygons
	 */
	private int buildSeriesPolygons(Polygon2D[] polygons, double[] firstXs, double[] lastXs, Polygon2D[] bottomPolygons,
			boolean drawNulls) {
		Object x = null;
		Object y = null;
		double xv;
		double yv;
		double prevBottomVal = 0;
		double dataValue;
		double prevVal = 0;
		int polygonIndex = 0;

		int pointCount = model.getPointCount();
		// When mapped X falls from the first to the last non-null point, the loop index is
		// mirrored so the model is walked from its end.
		boolean dataInverted = isDataInverted();

		// Slot 0 is created before the loop, so the method returns at least 1 even when no point
		// is added; drawLine skips empty polygons.
		polygons[polygonIndex] = new Polygon2D();
		if (isStacked())
			bottomPolygons[polygonIndex] = new Polygon2D();

		firstXs[polygonIndex] = 0;
		lastXs[polygonIndex] = 0;
		int pointNum = 0;
		int startIndex = getStartIndex();
		int endIndex = getEndIndex();

		// Used only in the null pass: true while looking for the non-null point that comes before
		// a run of nulls, false while inside such a run.
		boolean searchBackward = true;
		for (int i = startIndex; i < endIndex; i++) {
			int modelIndex = 0;
			if (dataInverted)
				modelIndex = pointCount - i - 1;
			else
				modelIndex = i;

			x = getX(modelIndex);
			y = getY(modelIndex);

			// The null pass draws only null entries, using the pseudo model's substitute values,
			// plus their non-null neighbours; the normal pass skips null entries.
			if (drawNulls) {
				if (pseudoModel.containsNulls(DataColumnType.KEY, modelIndex) || pseudoModel.containsNulls(DataColumnType.VALUE, modelIndex)) {
					if (pseudoModel.isValueNull(modelIndex)) {
						continue;
					} else {
						if (pseudoModel.containsNulls(DataColumnType.KEY, modelIndex))
							x = pseudoModel.getValueAt(DataColumnType.KEY, modelIndex);
						if (pseudoModel.containsNulls(DataColumnType.VALUE, modelIndex))
							y = pseudoModel.getValueAt(DataColumnType.VALUE, modelIndex);
						if (x == null || y == null) {
							continue;
						}
						// After a substituted point, following non-null points extend the same
						// null segment until one has a free neighbour ahead.
						searchBackward = false;
					}
				} else if (drawNulls && (x != null && y != null)) {
					// Neighbours are taken in traversal order, so the direction flips for inverted
					// data; an index outside the start..end range counts as free of nulls.
					int nextIndex = dataInverted ? modelIndex - 1 : modelIndex + 1;
					int negIndex = dataInverted ? modelIndex + 1 : modelIndex - 1;
					boolean nextFree = (nextIndex < startIndex || nextIndex >= endIndex)
							|| (!pseudoModel.containsNulls(DataColumnType.KEY, nextIndex) && !pseudoModel.containsNulls(
									DataColumnType.VALUE, nextIndex));
					boolean negFree = (negIndex < startIndex || negIndex >= endIndex)
							|| (!pseudoModel.containsNulls(DataColumnType.KEY, negIndex) && !pseudoModel.containsNulls(DataColumnType.VALUE,
									negIndex));
					// only points adjacent to null values belong to null segments
					if (searchBackward ? nextFree : negFree) {
						polygonIndex = formNewPolygon(polygons, firstXs, lastXs, bottomPolygons, polygonIndex);
						pointNum = 0;
						continue;
					}
					// The first non-null point before a null run starts a fresh polygon, so the
					// null segment is not joined to earlier points.
					if (searchBackward) {
						polygonIndex = formNewPolygon(polygons, firstXs, lastXs, bottomPolygons, polygonIndex);
						pointNum = 0;
						searchBackward = false;
					} else if (nextFree) {
						searchBackward = true;
					}
				}
			} else {
				// In the normal pass, with showNullValues set, a null entry ends the current
				// polygon; otherwise the line is joined across the gap.
				if (pseudoModel.containsNulls(DataColumnType.KEY, modelIndex) || pseudoModel.containsNulls(DataColumnType.VALUE, modelIndex)) {
					if (showNullValues) {
						polygonIndex = formNewPolygon(polygons, firstXs, lastXs, bottomPolygons, polygonIndex);
						pointNum = 0;
					}
					continue;
				}
			}

			// Mapped coordinates lie in 0..1 inside the visible area, so an X outside that range
			// marks a hidden point.
			xv = xMapper.map(x);
			yv = yMapper.map(y);
			// Height above the point's base, so yv - dataValue is the point's bottom edge for the
			// stacked band.
			dataValue = getDataValueMappingHeight(y, modelIndex);
			minMaxValues.get(DataColumnType.KEY).setMinMax(xv);
			minMaxValues.get(DataColumnType.VALUE).setMinMax(yv);
			// A visible point that starts a polygon after an earlier point must be entering from
			// outside, so the entry is interpolated at the edge nearest the previous X. Example:
			// previous (-0.5, 0.2), current (0.5, 0.6): edgeX=0, newY = 0.4/1.0*0.5+0.2 = 0.4.
			if (xv >= 0 && xv <= 1 && polygons[polygonIndex].isEmpty()) {
				firstXs[polygonIndex] = xv;
				if (pointNum != 0) {
					double edgeX;
					if (lastXs[polygonIndex] <= 0)
						edgeX = 0;
					else
						edgeX = 1;

					double newY = (yv - prevVal) / (xv - lastXs[polygonIndex]) * (edgeX - lastXs[polygonIndex]) + prevVal;
					firstXs[polygonIndex] = edgeX;

					// calculate the new X coord and draw on left or right side
					projectPoint(projector, tempPoint, planePoint, edgeX, newY);
					polygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
					if (isStacked()) {
						double bottomYv = (yv - dataValue - prevBottomVal) / (xv - lastXs[polygonIndex])
								* (edgeX - lastXs[polygonIndex]) + prevBottomVal;
						planePoint = projectPoint(projector, tempPoint, planePoint, edgeX, bottomYv);
						bottomPolygons[polygonIndex].addPoint(planePoint);
					}
				}
			} else if (!(xv < 0 || xv > 1) || polygons[polygonIndex].isEmpty()) {
				// segment between two hidden points may cross the whole visible area
				if ((xv < 0 || xv > 1) && polygons[polygonIndex].isEmpty()
						&& ((pointNum != 0 && (lastXs[polygonIndex] < 0 && xv > 1)) || ((lastXs[polygonIndex] > 1 && xv < 0)))) {
					// The segment is clipped at both edges: it enters at the side of the previous
					// X and leaves at the side of the current X, and the polygon then closes.
					double edgeX;
					if (lastXs[polygonIndex] <= 0)
						edgeX = 0;
					else
						edgeX = 1;
					double diffY = yv - prevVal;
					double newY = diffY / (xv - lastXs[polygonIndex]) * (edgeX - lastXs[polygonIndex]) + prevVal;

					firstXs[polygonIndex] = edgeX;
					projectPoint(projector, tempPoint, planePoint, edgeX, newY);
					polygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
					if (isStacked()) {
						double bottomYv = (yv - dataValue - prevBottomVal) / (xv - lastXs[polygonIndex])
								* (edgeX - lastXs[polygonIndex]) + prevBottomVal;
						projectPoint(projector, tempPoint, planePoint, edgeX, bottomYv);
						bottomPolygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
					}
					double exitX;
					if (xv < 0)
						exitX = 0;
					else
						exitX = 1;
					newY = diffY / (xv - lastXs[polygonIndex]) * (exitX - lastXs[polygonIndex]) + prevVal;
					projectPoint(projector, tempPoint, planePoint, exitX, newY);
					polygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
					if (isStacked()) {
						double bottomYv = (yv - dataValue - prevBottomVal) / (xv - lastXs[polygonIndex])
								* (exitX - lastXs[polygonIndex]) + prevBottomVal;
						projectPoint(projector, tempPoint, planePoint, exitX, bottomYv);
						bottomPolygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
					}
					lastXs[polygonIndex] = exitX;
					polygonIndex = formNewPolygon(polygons, firstXs, lastXs, bottomPolygons, polygonIndex);
					// When the series is sorted by X, no later point can come back into view, so
					// the scan stops.
					if (isSortedSeries)
						break;
					pointNum = 0;
				}
			} else {
				// A hidden point after a visible one ends the polygon at the exit edge. Example:
				// previous (0.8, 0.5), current (1.2, 0.9): exitX=1, newY = 0.4/0.4*0.2+0.5 = 0.7.
				double exitX;
				if (xv < 0)
					exitX = 0;
				else
					exitX = 1;
				double newY = (yv - prevVal) / (xv - lastXs[polygonIndex]) * (exitX - lastXs[polygonIndex]) + prevVal;
				projectPoint(projector, tempPoint, planePoint, exitX, newY);
				polygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
				if (isStacked()) {
					double bottomYv = (yv - dataValue - prevBottomVal) / (xv - lastXs[polygonIndex])
							* (exitX - lastXs[polygonIndex]) + prevBottomVal;
					planePoint = projectPoint(projector, tempPoint, planePoint, exitX, bottomYv);
					bottomPolygons[polygonIndex].addPoint(planePoint);
				}
				lastXs[polygonIndex] = exitX;
				polygonIndex = formNewPolygon(polygons, firstXs, lastXs, bottomPolygons, polygonIndex);
				if (isSortedSeries)
					break;
				pointNum = 0;
			}

			// Only visible points are added themselves; hidden ones contribute only their edge
			// intersections.
			if (xv >= 0 && xv <= 1) {
				projectPoint(projector, tempPoint, planePoint, xv, yv);
				polygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
				if (isStacked()) {
					planePoint = projectPoint(projector, tempPoint, planePoint, xv, yv - dataValue);
					bottomPolygons[polygonIndex].addPoint(planePoint.x, planePoint.y);
				}
			}

			// lastXs is kept when the entry at the next loop index has both X and Y null; the
			// final index always updates it.
			if (i != pointCount - 1) {
				if (getX(i + 1) != null || getY(i + 1) != null)
					lastXs[polygonIndex] = xv;
			} else {
				lastXs[polygonIndex] = xv;
			}
			// The previous top and bottom values feed the edge interpolation for the next point.
			prevBottomVal = yv - dataValue;

			pointNum++;
			prevVal = yv;
		}

		// The count includes the current polygon, which may still be empty.
		polygonIndex += 1;

		return polygonIndex;
	}

	/**
	 * Calculates data model of the line marking the ranges where measurements
	 * exceed the limit.
	 * 
	 * @return data model
	 */
	private ChartDataModel calculateDataModel() {
		// Gets one row per measurement point plus one row per detected crossing, in X order of the
		// scan.
		ChartDataModel result = new ChartDataModel();
		final DataColumnType[] DATA_COLUMNS = { DataColumnType.KEY, DataColumnType.VALUE };

		ChartDataModel measurementModel = (ChartDataModel) measurementSeries.getDataModel();
		// The limit model is read at the same index i as the measurement model, so points are
		// paired by position, not by X value.
		ChartDataModel limitModel = (ChartDataModel) limitSeries.getDataModel();

		int ptCount = measurementModel.getPointCount();
		// Non-null while the scan is inside an exceeding run.
		Integer exceedsFromIndex = null;

		for (int i = 0; i < ptCount; i++) {
			// Each value goes through its own series' Y mapper, so the comparison is made in
			// mapped coordinates; measUpper is used in both modes.
			double measUpper = measurementSeries.getYMapper().map(measurementModel.getValueAt(DataColumnType.VALUE, i));
			double limit = limitSeries.getYMapper().map(limitModel.getValueAt(DataColumnType.VALUE, i));

			// Comparisons are strict, so a measurement equal to the limit does not exceed it.
			if ((checkUpperLimitExceed && measUpper > limit) || (!checkUpperLimitExceed && measUpper < limit)) {
				if (exceedsFromIndex == null) {
					exceedsFromIndex = i;
					// On entering a run past index 0, the crossing of segments i-1..i of both
					// lines is added first, so the marker starts at the crossing. mapBack turns
					// 0.98 into a value on this strategy's axis that maps back to 98 percent of
					// the height.
					if (i > 0) {
						Point2D p = getLinesIntersectionPoint(
								measurementSeries.getXMapper().map(measurementModel.getValueAt(DataColumnType.KEY, i - 1)),
								measurementSeries.getYMapper().map(measurementModel.getValueAt(DataColumnType.VALUE, i - 1)),
								measurementSeries.getXMapper().map(measurementModel.getValueAt(DataColumnType.KEY, i)),
								measurementSeries.getYMapper().map(measurementModel.getValueAt(DataColumnType.VALUE, i)),
								limitSeries.getXMapper().map(limitModel.getValueAt(DataColumnType.KEY, i - 1)),
								limitSeries.getYMapper().map(limitModel.getValueAt(DataColumnType.VALUE, i - 1)),
								limitSeries.getXMapper().map(limitModel.getValueAt(DataColumnType.KEY, i)),
								limitSeries.getYMapper().map(limitModel.getValueAt(DataColumnType.VALUE, i)));
						if (p != null)
							result.add(DATA_COLUMNS, new Object[] { p.x, yMapper.mapBack(linePositionOnYAxis) });
					}
				}
				// The key stored is X already mapped by the measurement series' X mapper.
				result.add(DATA_COLUMNS, new Object[] { measurementSeries.getXMapper().map(measurementModel.getValueAt(DataColumnType.KEY, i)),
						yMapper.mapBack(linePositionOnYAxis) });
			} else {
				// Leaving a run adds the crossing at marker height, then a null-Y row that breaks
				// the line. Example with limit 0.5 and measurements 0.3, 0.6, 0.4 at X 0, 0.5, 1:
				// the rows are (0,null), (0.333,M), (0.5,M), (0.75,M), (1,null), where M is the
				// marker height.
				if (exceedsFromIndex != null) {
					if (i > 0) {
						Point2D p = getLinesIntersectionPoint(
								measurementSeries.getXMapper().map(measurementModel.getValueAt(DataColumnType.KEY, i - 1)),
								measurementSeries.getYMapper().map(measurementModel.getValueAt(DataColumnType.VALUE, i - 1)),
								measurementSeries.getXMapper().map(measurementModel.getValueAt(DataColumnType.KEY, i)),
								measurementSeries.getYMapper().map(measurementModel.getValueAt(DataColumnType.VALUE, i)),
								limitSeries.getXMapper().map(limitModel.getValueAt(DataColumnType.KEY, i - 1)),
								limitSeries.getYMapper().map(limitModel.getValueAt(DataColumnType.VALUE, i - 1)),
								limitSeries.getXMapper().map(limitModel.getValueAt(DataColumnType.KEY, i)),
								limitSeries.getYMapper().map(limitModel.getValueAt(DataColumnType.VALUE, i)));
						if (p != null)
							result.add(DATA_COLUMNS, new Object[] { p.x, yMapper.mapBack(linePositionOnYAxis) });
					}
					exceedsFromIndex = null;
				}
				result.add(DATA_COLUMNS,
						new Object[] { measurementSeries.getXMapper().map(measurementModel.getValueAt(DataColumnType.KEY, i)), null });
			}

		}
		return result;
	}

	/**
	 * Returns intersection point of two lines or null if they do not intersect
	 * 
	 * @param la1X local X coordinate of the first point on the first line
	 * @param la1Y local Y coordinate of the first point on the first line
	 * @param la2X local X coordinate of the second point on the first line
	 * @param la2Y local Y coordinate of the second point on the first line
	 * @param lb1X local X coordinate of the first point on the second line
	 * @param lb1Y local Y coordinate of the first point on the second line
	 * @param lb2X local X coordinate of the second point on the second line
	 * @param lb2Y local Y coordinate of the second point on the second line
	 * @return intersection point or null
	 */
	private Point2D getLinesIntersectionPoint(double la1X, double la1Y, double la2X, double la2Y, double lb1X, double lb1Y, double lb2X,
			double lb2Y) {
		// Solves la1 + f*(la2-la1) = lb1 + g*(lb2-lb1) with cross products; term is the shared
		// denominator and f is the position along the first line.
		double dy = lb2Y - lb1Y;
		double dx = la2X - la1X;
		double vterm = lb2X - lb1X;
		double wterm = la2Y - la1Y;

		// Example: first line (0,0.3)-(0.5,0.6), second (0,0.5)-(0.5,0.5): term = 0*0.5 - 0.5*0.3
		// = -0.15, fterm = 0.5*(-0.2) = -0.1, f = 0.667, giving (0.333, 0.5).
		double term = dy * dx - vterm * wterm;
		if (term == 0)
			// lines are parallel and do not intersect
			return null;
		double fterm = vterm * (la1Y - lb1Y) - dy * (la1X - lb1X);
		double f = fterm / term;
		double resultX = la1X + f * dx;
		double resultY = la1Y + f * wterm;
		// Only the bounding box of the second segment is tested; f itself is not limited to 0..1.
		if ((DoubleComparator.lessOrEqual(lb1X, lb2X) && DoubleComparator.lessThan(resultX, lb1X))
				|| (DoubleComparator.lessOrEqual(lb2X, lb1X) && DoubleComparator.lessThan(resultX, lb2X))
				|| (DoubleComparator.lessOrEqual(lb1X, lb2X) && DoubleComparator.greaterThan(resultX, lb2X))
				|| (DoubleComparator.lessOrEqual(lb2X, lb1X) && DoubleComparator.greaterThan(resultX, lb1X))
				|| (DoubleComparator.lessOrEqual(lb1Y, lb2Y) && DoubleComparator.lessThan(resultY, lb1Y))
				|| (DoubleComparator.lessOrEqual(lb2Y, lb1Y) && DoubleComparator.lessThan(resultY, lb2Y))
				|| (DoubleComparator.lessOrEqual(lb1Y, lb2Y) && DoubleComparator.greaterThan(resultY, lb2Y))
				|| (DoubleComparator.lessOrEqual(lb2Y, lb1Y) && DoubleComparator.greaterThan(resultY, lb1Y))) {
			// lines intersect OUTSIDE selected segment
			return null;
		}
		return new Point2D(resultX, resultY);
	}

	/**
	 * Binary search over getValue, which reads Y for vertical orientation and X otherwise,
	 * assuming ascending order. Numbers are matched with DoubleComparator.equals and Dates by
	 * millisecond time. It returns the matching index, the point count when a probed value is
	 * null, or otherwise the insertion index; an empty model or another key type gives 0.
	 */
	@Deprecated
	protected int binarySearch(Object key) {
		int l = 0;
		int m = 0;
		int r = 0;

		if (model.getPointCount() > 0) {
			if (key instanceof Number) {
				l = r = 0;
				r = model.getPointCount() - 1;
				while (l <= r) {
					// Taking the midpoint as l plus half the gap keeps the index within int range,
					// unlike (l + r) / 2.
					m = ((int) Math.floor((r - l) / 2.0d)) + l;
					Number value = (Number) getValue(m);
					if (value == null)
						return model.getPointCount();
					else if (DoubleComparator.equals(((Number) key).doubleValue(), value.doubleValue()))
						return m;
					else if (((Number) key).doubleValue() < value.doubleValue())
						r = m - 1;
					else
						l = m + 1;
				}

			} else if (key instanceof Date) {
				l = r = 0;
				r = model.getPointCount() - 1;
				while (l <= r) {
					m = ((int) Math.floor((r - l) / 2)) + l;
					Date value = (Date) getValue(m);
					if (value == null)
						return model.getPointCount();
					else if (((Date) key).getTime() == value.getTime())
						return m;
					else if (((Date) key).getTime() < value.getTime())
						r = m - 1;
					else {
						l = m + 1;
					}
				}

			}
		}
		return l;
	}

	/**
	 * The parameters are coordinate arrays, x first and y second; they shadow the fields, and
	 * drawLine passes a polygon's point arrays. In horizontal mode, consecutive points with equal
	 * X collapse to the first point plus the run's maximum and minimum Y. Example: (5,1), (5,4),
	 * (5,3), (5,2), (6,3) becomes (5,1), (5,4), (5,2), (6,3).
	 */
	protected Polygon2D cacheLines(double[] firstX, double[] lastX, int count) {
		Polygon2D cacheLine = new Polygon2D();
		int sameXorYCount = 0;
		// Extremes of the current run of equal coordinates; they are reset after each run is
		// written out.
		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;
		double prevVal = 0;
		double prevValSec = 0;

		if (lineOrientation == Orientation.HORIZONTAL) {
			// Modify values from top to bottom to minimize amount of drawing commands :)
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					prevVal = firstX[i];
					prevValSec = lastX[i];
				} else if (DoubleComparator.equals(prevVal, firstX[i])) {
					sameXorYCount++;
					max = Math.max(max, lastX[i]);
					min = Math.min(min, lastX[i]);
					// If next point is set below next pixel, draw a line between max Y on previous pixel and min Y on current pixel.
					continue;
				} else if (sameXorYCount > 0) {
					if (!DoubleComparator.equals(prevValSec, max)) {
						cacheLine.addPoint(prevVal, max);
					}
					if (!DoubleComparator.equals(lastX[i], min)) {
						cacheLine.addPoint(prevVal, min);
					}
					min = Double.MAX_VALUE;
					sameXorYCount = 0;
					max = Double.MIN_VALUE;
				}
				prevVal = firstX[i];
				prevValSec = lastX[i];
				cacheLine.addPoint(prevVal, prevValSec);
			}
			// A run still open after the loop is written out the same way.
			if (sameXorYCount > 0) {
				if (!DoubleComparator.equals(prevValSec, max))
					cacheLine.addPoint(prevVal, max);
				cacheLine.addPoint(prevVal, min);
			}
		} else {
			// Modify values from left to right to minimize amount of drawing commands :)
			for (int i = 0; i < count; i++) {
				if (i == 0) {
					prevVal = firstX[i];
					prevValSec = lastX[i];
				} else if (DoubleComparator.equals(prevValSec, lastX[i])) {
					sameXorYCount++;
					max = Math.max(max, firstX[i]);
					min = Math.min(min, firstX[i]);
					// If next point is set beside next pixel, draw a line between max X on previous pixel and min X on current pixel.
					continue;
				} else if (sameXorYCount > 0) {
					if (!DoubleComparator.equals(prevVal, max)) {
						cacheLine.addPoint(max, prevValSec);
					}
					if (!DoubleComparator.equals(firstX[i], min)) {
						cacheLine.addPoint(min, prevValSec);
					}
					sameXorYCount = 0;
					max = Double.MIN_VALUE;
					min = Double.MAX_VALUE;
				}
				prevVal = firstX[i];
				prevValSec = lastX[i];
				cacheLine.addPoint(prevVal, prevValSec);
			}
			if (sameXorYCount > 0) {
				if (!DoubleComparator.equals(prevVal, max))
					cacheLine.addPoint(max, prevValSec);
				cacheLine.addPoint(min, prevValSec);
			}
		}
		return cacheLine;
	}

	/**
	 * Determines line orientation: vertical if X values of the first points
	 * change direction, horizontal otherwise.
	 */
	protected void determineLineDirection() {
		// Only the first ten points are checked, and null or equal X pairs are ignored. A change
		// in the direction of mapped X, for example 1, 2, 3, 2, makes the orientation vertical;
		// this choice steers cacheLines and getValue.
		int count = model.getPointCount();
		lineOrientation = Orientation.HORIZONTAL;
		Boolean directionAsc = null;
		for (int i = 1; i < count && i < 10; i++) {
			Object x = getX(i);
			Object xprev = getX(i - 1);
			if (x == null || xprev == null)
				continue;
			double cValue = xMapper.map(x);
			double pValue = xMapper.map(xprev);
			if (cValue < pValue) {
				if (directionAsc == null) {
					directionAsc = false;
				}
				if (!directionAsc) {
					continue;
				}
			} else if (cValue > pValue) {
				if (directionAsc == null) {
					directionAsc = true;
				}
				if (directionAsc) {
					continue;
				}
			} else {
				continue;
			}
			lineOrientation = Orientation.VERTICAL;
			return;
		}
	}

	@Override
	public void dispose() {
		// Fields are released only when the inherited dirty flag is set; a later draw must set
		// model and the arrays again before drawing.
		if (dirty) {
			metaModel = null;
			model = null;
			style = null;
			xMapper = null;
			yMapper = null;
			firstX = null;
			lastX = null;
			polygon = null;
			bottomPolygon = null;
			dirty = false;
		}
	}

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper planeMapper, HotSpotMap chartDetails, boolean aliasing, Style style,
			Object metaModel, AbstractLineSeries<ChartProjector> series) {
		// The inherited draw runs first; model is then overwritten with the computed marker data,
		// so drawLine paints the marker, not the series' own points.
		super.draw(g, projector, planeMapper, chartDetails, aliasing, style, metaModel, series);
		// Prepare data model for drawing
		model = calculateDataModel();
		// Built after model so that it wraps the new data; buildSeriesPolygons and
		// getDataValueMappingHeight read it.
		pseudoModel = new PseudoArrayDataModel(model, xMapper, yMapper);

		drawLine(g, series);
	}

	/**
	 * Synchronized on the instance because each call rebuilds and reads the shared polygon and X
	 * arrays.
	 */
	protected synchronized void drawLine(AbstractGraphics g, AbstractLineSeries<ChartProjector> series) {
		ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
		boolean drawNulls;
		int passes;
		if (model.getPointCount() == 0)
			return;
		Point2D point = new Point2D();
		// A second pass is made only when null styling exists, and it paints the null segments
		// with the NULL tag.
		if (showNullPoints())
			passes = 2;
		else
			passes = 1;

		for (int pass = 0; pass < passes; pass++) {

			int poligonCount = 0;
			drawNulls = false;
			if (pass > 0)
				drawNulls = true;

			// Arrays are reallocated for every pass, so the second pass does not see polygons from
			// the first.
			initDrawing();
			poligonCount = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, drawNulls);

			for (int i = 0; i < poligonCount; i++) {
				Polygon2D polygon2d = polygon[i];
				if (polygon2d.isEmpty())
					continue;
				// The thinned outline replaces the original for both the fill and the stroke.
				if (cachingEnabled)
					polygon2d = cacheLines(polygon2d.getXpoints(), polygon2d.getYpoints(), polygon2d.size());

				Polygon2D fillPoly = new Polygon2D(polygon2d.getXpoints(), polygon2d.getYpoints(), polygon2d.size());
				if (!isStacked()) {
					// The base value is clamped into 0..1, so a base below the view closes the
					// fill along the bottom edge; the fill runs from lastX back to firstX at that
					// height.
					double baseVal = yMapper.map(baseValue);
					baseVal = Math.max(Math.min(baseVal, 1.0d), 0d);
					minMaxValues.get(DataColumnType.VALUE).setMinMax(baseVal);
					planePoint = projectPoint(projector, tempPoint, planePoint, lastX[i], baseVal);
					fillPoly.addPoint(planePoint);
					planePoint = projectPoint(projector, tempPoint, planePoint, firstX[i], baseVal);
					fillPoly.addPoint(planePoint);

				} else {
					// For stacked data the bottom edge is appended in reverse, so the outline and
					// bottom form one closed band.
					int polySize = bottomPolygon[i].size();
					for (int j = polySize - 1; j >= 0; j--) {
						fillPoly.addPoint(bottomPolygon[i].getPoint(j, point));
					}

				}
				fillPoly.close();

				if (drawNulls) {
					ShapePainter.paintFill(g, SeriesPaintTags.NULL, paintMode, fillPoly, style, -1);
					ShapePainter.paintOutline(g, SeriesPaintTags.NULL, polygon2d, style, -1);
					chartObjectsMap.mapChartObject(series, SeriesPaintTags.NULL, fillPoly);
				} else {
					boolean filled = ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, fillPoly, style, -1);
					ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, polygon2d, style, -1);
					// When nothing was filled, a selection shape derived from the outline is
					// registered for hit testing instead of the fill shape.
					if (!filled) {
						polygon2d = ShapePainter.calculateSelection(polygon2d);
						chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, polygon2d);
					} else
						chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, fillPoly);
				}

				// The selection flag also registers the fill shape under the focus tag.
				if (style.getFlag("selection") == 1) {
					chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, fillPoly);
				}
			}
		}
	}

	protected int formNewPolygon(Polygon2D[] polygons, double[] firstXs, double[] lastXs, Polygon2D[] bottomPolygons, int polygonIndex) {
		// A new slot is opened only when the current polygon has points, so repeated breaks do not
		// leave a run of empty polygons.
		if (!polygons[polygonIndex].isEmpty()) {
			polygonIndex = polygonIndex + 1;
			polygons[polygonIndex] = new Polygon2D();
			if (isStacked())
				bottomPolygons[polygonIndex] = new Polygon2D();

			firstXs[polygonIndex] = 0;
			lastXs[polygonIndex] = 0;
		}

		return polygonIndex;
	}

	/**
	 * Returns mapped height of the given value; for logarithmic and math axes
	 * it is measured from the base value.
	 */
	protected double getDataValueMappingHeight(Object value, int dataIndex) {
		// For log and math axes the height is measured from the mapped base: the mapped 0, or the
		// stacked bottom value. Example: a value mapping to 0.7 over a base mapping to 0.2 gives
		// 0.5. Other mappers return the mapped value itself.
		if (yMapper instanceof LogAxisMapper || yMapper instanceof MathAxisMapper) {
			double baseVal = yMapper.map(0d);
			// For null entries the stacked base comes from the pseudo model's bottom model, and it
			// stays at the mapped 0 if that value is null too.
			if (pseudoModel.containsNulls(DataColumnType.VALUE, dataIndex)) {
				if (isStacked()) {
					Object baseY = pseudoModel.getBottomPseudoModel().getValueAt(DataColumnType.VALUE, dataIndex);
					if (baseY != null)
						baseVal = yMapper.map(baseY);
				}
			} else {
				if (isStacked())
					baseVal = yMapper.map(((StackedDataModel) model).getBottomValueAt(DataColumnType.VALUE, dataIndex));
			}

			return yMapper.map(value) - baseVal;
		} else
			return yMapper.map(value);
	}

	/**
	 * buildSeriesPolygons walks indices from getStartIndex up to this value, exclusive.
	 */
	protected int getEndIndex() {
		return model.getPointCount();
	}

	@Override
	public Point2D getLinePointByX(double xLocal) {
		// Assumes mapped X rises with the index, and narrows the range to two adjacent points
		// around xLocal.
		int rightIndex = getModel().getPointCount() - 1;
		int leftIndex = 0;
		while (rightIndex - leftIndex > 1) {
			int midIndex = (rightIndex + leftIndex) / 2;
			if (xMapper.map(getX(midIndex)) > xLocal) {
				rightIndex = midIndex;
			} else {
				leftIndex = midIndex;
			}
		}
		double x1 = xMapper.map(getX(leftIndex));
		double x2 = xMapper.map(getX(rightIndex));
		// Linear interpolation between the two points. Example: (0.2, 0.4) and (0.6, 0.8) at
		// xLocal 0.5 give 0.1 + 0.6 = 0.7. With a single point both indices are 0, so an exact X
		// match throws and any other X returns null.
		if (x1 <= xLocal && x2 >= xLocal) {
			// second point lies in right area to first, so calculate corresponding Y value
			double y1 = yMapper.map(getY(leftIndex));
			double y2 = yMapper.map(getY(rightIndex));
			double difX = x2 - x1;
			if (difX == 0d)
				throw new IllegalArgumentException("Invalid line data");
			double yLocal = (x2 - xLocal) / difX * y1 + (xLocal - x1) / difX * y2;
			return new Point2D(xLocal, yLocal);
		}
		return null;
	}

	/**
	 * Get point position, taking null point positions into account.
	 */
	protected Point2D getPointPosition(int startOffset) {
		Point2D position = null;
		// A null key alone leaves the position null.
		if (pseudoModel.containsNulls(DataColumnType.KEY, startOffset) || pseudoModel.containsNulls(DataColumnType.VALUE, startOffset)) {

			// When the value is null, the position comes from the pseudo model's value. If that is
			// null too, the method returns null.
			if (pseudoModel.containsNulls(DataColumnType.VALUE, startOffset)) {
				Object valueAt = pseudoModel.getValueAt(DataColumnType.VALUE, startOffset);
				if (valueAt != null)
					position = new Point2D(xMapper.map(getX(startOffset)), yMapper.map(valueAt));
			}
		} else
			position = new Point2D(xMapper.map(getX(startOffset)), yMapper.map(getY(startOffset)));

		return position;
	}

	protected int getStartIndex() {
		return 0;
	}

	protected Object getValue(int index) {
		// Selects the coordinate that binarySearch orders by.
		return (lineOrientation == Orientation.VERTICAL) ? getY(index) : getX(index);
	}

	protected void initDrawing() {
		int pointCount = model.getPointCount();
		if (pointCount == 0)
			return;

		// Arrays are sized to the point count; the non-stacked case gets an empty bottom array
		// because it is only touched when stacked.
		polygon = new Polygon2D[pointCount];
		firstX = new double[pointCount];
		lastX = new double[pointCount];
		if (isStacked())
			bottomPolygon = new Polygon2D[pointCount];
		else
			bottomPolygon = new Polygon2D[0];
		if (cachingEnabled) {
			determineLineDirection();
		}
	}

	protected boolean isDataInverted() {
		boolean dataIsInverted = false;

		// Compares the mapped X of the first and last non-null keys; for example, 10 first and 2
		// last means the data is inverted. If every key is null, both stay 0 and the result is
		// false.
		double firstVal = 0;
		double lastVal = 0;

		int pointCount = model.getPointCount();
		if (pointCount == 0)
			return false;

		for (int i = 0; i < pointCount; i++) {
			Object xValue = getX(i);

			if (xValue != null) {
				firstVal = xMapper.map(xValue);
				break;
			}
		}

		for (int i = pointCount - 1; i > -1; i--) {
			Object xValue = getX(i);

			if (xValue != null) {
				lastVal = xMapper.map(xValue);
				break;
			}
		}

		if (lastVal < firstVal)
			dataIsInverted = true;

		return dataIsInverted;
	}

	protected boolean isStacked() {
		// Stacking requires a StackedDataModel that also has a bottom model.
		return (model instanceof StackedDataModel && ((StackedDataModel) model).getBottomModel() != null) ? true : false;
	}

	protected boolean showNullPoints() {
		// Both a null colour in the style and showNullValues are needed before the second,
		// null-drawing pass runs.
		return (style.getForeground("null") != null || style.getBackground("null") != null) && showNullValues;
	}

}
