package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;

/**
 * The ways a LineSeries can be drawn. Each call of getStrategy gives a new strategy, as a strategy
 * keeps the state of the series it draws.
 */
public enum LineStrategies {
	/** Straight segments between the points. */
	DIRECT_LINE_STRATEGY {
		public AbstractLineStrategy<Projector2D> getStrategy() {
			return new LineStrategy<Projector2D>();
		}
	},
	/** A smooth spline through the points. */
	SPLINE_STRATEGY {
		public AbstractLineStrategy<Projector2D> getStrategy() {
			return new SplineStrategy<Projector2D>();
		}
	},
	/** No line at all: the points are shown by the markers of the series. */
	SCATTER_STRATEGY {
		public AbstractLineStrategy<Projector2D> getStrategy() {
			return new ScatterStrategy();
		}
	};

	public abstract AbstractLineStrategy<Projector2D> getStrategy();

	/**
	 * Draws nothing; it records the mapped extents of the points, so the axes can fit them, and
	 * leaves the points to the series' markers.
	 */
	private static class ScatterStrategy extends AbstractLineStrategy<Projector2D> {

		private static final long serialVersionUID = 4415106213907524172L;

		@Override
		public void draw(AbstractGraphics g, Projector2D projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
				boolean showNullValues, Style style, Object metaModel, AbstractLineSeries<Projector2D> series) {
			super.draw(g, projector, mapper, hotSpotMap, showNullValues, style, metaModel, series);
			for (int i = 0; i < model.getPointCount(); i++) {
				Object x = getX(i);
				Object y = getY(i);
				if (x != null && y != null) {
					minMaxValues.get(DataColumnType.KEY).setMinMax(xMapper.map(x));
					minMaxValues.get(DataColumnType.VALUE).setMinMax(yMapper.map(y));
				}
			}
		}
	}
}
