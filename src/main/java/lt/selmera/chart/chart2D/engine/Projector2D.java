package lt.selmera.chart.chart2D.engine;

import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.GeneralPoint;

public interface Projector2D<S extends GeneralPoint, D extends GeneralPoint> extends Projector {
}
