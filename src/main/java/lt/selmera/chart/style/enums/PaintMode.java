package lt.selmera.chart.style.enums;

/**
 * How a shape is filled: with the background colour, an image, a gradient or a hatch pattern.
 * Style files store the constant by its name.
 */
public enum PaintMode implements StyleObject {
	FILL_PAINT, IMAGE_PAINT, GRADIENT_PAINT, HATCH_PAINT
}
