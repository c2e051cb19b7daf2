package lt.selmera.chart.engine;

import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Turns points of the chart plane (or space) into screen coordinates inside the projection area.
 */
public interface Projector extends Cloneable {

    Object clone();

    /**
     * @return a copy of the projection area
     */
    Rectangle2D getProjectionArea();

    /**
     * @return the projection area itself, not a copy
     */
    Rectangle2D getProjectionAreaReference();

    /**
     * Recomputes what depends on the projection area; called after setting it.
     */
    void prepare();

    GeneralPoint project(GeneralPoint src);

    /**
     * @return dest, filled with the screen point
     */
    GeneralPoint project(GeneralPoint src, GeneralPoint dest);

    Polygon2D project(Rectangle2D rect);

    void setProjectionArea(Rectangle2D area);
}
