package lt.selmera.chart.view;

import lt.selmera.chart.AbstractView;
import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.TextStyle;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.text.Rotated90TextPainter;
import lt.selmera.chart.text.TextPainter;
import lt.selmera.math.geom.Rectangle2D;

/**
 * A line or a few lines of text, as the title, header, footer or side notes of a chart. Vertical
 * labels read from bottom to top.
 *
 * @param <E> the paint tags of the label's background
 */
public class LabelView<E extends AbstractPaintTags> extends AbstractView<E> implements ExpandableDecoration {

	private static final long serialVersionUID = 2140367705593632185L;

	private String text;

	private Orientation orientation = Orientation.HORIZONTAL;

	private Alignment horizontalAlignment = Alignment.CENTER;

	private TextPainter painter;

	public LabelView(String text) {
		style.setTag("label");
		setText(text);
	}

	private TextPainter getPainter() {
		// Rebuilt whenever the text, orientation or alignment change.
		if (painter == null) {
			painter = orientation == Orientation.VERTICAL ? new Rotated90TextPainter(text) : new TextPainter(text);
			painter.setHorizontalAlignment(horizontalAlignment);
			painter.setVerticalAlignment(Alignment.CENTER);
		}
		return painter;
	}

	private Font getFont() {
		return getTextStyle().getFont();
	}

	/**
	 * The size the text needs in the label's font, margins included.
	 */
	@Override
	public Dimension getPreferredSize(AbstractGraphics g) {
		return getPainter().getMinimumSize(g.getFontMetrics(getFont()));
	}

	@SuppressWarnings("unchecked")
	public TextStyle<E> getTextStyle() {
		return style.getTextStyle();
	}

	/**
	 * Titles stretch across the chart, side notes along it.
	 */
	@Override
	public boolean isHorizontallyExpandable() {
		return orientation == Orientation.HORIZONTAL;
	}

	@Override
	public boolean isVerticallyExpandable() {
		return orientation == Orientation.VERTICAL;
	}

	@Override
	protected void paint(AbstractGraphics g) {
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(getFont());
		Color color = getTextStyle().getColor();
		if (color != null) {
			g.setColor(color);
		}
		Rectangle2D bounds = getBounds();
		getPainter().paint(g, bounds);
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	public void setHorizontalAlignment(Alignment alignment) {
		horizontalAlignment = alignment;
		painter = null;
		invalidate();
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
		painter = null;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		painter = null;
		invalidate();
	}
}
