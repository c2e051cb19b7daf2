package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.chart3D.engine.Projector3D;

/**
 * The bar shapes a Bar3DSeries can be drawn with. Each call of getStrategy gives a new strategy,
 * as a strategy keeps the state of the series it draws.
 */
public enum Bar3DStrategies {
	/** Bars standing on the base value (or on the bar below in a stack). */
	BAR_STRATEGY {
		public AbstractBar3DStrategy<Projector3D> getStrategy() {
			return new Bar3DStrategy<Projector3D>();
		}
	},
	/** Bars lifted off their base by the EXTENT column, placed in depth by EXTRA. */
	FLOATING_BAR_STRATEGY {
		public AbstractBar3DStrategy<Projector3D> getStrategy() {
			return new FloatingBar3DStrategy<Projector3D>();
		}
	};

	public abstract AbstractBar3DStrategy<Projector3D> getStrategy();
}
