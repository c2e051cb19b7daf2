/*
 * Draws a 3D line series as a smooth curve by passing each polygon of data points, and its
 * matching bottom polygon, through cubic splines. drawLine builds the series polygons, smooths the
 * top and bottom of each non-empty one with calculateSpline, and hands both to drawAndFill.
 * drawAndFill builds copies raised by lineWidth along z to give the line its thickness, then
 * passes all shapes to drawLinePolygons. The scratch coordinate arrays are shared between calls,
 * and showNullPoints returning false makes drawLine pass false as storePoints.
 */
package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.math.CubicSpline;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;

public class Spline3DStrategy extends Line3DStrategy {
	private static final long serialVersionUID = -2415779791076407895L;

	/**
	 * Scratch copies of the coordinates fed to the splines; they are reallocated only when the
	 * point count changes, so polygons of the same size reuse them.
	 */
	private double[] tempXArray;
	private double[] tempYArray;
	private double[] tempZArray;

	protected int step = 10;

	/**
	 * Here points is the smoothed top line and pointsSplines the smoothed bottom line; polygons
	 * left empty when lineWidth is 0 or no background is set are still passed on to
	 * drawLinePolygons.
	 */
	protected void drawAndFill(AbstractGraphics g, Polygon3D points, Polygon3D pointsSplines, boolean storePoints, Line3DSeries q, ChartObjectsMap chartObjectsMap, HotSpotMap hotSpotMap, int seriesIndex) {

		Polygon3D correctedSplinePolygon = new Polygon3D();
		Polygon3D correctedPolygon       = new Polygon3D();
		Polygon3D mainPolygon            = new Polygon3D();
		Polygon3D topPolygon             = new Polygon3D();
		Polygon3D topLinePolygon         = new Polygon3D();

		List<Point3D> sides = pointsSplines.get3DPoints();
		List<Point3D> main  = points.get3DPoints();
		
		// Pairs bottom and top points by index into the strip bottom0, top0, bottom1, top1 and so
		// on; with 5 bottom and 4 top points only 4 pairs are used, giving 8 vertices.
		int arsize = Math.min(sides.size(), main.size());
		for (int i=0; i<arsize; i++) {
			correctedSplinePolygon.addPoint(sides.get(i));
			correctedSplinePolygon.addPoint(main.get(i));
		}

		/* line fill polygons */
		if (lineWidth != 0) {
			int pointCount = points.size();
			double[] xpoints = points.getXpoints();
			double[] ypoints = points.getYpoints();
			double[] zpoints = points.getZpoints();

			// Walks from the last point back to the first, adding each point raised by lineWidth
			// and then the point itself, which traces the thickness of the line as one strip.
			for (int i = pointCount - 1; i >= 0; i--) {
				mainPolygon.addPoint(xpoints[i], ypoints[i], zpoints[i] + lineWidth);
				mainPolygon.addPoint(main.get(i));
			}
			mainPolygon = projectPolygon(mainPolygon);

			if (style.getBackground() != null) {
			
				for (int i = 0; i < pointCount; i++) {
					topLinePolygon.addPoint(xpoints[i], ypoints[i], zpoints[i] + lineWidth);
				}
				topLinePolygon = projectPolygon(topLinePolygon);

				int correctedSplineCount = correctedSplinePolygon.size();
				double[] sxpoints = correctedSplinePolygon.getXpoints();
				double[] sypoints = correctedSplinePolygon.getYpoints();
				double[] szpoints = correctedSplinePolygon.getZpoints();			
				
				for (int i = 0; i < correctedSplineCount; i++) {
					topPolygon.addPoint(sxpoints[i], sypoints[i], szpoints[i] + lineWidth);
				}
				topPolygon = projectPolygon(topPolygon);

				// The bottom edge is capped at both ends with the first and last top points, each
				// as a raised and an unraised vertex; a single point gets no caps.
				if (pointCount > 1) {
					correctedPolygon.addPoint(xpoints[0], ypoints[0], zpoints[0] + lineWidth);
					correctedPolygon.addPoint(main.get(0));
				}
				
				int correctedCount = pointsSplines.size();
				double[] cxpoints = pointsSplines.getXpoints();
				double[] cypoints = pointsSplines.getYpoints();
				double[] czpoints = pointsSplines.getZpoints();
				for (int i = 0; i < correctedCount; i++) {
					correctedPolygon.addPoint(cxpoints[i], cypoints[i], czpoints[i] + lineWidth);
					correctedPolygon.addPoint(sides.get(i));
				}
				
				if (pointCount > 1) {
					correctedPolygon.addPoint(xpoints[points.size() - 1], ypoints[points.size() - 1], zpoints[points.size() - 1] + lineWidth);
					correctedPolygon.addPoint(main.get(points.size() - 1));
				}
				
				correctedPolygon = projectPolygon(correctedPolygon);
			}
		}
		Polygon3D paintCorectedPolygon = projectPolygon(correctedSplinePolygon);
		Polygon3D paintOriginal = projectPolygon(points);

		drawLinePolygons(g, q, paintOriginal, paintCorectedPolygon, topPolygon, correctedPolygon, mainPolygon, topLinePolygon, hotSpotMap, chartObjectsMap, storePoints);

	}

	@Override
	protected void drawLine(AbstractGraphics g, Line3DSeries q, HotSpotMap hotSpotMap) {
		if (model.getPointCount() == 0) {
			return;
		}
		ChartObjectsMap chartObjectsMap = q.getChart().container().getChartObjectsMap();
		boolean storePoints = showNullPoints();
		initDrawing();
		int polygonCount = buildSeriesPolygons(polygon, firstX, lastX, bottomPolygon, storePoints);
		for (int i = 0; i < polygonCount; i++) {
			if (!polygon[i].isEmpty()) {
				// Top and bottom are smoothed separately, so their spline point counts may differ;
				// drawAndFill pairs them only up to the shorter one.
				drawAndFill(g, calculateSpline(polygon[i]), calculateSpline(bottomPolygon[i]), storePoints, q, chartObjectsMap, hotSpotMap, i);
			}
		}
	}

	protected Polygon3D calculateSpline(Polygon3D points) {
		/*** line fill polygons ***/
		Polygon3D linedPoints;
		// The curve is lowered by half the width here and raised by a full lineWidth in
		// drawAndFill, so the two faces sit either side of the data: with lineWidth 4 and z 10
		// they land at 8 and 12.
		if (lineWidth != 0) {
			linedPoints = new Polygon3D();
			int pcount = points.size();
			double px[] = points.getXpoints();
			double py[] = points.getYpoints();
			double pz[] = points.getZpoints();
			for (int i = 0; i < pcount; i++) {
				linedPoints.addPoint(px[i], py[i], pz[i] - lineWidth / 2);
			}
		} else {
			linedPoints = points;
		}
		int nSpacing = linedPoints.size();

		Polygon3D pointsSplines;
		// With 2 points or fewer the polygon is returned without fitting, shifted or not as above.
		if (nSpacing > 2) { // at least one step
			double[] xpoints = linedPoints.getXpoints();
			double[] ypoints = linedPoints.getYpoints();
			double[] zpoints = linedPoints.getZpoints();

			int n = linedPoints.size();
			
			if (tempXArray == null || tempXArray.length != n) {
				tempXArray = new double[n];
				tempYArray = new double[n];
				tempZArray = new double[n];
			}

			for (int i = 0; i < n; i++) {
				tempXArray[i] = xpoints[i];
				tempYArray[i] = ypoints[i];
				tempZArray[i] = zpoints[i] ;
			}

			Point3D[] points3D = calculateSplinePoints(tempXArray, tempYArray, tempZArray, nSpacing);
			
			pointsSplines = new Polygon3D();
			for (int i = 0; i < points3D.length; i++) {
				pointsSplines.addPoint(points3D[i]);
			}
		} else {
			pointsSplines = linedPoints;
		}
		return pointsSplines;
	}

	/**
	 * Fits y over x and z over x on the same x values and joins the results index by index: x and
	 * y from the first spline, z from the second coordinate of the second; any extra points in the
	 * longer result are dropped.
	 */
	protected Point3D[] calculateSplinePoints(double[] x, double[] y, double[] z, int nSpacing) {
		CubicSpline cubicSplineY = new CubicSpline();
		CubicSpline cubicSplineZ = new CubicSpline();

		cubicSplineY.setData(x, y, nSpacing, step);
		cubicSplineZ.setData(x, z, nSpacing, step);
		
		Point2D[] pointsY = cubicSplineY.getLines();
		Point2D[] pointsZ = cubicSplineZ.getLines();

		int arSize = Math.min(pointsY.length, pointsZ.length);
		Point3D[] p3ds = new Point3D[arSize];	
		for (int i = 0; i < arSize; i++) {
			p3ds[i] = new Point3D(pointsY[i].x, pointsY[i].y, pointsZ[i].y);
		}
		return p3ds;
	}

	@Override
	protected boolean showNullPoints() {
		return false;
	};

	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
}
