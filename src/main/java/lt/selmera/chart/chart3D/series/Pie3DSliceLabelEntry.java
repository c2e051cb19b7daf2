package lt.selmera.chart.chart3D.series;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.chart2D.series.PieSliceLabelEntry;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;

/**
 * The label of a 3D pie slice. Besides the 2D geometry it keeps the slice height, the device y of
 * the label (zPosition), its leader line and the 2D outlines of the slice.
 */
public class Pie3DSliceLabelEntry extends PieSliceLabelEntry {

	private static final long serialVersionUID = 2238046127313640979L;

	private double height = 0;

	private double zPosition = 0;

	private Polygon3D line = null;

	private List<Primitive> sliceShapes2D = null;

	public Pie3DSliceLabelEntry() {
	}

	/**
	 * The centre of the pie, a Point3D.
	 */
	@Override
	public Point3D getCenter() {
		return (Point3D) super.getCenter();
	}

	public double getHeight() {
		return height;
	}

	public Polygon3D getLine() {
		return line;
	}

	public List<Primitive> getSliceShapes2D() {
		return sliceShapes2D;
	}

	public double getZPosition() {
		return zPosition;
	}

	/**
	 * Reinitializes the entry for reuse, as the 2D entry does, with the slice height and the 2D
	 * slice outlines. The line and zPosition are left to the next layout.
	 */
	public void refreshSliceLabelEntry(String text, double r, double e, double inr, double sta, double stp,
			Point3D pc, FontMetrics fm, double pmrg, double height, List<Primitive> shapes2D, Image img) {
		refreshSliceLabelEntry(text, r, e, inr, sta, stp, pc, fm, pmrg, img);
		this.height = height;
		this.sliceShapes2D = shapes2D;
	}

	/**
	 * @param line the leader line in device coordinates, null for none
	 */
	public void setLine(Polygon3D line) {
		this.line = line;
	}

	public void setZPosition(double zPosition) {
		this.zPosition = zPosition;
	}
}
