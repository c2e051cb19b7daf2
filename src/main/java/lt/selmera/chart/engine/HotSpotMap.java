package lt.selmera.chart.engine;

import java.io.Serializable;
import java.util.List;

import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Ties chart entities to the screen areas they were painted in, so that a point (a click, a touch)
 * can be turned back into the entity under it.
 */
public abstract class HotSpotMap implements Serializable {

    private static final long serialVersionUID = -5311725402380306727L;

    public abstract void clear();

    /**
     * Removes the entity's areas and those of the entities below it.
     */
    public abstract void clearEntity(ChartEntity e);

    public abstract List<ChartEntity> findAllEntitiesAt(Point2D point);

    /**
     * @return the entity painted last at the point, or null
     */
    public abstract ChartEntity findEntityAt(Point2D point);

    public abstract Point2D getEntityPosition(ChartEntity e);

    public abstract Primitive getEntityShape(ChartEntity e);

    public abstract Primitive getEntityShape(Point2D point);

    public abstract ChartEntity getObjectById(int id);

    /**
     * Records the centre point of an entity.
     */
    public abstract void mapEntity(ChartEntity e, Point2D p);

    public abstract void mapEntity(ChartEntity entity, Primitive shape);

    /**
     * @param id the 3D selection id of the shape
     */
    public abstract void mapEntity(ChartEntity entity, Primitive shape, int id);

    public abstract void mapEntity(ChartEntity e, Rectangle2D r);

    /**
     * @return true when e is the group entity or lies below it, following e's parents
     */
    protected boolean contains(ChartEntity group, ChartEntity e) {
        for (ChartEntity p = e; p != null; p = p.getParentEntity()) {
            if (p.equals(group)) {
                return true;
            }
        }
        return false;
    }
}
