/*
 * Lays out outside labels like its parent, then gives each a two-segment leader line. Here
 * CIRCULAR picks the circular pass and every other alignment the column pass, the reverse default
 * of the parent. corectLabel runs before the lines are built because the lines read each label's
 * final rectangle.
 */
package lt.selmera.chart.chart2D.series;

import java.util.List;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class PieLabelsOutsideWithElbowLayouter extends PieLabelsOutsideLayouter {

    private static final long serialVersionUID = -1462233462871082336L;

    /**
     * Each line starts on the slice rim along the middle angle and runs at that same x to the
     * label's vertical middle. It then runs across to the label's near edge: its right edge when
     * the angle is in [90, 270), else its left edge. When isPieDifficult() is false, the start is
     * pulled in by 5% of the ring width; for example, radius 0.3 and inner 0.1 give 0.29.
     */
    private void calculateLineWithElbow(Projector projector) {
        boolean difficult = isPieDifficult();
        for (int i = 0, n = pieLabelList.size(); i < n; i++) {
            PieSliceLabelEntry entry = pieLabelList.get(i);
            double startAngle = entry.getStartAngle();
            double halfAngle = entry.getHalfAngle();
            double angle = startAngle + halfAngle;
            while (angle >= 360) {
                angle -= 360;
            }
            Rectangle2D labelBound = entry.getLabelPosition();
            double explodeRadius = entry.getExplodeRadius();
            double radius = entry.getRadius();
            if (!difficult) {
                radius -= (entry.getRadius() - entry.getInner()) * 0.05;
            }
            Point2D localPoint = calculateLabelPosition(explodeRadius + radius, entry.getStartAngle()
                    + entry.getHalfAngle(), entry.getCenter());
            projector.project(localPoint, localPoint);
            double point1X = localPoint.x;
            double point1Y = labelBound.y + labelBound.height * 0.5;
            double point2X;
            double point2Y;
            if (angle >= 90 && angle < 270) {
                point2X = labelBound.x + labelBound.width;
                point2Y = labelBound.y + labelBound.height * 0.5;
            } else {
                point2X = labelBound.x;
                point2Y = labelBound.y + labelBound.height * 0.5;
            }
            entry.setLines(new Line2D[] { new Line2D(localPoint.x, localPoint.y, point1X, point1Y),
                    new Line2D(point1X, point1Y, point2X, point2Y) });
        }
    }

    @Override
    public void layout(List<PieSliceLabelEntry> pieLabelList, Projector projector) {
        this.pieLabelList = pieLabelList;
        if (labelAlignment == PieLabelAlignment.CIRCULAR) {
            layoutCircular(projector);
        } else {
            layoutLeftRight(projector);
        }
        corectLabel();
        calculateLineWithElbow(projector);
    }

}
