package lt.selmera.chart.chart2D.series;

/**
 * The ways a bar series can draw its points. Each constant gives a new strategy object, since a
 * strategy keeps the state of the series it draws.
 */
public enum BarStrategies {
	/** Bars from the base value to VALUE. */
	BAR_STRATEGY,
	/** Bars starting at EXTENT, VALUE long. */
	FLOATING_BAR_STRATEGY,
	/** Floating bars marking events. */
	EVENT_STRATEGY,
	/** Each bar starts where the previous one ended. */
	WATERFALL_BAR_STRATEGY,
	/** A bar for VALUE with an auxiliary bar for EXTENT behind it. */
	VERSUS_BAR_STRATEGY,
	/** Stacked bars scaled to shares of the stack's total. */
	PERCENTAGE_AREA_BAR_STRATEGY,
	/** Bars of SPC charts. */
	SPC_BAR_STRATEGY,
	/** Bars narrowed by an x scale, down to lines, for line plots. */
	LINEPLOT_STRATEGY;

	public AbstractBarStrategy getStrategy() {
		switch (this) {
		case FLOATING_BAR_STRATEGY:
			return new FloatingBarStrategy();
		case EVENT_STRATEGY:
			return new EventStrategy();
		case WATERFALL_BAR_STRATEGY:
			return new WaterfallBarStrategy();
		case VERSUS_BAR_STRATEGY:
			return new VersusBarStrategy(false);
		case PERCENTAGE_AREA_BAR_STRATEGY:
			return new PercentageAreaBarStrategy<>();
		case SPC_BAR_STRATEGY:
			return new SPCBarStrategy();
		case LINEPLOT_STRATEGY:
			return new LinePlotStrategy();
		default:
			return new BarStrategy();
		}
	}
}
