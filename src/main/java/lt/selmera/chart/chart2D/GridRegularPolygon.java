/*
 * Draws a radar chart's background as regular polygons: a filled outer polygon with one vertex per
 * radar axis at radius 0.4, then an outlined concentric polygon for each scale mark above the
 * first, from the outermost inward. Vertices are built as polar points and turned into screen
 * points by the projector. Each painted shape is also registered with the chart objects map unless
 * that map is the null map.
 */
package lt.selmera.chart.chart2D;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.AbstractGrid;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;

public class GridRegularPolygon extends AbstractGrid {

	private static final long serialVersionUID = -387522122651441151L;

	public GridRegularPolygon(PlaneMapper planeMapper, AxisMapper xMapper,
			AxisMapper yMapper) {
		super(planeMapper, xMapper, yMapper);
	}

	/**
	 * Draws grid in given graphics context.
	 * 
	 * @param graphics
	 *            AbstractGraphics object that receives draw requests.
	 */
	@Override
	public void draw(AbstractGraphics graphics) {
		drawGrid(getXMapper(), xDepth, false, graphics, getProjector(), null);
	}

	@Override
	protected void drawGrid(AxisMapper xMapper, int depth, boolean direction,
			AbstractGraphics graphics, Projector ruller, GeneralPoint planeDepth) {
		ChartObjectsMap chartObjectsMap = getChart().container().getChartObjectsMap();
		// Registration is skipped entirely when the chart uses the null objects map.
		boolean track = !(chartObjectsMap instanceof NullChartObjectsMap);

		AbstractRadarMapper mapper = (AbstractRadarMapper) xMapper;
		AxisScale axisScale = mapper.getScale();
		Polygon2D polygon = new Polygon2D();
		Point2D point = new Point2D();

		int edgeCount = mapper.getAxisCount();
		PolarPoint polarPoint = new PolarPoint();
		// 0.4 is the radar axis length
		for (int i = 0; i < edgeCount; i++) {
			// Vertex i sits at the initial axis position plus i equal turns; with 4 axes and an
			// initial position of 0, the angles are 0, π/2, π and 3π/2.
			polarPoint.set(0.4, mapper.getInitAxisPosition()
					+ i * 2 * Math.PI / mapper.getAxisCount());
			ruller.project(polarPoint, point);
			polygon.addPoint(point);
		}
		polygon.close();
		ShapePainter.paintFill(graphics, GridPaintTags.DEFAULT, getPaintMode(),
				polygon, paintStyle.getStyleSheet());
		if (track) {
			chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, polygon);
		}

		// With 5 marks the unit is 0.1, so rings are outlined at radii 0.4, 0.3, 0.2 and 0.1; mark
		// 0 at radius 0 gets no ring because the loop stops at 1.
		double unit = 0.4 / (axisScale.getMarkCount() - 1);
		double angle = 2 * Math.PI / mapper.getAxisCount();
		
		Polygon2D p = null;
		for (int i = axisScale.getMarkCount() - 1; i > 0; i--) {

			// reuse the polygon only when it isn't kept by the objects map
			if (p != null && !track) {
				p.clear();
			} else {
				p = new Polygon2D();
			}

			for (int j = 0; j < edgeCount; j++) {
				// Uses the same angles as the outer polygon, so every ring's vertices lie on the
				// radar axes.
				polarPoint.set(i * unit, j * angle
						+ mapper.getInitAxisPosition());
				ruller.project(polarPoint, point);
				p.addPoint(point);
			}
			p.close();

			ShapePainter.paintOutline(graphics, GridPaintTags.DEFAULT, p, paintStyle
					.getStyleSheet());
			if (track) {
				chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, p);
			}
		}

	}

}
