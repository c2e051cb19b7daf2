package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.Projector;

/**
 * The ways a VectorSeries can be drawn. Each call of getStrategy gives a new strategy, as a
 * strategy keeps the state of the series it draws.
 */
public enum VectorStrategies {
    /** A line with a filled arrow head at its end. */
    VECTOR_STRATEGY {
        public AbstractVectorStrategy<Projector> getStrategy() {
            return new VectorStrategy<Projector>();
        }
    };

    public abstract AbstractVectorStrategy<Projector> getStrategy();
}
