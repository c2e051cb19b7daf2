package lt.selmera.chart.engine;

import java.io.Serializable;

import lt.selmera.math.geom.GeneralPoint;

/**
 * Where and for which entity a marker is to be drawn, computed ahead of drawing.
 */
public class MarkerConstraints implements Serializable {

    private static final long serialVersionUID = -6049563402711523812L;

    private GeneralPoint location;

    private ChartEntity entity;

    /**
     * Places the marker at the location and gives it the entity.
     */
    public void applyTo(Marker marker, Projector projector) {
        marker.setLocation(projector, location);
        marker.setEntity(entity);
    }

    public ChartEntity getEntity() {
        return entity;
    }

    public void setEntity(ChartEntity entity) {
        this.entity = entity;
    }

    /**
     * @return the point in chart coordinates
     */
    public GeneralPoint getLocation() {
        return location;
    }

    public void setLocation(GeneralPoint location) {
        this.location = location;
    }
}
