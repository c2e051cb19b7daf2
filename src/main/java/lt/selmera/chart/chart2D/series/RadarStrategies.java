package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Projector2D;

/**
 * The ways a RadarSeries can be drawn. Each call of getStrategy gives a new strategy, as a
 * strategy keeps the state of the series it draws.
 */
public enum RadarStrategies {
	/** The points on the spokes, one per data point in order, joined into a closed polygon. */
	RADAR_STRATEGY {
		@SuppressWarnings("unchecked")
		public AbstractRadarStrategy<Projector2D> getStrategy() {
			return new RadarStrategy();
		}
	},
	/** The points at the angle given by their KEY in degrees, joined in order. */
	POLAR_RADAR_STRATEGY {
		@SuppressWarnings("unchecked")
		public AbstractRadarStrategy<Projector2D> getStrategy() {
			return new PolarRadarStrategy();
		}
	};

	public abstract AbstractRadarStrategy<Projector2D> getStrategy();
}
