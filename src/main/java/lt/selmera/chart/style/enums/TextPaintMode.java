package lt.selmera.chart.style.enums;

import lt.selmera.chart.text.LabelTextPainter;
import lt.selmera.chart.text.LadderTextPainter;
import lt.selmera.chart.text.RotatedLabelPainter;

/**
 * Painter used for axis labels and titles: text rotated as a whole, or one character per row.
 */
public enum TextPaintMode implements StyleObject {
	ROTATED, LADDER;

	/**
	 * Returns a new painter on each call, since every label keeps its own text and angle.
	 */
	public RotatedLabelPainter getPainter() {
		if (this == LADDER) return new LadderTextPainter();
		return new LabelTextPainter();
	}
}
