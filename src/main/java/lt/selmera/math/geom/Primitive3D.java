package lt.selmera.math.geom;

import java.util.List;

/**
 * A shape in the 3D chart space, drawn by the 3D engine.
 */
public interface Primitive3D extends Primitive {

	List<Point3D> get3DPoints();

	/**
	 * @return the points packed as x, y, z per point
	 */
	double[] get3DPointsArray();

	/**
	 * @return the id the selection buffer reports for this shape, -1 for none
	 */
	int getSelectionId();

	void setSelectionId(int selectionId);
}
