package lt.selmera.chart.chart2D.series;

import java.io.Serializable;
import java.util.List;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Point2D;

/**
 * Places the labels of the slices of a 2D pie. Each layouter reads its alignment and sets the
 * label rectangle (and connector lines) of every entry in place.
 */
public abstract class AbstractPieLabelsLayouter implements Serializable {

    private static final long serialVersionUID = -2931651730216946404L;

    /** Null selects the layouter's default arrangement. */
    protected PieLabelAlignment labelAlignment;

    /** The entries of the last layout call. */
    protected List<PieSliceLabelEntry> pieLabelList;

    /**
     * Returns the plane point at the given distance from the centre along the angle in degrees,
     * as the slices are drawn: radius 0.5 at 90 degrees from (0.5, 0.5) gives (0.5, 1.0).
     */
    protected Point2D calculateLabelPosition(double radius, double angle, Point2D center) {
        return new Point2D(center.x + radius * StrictMath.cos(Math.toRadians(angle)),
                center.y + radius * StrictMath.sin(Math.toRadians(angle)));
    }

    /**
     * True when a slice spans less than 10 degrees. The connectors of such thin slices would start
     * too close together inside the pie, so the layouters then start them at the rim.
     */
    protected boolean isPieDifficult() {
        for (PieSliceLabelEntry entry : pieLabelList) {
            if (entry != null && entry.getHalfAngle() * 2 < 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the label rectangles of the entries, in device coordinates.
     */
    public abstract void layout(List<PieSliceLabelEntry> pieLabelList, Projector projector);

    public void setLabelAlignment(PieLabelAlignment labelAlignment) {
        this.labelAlignment = labelAlignment;
    }
}
