package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.Style;

/**
 * Base of the vector series strategies. draw takes the state of the series into fields; subclasses
 * then draw one vector per point, from (KEY, VALUE) to (EXTENT, EXTRA).
 */
public abstract class AbstractVectorStrategy<ChartProjector extends Projector> extends AbstractStrategy {

    private static final long serialVersionUID = 6083513400871916428L;

    protected ChartProjector projector;

    /**
     * Takes the state of the series for this pass and clears the recorded extents.
     *
     * @param baseValue the base value of the series; vectors do not use it
     */
    public void draw(AbstractGraphics g, ChartProjector projector, PlaneMapper mapper, HotSpotMap hotSpotMap,
            Style style, Object baseValue, VectorSeries series) {
        this.projector = projector;
        this.mapper = mapper;
        this.style = style;
        this.metaModel = series.getMetaDataModel();
        this.model = series.getDataModel().castToArray();
        this.xMapper = series.getXMapper();
        this.yMapper = series.getYMapper();
        resetMinMaxValues();
        dirty = true;
    }
}
