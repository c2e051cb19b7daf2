package lt.selmera.chart.util;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;

/**
 * Paints axis titles given as formulas into images. No formula typesetter is available here, so
 * the formula is painted as it is written, in one line of the default font.
 */
public class FormulaPainter {

	/**
	 * @param angle the rotation in radians; the image grows to hold the turned text
	 * @param size the font size in points
	 * @return a transparent image holding the text, or null for an empty formula
	 */
	public static Image getImage(String formula, double angle, Color color, int size) {
		if (formula == null || formula.length() == 0) {
			return null;
		}
		Font font = new Font(Font.DEFAULT_FONT_NAME, Font.PLAIN, size);
		// A one pixel image gives metrics for the font before the real size is known.
		Graphics2D measure = new BufferedImage(1, 1, Image.TYPE_INT_ARGB).createGraphics();
		measure.setFont(font);
		FontMetrics fm = measure.getFontMetrics();
		int width = Math.max(1, fm.stringWidth(formula));
		int height = Math.max(1, fm.getHeight());
		measure.dispose();

		double sin = Math.abs(Math.sin(angle));
		double cos = Math.abs(Math.cos(angle));
		int imageWidth = (int) Math.ceil(width * cos + height * sin);
		int imageHeight = (int) Math.ceil(width * sin + height * cos);
		BufferedImage image = new BufferedImage(Math.max(1, imageWidth), Math.max(1, imageHeight), Image.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setFont(font);
		g.setColor(color == null ? Color.black : color);
		// The text is centred on the image and turned about that centre.
		g.translate(imageWidth / 2.0, imageHeight / 2.0);
		g.rotate(angle);
		g.drawString(formula, (float) (-width / 2.0), (float) (-height / 2.0 + g.getFontMetrics().getAscent()));
		g.dispose();
		return image;
	}
}
