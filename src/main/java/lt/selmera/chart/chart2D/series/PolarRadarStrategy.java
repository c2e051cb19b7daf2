package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws a polar series as a line joining its points in order: the KEY of a point is its angle in
 * degrees, its VALUE the distance from the centre. Points missing either are left out.
 * 
 * @param <ChartProjector>
 *            the projector of the chart, a polar projector
 */
public class PolarRadarStrategy<ChartProjector extends Projector> extends AbstractRadarStrategy<ChartProjector> {

	private static final long serialVersionUID = -2035707327651637286L;

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, AxisMapper mapper, HotSpotMap hotSpotMap,
			Style style, RadarSeries series) {
		super.draw(g, projector, mapper, hotSpotMap, style, series);
		AbstractRadarMapper radarMapper = (AbstractRadarMapper) mapper;
		Polygon2D line = new Polygon2D();
		Point2D screen = new Point2D();
		for (int i = 0; i < model.getPointCount(); i++) {
			Object angle = model.getValueAt(DataColumnType.KEY, i);
			Object value = model.getValueAt(DataColumnType.VALUE, i);
			if (angle == null || value == null) {
				continue;
			}
			minMaxValues.get(DataColumnType.VALUE).setMinMax(radarMapper.map(value));
			projector.project(radarMapper.map(((Number) angle).doubleValue(), value), screen);
			line.addPoint(screen.x, screen.y);
		}
		if (line.size() == 0) {
			return;
		}
		ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, line, style);
		series.getChart().container().getChartObjectsMap().mapChartObject(series, SeriesPaintTags.DEFAULT,
				ShapePainter.calculateSelection(line));
	}
}
