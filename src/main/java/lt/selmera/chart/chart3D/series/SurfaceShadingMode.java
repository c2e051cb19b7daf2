package lt.selmera.chart.chart3D.series;

/**
 * How a Surface3DSeries colours its triangles from the palette.
 */
public enum SurfaceShadingMode {
	/** One colour per grid cell, from the mean height of the cell. */
	DISCRETE,
	/** One colour per vertex, from its height, blended across each triangle. */
	SMOOTH
}
