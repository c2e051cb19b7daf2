package lt.selmera.chart.plugins;

/**
 * Thrown when a theme is asked to color more objects, or pie slices, than its palette holds.
 */
public class PaletteSizeException extends RuntimeException {

	private static final long serialVersionUID = -2660457624526937216L;

	/**
	 * @param paletteSize
	 *            the number of colors of the theme's palette
	 */
	public PaletteSizeException(int paletteSize) {
		super("The theme's palette holds only " + paletteSize + " colors");
	}
}
