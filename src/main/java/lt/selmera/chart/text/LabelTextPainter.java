/*
 * Draws the lines of a multi-line label, either upright and centred or rotated about a rotation
 * point, and computes the region the rotated text covers. The angle is clamped to a quarter turn
 * either way, and its sine and cosine are cached whenever it is set. findBounds aligns the
 * preferred box inside given bounds and moves the rotation point to its corner;
 * getPreferredBounds, getFullArea and getFullAreaBounds all build on that point and on the cached
 * text size, which setText and findBounds discard so it is remeasured.
 */
package lt.selmera.chart.text;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Rectangle2D;

public class LabelTextPainter extends RotatedLabelPainter {

	private static final long serialVersionUID = -4860011639942898917L;
	/**
	 * In radians.
	 */
	private double rotAngle = 0f;
	private float relativeLabelPosition = 0f;
	private Point2D rotationPoint;
	/**
	 * Unrotated text size; null means it must be remeasured with the next font metrics.
	 */
	private Dimension fullSize;
	private Polygon2D tempPolygon;
	/**
	 * Kept in step with rotAngle by initSinCos; the defaults match angle 0.
	 */
	private double sin = 0.0;
	private double cos = 1.0;

	public LabelTextPainter() {
		setText("");
	}

	public LabelTextPainter(String initialText) {
		setText(initialText);
	}

	private void initSinCos() {
		this.sin = StrictMath.sin(rotAngle);
		this.cos = StrictMath.cos(rotAngle);
	}

	private void paintPlain(AbstractGraphics gr, Rectangle2D bounds) {

		double minX = bounds.x;
		double minY = bounds.y;
		double endY = bounds.y + bounds.height - 1;

		FontMetrics fm = gr.getFontMetrics();

		int fullHeight = fm.getHeight();

		for (int i = 0, length = text.length; i < length; i++) {
			if (text[i] == null) {
				continue;
			}
			if (minY + (i + 1) * fullHeight - 1 > endY) {
				return;
			}
			int width = fm.stringWidth(text[i]);
			if (width == 0) {
				continue;
			}
			// Each line is centred horizontally in the bounds.
			gr.drawString(text[i], minX + (bounds.width - width) / 2,
					minY + fm.getAscent() + fm.getLeading() + i * fullHeight);
		}
	}

	private void paintRotated(AbstractGraphics gr, Rectangle2D bounds) {

		// Nothing is drawn when the anchor lies outside the bounds.
		if (!bounds.contains(rotationPoint)) {
			return;
		}

		FontMetrics fm = gr.getFontMetrics();

		Rectangle2D preferredBounds = getPreferredBounds(fm);

		Dimension fullSize = getFullSize(fm);

		double x;
		double y;

		if (rotAngle == 0) {
			// nothing to do here
			x = preferredBounds.x;
			y = preferredBounds.y;
		} else {
			// A positive angle shifts the drawing origin right by the rotated height's horizontal
			// extent, e.g. height 24 at a quarter turn gives x = rotation x + 24; a negative angle
			// shifts it down by the rotated width instead.
			if (rotAngle > 0) {
				int dh = (int) (fullSize.height * Math.abs(sin) + 1);
				x = rotationPoint.x + (dh - 1);
				y = rotationPoint.y;

			} else {
				int dw = fullSize.width;
				int dx = (int) (dw * Math.abs(sin) + 1);
				x = rotationPoint.x;
				y = rotationPoint.y + (dx - 1);
			}

			gr.rotate(rotAngle, x, y);
		}

		for (int i = 0, length = text.length; i < length; i++) {
			if (text[i] == null) {
				continue;
			}
			gr.drawString(text[i], (int) x, (int) (y + fm.getAscent() + fm.getLeading() + i * fm.getHeight()));
		}

		// Undoes the rotation so later drawing on gr is not turned.
		gr.rotate(-rotAngle, x, y);
	}

	@Override
	public Rectangle2D findBounds(AbstractGraphics g, Rectangle2D bounds) {
		// getPreferredBounds returns null without a rotation point, so a missing one starts at the
		// bounds origin.
		if (this.rotationPoint == null) {
			this.rotationPoint = new Point2D(bounds.x, bounds.y);
		}
		// Forces the size to be remeasured with the graphics' current font.
		this.fullSize = null;
		FontMetrics fm = g.getFontMetrics(g.getFont());

		Rectangle2D rect = getPreferredBounds(fm);

		// calculate bounds
		switch (this.hAlignment) {
		case LEFT:
		case BOTTOM:
			rect.x = bounds.x;
			break;
		case CENTER:
			// Centres with a one-pixel pull to the left, e.g. bounds x 100 and width 40 with a
			// 21-wide box gives 100 - 11 + 20 - 1 = 108.
			rect.x = bounds.x - Math.ceil(rect.width / 2.0) + Math.floor(bounds.width / 2.0) - 1;
			break;
		case RIGHT:
		case TOP:
			rect.x = bounds.x - rect.width + bounds.width;
			break;
		}

		switch (this.vAlignment) {
		case CENTER:
			rect.y = bounds.y - (rect.height / 2) + (bounds.height / 2);
			break;
		case LEFT:
		case BOTTOM:
			rect.y = bounds.y + bounds.height - rect.height;
			break;
		case RIGHT:
		case TOP:
			rect.y = bounds.y;
			break;
		}

		// The aligned corner becomes the anchor for painting and for the area methods.
		this.rotationPoint = new Point2D(rect.x, rect.y);
		return rect;
	}

	public Area getFullArea(FontMetrics fm) {
		double angle = getRotationAngle();
		// Without an anchor the area is placed at the origin.
		if (rotationPoint == null) {
			rotationPoint = new Point2D(0, 0);
		}

		// The polygon object is reused between calls and cleared first.
		if (tempPolygon == null) {
			tempPolygon = new Polygon2D();
		} else {
			tempPolygon.clear();
		}

		Polygon2D polygon = tempPolygon;

		final Point2D rotPoint = getRotationPoint();

		// The box is padded by one pixel on every side, hence origin minus 1 and size plus 2.
		double rectX = rotPoint.x - 1;
		double rectY = rotPoint.y - 1;

		Dimension fullSize = getFullSize(fm);

		double rectRotWidth = fullSize.width + 2;
		double rectRotHeight = fullSize.height + 2;

		int dy1 = (int) Math.abs(cos * rectRotWidth);
		int dx2 = (int) Math.abs(sin * rectRotWidth);
		int dx1 = (int) Math.abs(cos * rectRotHeight);
		int dy2 = (int) Math.abs(sin * rectRotHeight);

		// The corners come from the rotated box's sides projected on both axes; their order
		// depends on the sign of the angle.
		if (angle < 0) {
			polygon.addPoint(rectX + dy1, rectY);
			polygon.addPoint(rectX, rectY + dx2);
			polygon.addPoint(rectX + dy2, rectY + dx1 + dx2);
			polygon.addPoint(rectX + dy1 + dy2, rectY + dx1);
		} else {
			polygon.addPoint(rectX, rectY + dx1);
			polygon.addPoint(rectX + dy1, rectY + dx1 + dx2);
			polygon.addPoint(rectX + dy1 + dy2, rectY + dx2);
			polygon.addPoint(rectX + dy2, rectY);
		}
		polygon.close();
		return new Area(polygon);
	}

	/**
	 * Uses the same corners as getFullArea but returns only their axis-aligned bounding box, in
	 * buf or in a new rectangle when buf is null.
	 */
	public Rectangle2D getFullAreaBounds(FontMetrics fm, Rectangle2D buf) {
		double angle = getRotationAngle();
		if (rotationPoint == null) {
			rotationPoint = new Point2D(0, 0);
		}

		final Point2D rotPoint = getRotationPoint();
		double rectX = rotPoint.x - 1;
		double rectY = rotPoint.y - 1;

		Dimension fullSize = getFullSize(fm);

		double rectRotWidth = fullSize.width + 2;
		double rectRotHeight = fullSize.height + 2;

		int dy1 = (int) Math.abs(cos * rectRotWidth);
		int dx2 = (int) Math.abs(sin * rectRotWidth);
		int dx1 = (int) Math.abs(cos * rectRotHeight);
		int dy2 = (int) Math.abs(sin * rectRotHeight);

		double mx1, mx2, mx3, mx4;
		double my1, my2, my3, my4;
		if (angle < 0) {
			mx1 = rectX + dy1;
			my1 = rectY;

			mx2 = rectX;
			my2 = rectY + dx2;

			mx3 = rectX + dy2;
			my3 = rectY + dx1 + dx2;

			mx4 = rectX + dy1 + dy2;
			my4 = rectY + dx1;
		} else {
			mx1 = rectX;
			my1 = rectY + dx1;

			mx2 = rectX + dy1;
			my2 = rectY + dx1 + dx2;

			mx3 = rectX + dy1 + dy2;
			my3 = rectY + dx2;

			mx4 = rectX + dy2;
			my4 = rectY;
		}
		double minX = Math.min(Math.min(Math.min(mx1, mx2), mx3), mx4);
		double minY = Math.min(Math.min(Math.min(my1, my2), my3), my4);

		double maxX = Math.max(Math.max(Math.max(mx1, mx2), mx3), mx4);
		double maxY = Math.max(Math.max(Math.max(my1, my2), my3), my4);

		if (buf == null) {
			buf = new Rectangle2D();
		}
		
		buf.setFrame(minX, minY, maxX - minX, maxY - minY);
		
		return buf;
	}

	@Override
	protected Dimension getFullSize(FontMetrics fm) {

		if (fullSize == null) {
			// full text box
			int maxHeight = fm.getHeight() * text.length;

			int maxWidth = 0;
			for (String s : text) {
				maxWidth = Math.max(maxWidth, fm.stringWidth(s));
			}
			fullSize = new Dimension(maxWidth, maxHeight);
		}
		// A new Dimension on each call, so callers may change it without touching the cache.
		return new Dimension(fullSize);
	}

	/**
	 * Axis-aligned box of the rotated text with each projected side rounded up: 40 by 12 text at
	 * 30 degrees gives 35 + 6 by 20 + 11, a 41 by 31 box whose x lies 6 left of the rotation
	 * point. Returns null until a rotation point exists.
	 */
	public Rectangle2D getPreferredBounds(FontMetrics fm) {
		if (rotationPoint == null) {
			return null;
		}

		// full text box
		Dimension rect = getFullSize(fm);
		int dy1 = (int) Math.ceil(rect.width * Math.abs(cos));
		int dx2 = (int) Math.ceil(rect.height * Math.abs(sin));

		int dx1 = (int) Math.ceil(rect.width * Math.abs(sin));
		int dy2 = (int) Math.ceil(rect.height * Math.abs(cos));

		double sizeX = dy1 + dx2;
		double sizeY = dx1 + dy2;

		double x;

		if (rotAngle >= 0) {
			x = rotationPoint.x - (dx2);
		} else {
			x = rotationPoint.x - dy1;
		}
		return new Rectangle2D(x, rotationPoint.y, sizeX, sizeY);
	}

	public float getRelativePosition() {
		return relativeLabelPosition;
	}

	public double getRotationAngle() {
		return rotAngle;
	}

	public Point2D getRotationPoint() {
		return rotationPoint;
	}

	public void paint(AbstractGraphics gr, Rectangle2D bounds) {
		if (rotationPoint != null && rotAngle != 0) {
			paintRotated(gr, bounds);
		} else {
			paintPlain(gr, bounds);
		}
	}

	public void setRelativePosition(float relativeTextPosition) {
		this.relativeLabelPosition = relativeTextPosition;
	}

	public void setRotationAngle(double rotateAngle) {
		// do not allow rotation greater than 90 degrees
		rotAngle = Math.max(Math.min(rotateAngle, Math.PI / 2), -Math.PI / 2);
		initSinCos();
	}

	public void setRotationPoint(Point2D rotationPoint) {
		// Copies into the existing point when there is one, so a point obtained earlier from
		// getRotationPoint follows the new value.
		if (this.rotationPoint == null) {
			this.rotationPoint = new Point2D(rotationPoint);
		} else {
			this.rotationPoint.set(rotationPoint);
		}
	}

	public void setText(String adjustText) {
		super.setText(adjustText);
		// New text, so the cached size must be remeasured.
		this.fullSize = null;
	}
}
