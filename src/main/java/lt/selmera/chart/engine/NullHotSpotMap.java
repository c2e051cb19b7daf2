/*
 * Reachable only through the public static instance, since the constructor is private. Every
 * mapping call returns at once and every lookup gives an empty list or null, so callers must read
 * null as no entity at that place.
 */
package lt.selmera.chart.engine;

import java.util.Collections;
import java.util.List;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Records nothing and finds nothing.
 */
public class NullHotSpotMap extends HotSpotMap {

    private static final long serialVersionUID = -8426012731402645013L;

    public static final NullHotSpotMap instance = new NullHotSpotMap();

    private NullHotSpotMap() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void clearEntity(ChartEntity e) {
    }

    @Override
    public List<ChartEntity> findAllEntitiesAt(Point2D point) {
        // An immutable empty list rather than null, so callers can loop over the result directly;
        // adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }

    @Override
    public ChartEntity findEntityAt(Point2D point) {
        // Null here matches the base class contract for a point with no entity under it.
        return null;
    }

    @Override
    public Point2D getEntityPosition(ChartEntity e) {
        return null;
    }

    @Override
    public Primitive getEntityShape(ChartEntity e) {
        return null;
    }

    @Override
    public Primitive getEntityShape(Point2D point) {
        return null;
    }

    @Override
    public ChartEntity getObjectById(int id) {
        return null;
    }

    @Override
    public void mapEntity(ChartEntity e, Point2D p) {
    }

    @Override
    public void mapEntity(ChartEntity entity, Primitive shape) {
    }

    @Override
    public void mapEntity(ChartEntity entity, Primitive shape, int id) {
    }

    @Override
    public void mapEntity(ChartEntity e, Rectangle2D r) {
    }
}
