package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataModelChangeEvent;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.tags.SeriesPaintTags;

/**
 * A pie whose smallest slices are shown once more in a small supplement pie beside it. Both pies
 * are built by the SupplementalPieStrategy from this series' data; the supplement follows each
 * change of the data.
 */
public class SupplementalPieSeries extends AbstractChartSeries<SeriesPaintTags, Projector> {
    private static final long serialVersionUID = -5316840176407520917L;
    private final SupplementalPieStrategy<Projector> strategy = new SupplementalPieStrategy<Projector>();
    private final PlaneMapper mapper;
    private final PieSeries mainSeries;
    private final PieSeries supplementSeries;

    public SupplementalPieSeries(ChartDataModel model) {
        this(model, null, new PlaneMapper2D());
    }

    public SupplementalPieSeries(ChartDataModel model, MetaDataModel metaModel, PlaneMapper mapper) {
        super(model, metaModel);
        style.setTag("supplementalPie");
        this.mapper = mapper;
        mainSeries = strategy.createMainSeries(model, this.metaModel, mapper);
        supplementSeries = strategy.createSupplementSeries(mainSeries, mapper);
    }

    /**
     * The entries of the main pie, null while the legend is hidden.
     */
    @Override
    public LegendEntry[] createLegendEntries() {
        if (!showLegend) {
            return null;
        }
        return mainSeries.createLegendEntries();
    }

    @Override
    public void draw(AbstractGraphics g) {
        strategy.draw(g, getProjector(), mapper, getChart().container().getHotSpotMap(), style, mainSeries,
                supplementSeries);
    }

    /**
     * @return the pie of all slices; its style holds the slice and label settings
     */
    public PieSeries getMainSeries() {
        return mainSeries;
    }

    @Override
    protected void handleDataModelChangeEvent(DataModelChangeEvent event) {
        strategy.updateSupplementSeries(mainSeries, supplementSeries);
        super.handleDataModelChangeEvent(event);
    }

    /**
     * Both pies draw into this series' chart.
     */
    @Override
    public void setChart(Chart<?> chart) {
        super.setChart(chart);
        mainSeries.setChart(chart);
        supplementSeries.setChart(chart);
    }
}
