package lt.selmera.chart.engine;

import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.math.geom.GeneralPoint;

/**
 * Base of the grids drawn behind the series, along the marks of the axis mappers.
 */
public abstract class AbstractGrid extends AbstractChartObject<GridPaintTags> {

    private static final long serialVersionUID = 6417734150834931802L;

    protected final PlaneMapper mapper;

    protected final AxisMapper xMapper;

    protected final AxisMapper yMapper;

    /**
     * How many scale levels (the scale, its subscale, ...) get lines; 1 draws the main marks only.
     */
    protected int xDepth = 1;

    protected int yDepth = 1;

    public AbstractGrid(PlaneMapper mapper, AxisMapper xMapper, AxisMapper yMapper) {
        style.setTag("grid");
        this.mapper = mapper;
        this.xMapper = xMapper;
        this.yMapper = yMapper;
    }

    /**
     * Draws the lines of one mapper's scale and of its subscales, down to depth levels.
     *
     * @param direction true for the marks of the x mapper
     * @param planeDepth the point the plane mapper fills, or null
     */
    protected abstract void drawGrid(AxisMapper axisMapper, int depth, boolean direction, AbstractGraphics g,
            Projector projector, GeneralPoint planeDepth);

    public AxisMapper getXMapper() {
        return xMapper;
    }

    public void setXGridDepth(int depth) {
        xDepth = depth;
    }
}
