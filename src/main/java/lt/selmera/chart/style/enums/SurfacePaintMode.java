package lt.selmera.chart.style.enums;

/**
 * A surface is painted as one image of its cells or as one polygon per cell.
 */
public enum SurfacePaintMode {
	DRAW_IMAGE_MAP, DRAW_POLYGON_MAP
}
