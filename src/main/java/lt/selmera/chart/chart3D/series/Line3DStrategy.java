package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.chart3D.PseudoArrayDataModel3D;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.LogAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;

/**
 * Default series strategy for Line3D chart.
 */
public class Line3DStrategy extends AbstractLine3DStrategy {

	private static final long serialVersionUID = -8629984341125659769L;

	/** Used in drawing. Related arrays of points of same series are combined 
	 * into single polygon by polygons in these fields with same array indexes. 
	 */
	protected Polygon3D[] polygon;
	protected double[] firstX;
	protected double[] lastX;
	protected Polygon3D[] bottomPolygon;
	protected PseudoArrayDataModel3D pseudoModel;
	protected boolean isSortedSeries;
	
	/**
	 * Sets the width of the line.
	 * <p>
	 * Parameter lineWidth takes values only from the range (0..1). The width
	 * is applied along the depth (z) axis of the 3D space.
	 * 
	 * @param lineWidth
	 *            - width of line between (0, 1).
	 */
	public void setLineWidth(double lineWidth) {
		// Zero, the flat-line default, is rejected as well, so this setter cannot restore a zero
		// width.
		if (Double.isNaN(lineWidth) 
				|| Double.isInfinite(lineWidth)
				|| lineWidth <= 0
				|| lineWidth >= 1) {
			throw new IllegalArgumentException(
					"Line width value should be from range (0..1).");
		}
		this.lineWidth = lineWidth;
	}

	/** @return line width */
	public double getLineWidth() {
		return lineWidth;
	}

	/** @see #setLineWidth(double) */
	protected double lineWidth = 0;

	/**
	 * Creates default strategy.
	 */
	public Line3DStrategy() {
		super();
		this.isConnected = true;
	}

	protected void appendSeriesRectangles(Line3DSeries series, Polygon3D polygon, Area area) {
		
		// Polygon coordinates are relative to the chart, so they are shifted by the chart position
		// before going into the selection area.
		double offsetX = series.getChart().getX();
		double offsetY = series.getChart().getY();
		
		// loop through the quads formed by consecutive point pairs of the polygon
		int numPoints = polygon.size();
		double[] xpoints = polygon.getXpoints();
		double[] ypoints = polygon.getYpoints();
		
		// Points come in pairs, and each step takes two pairs as one quad. Ordering i, i+1, i+3,
		// i+2 keeps the outline from crossing itself. With 6 points this gives quads (0,1,3,2) and
		// (2,3,5,4); fewer than 4 points add nothing.
		for (int i = 0; i < numPoints - 3; i+=2) {			
			Polygon2D rectangle = new Polygon2D();
			rectangle.addPoint(xpoints[i] + offsetX, ypoints[i] + offsetY);
			rectangle.addPoint(xpoints[i + 1] + offsetX, ypoints[i + 1] + offsetY);
			rectangle.addPoint(xpoints[i + 3] + offsetX, ypoints[i + 3] + offsetY);
			rectangle.addPoint(xpoints[i + 2] + offsetX, ypoints[i + 2] + offsetY);
			rectangle.close();
			area.add(new Area(rectangle));
		}
	}
	
	/**
	 * Rebuilds series polygons to not show null values.
	 * 
	 * @param polygonArray
	 *            array of polygon arrays with series data to re-build
	 * @param firstX
	 *            array of x values where polygons start
	 * @param lastX
	 *            array of x values where polygons end
	 * @param bottomPolygonArray
	 *            array of bottom polygons
	 * @param fillNullPoints
	 *            if true, null values will be plotted with null color; otherwise
	 *            nulls will be ignored
	 * @return number of built polygons
	 */
	protected int buildSeriesPolygons(Polygon3D[] polygonArray, double[] firstX, double[] lastX, Polygon3D[] bottomPolygonArray,
			boolean fillNullPoints) {
		
		// loop through data points
		int polygonIndex = 0;
		int numPoints = model.getPointCount();
		boolean surrounded = false;
		boolean inverted = isDataInverted();
		
		// set initial data
		polygonArray[0] = new Polygon3D();
		bottomPolygonArray[0] = new Polygon3D();
		firstX[0] = 0;
		lastX[0] = 0;
		
		int pointCount2 = model.getPointCount();
		for (int ii = 0; ii < pointCount2; ii++) {
			// With inverted data the points are walked from last to first, so every polygon runs
			// in ascending mapped X.
			int i = ii;
			if (inverted) {
				i = numPoints - ii - 1;
			}
			Object xValue = getX(i), yValue = getY(i), zValue = getZ(i);
			// First pass: a point with a null in any column is left out. When null values are
			// shown, it also ends the current polygon, so the line breaks there.
			if (!fillNullPoints
					&& (pseudoModel.containsNulls(DataColumnType.KEY, i)
							|| pseudoModel.containsNulls(DataColumnType.VALUE,
									i) || pseudoModel.containsNulls(
									DataColumnType.EXTENT, i))) {
				if (showNullValues) {
					polygonIndex = formNewPolygon(polygonArray, firstX,
							lastX, bottomPolygonArray, polygonIndex);
				}
				continue;
			} else if (fillNullPoints
					&& (pseudoModel.containsNulls(DataColumnType.KEY, i)
							|| pseudoModel.containsNulls(DataColumnType.VALUE,
									i) || pseudoModel.containsNulls(
									DataColumnType.EXTENT, i))) {
				// When point is null, only check pseudo values, not these
				// ones. (If value is null, ignore it)
				if (pseudoModel.isValueNull(i)) {
					// Points the pseudo model reports as null values get no null shape.
					continue;
				}

				// get pseudo values
				if (pseudoModel.containsNulls(DataColumnType.KEY, i)) {
					xValue = pseudoModel.getValueAt(DataColumnType.KEY, i);
				}
				if (pseudoModel.containsNulls(DataColumnType.VALUE, i)) {
					yValue = pseudoModel.getValueAt(DataColumnType.VALUE, i);
				}
				if (pseudoModel.containsNulls(DataColumnType.EXTENT, i)) {
					zValue = pseudoModel.getValueAt(DataColumnType.EXTENT, i);
				}
				// null points could have null values
				if (xValue == null || yValue == null || zValue == null) {
					continue;
				}
				// The first null point of a run marks the domain as surrounded, so the following
				// non-null neighbour closes the shape.
				if (!surrounded) {
					// form a surrounding polygon only in non-concave or top
					// concave points of a surrounded domain
					surrounded = true;
				}
			} else if (fillNullPoints && 
					xValue != null && yValue != null && zValue != null) {
				// When point is not null, check for null points at neighbors
				int neighborA = i - 1; // previous point in drawing order
				int neighborB = i + 1; // next point in drawing order
				// When the data is inverted, drawing order runs down the index, so the neighbours
				// swap.
				if (inverted) {
					neighborA = i + 1; // previous point in drawing order
					neighborB = i - 1; // next point in drawing order
				}
				// if the domain is surrounded and the previous neighbor is null
				if ((surrounded && 0 <= neighborA && neighborA < pointCount2 && 
						(pseudoModel.containsNulls(DataColumnType.KEY, neighborA) 
								|| pseudoModel.containsNulls(DataColumnType.VALUE, neighborA)
								|| pseudoModel.containsNulls(DataColumnType.EXTENT, neighborA)))
								// or if the domain is not surrounded and the next
								// neighbor is null
								|| (!surrounded && 0 <= neighborB && neighborB < pointCount2 
										&& 
										(pseudoModel.containsNulls(DataColumnType.KEY, neighborB) 
												|| pseudoModel.containsNulls(DataColumnType.VALUE, neighborB)
												|| pseudoModel.containsNulls(DataColumnType.EXTENT, neighborB)))) {
					// Here only one direction will be true.
					if (!surrounded) {
						// create new polygon
						polygonIndex = formNewPolygon(polygonArray, firstX,
								lastX, bottomPolygonArray, polygonIndex);
					}
					// Surrounded state flips back only when the next neighbour is not null as
					// well; otherwise the shape stays open until the last non-null point before
					// the next null run.
					if (!surrounded 
							// no state change if the next neighbor is a null point too
							|| !(0 <= neighborB && neighborB < pointCount2 && 
									(pseudoModel.containsNulls(DataColumnType.KEY, neighborB) 
											|| pseudoModel.containsNulls(DataColumnType.VALUE, neighborB)
											|| pseudoModel.containsNulls(DataColumnType.EXTENT, neighborB)))) {
						// form a surrounding polygon only in non-concave or top
						// concave points of a surrounded domain
						surrounded = !surrounded;
					}
				} else {
					// this point isn't part of a shape formed by null values
					polygonIndex = formNewPolygon(polygonArray, firstX,
							lastX, bottomPolygonArray, polygonIndex);
					// Any other non-null point ends the current null shape and is not drawn in
					// this pass.
					continue;
				}
			}

			double xVal = xMapper.map(xValue);
			// Y and Z come from getPointPosition, which substitutes pseudo values for null
			// columns.
			Point3D yzVals = getPointPosition(i);
			double yVal = yzVals.y;
			double zVal = yzVals.z;
			double yValH = getDataValueMappingHeight(yValue, i);
			
			// mark values to polygons prepare for visualization
			polygonArray[polygonIndex].addPoint(xVal, yVal, zVal);

			// A stacked series uses its own value minus its mapped height as the bottom edge.
			// Otherwise the bottom is a flat line at baseValue.
			if (isStacked()) {
				bottomPolygonArray[polygonIndex].addPoint(xVal, yVal - yValH, zVal);
			} else {
				bottomPolygonArray[polygonIndex].addPoint(xVal, yMapper.map(baseValue), zVal);
			}

			// the last x is not updated when the next point is completely null
			if (ii == pointCount2 - 1 || (getX(ii+1) != null || getY(ii+1) != null || getZ(ii+1) != null)) { 
				lastX[polygonIndex] = xVal;
			}
		}
		// Returns at least 1, even when every point was skipped. drawLine skips the resulting
		// empty polygon.
		return polygonIndex + 1;
	}

	/** Unbind all object instances */
	public void dispose() {
		if (dirty) {
			metaModel = null;
			model = null;
			style = null;
			xMapper = null;
			yMapper = null;
			zMapper = null;

			firstX = null;
			lastX = null;
			polygon = null;
			bottomPolygon = null;

			dirty = false;
		}
	}

	public void draw(AbstractGraphics g, Projector projector,
			PlaneMapper3D planeMapper, HotSpotMap hotSpotMap, boolean highlight,
			Style style, Object chartID, Line3DSeries series) {
		super.draw(g, projector, planeMapper, hotSpotMap, highlight, style,
				chartID, series);
		
		// Rebuilt on every draw so it follows the current model and mappers.
		pseudoModel = new PseudoArrayDataModel3D(model, xMapper, yMapper, zMapper);
		
		// draw the line
		drawLine(g, series, hotSpotMap);
	}

	/**
	 * Draws the series model.
	 * 
	 * @param g
	 *            graphics to draw
	 * @param hotSpotMap
	 *            hot spot map
	 */
	protected void drawLine(AbstractGraphics g, Line3DSeries series, HotSpotMap hotSpotMap) {
		int numPoints = model.getPointCount();
		if (numPoints == 0) {
			// nothing to draw
			return;
		}

		ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
		
		// When null styles exist and nulls are shown, a second pass draws the null shapes over the
		// data line.
		int count = showNullPoints() ? 2 : 1;
		for (int i = 0; i < count; i++) {
			boolean fillNullPoints = (i > 0);
			// determine polygons to display
			initDrawing();
			int numPolygons = buildSeriesPolygons(polygon, firstX, lastX,
					bottomPolygon, fillNullPoints);

			// loop through polygons to draw
			for (int j = 0; j < numPolygons; j++) {
				Polygon3D poly = polygon[j];
				if (poly.isEmpty()) {
					continue;
				}
				
				// shift line and bottom polygons by half of the line width in depth
				if (lineWidth != 0) {
					// Both polygons move toward the viewer by half the width. The back copies
					// later add the full width, so the band is centred on the data z. With z=5 and
					// width 0.4, front is 4.8 and back is 5.2.
					Polygon3D transformedPoly = new Polygon3D();
					int polysize = polygon[j].size();
					double xx[] = poly.getXpoints();
					double yy[] = poly.getYpoints();
					double zz[] = poly.getZpoints();
					for (int ti = 0; ti < polysize; ti++) {
						transformedPoly.addPoint(xx[ti], yy[ti],zz[ti] - lineWidth / 2.0);
					}
					poly = transformedPoly;
					
					transformedPoly = new Polygon3D();
					polysize = bottomPolygon[j].size();
					xx = bottomPolygon[j].getXpoints();
					yy = bottomPolygon[j].getYpoints();
					zz = bottomPolygon[j].getZpoints();
					for (int ti = 0; ti < polysize; ti++) {
						transformedPoly.addPoint(xx[ti], yy[ti],zz[ti] - lineWidth / 2.0);
					}
					bottomPolygon[j] = transformedPoly;
				}
				
				// prepare transformed data for line filling
				Polygon3D topLineBack = new Polygon3D();
				Polygon3D borderBottomLeft = new Polygon3D();
				Polygon3D borderBottomRight = new Polygon3D();
				Polygon3D topLineBackProj = new Polygon3D();
				Polygon3D fillBackProj = new Polygon3D();

				List<Point3D> bottomPoints = bottomPolygon[j].get3DPoints();
				List<Point3D> topPoints = poly.get3DPoints();
				
				Polygon3D topFill = new Polygon3D();

				int numPointsPolygon = bottomPolygon[j].size();
				for (int ii = 0; ii < numPointsPolygon; ii++) {

					// Bottom and top points are interleaved as b0,t0,b1,t1,… This relies on
					// buildSeriesPolygons adding one point to each polygon per data point.
					topFill.addPoint(bottomPoints.get(ii));
					topFill.addPoint(topPoints.get(ii));
				}

				if (lineWidth != 0) {
					// poly == topPoints
					double[] polyXs = poly.getXpoints();
					double[] polyYs = poly.getYpoints();
					double[] polyZs = poly.getZpoints();
					// borderBottom
					{
						// The ribbon is built as pairs (back point, front point), walked
						// backwards. appendSeriesRectangles reads it two pairs at a time.
						for (int ii = poly.size() - 1; ii >= 0; ii--) {
							borderBottomRight.addPoint(polyXs[ii], polyYs[ii], polyZs[ii] + lineWidth);
							borderBottomRight.addPoint(topPoints.get(ii));
						}
						borderBottomRight = projectPolygon(borderBottomRight);
					}
					
					// filled curve
					if (style.getBackground() != null) {
						// topLineBack
						int length = poly.size();
						{
							for (int ii = 0; ii < length; ii++) {
								topLineBack.addPoint(polyXs[ii], polyYs[ii], polyZs[ii] + lineWidth);
							}
							// transform again with new depth changes
							// projects points directly in 2D space
							topLineBackProj = projectPolygon(topLineBack);
						}
						
						// fillBack
						{
							int polysize = topFill.size();
							double[] xx2 = topFill.getXpoints();
							double[] yy2 = topFill.getYpoints();
							double[] zz2 = topFill.getZpoints();
							for (int ii = 0; ii < polysize; ii++) {
								fillBackProj.addPoint(xx2[ii], yy2[ii], zz2[ii] + lineWidth);
							}
							// transform again with new depth changes
							// projects points directly in 2D space
							fillBackProj = projectPolygon(fillBackProj);
						}
						
						{
							// The left border closes the shape: the first top pair, every bottom
							// pair, then the last top pair. The end pairs are added only when the
							// line has more than one point.
							if (length > 1) {
								borderBottomLeft.addPoint(polyXs[0], polyYs[0], polyZs[0] + lineWidth);
								borderBottomLeft.addPoint(topPoints.get(0));
							}
							
							// next shape
							numPointsPolygon = bottomPolygon[j].size();
							double[] xxb = bottomPolygon[j].getXpoints();
							double[] yyb = bottomPolygon[j].getYpoints();
							double[] zzb = bottomPolygon[j].getZpoints();
							for (int ii = 0; ii < numPointsPolygon; ii++) {
								borderBottomLeft.addPoint(xxb[ii], yyb[ii], zzb[ii] + lineWidth);
								borderBottomLeft.addPoint(bottomPoints.get(ii));
							}
							
							if (length > 1) {
								int lastindex = length - 1;
								borderBottomLeft.addPoint(polyXs[lastindex], polyYs[lastindex], polyZs[lastindex] + lineWidth);
								borderBottomLeft.addPoint(topPoints.get(lastindex));
							}
							
							borderBottomLeft = projectPolygon(borderBottomLeft);
						}
					}
				} 

				Polygon3D topLine = projectPolygon(topFill);
				
				drawLinePolygons(g, series, projectPolygon(poly), topLine, fillBackProj, borderBottomLeft, 
						borderBottomRight, topLineBackProj, hotSpotMap, chartObjectsMap, fillNullPoints);
			}
		}
	}

	/**
	 * Paints the prepared line polygons and registers their selection area.
	 * 
	 * @param g
	 * @param seriesTopLine
	 * @param topLine
	 * @param fillBack
	 * @param borderBottomLeft
	 * @param borderBottomRight
	 * @param topLineBack
	 * @param hotSpotMap
	 * @param chartObjectsMap
	 * @param forNulls
	 */
	protected void drawLinePolygons(AbstractGraphics g, Line3DSeries series,
			Polygon3D seriesTopLine, 
			Polygon3D topLine,
			Polygon3D fillBack,
			Polygon3D borderBottomLeft,
			Polygon3D borderBottomRight,
			Polygon3D topLineBack,
			HotSpotMap hotSpotMap, ChartObjectsMap chartObjectsMap,
			boolean forNulls) {

		// A selection area is collected only when at least one map is not a null object.
		boolean enableSelection = !(hotSpotMap instanceof NullHotSpotMap) || !(chartObjectsMap instanceof NullChartObjectsMap);
		Area spotArea = enableSelection ? new Area() : null;
		int selectionID = chartObjectsMap.generateNextId();
		
		// set selection ids
		seriesTopLine.setSelectionId(selectionID);
	    topLine.setSelectionId(selectionID);
		borderBottomLeft.setSelectionId(selectionID);
        borderBottomRight.setSelectionId(selectionID);
        fillBack.setSelectionId(selectionID);
        topLineBack.setSelectionId(selectionID);
		
		double chartX = series.getChart().getX();
		double chartY = series.getChart().getY();
		SeriesPaintTags paintTag;
		if (forNulls) {
			// draw null value line and shapes
			paintTag = SeriesPaintTags.NULL;
			
			ShapePainter.paintOutline(g, paintTag, seriesTopLine, style, -1);

			// paint fill of seriesLine and obtain if any fill has been painted
			boolean filledTopLine = ShapePainter.paintFill(g, paintTag, paintMode, topLine, style, -1);
			
			if (enableSelection && filledTopLine) {
				spotArea.add(new Area(topLine.transformTo2D(chartX, chartY)));
			}
			
			// With zero width and nothing filled, the selection falls back to an area derived from
			// the outline.
			if (lineWidth == 0) {
				if (enableSelection && !filledTopLine) {
					spotArea.add(new Area(ShapePainter.calculateSelection(
							seriesTopLine.transformTo2D(chartX, chartY))));
				}
			} else {
				ShapePainter.paintOutline(g, paintTag, topLineBack, style, -1);
				// Without a background, the ribbon is filled in the foreground colour through a
				// separate style, and the back fill and left border are not painted.
				if (style.getBackground() == null) {
					Style newStyle = new Style(getClass().getName());
					newStyle.setBackground(style.getForeground());
					ShapePainter.paintFill(g, paintTag, paintMode, borderBottomRight, newStyle, -1);
					if (enableSelection) {
						appendSeriesRectangles(series, borderBottomRight, spotArea);
					}
				} else {
					ShapePainter.paintFill(g, paintTag, paintMode, borderBottomRight, style, -1);
					if (enableSelection) {
						appendSeriesRectangles(series, borderBottomRight, spotArea);
					}
					ShapePainter.paintFill(g, paintTag, paintMode, fillBack, style, -1);
					if (enableSelection) {
						spotArea.add(new Area(fillBack.transformTo2D(chartX, chartY)));
					}
					ShapePainter.paintFill(g, paintTag, paintMode, borderBottomLeft, style, -1);
					if (enableSelection) {
						appendSeriesRectangles(series, borderBottomLeft, spotArea);
					}
				}
			}
		} else {

			// Same sequence as the null branch, only with the default paint tag.
			paintTag = SeriesPaintTags.DEFAULT;
			ShapePainter.paintOutline(g, paintTag, seriesTopLine, style, -1);
			
			boolean filledTopLine = ShapePainter.paintFill(g, paintTag, paintMode, topLine, style, -1);
			
			if (enableSelection && filledTopLine) {
				spotArea.add(new Area(topLine.transformTo2D(chartX, chartY)));
			}
			
			if (lineWidth == 0) {
				if (enableSelection && !filledTopLine) {
					Area shapeArea = new Area(ShapePainter.calculateSelection(
							seriesTopLine.transformTo2D(chartX, chartY)));
					spotArea.add(shapeArea);
				}
			} else {
				ShapePainter.paintOutline(g, paintTag, topLineBack, style, -1);
				if (style.getBackground() == null) {
					Style newStyle = new Style(getClass().getName());
					newStyle.setBackground(style.getForeground());
					ShapePainter.paintFill(g, paintTag, paintMode, borderBottomRight, newStyle, -1);
					if (enableSelection) {
						appendSeriesRectangles(series, borderBottomRight, spotArea);
					}
				} else {
					ShapePainter.paintFill(g, paintTag, paintMode, borderBottomRight, style, -1);
					if (enableSelection) {
						appendSeriesRectangles(series, borderBottomRight, spotArea);
					}
					ShapePainter.paintFill(g, paintTag, paintMode, fillBack, style, -1);
					if (enableSelection) {
						spotArea.add(new Area(fillBack.transformTo2D(chartX, chartY)));
					}
					ShapePainter.paintFill(g, paintTag, paintMode, borderBottomLeft, style, -1);
					if (enableSelection) {
						appendSeriesRectangles(series, borderBottomLeft, spotArea);
					}
				}
			}
		}
		// Nothing is mapped when no shape contributed to the area.
		if (enableSelection && !spotArea.isEmpty()) {
			chartObjectsMap.mapChartObject(series, paintTag, spotArea, selectionID);
			hotSpotMap.mapEntity(series, spotArea, selectionID);
		}
	}

	public Point3D getLinePoint(double x, double z) {
		int closest = getClosestIndex(x, z);

		if (closest == -1) {
			return null;
		}

		Point3D p0 = getPointPosition(closest);

		boolean hasPrev = false, hasNext = false;
		Point3D prev = null, next = null;

		hasPrev = closest > 0;
		if (hasPrev) {
			prev = getPointPosition(closest - 1);
			hasPrev = prev != null;
		}
		hasNext = closest < model.getPointCount() - 1;
		if (hasNext) {
			next = getPointPosition(closest + 1);
			hasNext = next != null;
			if (hasNext) {
				// If the next point is nearer to (x, z), or there is no previous point, the
				// segment becomes closest–next, with p0 moved to next and prev holding the old
				// closest point.
				if (!hasPrev || (next.x - x) * (next.x - x) + (next.z - z)
						* (next.z - z) < (prev.x - x)
						* (prev.x - x) + (prev.z - z) * (prev.z - z)) {
					prev = p0;
					p0 = next;
				} 
			}
		}

		// If neither neighbour has a position, the closest point itself is returned.
		if (!hasPrev && !hasNext) {
			return p0;
		}

		// prev holds the neighbor point to interpolate towards
		double a = (prev.z - p0.z) / (prev.x - p0.x);
		double b = p0.z - a * p0.x;

		// This is the foot of the perpendicular from (x, z) onto that line. For p0 (0,0), prev
		// (2,2) and query (2,0): a=1, b=0, so x0=1, z0=1.
		double x0 = (a * z + x - a * b) / (a * a + 1);
		double z0 = (a * a * z + a * x + b) / (a * a + 1);
		
		double start = Math.sqrt((x0 - p0.x) * (x0 - p0.x) + (z0 - p0.z)
				* (z0 - p0.z));
		double full = Math.sqrt((prev.x - p0.x) * (prev.x - p0.x)
				+ (prev.z - p0.z) * (prev.z - p0.z));

		double ratio = 1;
		if (full != 0) {
			ratio = start / full;
		}
		// The ratio is clamped to [0,1], so y stays between the two point heights even when the
		// foot lies past an end. In the example, start=√2 and full=√8, so the ratio is 0.5 and y0
		// lies midway.
		double y0 = p0.y + (prev.y - p0.y) * Math.max(Math.min(ratio, 1), 0);

		return new Point3D(x0, y0, z0);
	}

	/**
	 * Returns the index of the point closest to the given coordinates.
	 * 
	 * @param x
	 *            X coordinate
	 * @param y
	 *            Z coordinate
	 * @return index of closest point or -1 if it wasn't found
	 */
	protected int getClosestIndex(double x, double y) {
		int numPoints = model.getPointCount();

		// Distance is squared and measured in the x-z plane only. A tie keeps the lower index. The
		// result is -1 for an empty model or when no point has a position.
		double minDistance2 = Double.MAX_VALUE;
		int minIndex = -1;
		for (int i = 0; i < numPoints; i++) {
			Point3D pos = getPointPosition(i);
			if (pos == null) {
				continue;
			}

			double distance2 = (pos.x - x) * (pos.x - x) + (pos.z	- y) * (pos.z - y);
			if (distance2 < minDistance2) {
				minDistance2 = distance2;
				minIndex = i;
			}
		}
		return minIndex;
	}

	/**
	 * Function to get mapped height of the value from point (0, 0) in data
	 * space
	 * 
	 * @param y
	 *            value of data point.
	 * @param index
	 *            index of value.
	 * @return Height of this value from point (0, 0) in data space which is
	 *         possibly mapped from data space to chart space.
	 */
	protected double getDataValueMappingHeight(Object y, int index) {
		// For these mappers the height is measured from mapped 0, or in a stacked series from the
		// mapped bottom value (its pseudo value when the value is null).
		if (yMapper instanceof LogAxisMapper
				|| yMapper instanceof MathAxisMapper) {
			double valMappedMinY = yMapper.map(0.0);
			if (pseudoModel.containsNulls(DataColumnType.VALUE, index)) {
				if (isStacked()) {
					Object valuePseudo = pseudoModel.getBottomPseudoModel().getValueAt(DataColumnType.VALUE, index);
					if (valuePseudo != null) {
						valMappedMinY = yMapper.map(valuePseudo);
					}
				}
			} else if (isStacked()) {
				valMappedMinY = yMapper.map(((StackedDataModel) model).getBottomValueAt(DataColumnType.VALUE, index));
			}
			return yMapper.map(y) - valMappedMinY;
		} else {
			return yMapper.map(y) + 0.0;
		}
	}

	/**
	 * Initializes arrays used in drawing.
	 */
	protected void initDrawing() {
		int numPoints = model.getPointCount();
		// An empty model leaves the previous arrays in place.
		if (numPoints == 0) {
			return;
		}
		polygon = new Polygon3D[numPoints];
		firstX = new double[numPoints];
		lastX = new double[numPoints];
		bottomPolygon = new Polygon3D[numPoints];
	}

	/**
	 * Checks if the model values are inverted, i.e. X values are in descending
	 * order.
	 * 
	 * @return true if model values are inverted, otherwise false
	 */
	protected boolean isDataInverted() {
		int pointCount = model.getPointCount();
		if (pointCount == 0) {
			return false;
		}

		double firstVal = 0;// first defined X map value
		double lastVal = 0; // last defined X map value

		// Only the first and last non-null X are compared. If all X are null, both stay 0 and the
		// data counts as not inverted.
		for (int i = 0; i < pointCount; i++) {
			Object xVal = getX(i);
			if (xVal != null) {
				firstVal = xMapper.map(xVal);
				break;
			}
		}
		for (int i = pointCount - 1; i > -1; i--) {
			Object xVal = getX(i);
			if (xVal != null) {
				lastVal = xMapper.map(xVal);
				break;
			}
		}
		return (lastVal < firstVal);
	}

	protected boolean isStacked() {
		return model instanceof StackedDataModel
				&& ((StackedDataModel) model).getBottomModel() != null;
	}

	/**
	 * Projects all points of the given polygon to the plane.
	 * 
	 * @param source
	 *            polygon in 3D space
	 * @return polygon with projected points
	 */
	protected Polygon3D projectPolygon(Polygon3D source) {
		Polygon3D projected = new Polygon3D();
		int size = source.size();
		double[] xpoints = source.getXpoints();
		double[] ypoints = source.getYpoints();
		double[] zpoints = source.getZpoints();
		for (int i = 0; i < size; i++) {
			planePoint = projectPoint(projector, tempPoint, planePoint, xpoints[i], ypoints[i], zpoints[i]);
			projected.addPoint(planePoint);
		}
		return projected;
	}

	protected boolean showNullPoints() {
		return (style.getForeground("null") != null || style.getBackground("null") != null)
				&& showNullValues;
	}

	/**
	 * Finds out the new polygon to start. Creates it if needed.
	 * 
	 * @param polygonArray
	 *            array with polygons
	 * @param firstX
	 *            first x coordinates of series parts
	 * @param lastX
	 *            last x coordinates of series parts
	 * @param bottomPolygonArray
	 *            array of bottom polygons
	 * @param polygonIndex
	 *            current polygon index
	 * @return new polygon index
	 */
	protected int formNewPolygon(Polygon3D[] polygonArray, double[] firstX,
			double[] lastX, Polygon3D[] bottomPolygonArray, int polygonIndex) {
		// Advances only past a non-empty polygon, so consecutive breaks never produce empty
		// polygons.
		if (!polygonArray[polygonIndex].isEmpty()) {
			polygonIndex++;
			polygonArray[polygonIndex] = new Polygon3D();
			bottomPolygonArray[polygonIndex] = new Polygon3D();
			firstX[polygonIndex] = 0;
			lastX[polygonIndex] = 0;
		}
		return polygonIndex;
	}

	/**
	 * Gets point position for any 3D model points
	 * 
	 * @param i
	 *            index to query at model
	 * @return a Point3D with position
	 */
	protected Point3D getPointPosition(int i) {
		Point3D yzPosition = new Point3D();
		
		// Each column uses its pseudo value when the model holds a null there. The result is null
		// if any such column has no pseudo value.
		if (pseudoModel.containsNulls(DataColumnType.KEY, i)) {
			Object x = pseudoModel.getValueAt(DataColumnType.KEY, i);
			if (x == null) {
				return null;
			}
			yzPosition.x = xMapper.map(x);
		} else {
			yzPosition.x = xMapper.map(getX(i));
		}
		
		if (pseudoModel.containsNulls(DataColumnType.VALUE, i)) {
			Object y = pseudoModel.getValueAt(DataColumnType.VALUE, i);
			if (y == null) {
				return null;
			}
			yzPosition.y = yMapper.map(y);
		} else {
			yzPosition.y = yMapper.map(getY(i));
		}

		if (pseudoModel.containsNulls(DataColumnType.EXTENT, i)) {
			Object z = pseudoModel.getValueAt(DataColumnType.EXTENT, i);
			if (z == null) {
				return null;
			}
			yzPosition.z = zMapper.map(z);
		} else {
			yzPosition.z = zMapper.map(getZ(i));
		}
		return yzPosition;
	}

}
