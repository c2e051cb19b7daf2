package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.chart2D.axis.layouters.DefaultLinearLabelLayouter;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.TickLayout;
import lt.selmera.chart.style.tags.AxisPaintTags;

/**
 * The ticks of an axis and the labels they carry, kept in the axis style. By default ticks are
 * drawn outside the plot, 5 sub-ticks per step, at least 10 pixels apart, and the labels are laid
 * out by a {@link DefaultLinearLabelLayouter}.
 */
public class TickSettings extends AbstractStyle<AxisPaintTags> {

	private static final long serialVersionUID = 3140713609958926153L;

	private static final int DEFAULT_MIN_TICK_SPACING = 10;

	private static final int DEFAULT_SUBSCALE_TICK_COUNT = 5;

	private final Style style;

	protected TickSettings(Style style) {
		this.style = style;
		if (style.getObject("label", "layouter") == null) {
			style.setObject("label", "layouter", new DefaultLinearLabelLayouter());
		}
	}

	/**
	 * @return whether the middle tick of each step of the sub-scales is drawn longer
	 */
	public boolean getHighlightMiddleSubtick() {
		return style.getFlag("tick", "highlightMiddle") != 0;
	}

	/**
	 * @return the least distance in pixels between two ticks (and labels) of a scale
	 */
	public int getMinTickSpacing() {
		Object spacing = style.getObject("tick", "spacing");
		return spacing == null ? DEFAULT_MIN_TICK_SPACING : ((Number) spacing).intValue();
	}

	/**
	 * @return the number of sub-ticks one step of a scale is split into
	 */
	public int getSubscaleTickCount() {
		Object count = style.getObject("tick", "subscale");
		return count == null ? DEFAULT_SUBSCALE_TICK_COUNT : ((Number) count).intValue();
	}

	public TickLayout getTickLayout() {
		TickLayout layout = (TickLayout) style.getProperty("tick", "layout");
		return layout == null ? TickLayout.OUTSIDE : layout;
	}

	public int getTickLength() {
		return style.getFlag("tick", "length");
	}

	/**
	 * @return the gap in pixels between the axis line and its ticks
	 */
	public int getTickOffset() {
		return style.getFlag("tick", "offset");
	}

	/**
	 * @return whether the ticks run across the labels
	 */
	public boolean isTickOverLabel() {
		return style.getFlag("tick", "overLabel") != 0;
	}

	public void setTickLayout(TickLayout layout) {
		style.setProperty("tick", "layout", layout);
	}
}
