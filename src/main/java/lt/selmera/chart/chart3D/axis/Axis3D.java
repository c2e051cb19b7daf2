/*
 * Shared base for the three 3D chart axes. It holds the title orientation, label orientation and
 * title placement settings, and supplies the geometry helpers the subclasses use while drawing. A
 * subclass projects its axis end points and passes them to findFlipPoint. It then passes the same
 * points and that result to findPerpendicular to get the screen direction its tick marks face.
 */
package lt.selmera.chart.chart3D.axis;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.Axis;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.style.enums.TextOrientation;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Vector2D;

public abstract class Axis3D extends Axis {

	private static final long serialVersionUID = 2202948887760014087L;

	/**
	 * Defaults are a title parallel to the axis, horizontal labels and a title below the axis. The
	 * setters replace these values without any checks.
	 */
	protected TextOrientation titleType = TextOrientation.PARALLEL;
	protected TextOrientation labelType = TextOrientation.HORIZONTAL;
	protected TitlePosition titlePosition = TitlePosition.BELOW;

	public Axis3D(AxisMapper mapper) {
		super(mapper);
	}

	public TextOrientation getLabelType() {
		return labelType;
	}

	protected abstract int getPreferedMargin(AbstractGraphics g2d);

	public TitlePosition getTitlePositoin() {
		return titlePosition;
	}

	public TextOrientation getTitleType() {
		return titleType;
	}

	public void setLabelType(TextOrientation labelType) {
		this.labelType = labelType;
	}

	public void setTitlePosition(TitlePosition titlePosition) {
		this.titlePosition = titlePosition;
	}

	public void setTitleType(TextOrientation titleType) {
		this.titleType = titleType;
	}

	protected abstract void drawAxis(AbstractGraphics g, boolean drawLabels);

	/**
	 * Returns the screen-plane normal of segment p1→p2 that lies on the side away from
	 * zInterceptor. The reference point and the tip of the candidate normal are both tested
	 * against the line, and the normal is negated when the two results share a sign. If the
	 * reference lies exactly on the line (side 0), the normal is kept as returned. Only x and y
	 * are used, and z is ignored.
	 */
	protected Point2D findPerpendicular(Point3D p1, Point3D p2, Point2D zInterceptor) {
		Point2D baseVector = new Point2D(p2.x - p1.x, p2.y - p1.y);
		Point2D perpVector = Vector2D.getPerpendicular(baseVector); // a normal
		double sideBase = Vector2D.side(p1, p2, zInterceptor);
		double sidePerp = Vector2D.side(p1, p2, new Point2D(p1.x + perpVector.x, p1.y + perpVector.y));
		if ((sideBase > 0d && sidePerp > 0d) || (sideBase < 0d && sidePerp < 0d)) {
			perpVector.x = -perpVector.x;
			perpVector.y = -perpVector.y;
		}
		return perpVector;
	}

	/**
	 * Picks the reference point for findPerpendicular. When there is no x change, it projects the
	 * cube centre. Otherwise it folds the angle of (dx, dz) from the z direction into 0..π/2 and
	 * maps it to y = 0.5·angle/π, which lies between 0 and 0.25. For example, dx = 1 and dz = 0
	 * give π/2, so y = 0.25; dx = 1 and dz = -1 give 3π/4, folded to π/4, so y = 0.125.
	 */
	protected Point3D findFlipPoint(Point3D p1, Point3D p2) {
		double dx = p2.x - p1.x;
		double dz = p2.z - p1.z;

		if (dx == 0d) {
			Point3D pnt = new Point3D(0.5d, 0.5d, 0.5d);
			Projector projector = getChart().projector();
			projector.project(pnt, pnt);
			return pnt;
		} else {
			double rad = StrictMath.acos(dz / Math.sqrt(dx * dx + dz * dz));
			if (rad > Math.PI / 2d)
				rad = Math.PI - rad;
			Point3D pnt = new Point3D(0.5d, 0.5d * (rad / Math.PI), 0.5d);
			Projector projector = getChart().projector();
			projector.project(pnt, pnt);
			return pnt;
		}
	}

	protected abstract void drawTitle(AbstractGraphics graphics, int horizontalDirection);
}
