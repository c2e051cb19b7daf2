package lt.selmera.chart.engine;

import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A shape drawn at a data point of a series (a dot, a cross, a label). A series places the marker
 * with setLocation and then draws it, once per point.
 */
public interface Marker extends StyleEditorEntity {

    void draw(AbstractGraphics g, SeriesPaintTags tags);

    void draw(AbstractGraphics g, SeriesPaintTags tags, Style style);

    /**
     * @return the screen area of the marker at its current location
     */
    Rectangle2D getBounds();

    MetaDataModel getMetaModel();

    void setMetaModel(MetaDataModel metaModel);

    PaintStyle<AbstractPaintTags> getPaintStyle();

    /**
     * Called before a series starts drawing the marker at its points.
     */
    void prepare(AbstractGraphics g);

    /**
     * Called after a series has drawn the marker at all its points.
     */
    void reset();

    void setChartObjectsMap(ChartObjectsMap map);

    /**
     * @param entity the data point the marker stands at; labeled markers show its description
     */
    void setEntity(ChartEntity entity);

    /**
     * @param location the point in chart coordinates, projected by the projector
     */
    void setLocation(Projector projector, GeneralPoint location);

    void setTextAlignment(Alignment horizontal, Alignment vertical);

    /**
     * @param value 0 (invisible) to 255 (opaque)
     */
    void setTransparencyValue(int value);
}
