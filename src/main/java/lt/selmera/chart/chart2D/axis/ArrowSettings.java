package lt.selmera.chart.chart2D.axis;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.style.AbstractStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.AxisPaintTags;

/**
 * The arrow at the end of an axis, kept in the axis style: none by default; when drawn it is 6
 * pixels long and 4 wide on each side unless set otherwise.
 */
public class ArrowSettings extends AbstractStyle<AxisPaintTags> {

	private static final long serialVersionUID = -2146574718898931766L;

	private final Style style;

	protected ArrowSettings(Style style) {
		this.style = style;
	}

	/**
	 * @return the length (width) and half breadth (height) of the arrow head
	 */
	public Dimension getArrowDimensions() {
		Dimension d = (Dimension) style.getObject("arrow", "dimensions");
		return d == null ? new Dimension(6, 4) : new Dimension(d.width, d.height);
	}

	/**
	 * @return whether both ends of the axis get an arrow
	 */
	public boolean isArrowTwoway() {
		return style.getFlag("arrow", "twoway") != 0;
	}

	public boolean isDrawArrow() {
		return style.getFlag("arrow", "draw") != 0;
	}

	public void setArrowDimensions(Dimension dimensions) {
		style.setObject("arrow", "dimensions", new Dimension(dimensions.width, dimensions.height));
	}

	public void setArrowTwoway(boolean twoway) {
		style.setFlag("arrow", "twoway", twoway ? 1 : 0);
	}

	public void setDrawArrow(boolean draw) {
		style.setFlag("arrow", "draw", draw ? 1 : 0);
	}
}
