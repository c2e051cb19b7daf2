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
import lt.selmera.math.geom.Ellipse2D;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Primitive;

/**
 * Radar grid drawn as a filled disc with concentric circle outlines.
 */
public class GridCircle extends AbstractGrid {

	private static final long serialVersionUID = -2314691841219453406L;

	public GridCircle(PlaneMapper planeMapper, AxisMapper xMapper,
			AxisMapper yMapper) {
		super(planeMapper, xMapper, yMapper);
	}

	/**
	 * Returns an Ellipse2D circle constructed using the center point and one
	 * point lying on the circle.
	 * 
	 * @param p1 Point used as center of the circle
	 * @param p2 Point lying on the circle
	 * @return Ellipse2D
	 */
	private Primitive getCircle(GeneralPoint p1, GeneralPoint p2){
		// The variable first holds the radius, which is the distance from the centre to p2, and is
		// then doubled. For example, (0,0) and (3,4) give radius 5, diameter 10, and the ellipse
		// (-5, -5, 10, 10).
		double diameter = Math.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY()));
		diameter = diameter * 2;
		return new Ellipse2D(p1.getX() - (diameter / 2), p1.getY() - (diameter / 2), diameter, diameter);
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
		// Hit-tracking registration is skipped when the map is a NullChartObjectsMap.
		boolean track = !(chartObjectsMap instanceof NullChartObjectsMap);

		AbstractRadarMapper mapper = (AbstractRadarMapper) xMapper;
		int currentDepth = 0;
		while (currentDepth < depth) {
			AxisScale axisScale = xMapper.getScale();
			if (axisScale == null) {
				break;
			}
			PolarPoint polarPlaneDepth = new PolarPoint();
			Point2D p1 = new Point2D();
			Point2D p2 = new Point2D();

			// draw the circle filled; 0.4 is the radar axis length
			ruller.project(polarPlaneDepth, p1);
			polarPlaneDepth.set(0.4, 0);
			ruller.project(polarPlaneDepth, p2);
			Primitive circle = getCircle(p1, p2);
			ShapePainter.paintFill(graphics, GridPaintTags.DEFAULT, getPaintMode(),
					circle, paintStyle.getStyleSheet());
			if (track) {
				chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, circle);
			}

			// draw the outlines as circles
			for (int i = axisScale.getMarkCount() - 1; i > 0; i--) {
				polarPlaneDepth.set(i * 0.4
						/ (axisScale.getMarkCount() - 1), 0);
				ruller.project(polarPlaneDepth, p2);
				circle = getCircle(p1, p2);
				ShapePainter.paintOutline(graphics, GridPaintTags.DEFAULT, circle,
						paintStyle.getStyleSheet());
				if (track) {
					chartObjectsMap.mapChartObject(this, GridPaintTags.DEFAULT, circle);
				}
			}
			currentDepth++;
		}

	}

}
