package lt.selmera.chart.marker;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * Base of the markers that show text, e.g. the description of the data point they stand at.
 */
public abstract class AbstractTextMarker extends AbstractMarker {

	private static final long serialVersionUID = 3655271187937950510L;

	/** The chart of the entity last set, found by setEntity. */
	protected Chart<?> chart;

	protected AbstractTextPainter painter;

	protected final TextStyle<MarkerTextPaintTags> textStyle;

	/** Whether a centred marker that does not fit into its bar is moved beyond the bar's top. */
	protected boolean adjustingForNonFittingBars = true;

	@SuppressWarnings("unchecked")
	public AbstractTextMarker() {
		textStyle = style.getTextStyle();
	}

	/**
	 * Places and prepares the marker at each constraint in turn, before a label layouter moves
	 * them apart.
	 */
	public void applyConstraints(MarkerConstraints[] constraints, AbstractGraphics g, Projector projector) {
		for (MarkerConstraints constraint : constraints) {
			if (constraint != null) {
				constraint.applyTo(this, projector);
				prepare(g);
				reset();
			}
		}
	}

	public TextStyle<MarkerTextPaintTags> getTextStyle() {
		return textStyle;
	}

	public boolean isAdjustingForNonFittingBars() {
		return adjustingForNonFittingBars;
	}
}
