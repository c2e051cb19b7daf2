package lt.selmera.chart.engine;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Primitive;

/**
 * Records which element was painted where, and with which paint tags, so that a style editor can
 * find it again. Ids tie the records to the 3D selection buffer.
 */
public interface ChartObjectsMap {

    void clear();

    /**
     * @return a new id; ids count up from 0 after each clear
     */
    int generateNextId();

    void mapChartObject(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape);

    void mapChartObject(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape, int id);
}
