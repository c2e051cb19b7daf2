/*
 * Holds one axis label, its text, bounds and the painter that draws it, and reports its extent
 * along and across the axis according to the axis orientation. wrap can replace the text with a
 * copy broken at spaces and substitute the painter's resulting bounds; getBounds and getText then
 * return the wrapped values, so every position method follows them. The label area and its bounds
 * are computed lazily from the painter and cached, and move and wrap clear both caches so they are
 * rebuilt for the new position.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class AxisLabel implements AbstractAxisLabel {

	private static final long serialVersionUID = -2624933224418009720L;
	protected Area area;
	private Rectangle2D tempAreaBounds;
	protected Rectangle2D wrappedBounds;
	private String wrappedText;
	private int index = -1;
	private String text;

	private Font font;
	private RotatedLabelPainter painter;
	protected Rectangle2D bounds;
	private int level;
	protected FontMetrics fm;
	protected Orientation axisOrientation;
	protected boolean keyLabel;

	public AxisLabel(int level, Rectangle2D bounds, Font font, String text, RotatedLabelPainter painter, FontMetrics fm,
			Orientation ao, int index, boolean keyLabel) {
		this.text = text;
		this.font = font;
		this.index = index;
		this.painter = painter;
		this.bounds = bounds;
		this.level = level;
		this.fm = fm;
		this.axisOrientation = ao;
		this.keyLabel = keyLabel;
	}

	/**
	 * Replaces the last space with a line break, e.g. "a b c" becomes "a b\nc", and returns null
	 * when no space remains; repeated calls therefore break the text from the end one word at a
	 * time.
	 */
	private String wrapOnce(String text) {
		int pos = text.lastIndexOf(' ');

		if (pos == -1) {
			return null;
		}

		int length = text.length();

		StringBuilder result = new StringBuilder(length + 1);

		result.append(text, 0, pos);

		result.append('\n');

		result.append(text, pos + 1, length);

		return result.toString();
	}

	protected void drawText(AbstractGraphics gr, Rectangle2D bounds, AbstractTextPainter painter) {
		gr.setFont(font);
		painter.setText(getText());
		painter.paint(gr, bounds);
	}

	/**
	 * Vertical labels end at their top edge y and start at their bottom edge y + height;
	 * horizontal ones start at x and end at x + width. Any other orientation value gives 0 in all
	 * the position methods.
	 */
	public double endPos() {
		Rectangle2D bounds = getBounds();
		switch (axisOrientation) {
		case VERTICAL:
			return bounds.y;
		case HORIZONTAL:
			return bounds.x + bounds.width;
		}
		return 0;
	}

	public double endPosOtherAxis() {
		Rectangle2D bounds = getBounds();
		switch (axisOrientation) {
		case VERTICAL:
			return bounds.x + bounds.width;
		case HORIZONTAL:
			return bounds.y;
		}
		return 0;
	}

	/**
	 * @return the axisOrientation
	 */
	public Orientation getAxisOrientation() {
		return axisOrientation;
	}

	public Rectangle2D getBounds() {
		return wrappedBounds == null ? bounds : wrappedBounds;
	}

	public int getIndex() {
		return index;
	}

	public Area getLabelArea() {
		if (area == null && painter != null) {
			area = painter.getFullArea(fm);
		}
		return area;
	}

	/**
	 * The caller's buf is overwritten with the cached bounds and returned; with no painter the
	 * cached bounds are an empty frame at the origin.
	 */
	public Rectangle2D getLabelAreaBounds(Rectangle2D buf) {
		if (tempAreaBounds == null) {
			tempAreaBounds = new Rectangle2D();
			if (painter != null) {
				painter.getFullAreaBounds(fm, tempAreaBounds);
			} else {
				tempAreaBounds.setFrame(0, 0, 0, 0);
			}
		}
		buf.setFrame(tempAreaBounds);
		return buf;

	}

	/**
	 * @return the painter
	 */
	public RotatedLabelPainter getPainter() {
		return painter;
	}

	public String getText() {
		return wrappedText == null ? text : wrappedText;
	}

	public boolean isKeyLabel() {
		return keyLabel;
	}

	public int level() {
		return level;
	}

	/**
	 * Needs a painter; the rotation point it returns is shifted in place so the rotated drawing
	 * follows the label.
	 */
	public void move(double deltaX, double deltaY) {
		bounds.y += deltaY;
		bounds.x += deltaX;
		Point2D rotationPoint = painter.getRotationPoint();
		if (rotationPoint != null) {
			rotationPoint.x += deltaX;
			rotationPoint.y += deltaY;
		}
		if (wrappedBounds != null) {
			wrappedBounds.y += deltaY;
			wrappedBounds.x += deltaX;
		}
		// Both caches describe the old position.
		this.area = null;
		this.tempAreaBounds = null;
	}

	public void moveToX(double pos) {
		// Measured from getBounds, so a wrapped label moves by its wrapped origin: x of 10 and pos
		// 25 give move(15, 0).
		move(pos - getBounds().x, 0);
	}

	public void moveToY(double pos) {
		move(0, pos - getBounds().y);
	}

	public void paint(AbstractGraphics gr) {
		drawText(gr, getBounds(), painter);
	}

	public double position() {
		Rectangle2D bounds = getBounds();
		switch (axisOrientation) {
		case VERTICAL:
			return bounds.y + bounds.height / 2;
		case HORIZONTAL:
			return bounds.x + bounds.width / 2;
		}
		return 0;
	}

	public double startPos() {
		Rectangle2D bounds = getBounds();
		switch (axisOrientation) {
		case VERTICAL:
			return bounds.y + bounds.height;
		case HORIZONTAL:
			return bounds.x;
		}
		return 0;
	}

	public double startPosOtherAxis() {
		Rectangle2D bounds = getBounds();
		switch (axisOrientation) {
		case VERTICAL:
			return bounds.x;
		case HORIZONTAL:
			return bounds.y + bounds.height;
		}
		return 0;
	}

	@Override
	public String toString() {
		Rectangle2D bounds = getBounds();
		return text + " [x=" + bounds.x + ",y=" + bounds.y + ",width=" + bounds.width + ",height=" + bounds.height
				+ "]\n";
	}

	/**
	 * Does nothing when the label already fits; otherwise one more word is wrapped per pass and
	 * the painter remeasures until the preferred width fits or no space is left.
	 */
	public void wrap(double width) {
		double tempWidth = bounds.width;
		if (tempWidth > width) {
			wrappedText = text;
			while (tempWidth > width) {
				String tmpText = wrapOnce(wrappedText);
				if (tmpText == null) {
					break;
				}

				wrappedText = tmpText;
				painter.setText(wrappedText);
				tempWidth = painter.getPreferredBounds(fm).width;
			}

			wrappedBounds = painter.getPreferredBounds(fm);

			// Centres the narrower wrapped box on the original one, e.g. an 80-wide label wrapped
			// to 50 shifts right by 15, and the rotation point moves with it.
			double dx = (bounds.width - wrappedBounds.width) / 2;
			wrappedBounds.x += dx;
			Point2D rotationPoint = painter.getRotationPoint();
			if (rotationPoint != null) {
				rotationPoint.x += dx;
			}
			this.area = null;
			this.tempAreaBounds = null;
		}

	}
}
