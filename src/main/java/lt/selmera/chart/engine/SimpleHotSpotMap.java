package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Simple HotSpotMap implementation that maps ChartEntities to HotSpots and
 * stores these HotSpots in an array list. A HotSpot is an area on the
 * screen and the corresponding ChartEntity that should be selected when
 * the mouse click occurs.
 */
public class SimpleHotSpotMap extends HotSpotMap {
    private static final long serialVersionUID = 4510342733950801459L;
    /**
     * Hot spots are kept in insertion order. Point and area lookups scan from the end, so where
     * areas overlap the most recently mapped hot spot is reported first.
     */
    protected final ArrayList<HotSpot> map = new ArrayList<>();
    /**
     * Center points live apart from the hot spots. Only mapEntity(ChartEntity, Point2D) fills this
     * table, and getEntityPosition reads only from it.
     */
    private final Hashtable<ChartEntity, Point2D> centerPoints = new Hashtable<>();

    /**
     * Clears the map.
     */
    @Override
    public synchronized void clear() {
        map.clear();
        centerPoints.clear();
    }

    @Override
    public synchronized void clearEntity(ChartEntity e) {

        // One Properties object is reused: first for the cleared entity's legend flag, then
        // refilled for each matching hot spot.
        Properties properties = new Properties();

        e.fillEntitySheet(properties);

        // Check if it's singular object or group of entities
        boolean isLegend = properties.getProperty("legend", "").equals("true");

        // Walking backwards lets map.remove(i) run without shifting the indexes still to be
        // visited.
        for (int i = map.size() - 1; i >= 0; i--) {
            HotSpot current = map.get(i);

            if (current == null) {
                continue;
            }

            if (contains(e, current.entity)) {

                // Legend entries are kept unless the entity being cleared is a legend itself
                if (!isLegend) {
                    // Without this clear, a "true" legend value left by an earlier hot spot would
                    // wrongly keep this one.
                    properties.clear();

                    current.entity.fillEntitySheet(properties);

                    if (properties.getProperty("legend", "").equals("true")) {
                        continue;
                    }
                }

                // The center point goes too, so getEntityPosition returns null for the entity
                // afterwards.
                map.remove(i);
                centerPoints.remove(current.entity);
            }
        }

    }

    @Override
    public synchronized List<ChartEntity> findAllEntitiesAt(Point2D point) {
        List<ChartEntity> rv = new ArrayList<>();
        // The result runs from the last-mapped hot spot to the first. It is empty, never null,
        // when no hot spot matches.
        for (int i = map.size() - 1; i >= 0; i--) {
            HotSpot p = map.get(i);
            if (p.contains(point)) {
                rv.add(p.entity);
            }
        }
        return rv;
    }

    /**
     * Finds all entities inside rectangle
     *
     * @param rect the rectangle
     * @return the entities found
     */
    public synchronized Object[] findEntitiesInside(Rectangle2D rect) {
        ArrayList<ChartEntity> entities = new ArrayList<>();
        for (int i = map.size() - 1; i >= 0; i--) {
            HotSpot p = map.get(i);
            // A rectangle hot spot must lie wholly inside rect. A shape hot spot is tested the
            // other way round and matches when the shape contains rect.
            if (p.rectangle != null && rect.contains(p.rectangle)
                    || p.shape != null && p.shape.contains(rect)) {
                entities.add(p.entity);
            }
        }

        return entities.toArray();
    }

    /**
     * Finds all entities intersecting the provided rectangle
     *
     * @param rect the rectangle
     * @return the entities found
     */
    public synchronized Object[] findEntitiesIntersecting(Rectangle2D rect) {
        ArrayList<ChartEntity> entities = new ArrayList<>();
        for (int i = map.size() - 1; i >= 0; i--) {
            HotSpot p = map.get(i);
            // Each hot spot adds its entity at most once. The rectangle is tested only when there
            // is no shape or the shape misses.
            if (p.shape != null && p.shape.intersects(rect)) {
                entities.add(p.entity);
            } else if (p.rectangle != null && p.rectangle.intersects(rect)) {
                entities.add(p.entity);
            }
        }

        return entities.toArray();
    }

    /**
     * Finds an entity for the specified point.
     *
     * @param point the point
     * @return the entity found, or null
     */
    @Override
    public synchronized ChartEntity findEntityAt(Point2D point) {
        // Null entries are skipped. When nothing contains the point the result is null.
        for (int i = map.size() - 1; i >= 0; i--) {
            HotSpot p = map.get(i);
            if (p != null && p.contains(point)) {
                return p.entity;
            }
        }
        return null;
    }

    /**
     * Return entity's center point position
     *
     * @param e the entity
     * @return the center point, or null
     */
    @Override
    public Point2D getEntityPosition(ChartEntity e) {
        return centerPoints.get(e);
    }

    /**
     * Finds the shape for the specified entity.
     *
     * @param e the entity
     * @return primitive shape.
     */
    @Override
    public synchronized Primitive getEntityShape(ChartEntity e) {
        for (int i = map.size() - 1; i >= 0; i--) {
            final HotSpot current = map.get(i);
            // Entities are matched by hashCode alone. A rectangle-only hot spot yields null here
            // because its shape is unset.
            if (current.entity.hashCode() == e.hashCode()) {
                return current.shape;
            }
        }
        return null;
    }

    @Override
    public synchronized Primitive getEntityShape(Point2D point) {
        for (int i = map.size() - 1; i >= 0; i--) {
            final HotSpot current = map.get(i);
            // For a rectangle-only hot spot this returns null even though the point is inside it.
            if (current.contains(point)) {
                return current.shape;
            }
        }
        return null;
    }

    /**
     * Returns an object (if any) associated with the specified id.
     *
     * @param id the id.
     * @return The object (maybe null).
     */
    @Override
    public synchronized ChartEntity getObjectById(int id) {
        ChartEntity result = null;
        int size = map.size();
        // Unlike the point lookups, this scans from the front, so the first hot spot mapped with
        // the id wins. Hot spots given no id carry -1.
        for (int i = 0; i < size; i++) {
            HotSpot current = map.get(i);
            if (current.id == id) {
                result = current.entity;
                break;
            }
        }
        return result;
    }

    /**
     * Map entity to a point
     *
     * @param e the entity
     * @param p the point
     */
    @Override
    public void mapEntity(ChartEntity e, Point2D p) {
        // A later call for an equal entity replaces the stored point. Hashtable throws
        // NullPointerException for a null entity.
        centerPoints.put(e, new Point2D(p));
    }

    /**
     * Maps an entity to an area.
     *
     * @param entity   the entity (null not permitted).
     * @param itemShape the shape (<code>null</code> not permitted).
     */
    @Override
    public void mapEntity(ChartEntity entity, Primitive itemShape) {
        mapEntity(new HotSpot(entity, itemShape));
    }

    @Override
    public void mapEntity(ChartEntity entity, Primitive itemShape, int id) {
        mapEntity(new HotSpot(entity, itemShape, id));
    }

    /**
     * Map an entity to a rectangle
     *
     * @param e the entity
     * @param r the rectangle
     */
    @Override
    public void mapEntity(ChartEntity e, Rectangle2D r) {
        mapEntity(new HotSpot(e, r));
    }

    protected void mapEntity(HotSpot hotspot) {
        // There is no duplicate check. One entity may own several hot spots, and clearEntity
        // removes all of them.
        map.add(hotspot);
    }

    /**
     * A combination of an entity and a shape on the screen. When a HotSpot is
     * found for a particular mouse click, that click will be interpreted as
     * having occurred on the corresponding ChartEntity.
     */
    public static class HotSpot implements Serializable {
        private static final long serialVersionUID = 4540933798338370133L;

        /**
         * The entity associated with this hot spot.
         */
        public ChartEntity entity;

        /**
         * The id of this hot spot, -1 if none was given.
         */
        public int id;

        /**
         * The shape of the hot spot.
         */
        public Primitive shape;

        /**
         * Set only by the rectangle constructor, which leaves shape null so that contains falls
         * back to this field.
         */
        public Rectangle2D rectangle;

        /**
         * Creates a new hot spot for the specified item.
         *
         * @param entity the entity (null not permitted).
         * @param shape  the shape (null not permitted).
         */
        public HotSpot(ChartEntity entity, Primitive shape) {
            this.entity = entity;
            this.shape = shape;
            this.id = -1;
        }

        public HotSpot(ChartEntity entity, Primitive shape, int id) {
            this.entity = entity;
            this.shape = shape;
            this.id = id;
        }

        public HotSpot(ChartEntity entity, Rectangle2D rectangle) {
            this.entity = entity;
            this.rectangle = rectangle;
            this.id = -1;
        }

        /**
         * Returns true if this HotSpot contains the point.
         *
         * @param point the point
         * @return true if the point is inside the shape, or the rectangle when no shape is set
         */
        public boolean contains(Point2D point) {
            // The constructors set either shape or rectangle. A hot spot built with a null shape
            // has neither, so this throws NullPointerException.
            return shape != null ? shape.contains(point) : rectangle.contains(point);
        }
    }
}
