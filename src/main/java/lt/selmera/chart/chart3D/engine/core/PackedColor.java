package lt.selmera.chart.chart3D.engine.core;

/**
 * Operations on colours packed as 0xAARRGGBB ints. Results are opaque unless stated otherwise.
 */
final class PackedColor {

	private PackedColor() {
	}

	/**
	 * Mixes the line colour (r, g, b) into the pixel dst. share is the part of dst that stays: 0
	 * gives the line colour, 1 leaves dst. A fully transparent dst takes the line colour with the
	 * line's coverage as alpha.
	 */
	public static int blend(int dst, int r, int g, int b, double share) {
		if((dst >>> 24) == 0) {
			return ((int)((1.0 - share) * 255.0) << 24) | (r << 16) | (g << 8) | b;
		}
		int red = (int)(r + (((dst >> 16) & 0xff) - r) * share);
		int green = (int)(g + (((dst >> 8) & 0xff) - g) * share);
		int blue = (int)(b + ((dst & 0xff) - b) * share);
		return 0xff000000 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * The average of two colours.
	 */
	public static int mix(int c1, int c2) {
		int red = (((c1 >> 16) & 0xff) + ((c2 >> 16) & 0xff)) >> 1;
		int green = (((c1 >> 8) & 0xff) + ((c2 >> 8) & 0xff)) >> 1;
		int blue = ((c1 & 0xff) + (c2 & 0xff)) >> 1;
		return 0xff000000 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Channel by channel product, each channel read as 0..255 standing for 0..1.
	 */
	public static int multiply(int color, int intensity) {
		int red = ((color >> 16) & 0xff) * ((intensity >> 16) & 0xff) / 255;
		int green = ((color >> 8) & 0xff) * ((intensity >> 8) & 0xff) / 255;
		int blue = (color & 0xff) * (intensity & 0xff) / 255;
		return 0xff000000 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Packs channels given as 0..1, clamping values outside that range.
	 */
	public static int pack(double r, double g, double b) {
		return 0xff000000 | (channel(r) << 16) | (channel(g) << 8) | channel(b);
	}

	private static int channel(double value) {
		int c = (int)(value * 255.0);
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
