/*
 * Adds elbow leader lines to the outside label layout: layout first runs the parent positioning
 * and overlap correction, and then builds each entry's line from those results. Each line has
 * three points: a point on the slice edge, a bend point above it at the label's vertical middle,
 * and an end point at the label's near edge.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;

import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Rectangle2D;

public class Pie3DLabelsOutsideWithElbowLayouter extends Pie3DLabelsOutsideLayouter {

	private static final long serialVersionUID = 3556726554571766285L;

	/**
	 * Label and line positions are calculated.
	 * 
	 */
	private void calculateLineWithElbow(Projector projector) {

		boolean pieDifficult = isPieDifficult();

		Pie3DSliceLabelEntry sLE;
		double xp;
		double yp;
		double zp;
		double startAngle;

		Polygon3D line;
		Rectangle2D labelPos;

		int sListSize = pieLabelList.size();
		for (int i = 0; i < sListSize; ++i) {

			sLE = pieLabelList.get(i);

			startAngle = (sLE.getStartAngle() + sLE.getHalfAngle() + Math.toDegrees(((Projector3D) projector).getRotationAngle()));

			while (startAngle >= 360.0) {
				startAngle -= 360.0;
			}

			labelPos = sLE.getLabelPosition();

			line = new Polygon3D();

			double rr;
			double aa;
			Point3D pt;
			// A difficult pie anchors the line on the exploded outer radius. Otherwise the anchor
			// is pulled inward by a twentieth of the ring width; e.g. radius 100 and inner 40 give
			// 100 - 60/20 = 97 plus the explode radius.
			if (pieDifficult == true) {
				rr = sLE.getExplodeRadius() + sLE.getRadius();
				aa = sLE.getStartAngle() + sLE.getHalfAngle();
				pt = sLE.getCenter();
			} else {
				rr = sLE.getExplodeRadius() + (sLE.getRadius() - ((sLE.getRadius() - sLE.getInner()) / 20.0));
				aa = sLE.getStartAngle() + sLE.getHalfAngle();
				pt = sLE.getCenter();
			}

			Point3D p3d = calculateLabelPosition(rr, aa, pt, sLE.getHeight());
			projector.project(p3d, p3d);

			xp = p3d.x;
			yp = p3d.y;
			// Uses the z-position left after corectLabel, which holds the adjusted value rather
			// than the projected z.
			zp = sLE.getZPosition();

			line.addPoint(xp, yp);// Center of a slice border line
			// The bend point keeps the slice point's x, so the first segment is vertical and the
			// second runs horizontally to the label.
			line.addPoint(xp, zp, labelPos.y + labelPos.height * 0.5);

			// Labels at a rotated angle below 90 or from 270 up are joined at their left edge; all
			// others are joined at their right edge.
			if (startAngle < 90 || startAngle >= 270) {
				// right
				line.addPoint(labelPos.x, sLE.getZPosition(), labelPos.y + labelPos.height * 0.5);
			} else {
				// left
				line.addPoint(labelPos.x + labelPos.width, sLE.getZPosition(), labelPos.y + labelPos.height * 0.5);
			}
			sLE.setLine(line);
		}
	}

	@Override
	public void layout(ArrayList<Pie3DSliceLabelEntry> labels, Projector projector) {
		super.layout(labels, projector);// calc position
		calculateLineWithElbow(projector);// calc line
	}

}
