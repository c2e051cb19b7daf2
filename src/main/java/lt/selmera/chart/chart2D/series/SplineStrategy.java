/*
 * Draws a line series as smooth spline curves and fills the area between each curve and either the
 * base value or, for stacked series, the curve of the series below. calculatePoints splits the
 * visible data into runs, feeds each run to the spline, and projects the sampled curve into a
 * polygon while recording its first and last key or value. drawLine then hands each resulting
 * SplinePolygon to drawLineAndFill, which closes the area and paints fill and outline. The spline
 * left holding the last run's data also backs the interpolation queries getLinePointByX, getYValue
 * and getYValues.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.PseudoArrayDataModel;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.AbstractSpline;
import lt.selmera.math.CubicSplineReal;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Extended implementation of LineStrategy in regard of painting Spline lines
 * and filling the areas under/above such lines.<br>
 * The spline implementation must be of the given interface: AbstractSpline !<br>
 * 
 */
public class SplineStrategy<ChartProjector extends Projector> extends LineStrategy<ChartProjector> {

	private static final long serialVersionUID = -6277097204571977832L;

	protected AbstractSpline splineStrategy;

	/**
	 * A separate clone used for the bottom model of a stacked series, so that computing the lower
	 * curve does not replace the data held by splineStrategy, which the interpolation getters
	 * read; it is null when cloning fails.
	 */
	private AbstractSpline bottomSpline;

	/**
	 * Passed to the spline together with every run's data in setData.
	 */
	protected int step = 20;

	/**
	 * Running first and last coordinate along the line's direction, written by addPoint and copied
	 * into each SplinePolygon; both are reset to null before each run.
	 */
	protected Double start = null;

	protected Double end = 0.0;

	/**
	 * One continuous run of the curve: its projected polygon, the first and last key (or value,
	 * for vertical lines) it covers, and whether it bridges a gap of null values.
	 */
	protected static class SplinePolygon {

		protected boolean isNull = false;
		protected Polygon2D polygon;
		protected double start;
		protected double end;

		public SplinePolygon(boolean isNull) {
			this.isNull = isNull;
		}

		public void dispose() {
			if (polygon != null) {
				polygon.clear();
			}
		}

		/**
		 * Clears the polygon's points when the holder is collected, covering the case where
		 * dispose was not called.
		 */
		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			dispose();
		}

		public void setEnd(double end) {
			this.end = end;
		}

		public void setPolygon(Polygon2D polygon) {
			this.polygon = polygon;
		}

		public void setStart(double start) {
			this.start = start;
		}
	}

	/**
	 * Default constructor
	 */
	public SplineStrategy() {
		super();
		setSplineStrategy(new CubicSplineReal());
	}

	/**
	 * Besides projecting the point, this widens the key and value ranges and tracks the run's end
	 * coordinates: a horizontal line records keys, a vertical one values; for example, keys 0.2,
	 * 0.5, 0.8 leave start 0.2 and end 0.8.
	 */
	protected void addPoint(Projector projector, GeneralPoint tmpPoint, Point2D planePoint, Polygon2D polygon, double key, double value) {
		minMaxValues.get(DataColumnType.KEY).setMinMax(key);
		minMaxValues.get(DataColumnType.VALUE).setMinMax(value);
		projector.project(mapper.map(key, value, tmpPoint), planePoint);
		polygon.addPoint(planePoint.x, planePoint.y);
		if (lineOrientation == Orientation.VERTICAL) {
			if (start == null) {
				start = value;
			}
			end = value;
		} else {
			if (start == null) {
				start = key;
			}
			end = key;
		}
	}

	/*
	 * This method prepares a List of combined points array. So after this
	 * method is excecuted, pointsX will be an array contains arrays of values
	 * instead of just an array of values.
	 */
	protected List<SplinePolygon> calculatePoints(final AbstractGraphics g, AbstractSpline spline, ArrayDataModel dm, PseudoArrayDataModel pdm) {
		// this pseudo point used temporarily
		tempPoint = mapper.map(0d, 0d, tempPoint);

		ArrayList<ArrayList<Double>> pointsX = new ArrayList<ArrayList<Double>>();
		ArrayList<ArrayList<Double>> pointsY = new ArrayList<ArrayList<Double>>();
		ArrayList<SplinePolygon> listPolygons = new ArrayList<SplinePolygon>();

		int l = dm.getPointCount();

		boolean isNull = false;
		boolean forceSegment = true;

		// Ten points of margin are taken on each side of the visible index range, clamped to [0,
		// point count), so the curve near the edges is shaped by its neighbours.
		int i = Math.max(0, getStartIndex() - 10);
		int last = Math.min(l, getEndIndex() + 10);
		int count = -1;

		while (i < last) {
			if (forceSegment) {
				pointsX.add(new ArrayList<Double>());
				pointsY.add(new ArrayList<Double>());
				count++;

				listPolygons.add(new SplinePolygon(isNull));

				forceSegment = false;
			}
			// Points with a null key or value are skipped; when showNullValues is off the run
			// simply continues across them.
			if (!pdm.containsNulls(DataColumnType.KEY, i) && !pdm.containsNulls(DataColumnType.VALUE, i)) {
				pointsX.get(count).add(xMapper.map(dm.getValueAt(DataColumnType.KEY, i)));
				pointsY.get(count).add(yMapper.map(dm.getValueAt(DataColumnType.VALUE, i)));
			} else if (showNullValues) {
				// With showNullValues on, the gap becomes its own run that starts by re-reading
				// the last non-null point; for example, indices 0,1 valid, 2 null, 3,4 valid give
				// runs [0,1], null [1,3] and [3,4].
				if (!isNull && !pointsX.get(count).isEmpty()) {
					// start a null segment from the last non-null point
					i--;
					forceSegment = true;
					isNull = true;
					continue;
				}
				i++;
				continue;
			}

			i++;

			// On reaching the first valid point after a gap, that point closes the null run and,
			// after stepping back, also opens the next regular run, so adjacent runs share their
			// end points.
			if (isNull && i < last && !pdm.containsNulls(DataColumnType.KEY, i) && !pdm.containsNulls(DataColumnType.VALUE, i)) {
				// leave the null segment, starting a regular one from the last point
				i--;
				forceSegment = true;
				isNull = false;
				continue;
			}
		}
		for (int j = 0; j < pointsX.size(); j++) {
			start = null;
			end = null;
			// The check sits inside the loop, so a missing spline throws only when there is at
			// least one run.
			if (spline == null) {
				throw new IllegalArgumentException("You haven't set an appropriate Spline strategy in the constructor.");
			}

			final ArrayList<Double> tmpX = pointsX.get(j);
			final int n = tmpX.size();
			final double[] xa = new double[n];
			for (int k = 0; k < n; k++) {
				xa[k] = tmpX.get(k);
			}

			final ArrayList<Double> tmpY = pointsY.get(j);
			final double[] ya = new double[tmpY.size()];
			for (int k = 0; k < ya.length; k++) {
				ya[k] = tmpY.get(k);
			}

			// A run with fewer than two points gets no polygon and keeps the default start and
			// end; drawLineAndFill skips it.
			if (n < 2) {
				continue;
			}

			spline.setData(xa, ya, n, step);
			Polygon2D polygon = new Polygon2D();
			for (Point2D point : spline.getLines()) {
				addPoint(projector, tempPoint, planePoint, polygon, point.x, point.y);
			}

			if (cachingEnabled) {
				int p = polygon.size();
				if (p > 0) {
					// With caching enabled, the projected polygon is replaced by the cached
					// version before being stored.
					polygon = cacheLines(polygon.getXpoints(), polygon.getYpoints(), p);
				}
			}
			SplinePolygon splinePolygon = listPolygons.get(j);
			splinePolygon.setEnd(end);
			splinePolygon.setStart(start);
			splinePolygon.setPolygon(polygon);
		}

		pointsX.clear();
		pointsY.clear();

		return listPolygons;
	}

	@Override
	protected void drawLine(AbstractGraphics g, AbstractLineSeries<ChartProjector> s) {
		determineLineDirection();
		List<SplinePolygon> polygons = calculatePoints(g, splineStrategy, model, pseudoModel);
		// For stacked series the bottom curve is computed with bottomSpline from the bottom model;
		// the loop below pairs runs by index, so both calls must produce the same number of runs.
		List<SplinePolygon> bottomPolygons = isStacked() ? calculatePoints(g, bottomSpline, ((StackedDataModel) model).getBottomModel(),
				pseudoModel.getBottomPseudoModel()) : null;

		if (polygons != null) {
			for (int i = 0, l = polygons.size(); i < l; i++) {
				drawLineAndFill(g, projector, polygons.get(i), bottomPolygons == null ? null : bottomPolygons.get(i), s);
			}
		}
	}

	protected void drawLineAndFill(AbstractGraphics g, Projector projector, SplinePolygon polygon, SplinePolygon bottomPolygon,
			AbstractLineSeries<ChartProjector> source) {

		tempPoint = mapper.map(0d, 0d, tempPoint);

		double xFinalBase = 0;
		double yFinalBase = 0;

		if (polygon.polygon == null || polygon.polygon.size() <= 1) {
			return;
		}
		// A copy is extended into the fill shape, leaving the original polygon to be painted as
		// the outline.
		final Polygon2D sp = new Polygon2D(polygon.polygon.getXpoints(), polygon.polygon.getYpoints(), polygon.polygon.size());

		// first we try to complete the shape of the spline
		if (!isStacked()) {

			// The base is mapped to the axis and clamped to [0, 1], so a base mapping to -0.3 is
			// drawn at 0. Two points at the base, first level with the run's end and then with its
			// start, close the area back to where the curve began.
			if (lineOrientation == Orientation.VERTICAL) {
				xFinalBase = Math.max(Math.min(xMapper.map(baseValue), 1), 0);
				minMaxValues.get(DataColumnType.KEY).setMinMax(xFinalBase);

				GeneralPoint b1 = mapper.map(xFinalBase, polygon.end, tempPoint);
				projector.project(b1, planePoint);

				sp.addPoint(planePoint.x, planePoint.y);

				GeneralPoint b2 = mapper.map(xFinalBase, polygon.start, tempPoint);
				projector.project(b2, planePoint);

				sp.addPoint(planePoint.x, planePoint.y);
			} else {
				yFinalBase = Math.max(Math.min(yMapper.map(baseValue), 1), 0);
				minMaxValues.get(DataColumnType.VALUE).setMinMax(yFinalBase);

				GeneralPoint b1 = mapper.map(polygon.end, yFinalBase, tempPoint);
				projector.project(b1, planePoint);

				sp.addPoint(planePoint.x, planePoint.y);

				GeneralPoint b2 = mapper.map(polygon.start, yFinalBase, tempPoint);
				projector.project(b2, planePoint);

				sp.addPoint(planePoint.x, planePoint.y);
			}

		} else {

			Point2D p = new Point2D();
			// Walking the bottom curve backwards makes the shape run along the top curve and
			// return along the bottom one.
			for (int i = bottomPolygon.polygon.size() - 1; i >= 0; i--) {
				sp.addPoint(bottomPolygon.polygon.getPoint(i, p));
			}
		}
		sp.close();
		boolean firePoint = false;

		SeriesPaintTags tag = SeriesPaintTags.DEFAULT;

		// Runs that bridge null values are painted with the NULL tag, so their style can differ.
		if (polygon.isNull) {
			tag = SeriesPaintTags.NULL;
		}
		if (ShapePainter.paintFill(g, tag, paintMode, sp, style, -1)) {
			firePoint = true;
		}
		ShapePainter.paintOutline(g, tag, polygon.polygon, style, -1);

		ChartObjectsMap chartObjectsMap = source.getChart().container().getChartObjectsMap();

		// If a fill was painted, the whole filled area is used for hit-testing; otherwise a
		// selection shape derived from the outline is mapped instead.
		if (firePoint) {
			chartObjectsMap.mapChartObject(source, tag, sp);
		} else {
			chartObjectsMap.mapChartObject(source, tag, ShapePainter.calculateSelection(polygon.polygon));
		}

		if (style.getFlag("selection") == 1) {
			chartObjectsMap.mapChartObject(source, SeriesPaintTags.FOCUS, sp);
		}
	}

	/**
	 * Interpolates with the main spline, which holds the last run processed by calculatePoints,
	 * and returns null when no y exists at x.
	 */
	@Override
	public Point2D getLinePointByX(double x) {
		double[] y = splineStrategy.interpolateYAt(x);
		if (y.length > 0)
			return new Point2D(x, y[0]);
		return null;
	}

	public AbstractSpline getSplineStrategy() {
		return splineStrategy;
	}

	public int getStep() {
		return step;
	}

	/**
	 * x is mapped to normalized axis space before interpolation, and the first y found is mapped
	 * back to a data value.
	 */
	public Object getYValue(Object x) {
		double xD = xMapper.map(x);
		double[] y = splineStrategy.interpolateYAt(xD);
		if (y.length > 0)
			return yMapper.mapBack(y[0]);
		return null;
	}

	/**
	 * Like getYValue, but returns every y the spline yields at x, or null if there are none.
	 */
	public Object[] getYValues(Object x) {
		double xD = xMapper.map(x);
		double[] y = splineStrategy.interpolateYAt(xD);
		if (y.length > 0) {
			Object[] yO = new Object[y.length];
			for (int i = 0; i < yO.length; i++) {
				yO[i] = yMapper.mapBack(y[i]);
			}
			return yO;
		}
		return null;
	}

	public void setSplineStrategy(AbstractSpline splineStrategy) {
		this.splineStrategy = splineStrategy;
		try {
			// Any exception while cloning, including one caused by a null argument, leaves
			// bottomSpline null, which makes calculatePoints throw for the bottom curve of a
			// stacked series.
			bottomSpline = splineStrategy.clone();
		} catch (Exception e) {
			bottomSpline = null;
		}
	}

	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * Null points are not drawn as markers by this strategy.
	 */
	@Override
	protected boolean showNullPoints() {
		return false;
	}
}
