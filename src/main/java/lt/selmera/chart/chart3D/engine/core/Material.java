package lt.selmera.chart.chart3D.engine.core;

/**
 * Surface of a face: its RGB colour, its transparency (0 opaque, 255 invisible) and whether it is
 * lit as one flat colour or shaded from the vertex colours.
 */
final class Material {

	protected int color;
	protected int transparency;
	protected boolean flatShading = true;

	public Material(int color) {
		this.color = color;
	}

	public Material getCopy() {
		Material copy = new Material(this.color);
		copy.transparency = this.transparency;
		copy.flatShading = this.flatShading;
		return copy;
	}

	public int getTransparency() {
		return this.transparency;
	}

	/**
	 * Takes the inverted alpha, 0 for opaque up to 255 for invisible, clamped to that range.
	 */
	public void setAlpha(int transparency) {
		this.transparency = Math.max(0, Math.min(255, transparency));
	}
}
