package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * A corner of a line or face: its position, the colour used by Gouraud shading and the position id
 * that lets the outliner match equal corners.
 */
final class Vertex {

	/**
	 * Positions are matched on a grid of this many steps per unit. The outliner works on geometry
	 * normalised into the unit cube, so this is far finer than a pixel.
	 */
	private static final double POSITION_STEPS = 1.0e6;

	protected Vector3d vec;
	protected int color;
	protected int positionId;

	public Vertex() {
		this.vec = new Vector3d();
	}

	/**
	 * Keeps the given vector itself, not a copy.
	 */
	public Vertex(Vector3d vec) {
		this.vec = vec;
	}

	/**
	 * Equal when the positions are equal; colour and position id play no part.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Vertex && this.vec.equals(((Vertex)obj).vec);
	}

	public Vertex getCopy() {
		Vertex copy = new Vertex(this.vec.getCopy());
		copy.color = this.color;
		copy.positionId = this.positionId;
		return copy;
	}

	@Override
	public int hashCode() {
		return this.vec.hashCode();
	}

	public void setPosition(double x, double y, double z) {
		this.vec.x = x;
		this.vec.y = y;
		this.vec.z = z;
	}

	public void setPosition(Vector3d position) {
		setPosition(position.x, position.y, position.z);
	}

	/**
	 * Derives the id from the position rounded to the matching grid, so corners at the same place
	 * get the same id.
	 */
	public void updatePositionId() {
		long x = Math.round(this.vec.x * POSITION_STEPS);
		long y = Math.round(this.vec.y * POSITION_STEPS);
		long z = Math.round(this.vec.z * POSITION_STEPS);
		this.positionId = Long.hashCode((x * 31 + y) * 31 + z);
	}

	public Vector3d vec() {
		return this.vec;
	}
}
