package lt.selmera.chart.chart3D.axis;

import lt.selmera.chart.style.enums.TextOrientation;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;

/**
 * Places the labels and the title of a projected 3D axis line beside it.
 */
public interface LabeLayouter3D {

	/**
	 * Moves the labels and the title of the line in place, away from the chart.
	 *
	 * @param horizontalSpace
	 *            the space (tick length) kept free next to the line
	 * @param perp
	 *            the unit direction, perpendicular to the line, in which the labels are moved
	 * @param baryCenter
	 *            the projected centre of the chart, telling which side of the line is inside
	 */
	void layout(AxisLine3D line, double horizontalSpace, Point2D perp, TextOrientation orientation,
			TextOrientation titleOrientation, TitlePosition titlePos, Point3D baryCenter);
}
