package lt.selmera.chart;

import java.io.Serializable;
import java.util.Properties;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.ChartSeries;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.LegendSymbol;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.models.AbstractModelValidator;
import lt.selmera.chart.models.ChartDataModelListener;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.DataModelValidator;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.AbstractPaintTags;

/**
 * Base of the chart series: a chart object showing a data model through axis mappers, with a name
 * and a symbol for the legend.
 * 
 * @param <Tags>
 *            the paint tags of the series
 * @param <ChartProjector>
 *            the projector of the chart the series is drawn in
 */
public abstract class AbstractChartSeries<Tags extends AbstractPaintTags, ChartProjector extends Projector>
		extends AbstractChartObject<Tags> implements ChartSeries, ChartEntity {

	private static final long serialVersionUID = -2406613618786453447L;

	/** Colours handed to the series in the order they are created. */
	private static final Color[] SERIES_COLORS = { new Color(0, 102, 204), new Color(255, 102, 0),
			new Color(51, 153, 51), new Color(204, 0, 51), new Color(153, 51, 204), new Color(0, 153, 153),
			new Color(255, 204, 0), new Color(102, 102, 102) };

	private static int createdSeries = 0;

	protected DataModel model;

	protected MetaDataModel metaModel;

	protected AxisMapper xMapper;

	protected AxisMapper yMapper;

	protected AxisMapper zMapper;

	/** The symbol of the series' legend entry. */
	protected LegendSymbol symbol;

	protected boolean showLegend = true;

	/** Whether null values are filled in and drawn with the null styles. */
	protected boolean showNullValues = false;

	private String name;

	private final Color seriesColor;

	private AbstractModelValidator modelValidator;

	public AbstractChartSeries() {
		this(null, null);
	}

	public AbstractChartSeries(DataModel model) {
		this(model, null);
	}

	/**
	 * @param model
	 *            the data model; the series listens to its changes
	 * @param metaModel
	 *            the meta data of the points, null for none
	 */
	public AbstractChartSeries(DataModel model, MetaDataModel metaModel) {
		synchronized (AbstractChartSeries.class) {
			seriesColor = SERIES_COLORS[createdSeries++ % SERIES_COLORS.length];
		}
		this.model = model;
		this.metaModel = metaModel == null ? new MetaDataModel() : metaModel;
		if (model != null) {
			modelValidator = new DataModelValidator(model);
			model.addListener(new DataListener());
		}
	}

	/**
	 * Takes the look, the name and the flags of the given series.
	 */
	public void copy(AbstractChartSeries<?, ?> series) {
		super.copy(series);
		name = series.name;
		showLegend = series.showLegend;
		showNullValues = series.showNullValues;
	}

	/**
	 * One entry with the series name and symbol, none while the legend is hidden.
	 */
	@Override
	public LegendEntry[] createLegendEntries() {
		if (!showLegend) {
			return null;
		}
		LegendEntry entry = new LegendEntry(name, symbol);
		entry.setReferencedEntity(this);
		return new LegendEntry[] { entry };
	}

	@Override
	public void fillEntitySheet(Properties sheet) {
		if (name != null) {
			sheet.setProperty("legend", name);
		}
	}

	public DataModel getDataModel() {
		return model;
	}

	@Override
	public String getDescription() {
		return name;
	}

	public Object getMaxValue(DataColumnType type) {
		return null;
	}

	public MetaDataModel getMetaDataModel() {
		return metaModel;
	}

	public Object getMinValue(DataColumnType type) {
		return null;
	}

	public AbstractModelValidator getModelValidator() {
		return modelValidator;
	}

	public String getName() {
		return name;
	}

	@Override
	public ChartEntity getParentEntity() {
		return getChart();
	}

	@SuppressWarnings("unchecked")
	@Override
	public ChartProjector getProjector() {
		return (ChartProjector) super.getProjector();
	}

	/**
	 * @return the colour this series got when it was created
	 */
	public Color getSeriesColor() {
		return seriesColor;
	}

	@Override
	public String getShortDescription() {
		return name;
	}

	public boolean getShowNullValues() {
		return showNullValues;
	}

	public AxisMapper getXMapper() {
		return xMapper;
	}

	public AxisMapper getYMapper() {
		return yMapper;
	}

	public AxisMapper getZMapper() {
		return zMapper;
	}

	/**
	 * Called on each change of the data model; the chart is laid out again.
	 */
	protected void handleDataModelChangeEvent(DataModelChangeEvent event) {
		invalidate();
	}

	public void invalidate() {
		if (getChart() != null) {
			getChart().invalidate();
		}
	}

	public void repaint() {
		if (getChart() != null) {
			getChart().repaint();
		}
	}

	public void setName(String name) {
		this.name = name;
		repaint();
	}

	public void setShowNullValues(boolean showNullValues) {
		this.showNullValues = showNullValues;
		repaint();
	}

	/**
	 * Clips the graphics to the projection area of the chart.
	 */
	protected void updateClippingToProjector(AbstractGraphics g) {
		if (getChart() != null) {
			g.clip(getChart().projector().getProjectionAreaReference());
		}
	}

	private class DataListener implements ChartDataModelListener, Serializable {
		private static final long serialVersionUID = 5227150622339893453L;

		@Override
		public void modelChanged(DataModelChangeEvent event) {
			handleDataModelChangeEvent(event);
		}
	}
}
