package lt.selmera.math.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3D axis line that carries its tick lines, its labels and an optional title, so the 3D engine
 * draws them together with the line.
 */
public class AxisLine3D extends Line3D {
	private static final long serialVersionUID = -2709313655326306213L;

	private final List<Line3D> ticks = new ArrayList<Line3D>();

	private final List<Text3D> labels = new ArrayList<Text3D>();

	private Text3D title;

	public AxisLine3D(Point3D p1, Point3D p2) {
		super(p1, p2);
	}

	public void addTickLine(Line3D tick) {
		ticks.add(tick);
	}

	/**
	 * The list itself, which callers fill and thin out.
	 */
	public List<Text3D> getLabels() {
		return labels;
	}

	public List<Line3D> getTicks() {
		return ticks;
	}

	public Text3D getTitle() {
		return title;
	}

	public void setTitle(Text3D title) {
		this.title = title;
	}
}
