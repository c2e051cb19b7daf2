package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Draws a (possibly multi-line) text into a box, with alignments and margins. Margins are given in
 * 1/120 of the font height.
 */
public interface AbstractTextPainter {

	/**
	 * Measures the text with the graphics' font. The frame, when given, sets the position and the
	 * width available for wrapping.
	 *
	 * @return the painter's own bounds rectangle, reused between calls
	 */
	Rectangle2D findBounds(AbstractGraphics g, Rectangle2D frame);

	Rectangle2D getBounds();

	Alignment getHorizontalAlignment();

	int getHorizontalMargin();

	int getMinimumHeight(FontMetrics fontMetrics, int availableWidth);

	Dimension getMinimumSize(FontMetrics fontMetrics);

	Dimension getMinimumSize(AbstractGraphics g);

	Alignment getVerticalAlignment();

	int getVerticalMargin();

	boolean getWrappingEnabled();

	void paint(AbstractGraphics g, Rectangle2D boundingBox);

	void setHorizontalAlignment(Alignment alignment);

	void setHorizontalMargin(int margin);

	void setMargin(int margin);

	void setText(String text);

	void setVerticalAlignment(Alignment alignment);

	void setVerticalMargin(int margin);

	void setWrappingEnabled(boolean wrappingEnabled);
}
