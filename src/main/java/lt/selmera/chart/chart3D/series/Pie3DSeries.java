/*
 * Exposes a 3D pie as a chart series whose geometry, formatting and drawing are delegated to a
 * Pie3DStrategy held in the style and cached in a field. The label layouter is also kept in the
 * style, and label alignment is stored on that layouter object. Most setters forward to the
 * strategy and then call repaint, while draw passes the projector, plane mapper, hot-spot map and
 * style to the strategy.
 */
package lt.selmera.chart.chart3D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.chart3D.engine.PlaneMapper3D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.MarkerConstraints;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.chart.style.enums.PieLabelFormat;
import lt.selmera.chart.style.enums.PieLegendFormat;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.math.geom.Point3D;

/**
 * Pie series, that extends <code>AbstractChartSeries</code>.
 */
public class Pie3DSeries extends AbstractChartSeries<SeriesPaintTags, Projector> {
	private static final long serialVersionUID = 4584376662266700850L;
	/**
	 * Mirrors the style's "strategy" object; setStrategy updates both so they stay the same.
	 */
	private Pie3DStrategy<Projector> strategy = null;
	private PlaneMapper3D mapper;
	protected TextStyle<AbstractPaintTags> textStyle;

	public Pie3DSeries(ArrayDataModel model) {
		this(model, null, new PlaneMapper3D());
	}

	public Pie3DSeries(ArrayDataModel model, PlaneMapper3D mapper) {
		this(model, null, mapper);
	}

	public Pie3DSeries(ArrayDataModel model, MetaDataModel metaModel) {
		this(model, metaModel, new PlaneMapper3D());
	}

	/**
	 * All other constructors end here, and a null mapper from them is replaced by a new
	 * PlaneMapper3D. The style starts with a new strategy and the inside label layouter, and a
	 * missing foreground colour defaults to the series colour.
	 */
	public Pie3DSeries(ArrayDataModel model, MetaDataModel metaModel, PlaneMapper3D mapper) {
		super(model, metaModel);
		style.setTag("pie3d");
		style.setObject("strategy", new Pie3DStrategy<Projector>());
		style.setObject("labelLayouter", Pie3DLabelsLayouters.LABELS_INSIDE.getLayouter());

		this.mapper = mapper;
		if (getPaintStyle().getForeground() == null)
			getPaintStyle().setForeground(getSeriesColor());

		// The field is read back from the style, so it holds the same object the style stores.
		strategy = (Pie3DStrategy<Projector>) style.getObject("strategy");
		textStyle = style.getTextStyle();
	}

	@Override
	public LegendEntry[] createLegendEntries() {
		// Returns null instead of an empty array when the legend is hidden.
		if (!showLegend) {
			return null;
		}
		// The chart locale is pushed to the strategy before each legend build, so formatted legend
		// text follows the current chart locale.
		strategy.setLocale(getChart().getLocale());
		return strategy.createLegendEntries(model.castToArray(), metaModel, style);
	}

	@Override
	public void draw(AbstractGraphics g) {
		HotSpotMap hsm = getChart().container().getHotSpotMap();
		strategy.draw(g, getProjector(), mapper, hsm, style, this);
	}

	public Point3D getCenterPoint() {
		return strategy.getCenterPoint();
	}

	public double getInnerRadius() {
		return strategy.getInnerRadius();
	}

	public Pie3DLabelAlignment getLabelAlignment() {
		return ((AbstractPie3DLabelsLayouter) style.getObject("labelLayouter")).getPieLabelAlignment();
	}

	public int getLabelAreaMultiplier() {
		return strategy.getLabelAreaMultiplier();
	}

	public PieLabelFormat getLabelFormat() {
		return strategy.getLabelFormat();
	}

	public String getLabelFormatPattern() {
		return strategy.getLabelFormatPattern();
	}

	public AbstractPie3DLabelsLayouter getLabelLayouter() {
		return (AbstractPie3DLabelsLayouter) style.getObject("labelLayouter");
	}

	public PieLegendFormat getLegendFormat() {
		return strategy.getLegendFormat();
	}

	public String getLegendFormatPattern() {
		return strategy.getLegendFormatPattern();
	}

	public MarkerConstraints[] getMarkerConstraints() {
		return null;
	}

	@Override
	public Object getMaxValue(DataColumnType type) {
		// Returns null when the strategy has no min/max entry for the given column type.
		MinMaxValues minMax = getStrategy().getMinMaxValues().get(type);
		return minMax != null ? minMax.getMax() : null;
	}

	@Override
	public Object getMinValue(DataColumnType type) {
		MinMaxValues minMax = getStrategy().getMinMaxValues().get(type);
		return minMax != null ? minMax.getMin() : null;
	}

	public int getNumbersLabelPrecision() {
		return strategy.getNumbersLabelPrecision();
	}

	public int getNumbersLegendPrecision() {
		return strategy.getNumbersLegendPrecision();
	}

	public double getOverallAngle() {
		return strategy.getOverallAngle();
	}

	public final PaintMode getPaintMode() {
		return (PaintMode) style.getProperty("paintMode");
	}

	public double getPieHeight() {
		return strategy.getPieHeight();
	}

	public double getRadius() {
		return strategy.getRadius();
	}

	public double getStartAngle() {
		return strategy.getStartAngle();
	}

	public Pie3DStrategy<Projector> getStrategy() {
		return strategy;
	}

	public TextStyle<AbstractPaintTags> getTextStyle() {
		return textStyle;
	}

	public void setCenterPoint(Point3D point) {
		strategy.setCenterPoint(point);
		repaint();
	}

	/**
	 * Unlike most setters, this one and setPieHeight do not call repaint.
	 */
	public void setExplodeAndShrink(boolean explodeAndShrink) {
		strategy.setExplodeAndShrink(explodeAndShrink);
	}

	public void setInnerRadius(Double value) {
		strategy.setInnerRadius(value);
		repaint();
	}
	
	public void setLabelAlignment(Pie3DLabelAlignment labelAlignment) {
		// The inside layouter rejects CIRCULAR and LEFT_RIGHT.
		if (style.getObject("labelLayouter") instanceof Pie3DLabelsInsideLayouter)
			if (labelAlignment == Pie3DLabelAlignment.CIRCULAR || labelAlignment == Pie3DLabelAlignment.LEFT_RIGHT)
				throw new IllegalArgumentException(
						"Wrong alignment. HORIZONTAL or ROTATED alignment is only with inside layouter of labels");

		// Outside layouters, including subclasses such as the elbow layouter, and the auto
		// layouter reject HORIZONTAL.
		if (style.getObject("labelLayouter") instanceof Pie3DLabelsOutsideLayouter
				|| style.getObject("labelLayouter") instanceof Pie3DLabelsAutoLayouter)
			if (labelAlignment == Pie3DLabelAlignment.HORIZONTAL)
				throw new IllegalArgumentException(
						"Wrong alignment. CIRCULAR or LEFT_RIGHT alignment is only with outsideor auto layouter of labels");

		// The alignment is stored on the current layouter object, so after setLabelLayouter
		// installs another layouter it must be set again.
		if (style.getObject("labelLayouter") != null)
			((AbstractPie3DLabelsLayouter) style.getObject("labelLayouter")).setPieLabelAlignment(labelAlignment);
	}

	
	public void setLabelAreaMultiplier(int labelAreaMultiplier) {
		strategy.setLabelAreaMultiplier(labelAreaMultiplier);
		repaint();
	}

	public void setLabelFormat(PieLabelFormat labelFormat) {
		strategy.setLabelFormat(labelFormat);
		repaint();
	}

	public void setLabelFormatPattern(String labelFormatPattern) {
		strategy.setLabelFormatPattern(labelFormatPattern);
		repaint();
	}

	/**
	 * Replaces the style's layouter without repainting or copying the alignment from the previous
	 * one.
	 */
	public void setLabelLayouter(Pie3DLabelsLayouters labelLayouters) {
		style.setObject("labelLayouter", labelLayouters.getLayouter());
	}

	public void setLegendFormat(PieLegendFormat legendFormat) {
		strategy.setLegendFormat(legendFormat);
		repaint();
	}

	public void setLegendFormatPattern(String legendFormatPattern) {
		strategy.setLegendFormatPattern(legendFormatPattern);
		repaint();
	}

	public void setNumbersLabelPrecision(int precision) {
		strategy.setNumbersLabelPrecision(precision);
		repaint();
	}

	public void setNumbersLegendPrecision(int precision) {
		strategy.setNumbersLegendPrecision(precision);
		repaint();
	}

	public void setOverallAngle(double overallAngle) {
		strategy.setOverallAngle(overallAngle);
		repaint();
	}

	public final void setPaintMode(PaintMode mode) {
		style.setProperty("paintMode", mode);
		repaint();
	}

	public void setPieHeight(double pieHeight) {
		strategy.setPieHeight(pieHeight);
	}

	public void setRadius(double radius) {
		strategy.setRadius(radius);
		repaint();
	}

	public void setStartAngle(double angle) {
		strategy.setStartAngle(angle);
		repaint();
	}

	/**
	 * Updates the style entry as well as the cached field, so later delegation and the style use
	 * the same strategy.
	 */
	public void setStrategy(Pie3DStrategy<Projector> strategy) {
		style.setObject("strategy", strategy);
		this.strategy = strategy;
	}

}
