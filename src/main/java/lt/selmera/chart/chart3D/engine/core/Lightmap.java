package lt.selmera.chart.chart3D.engine.core;

/**
 * Light colour for every face normal, looked up by the rasterizer with the normal's x and y. The
 * index is x + y * 256, each component in [-1, 1] mapped to 0..254; the normal's z is taken to
 * point towards the viewer (negative z).
 */
final class Lightmap {

	/**
	 * Share of the light that reaches faces turned away from it, so no face goes black.
	 */
	private static final double AMBIENT = 0.45;

	protected int[] diffuse = new int[256 * 256];

	public Lightmap() {
	}

	/**
	 * Fills the table for one light: ambient plus Lambert diffuse, in the light's colour.
	 */
	public void prepare(Light light) {
		for (int iy = 0; iy < 256; iy++) {
			double ny = iy / 127.0 - 1.0;
			for (int ix = 0; ix < 256; ix++) {
				double nx = ix / 127.0 - 1.0;
				double nz = -Math.sqrt(Math.max(0.0, 1.0 - nx * nx - ny * ny));
				double lambert = -(nx * light.direction.x + ny * light.direction.y + nz * light.direction.z);
				double intensity = AMBIENT + (1.0 - AMBIENT) * Math.max(0.0, lambert);
				this.diffuse[ix + (iy << 8)] = PackedColor.multiply(light.color, PackedColor.pack(intensity, intensity, intensity));
			}
		}
	}
}
