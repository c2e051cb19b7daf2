/*
 * A single shared instance serves every caller, so the id counter is shared too: each
 * generateNextId call, from any user, advances it until clear sets it back.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Primitive;

/**
 * Records nothing. Ids are still handed out, since hot spot maps use them too.
 */
public class NullChartObjectsMap implements ChartObjectsMap, Serializable {

    private static final long serialVersionUID = 6627914390612773485L;

    private static final NullChartObjectsMap instance = new NullChartObjectsMap();

    private int nextId;

    public static NullChartObjectsMap getInstance() {
        return instance;
    }

    @Override
    public void clear() {
        nextId = 0;
    }

    @Override
    public int generateNextId() {
        // Post-increment returns the current value, so after clear the ids run 0, 1, 2 and so on;
        // past Integer.MAX_VALUE the int wraps to negative.
        return nextId++;
    }

    @Override
    public void mapChartObject(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape) {
    }

    @Override
    public void mapChartObject(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape, int id) {
    }
}
