package lt.selmera.chart.chart3D.series;

import java.io.Serializable;
import java.util.ArrayList;

import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;

/**
 * Places the labels of the slices of a 3D pie. Each layouter reads its alignment and sets the
 * label rectangle, depth and leader line of every entry in place.
 */
public abstract class AbstractPie3DLabelsLayouter implements Serializable {

	private static final long serialVersionUID = 7146293064822950183L;

	/** Null selects the layouter's default arrangement. */
	protected Pie3DLabelAlignment labelAlignment;

	/** The entries of the last layout call. */
	protected ArrayList<Pie3DSliceLabelEntry> pieLabelList;

	/**
	 * Returns the chart space point at the given distance from the centre along the angle in
	 * degrees, raised by height: the pie lies in the x-z plane as its slices are drawn. Radius 0.4
	 * at 90 degrees from (0.5, 0.5, 0.5) with height 0.1 gives (0.5, 0.6, 0.9).
	 */
	protected Point3D calculateLabelPosition(double radius, double angle, Point3D center, double height) {
		return new Point3D(center.x + radius * StrictMath.cos(Math.toRadians(angle)), center.y + height,
				center.z + radius * StrictMath.sin(Math.toRadians(angle)));
	}

	public Pie3DLabelAlignment getPieLabelAlignment() {
		return labelAlignment;
	}

	/**
	 * True when a slice spans less than 10 degrees. The leader lines of such thin slices would
	 * start too close together inside the pie, so the layouters then start them at the rim.
	 */
	protected boolean isPieDifficult() {
		for (Pie3DSliceLabelEntry entry : pieLabelList) {
			if (entry != null && entry.getHalfAngle() * 2 < 10) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the label rectangles of the entries: x and width in device coordinates, y holding the
	 * depth until the zPosition (the device y) is settled.
	 */
	public abstract void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector);

	public void setPieLabelAlignment(Pie3DLabelAlignment labelAlignment) {
		this.labelAlignment = labelAlignment;
	}
}
