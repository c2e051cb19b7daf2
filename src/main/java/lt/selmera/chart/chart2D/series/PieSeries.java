package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.LegendEntry;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataModel;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.Point2D;

/**
 * Pie (or ring) series. Each point's VALUE is a slice, KEY its name; the PieStrategy kept in the
 * style under "strategy" draws the slices, and the layouter under "labelLayouter" places their
 * labels.
 */
public class PieSeries extends AbstractChartSeries<SeriesPaintTags, Projector> {
    private static final long serialVersionUID = 2876415082731350427L;
    private PieStrategy<Projector> strategy;
    private PlaneMapper mapper;
    protected TextStyle<SeriesPaintTags> textStyle;

    public PieSeries(DataModel model) {
        this(model, null, new PlaneMapper2D());
    }

    /**
     * The labels are placed inside the slices until another layouter is stored under
     * "labelLayouter". A missing background defaults to the series color.
     */
    @SuppressWarnings("unchecked")
    public PieSeries(DataModel model, MetaDataModel metaModel, PlaneMapper mapper) {
        super(model, metaModel);
        style.setTag("pie");
        style.setObject("strategy", new PieStrategy<Projector>());
        style.setObject("labelLayouter", new PieLabelsInsideLayouter());

        this.mapper = mapper;
        if (getPaintStyle().getBackground() == null)
            getPaintStyle().setBackground(getSeriesColor());

        strategy = (PieStrategy<Projector>) style.getObject("strategy");
        textStyle = style.getTextStyle();
    }

    /**
     * Null while the legend is hidden; otherwise one entry per slice, null for points without a
     * numeric value.
     */
    @Override
    public LegendEntry[] createLegendEntries() {
        if (!showLegend) {
            return null;
        }
        getStrategy().setLocale(getChart().getLocale());
        return getStrategy().createLegendEntries(model.castToArray(), metaModel, style);
    }

    @Override
    public void draw(AbstractGraphics g) {
        HotSpotMap hsm = getChart().container().getHotSpotMap();
        getStrategy().draw(g, getProjector(), mapper, hsm, style, this);
    }

    public Point2D getCenterPoint() {
        return getStrategy().getCenterPoint();
    }

    public double getInnerRadius() {
        return getStrategy().getInnerRadius();
    }

    @Override
    public final PaintMode getPaintMode() {
        return (PaintMode) style.getProperty("paintMode");
    }

    public double getRadius() {
        return getStrategy().getRadius();
    }

    public double getStartAngle() {
        return getStrategy().getStartAngle();
    }

    @SuppressWarnings("unchecked")
    public PieStrategy<Projector> getStrategy() {
        strategy = (PieStrategy<Projector>) style.getObject("strategy");
        return strategy;
    }

    public TextStyle<SeriesPaintTags> getTextStyle() {
        return textStyle;
    }

    public void setInnerRadius(double value) {
        getStrategy().setInnerRadius(value);
        repaint();
    }

    public final void setPaintMode(PaintMode mode) {
        style.setProperty("paintMode", mode);
        repaint();
    }

    public void setRadius(double radius) {
        getStrategy().setRadius(radius);
        repaint();
    }

    public void setStartAngle(double angle) {
        getStrategy().setStartAngle(angle);
        repaint();
    }
}
