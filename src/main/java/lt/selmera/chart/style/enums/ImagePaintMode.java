package lt.selmera.chart.style.enums;

/**
 * Placement of a background image in a shape. Tiles repeat the image, STRETCH scales it to the
 * shape and the SIMPLE modes pin one copy to a side; with no mode the image is centred.
 */
public enum ImagePaintMode implements StyleObject {
	TILE, TILE_STRETCH_X, TILE_STRETCH_Y, TILE_STRETCH_XY, STRETCH, SIMPLE_EAST, SIMPLE_SOUTH, SIMPLE_WEST, SIMPLE_NORTH
}
