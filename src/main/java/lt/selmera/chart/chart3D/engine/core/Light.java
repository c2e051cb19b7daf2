package lt.selmera.chart.chart3D.engine.core;

import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;

/**
 * A directional light: the direction its rays travel in and its RGB colour.
 */
final class Light {

	protected Vector3d direction;
	protected int color;

	public Light(Vector3d direction, int color) {
		this.direction = direction.getCopy().normalize();
		this.color = color;
	}
}
