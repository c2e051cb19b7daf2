/*
 * Collects one Entry per mapChartObject call into a list that only grows until clear, which also
 * restarts ids at 0. The methods that change state lock on the map itself, so calls from several
 * threads are serialized. The three-argument form records -1 as the id.
 */
package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.math.geom.Primitive;

/**
 * Keeps every record in painting order, until the next clear.
 */
public class SimpleChartObjectsMap implements ChartObjectsMap, Serializable {

    private static final long serialVersionUID = -4580315240861367419L;

    /**
     * Protected so subclasses can search the records; an element mapped twice appears twice,
     * because nothing is deduplicated.
     */
    protected final ArrayList<Entry> entries = new ArrayList<Entry>();

    private int nextId;

    @Override
    public synchronized void clear() {
        entries.clear();
        nextId = 0;
    }

    @Override
    public synchronized int generateNextId() {
        return nextId++;
    }

    @Override
    public void mapChartObject(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape) {
        // Delegates with -1, marking a shape that has no 3D selection id; it needs no lock of its
        // own because the four-argument form takes it.
        mapChartObject(object, tags, shape, -1);
    }

    @Override
    public synchronized void mapChartObject(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape, int id) {
        entries.add(new Entry(object, tags, shape, id));
    }

    /**
     * One painted element: the object, its paint tags, the shape painted and its id (-1 for none).
     */
    protected static class Entry implements Serializable {

        private static final long serialVersionUID = 1630572932214853081L;

        public final StyleEditorEntity object;

        public final AbstractPaintTags tags;

        public final Primitive shape;

        public final int id;

        public Entry(StyleEditorEntity object, AbstractPaintTags tags, Primitive shape, int id) {
            this.object = object;
            this.tags = tags;
            this.shape = shape;
            this.id = id;
        }
    }
}
