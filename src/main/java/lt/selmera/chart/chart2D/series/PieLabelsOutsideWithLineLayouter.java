/*
 * Places pie slice labels outside the pie and draws a three-segment connector from each slice to
 * its label. layout stores the entries, positions the labels with the left-right or the circular
 * routine depending on the alignment, calls corectLabel, and only then builds the connectors,
 * which read each entry's label rectangle as those steps left it.
 */
package lt.selmera.chart.chart2D.series;

import java.util.List;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.PieLabelAlignment;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class PieLabelsOutsideWithLineLayouter extends PieLabelsOutsideLayouter
{

    private static final long serialVersionUID = 5121986487622681143L;

    /**
     * Takes three projected points on each slice's mid-angle ray, all pushed out by the explode
     * radius: p1 sits a sixth of the ring thickness inside the rim, p2 half the pie margin outside
     * it, and p3 on the rim. For radius 100 and inner 40, p1 lies at 100 - 60/6 = 90 plus explode.
     */
    private void calculateStraightLine(Projector projector)
    {
        boolean pieDifficult = isPieDifficult();
        int size = pieLabelList.size();
        for(int i = 0; i < size; i++)
        {
            PieSliceLabelEntry ple = pieLabelList.get(i);
            // Mid-angle in degrees, brought below 360 so the half-plane test below sees a single
            // turn.
            double angle = ple.getStartAngle() + ple.getHalfAngle();
            while(angle >= 360)
            {
                angle = angle - 360;
            }
            double radius = ple.getExplodeRadius() + (ple.getRadius() - (ple.getRadius() - ple.getInner()) / 6);
            double startAngle = ple.getStartAngle() + ple.getHalfAngle();
            Point2D center = ple.getCenter();
            Point2D p1 = calculateLabelPosition(radius, startAngle, center);
            projector.project(p1, p1);
            radius = ple.getExplodeRadius() + ple.getRadius() + ple.getPieMargin() * 0.5;
            startAngle = ple.getStartAngle() + ple.getHalfAngle();
            center = ple.getCenter();
            Point2D p2 = calculateLabelPosition(radius, startAngle, center);
            projector.project(p2, p2);
            radius = ple.getExplodeRadius() + ple.getRadius();
            startAngle = ple.getStartAngle() + ple.getHalfAngle();
            center = ple.getCenter();
            Point2D p3 = calculateLabelPosition(radius, startAngle, center);
            projector.project(p3, p3);
            Rectangle2D r = ple.getLabelPosition();
            // (rx1, ry1) is the label's bottom-right corner and (rx2, ry2) its bottom-left, so
            // both lie on the bottom edge.
            double rx1 = r.x + r.width;
            double ry1 = r.y + r.height;
            double rx2 = r.x;
            double ry2 = r.y + r.height;

            // intersection of the line through p1 and p2 with the label's bottom edge
            double d = p1.x * p2.y - p1.y * p2.x;
            // Both edge points share one y, so a horizontal ray gives a zero denominator; px is
            // then non-finite, fails both range tests below, and the elbow falls back to p3.
            double px = (d * (rx2 - rx1) - (p1.x - p2.x) * (rx2 * ry1 - ry2 * rx1)) / ((p1.x - p2.x) * (ry2 - ry1) - (p1.y - p2.y) * (rx2 - rx1));

            Line2D[] lines = ple.getLines();
            // Three existing lines are reused; any other array is replaced and stored back on the
            // entry.
            if(lines == null || lines.length != 3)
            {
                lines = new Line2D[] { new Line2D(), new Line2D(), new Line2D() };
                ple.setLines(lines);
            }
            boolean left;
            double y1;
            // Angles in [90, 270) lie on the left, where the label's right edge faces the pie. The
            // bottom-edge crossing becomes the elbow only if it lies between that edge and the rim
            // point, and the right side mirrors this.
            if(angle >= 90 && angle < 270)
            {
                if(pieDifficult)
                {
                    p1 = p3;
                }
                left = true;
                if(px < p3.x && px > rx1)
                {
                    y1 = ry2;
                }
                else
                {
                    px = p3.x;
                    y1 = p3.y;
                }
            }
            else
            {
                if(pieDifficult)
                {
                    p1 = p3;
                }
                left = false;
                if(px > p3.x && px < rx2)
                {
                    y1 = ry2;
                }
                else
                {
                    px = p3.x;
                    y1 = p3.y;
                }
            }
            // Segment two runs from the elbow to the label's bottom corner nearest the pie, and
            // segment three runs along the bottom edge to the far corner.
            double x1 = left ? rx1 : rx2;
            double y2 = left ? ry1 : ry2;
            double x2 = left ? rx2 : rx1;
            double y3 = left ? ry2 : ry1;
            lines[0].setLine(p1.x, p1.y, px, y1);
            lines[1].setLine(px, y1, x1, y2);
            lines[2].setLine(x1, y2, x2, y3);
        }
    }

    @Override
    public void layout(List<PieSliceLabelEntry> list, Projector pr)
    {
        pieLabelList = list;
        if(labelAlignment == PieLabelAlignment.LEFT_RIGHT)
        {
            layoutLeftRight(pr);
        }
        else
        {
            layoutCircular(pr);
        }
        corectLabel();
        calculateStraightLine(pr);
    }
}
