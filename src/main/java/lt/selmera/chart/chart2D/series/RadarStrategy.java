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
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws a radar series as a closed polygon: the KEY of point i lies on spoke i of the radar
 * mapper. Points without a KEY are left out.
 * 
 * @param <ChartProjector>
 *            the projector of the chart, a polar projector
 */
public class RadarStrategy<ChartProjector extends Projector> extends AbstractRadarStrategy<ChartProjector> {

	private static final long serialVersionUID = 6000938123227651604L;

	@Override
	public void draw(AbstractGraphics g, ChartProjector projector, AxisMapper mapper, HotSpotMap hotSpotMap,
			Style style, RadarSeries series) {
		super.draw(g, projector, mapper, hotSpotMap, style, series);
		AbstractRadarMapper radarMapper = (AbstractRadarMapper) mapper;
		Polygon2D polygon = new Polygon2D();
		Point2D screen = new Point2D();
		for (int i = 0; i < model.getPointCount(); i++) {
			Object value = model.getValueAt(DataColumnType.KEY, i);
			if (value == null) {
				continue;
			}
			minMaxValues.get(DataColumnType.VALUE).setMinMax(radarMapper.map(value));
			GeneralPoint point = radarMapper.mapAxis(i, value);
			projector.project(point, screen);
			polygon.addPoint(screen.x, screen.y);
		}
		if (polygon.size() == 0) {
			return;
		}
		polygon.close();
		ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, paintMode, polygon, style);
		ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, polygon, style);
		series.getChart().container().getChartObjectsMap().mapChartObject(series, SeriesPaintTags.DEFAULT,
				polygon);
	}
}
