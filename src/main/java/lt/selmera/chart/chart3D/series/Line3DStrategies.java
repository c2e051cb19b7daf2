package lt.selmera.chart.chart3D.series;

/**
 * The line shapes a Line3DSeries can be drawn with. Each call of getStrategy gives a new strategy,
 * as a strategy keeps the state of the series it draws.
 */
public enum Line3DStrategies {
	/** Straight segments between the points. */
	DIRECT_LINE_STRATEGY {
		public AbstractLine3DStrategy getStrategy() {
			return new Line3DStrategy();
		}
	},
	/** A cubic spline through the points. */
	SPLINE_STRATEGY {
		public AbstractLine3DStrategy getStrategy() {
			return new Spline3DStrategy();
		}
	},
	/** A spline whose stretches across missing points are painted in the null style. */
	NULL_SPLINE_STRATEGY {
		public AbstractLine3DStrategy getStrategy() {
			return new NullSpline3DStrategy();
		}
	},
	/** Level steps that rise at each point. */
	STEPPED_LINE_STRATEGY {
		public AbstractLine3DStrategy getStrategy() {
			return new SteppedLine3DStrategy();
		}
	};

	public abstract AbstractLine3DStrategy getStrategy();
}
