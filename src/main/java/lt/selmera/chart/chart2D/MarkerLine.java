package lt.selmera.chart.chart2D;

import lt.selmera.chart.AbstractChartMarker;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

/**
 * A line across the plot at one value (the level) of an axis. The label is placed along the line
 * at the "label" "position" (0..1, the middle by default) and on the side given by the "label"
 * "alignment" (TOP by default).
 */
public abstract class MarkerLine extends AbstractChartMarker {

	private static final long serialVersionUID = -3452102937357294120L;

	/** Maps the (axis position, level) pair into the chart plane. */
	protected final PlaneMapper mapper;

	/** The axis value the line is drawn at, null for none. */
	protected Object level;

	public MarkerLine(PlaneMapper mapper, AxisMapper axisMapper) {
		super(axisMapper);
		style.setTag("markerLine");
		style.setObject("label", "position", Double.valueOf(0.5));
		style.setProperty("label", "alignment", Alignment.TOP);
		this.mapper = mapper;
	}

	/**
	 * @return the level, as the type the caller expects (e.g. a Double on numeric axes)
	 */
	@SuppressWarnings("unchecked")
	public <T> T getLevel() {
		return (T) level;
	}

	/**
	 * @param position
	 *            where the label sits along the line, 0..1
	 * @param alignment
	 *            the side of the line the label is put on
	 */
	public void setLabelPosition(double position, Alignment alignment) {
		if (Double.isNaN(position) || Double.isInfinite(position)) {
			throw new IllegalArgumentException("Position must be a number.");
		}
		style.setObject("label", "position", Double.valueOf(position));
		style.setProperty("label", "alignment", alignment);
	}

	public void setLabelPosition(double position, Alignment alignment, Orientation orientation) {
		setLabelPosition(position, alignment);
		style.setProperty("label", "orientation", orientation);
	}

	public void setLevel(Object level) {
		this.level = level;
		if (getChart() != null) {
			getChart().repaint();
		}
	}
}
