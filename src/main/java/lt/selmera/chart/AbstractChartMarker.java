package lt.selmera.chart;

import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.tags.MarkerPaintTags;
import lt.selmera.chart.style.tags.MarkerTextPaintTags;

/**
 * Base of the chart markers tied to one axis (marker lines and ranges): a value or span of the
 * axis, drawn across the plot with an optional label.
 */
public abstract class AbstractChartMarker extends AbstractChartObject<MarkerPaintTags> {

	private static final long serialVersionUID = 8063316553281785047L;

	/** The mapper of the axis the marker belongs to. */
	protected final AxisMapper axisMapper;

	protected String label;

	protected final TextStyle<MarkerTextPaintTags> textStyle;

	@SuppressWarnings("unchecked")
	public AbstractChartMarker(AxisMapper axisMapper) {
		this.axisMapper = axisMapper;
		textStyle = style.getTextStyle();
	}

	public AxisMapper getAxisMapper() {
		return axisMapper;
	}

	/**
	 * Markers are painted with the series, in the order they were added.
	 */
	@Override
	public int getSortPosition() {
		return 4;
	}

	public TextStyle<MarkerTextPaintTags> getTextStyle() {
		return textStyle;
	}

	protected boolean isLabelEmpty() {
		return label == null || label.length() == 0;
	}

	public void setLabel(String label) {
		this.label = label;
		if (getChart() != null) {
			getChart().repaint();
		}
	}
}
