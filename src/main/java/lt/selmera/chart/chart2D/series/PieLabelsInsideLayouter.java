/*
 * Places each pie slice label inside its slice, either level or turned along the slice's middle
 * angle. layout stores the entry list in the inherited pieLabelList field and picks the pass by
 * labelAlignment: HORIZONTAL gives the level pass, any other value the rotated one. Both passes
 * hand calculateLabelPosition a distance from the entry's explode radius plus half the ring, the
 * start angle plus half angle, and the entry's centre. They project that point to device space,
 * size the rectangle from the entry's full size and mark the label as not outside.
 */
package lt.selmera.chart.chart2D.series;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class PieLabelsInsideLayouter extends AbstractPieLabelsLayouter {

    private static final long serialVersionUID = -6600810435379116196L;

    /**
     * Returns a turn in (-90, 90] for mid-angles in [0, 360), so text never reads upside down: 45
     * gives -45, 135 gives 45, 225 gives -45 and 315 gives 45. A mid-angle wrapped only once that
     * is still negative or at least 360 comes back unchanged.
     */
    private double calculateLabelRotateAngle(double startAngle, double halfAngle) {
        double labelRotate;
        double cAngle = startAngle + halfAngle;
        if (cAngle >= 360) {
            cAngle -= 360;
        }
        if (cAngle >= 0 && cAngle < 90) {
            labelRotate = -cAngle;
        } else if (cAngle >= 90 && cAngle < 180) {
            labelRotate = 180 - cAngle;
        } else if (cAngle >= 180 && cAngle < 270) {
            labelRotate = -(90 - (270 - cAngle));
        } else if (cAngle >= 270 && cAngle < 360) {
            labelRotate = 360 - cAngle;
        } else {
            labelRotate = cAngle;
        }
        return labelRotate;
    }

    private void layouHorizontal(Projector projector) {
        for (int i = 0, n = pieLabelList.size(); i < n; i++) {
            PieSliceLabelEntry entry = pieLabelList.get(i);
            double localExplodeRadius = entry.getInner();
            double explodeRadiusE = entry.getExplodeRadius();
            double localRadius = entry.getRadius();
            // With a ring (inner radius not zero) the distance becomes (radius + inner) / 2, the
            // middle of the ring, instead of half the outer radius.
            if (localExplodeRadius != 0) {
                // include the inner radius
                localRadius += entry.getInner();
            }

            Point2D labelPoint = calculateLabelPosition(explodeRadiusE + (localRadius / 2),
                    (entry.getStartAngle() + entry.getHalfAngle()), entry.getCenter());
            projector.project(labelPoint, labelPoint);
            Dimension fullSize = entry.getFullSize();
            double captionLabelHeight = fullSize.getHeight();
            double captionLabelWidth = fullSize.getWidth();
            // The projected point is the rectangle's center.
            entry.setLabelPosition(new Rectangle2D(labelPoint.x - captionLabelWidth * 0.5, labelPoint.y - captionLabelHeight * 0.5,
                    captionLabelWidth, captionLabelHeight));
            entry.setOutsideLabel(false);
        }
    }

    private void layoutRotated(Projector projector) {
        for (int i = 0, n = pieLabelList.size(); i < n; i++) {
            PieSliceLabelEntry entry = pieLabelList.get(i);
            double localExplodeRadius = entry.getInner();
            double explodeRadiusE = entry.getExplodeRadius();
            double localRadius = entry.getRadius();
            Point2D labelPoint = calculateLabelPosition(explodeRadiusE
                                    + (localExplodeRadius != 0 ? (localRadius + entry.getInner()) * 0.5 : localRadius / 2),
                            (entry.getStartAngle() + entry.getHalfAngle()), entry.getCenter());
            projector.project(labelPoint, labelPoint);
            Dimension fullSize = entry.getFullSize();
            double captionLabelHeight = fullSize.getHeight();
            double captionLabelWidth = fullSize.getWidth();
            double labelRotate = calculateLabelRotateAngle(entry.getStartAngle(), entry.getHalfAngle());
            entry.setRotate(labelRotate);
            // The origin is the projected point offset by half the width and half the height, both
            // turned by labelRotate. At a turn of 0 it reduces to the level pass's (x - w/2, y -
            // h/2).
            double labelRotate2 = 90 - labelRotate;
            entry.setLabelPosition(new Rectangle2D(labelPoint.x - StrictMath.cos(Math.toRadians(labelRotate))
                    * captionLabelWidth * 0.5 + StrictMath.cos(Math.toRadians(labelRotate2)) * captionLabelHeight * 0.5, labelPoint.y
                    - StrictMath.sin(Math.toRadians(labelRotate)) * captionLabelWidth * 0.5 - StrictMath.sin(Math
                    .toRadians(labelRotate2))
                    * captionLabelHeight * 0.5, captionLabelWidth, captionLabelHeight));
            entry.setOutsideLabel(false);
        }
    }

    @Override
    public void layout(List<PieSliceLabelEntry> pieLabelList, Projector projector) {
        this.pieLabelList = pieLabelList;
        if (labelAlignment == PieLabelAlignment.HORIZONTAL) {
            layouHorizontal(projector);
        } else {
            layoutRotated(projector);
        }
    }

}
