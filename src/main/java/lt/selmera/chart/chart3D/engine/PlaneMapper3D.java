package lt.selmera.chart.chart3D.engine;

import java.io.Serializable;

import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.math.geom.GeneralPoint;

/**
 * Plane mapper of the 3D chart space. The axes already map values into the unit cube, so a pair of
 * axis positions is used as it is; depth is left to the caller.
 */
public class PlaneMapper3D implements PlaneMapper, Serializable {

    private static final long serialVersionUID = 2930861284937351024L;

    public PlaneMapper3D() {
    }

    public GeneralPoint map(double x, double y, GeneralPoint dest) {
        dest.setX(x);
        dest.setY(y);
        return dest;
    }
}
