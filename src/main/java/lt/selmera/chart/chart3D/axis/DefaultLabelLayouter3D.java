/*
 * Lays out an axis's tick labels and title around the projected axis line. Each label is measured
 * through a font render context, turned into a rotated quadrangle, shifted by an anchor and
 * stepped off the line along the perpendicular. layout drives the work, and prepare sets the
 * shared rotation, anchor and flip state that the label loop and then the title block read, so
 * prepare must run before each of them. Labels dropped by the overlap skip step are nulled so they
 * stay aligned with the quad, bounds and offset arrays, and the nulls are removed only at the end.
 */
package lt.selmera.chart.chart3D.axis;

import java.util.Iterator;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.font.FontRenderContext;
import lt.selmera.chart.android.stubs.java.awt.font.LineMetrics;
import lt.selmera.chart.android.stubs.java.awt.image.BufferedImage;
import lt.selmera.chart.style.enums.TextOrientation;
import lt.selmera.chart.style.enums.TitlePosition;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Text3D;
import lt.selmera.math.geom.Vector2D;

public class DefaultLabelLayouter3D implements LabeLayouter3D {

	/**
	 * Axis angle from atan2(dx, dy), measured from the y direction toward x; prepare adds 2π in
	 * place when it is negative.
	 */
	private double axisLineAngle;
	/**
	 * Whether a label is turned by π and mirrored in its box. It starts from the zNormal sign and
	 * may be toggled by prepare; flip_true keeps that start value for the title.
	 */
	private boolean flip;
	private boolean flip_true;
	/**
	 * Angular widths, set by adjustSectors, of the ranges around the horizontal and vertical
	 * directions in which findRelativeAnchor pins a box edge or centre to the label point.
	 */
	private double horizontalSector;
	private Point2D perp;
	/**
	 * Fraction of the label's bounding box, 0..1 in x and y, that applyRelativeAnchor lands on the
	 * label position.
	 */
	private Point2D relAnchor;
	private double rotation;
	private double verticalSector;

	/////////////////////////////// Adjust Preferences /////////////////////////////////////////

	/**
	 * True if relative anchor should be applied to point in both axis [0..1]. Anchor changes will only take
	 * effect if relAnchor will be set in prepare(..) method.
	 */
	private boolean strick_anchor = false;

	/**
	 * How far from axis line labels will be placed. In average case, this is the minimal distance from axis to
	 * label center (not conting other labels blocking label to take it's place)
	 */
	private double offset = 2d;

	/**
	 * Lazily created scratch points overwritten by placeOutOfLine, placeOutOfPoints and
	 * quadOverlapsQuad (which uses both), so no value read from them survives a call to those
	 * helpers.
	 */
	private Point2D tempPoint;
	private Point2D tempPoint2;

	/**
	 * Uses the first label's font for every label, so the list must not be empty, and keeps the
	 * widest width and tallest height.
	 */
	private void adjustSectors(List<Text3D> labels, double offset, Graphics2D g) {
		Font f = labels.get(0).getFont();
		g.setFont(f);
		FontRenderContext frc = g.getFontRenderContext();

		double maxWidth = f.getStringBounds(labels.get(0).text, frc).getWidth();
		double maxHeight = f.getStringBounds(labels.get(0).text, frc).getHeight();

		for (int i = 1; i < labels.size(); i++) {
			double width = f.getStringBounds(labels.get(i).text, frc).getWidth();
			double height = f.getStringBounds(labels.get(i).text, frc).getHeight();
			if (width > maxWidth) {
				maxWidth = width;
			}
			if (height > maxHeight) {
				maxHeight = height;
			}
		}

		// π/2 − acos(k) equals asin(k). With offset 4 and a widest label of 40, asin(0.2) ≈ 0.201
		// gives a vertical sector of about 0.40 rad; once offset reaches half the extent the ratio
		// clamps to 1 and the sector becomes π.
		double phi = Math.PI / 2d - StrictMath.acos(Math.min(offset / (maxWidth * 0.5), 1.0));
		verticalSector = 2.0 * phi;

		phi = Math.PI / 2d - StrictMath.acos(Math.min(offset / (maxHeight * 0.5), 1.0));
		horizontalSector = 2.0 * phi;
	}

	/**
	 * Shifts position, bounds and quad by the same vector from the anchor point to the position.
	 * Example: bounds x 10 and width 20 with anchor.x 0.5 give ax 20; a position at x 10 gives dx
	 * −10, centring the box on the old position.
	 */
	private void applyRelativeAnchor(Point2D middleP, Point2D[] quad, Rectangle2D rect, Point2D anchor) {
		double ax = rect.x + rect.width * anchor.x;
		double ay = rect.y + rect.height * anchor.y;

		double dx = middleP.x - ax;
		double dy = middleP.y - ay;

		middleP.x += dx;
		middleP.y += dy;

		rect.x += dx;
		rect.y += dy;

		for (int i = 0; i < 4; i++) {
			quad[i].x += dx;
			quad[i].y += dy;
		}
	}

	private void computeQuadrangle(Point2D[] quadR, Text3D label, Graphics2D g) {
		Font f = label.getFont();
		double r = label.getRotation();
		List<Point2D> points = label.get2DPoints();
		Point2D p = points.get(0);

		g.setFont(f);
		FontRenderContext frc = g.getFontRenderContext();
		int width = (int) f.getStringBounds(label.text, frc).getWidth();
		LineMetrics lm = f.getLineMetrics(label.text, frc);
		int safeFontAscent = (int) lm.getAscent();
		int safeFontDescent = (int) lm.getDescent();

		// Corners run top-left, top-right, bottom-right, bottom-left around the baseline origin. y
		// grows downward, so the ascent is negative, and width and metrics are cut to whole
		// pixels.
		quadR[0] = new Point2D(0, -safeFontAscent);
		quadR[1] = new Point2D(width, -safeFontAscent);
		quadR[2] = new Point2D(width, safeFontDescent);
		quadR[3] = new Point2D(0, safeFontDescent);

		for (int i = 0; i < 4; i++) {
			// Standard rotation by r; the translation to the label's first 2D point follows, so
			// the turn is about the text origin.
			double x = quadR[i].x * StrictMath.cos(r) + quadR[i].y * -StrictMath.sin(r);
			double y = quadR[i].x * StrictMath.sin(r) + quadR[i].y * StrictMath.cos(r);
			quadR[i].x = x;
			quadR[i].y = y;
		}

		for (int i = 0; i < 4; i++) {
			quadR[i].x += p.x;
			quadR[i].y += p.y;
		}
	}

	/**
	 * Replaces with null every label whose index is not a multiple of the step.
	 */
	private void eleminateLabels(List<Text3D> labels, int step) {
		// Labels are nulled rather than removed so index i keeps matching lblQuads, rect and
		// offsets in layout; step 3 keeps indices 0, 3, 6. findSkipStep never returns less than 1.
		for (int i = 0; i < labels.size(); i++) {
			int res = (i % step);
			if (res != 0) {
				labels.set(i, null);
			}
		}
	}

	/**
	 * Eleminate Labels if they overlap with title position
	 *
	 * @param labels
	 * @param quads
	 * @param titleQuad
	 */
	private void eleminateLabelsForTitle(List<Text3D> labels, Point2D[][] quads, Point2D[] titleQuad) {
		// index counts original positions, including nulls, so quads[index] stays paired with its
		// label even after iterator removals.
		Iterator<Text3D> lb = labels.iterator();
		int index = 0;
		Text3D t;
		while (lb.hasNext()) {
			t = lb.next();
			if (t != null) {
				if (quadOverlapsQuad(quads[index], titleQuad)) {
					lb.remove();
				}
			}
			index++;
		}
	}

	/**
	 * Find an anchor for the label. When angle of label falls in given sector, it's anchors x or y must be set
	 * to 0 or 1, making the labels text fall in line with axis.
	 *
	 * @param angle
	 * @param horizontalSector
	 * @param verticalSector
	 */
	private Point2D findRelativeAnchor(double angle, double horizontalSector, double verticalSector) {
		// Checks run in order, so where half-sectors overlap the horizontal cases win. With hs 0.2
		// and vs 0.3, angle 0.1 gives (0, 0.5), the left-edge middle; π/4 lies between 0.2 and π/2
		// − 0.3 and gives (0, 0), the top-left corner.
		double hs = horizontalSector * 0.5;
		double vs = verticalSector * 0.5;

		//if horizontal
		if (angle >= -hs && angle <= hs) {
			return new Point2D(0.0, 0.5);
		}

		//if horizontal, opposite direction
		else if (angle >= -Math.PI && angle <= -Math.PI + hs || angle >= Math.PI - hs && angle <= Math.PI) {
			return new Point2D(1.0, 0.5);
		}

		//if perpendicular botton
		else if (angle >= -Math.PI / 2.0 - vs && angle <= -Math.PI / 2.0 + vs) {
			return new Point2D(0.5, 1.0);
		}

		//if perpendicular top
		else if (angle >= Math.PI / 2.0 - vs && angle <= Math.PI / 2.0 + vs) {
			return new Point2D(0.5, 0.0);
		}
		// if angle fell in between of two sectors
		else if (angle >= -Math.PI / 2.0 + vs && angle <= -hs) {
			return new Point2D(0, 1);
		} else if (angle >= hs && angle <= Math.PI / 2.0 - vs) {
			return new Point2D(0, 0);
		} else if (angle >= -Math.PI + hs && angle <= -Math.PI / 2.0 - vs) {
			return new Point2D(1, 1);
		} else if (angle >= Math.PI / 2.0 + vs && angle <= Math.PI - hs) {
			return new Point2D(1, 0);
		} else // when anchor is not applicable
			return new Point2D(0.5, 0.5);
	}

	/**
	 * Finds step that is used to eleminate some labels over axis line
	 *
	 * @param quads
	 *            label quadrangles
	 * @return smallest step at which no label overlaps the label that many positions further
	 */
	private int findSkipStep(Point2D[][] quads) {
		boolean go = true;
		int skipStep = 1;

		while (go) {
			go = false;

			// Each overlap restarts the scan from i = 0 with a larger step. Once skipStep reaches
			// quads.length no pair is left, so the result is at most the label count, or 1 for
			// none; 0 overlapping 1 but no i, i+2 overlap gives 2.
			for (int i = 0; i < quads.length - skipStep; i++) {
				Point2D[] lbl = quads[i];
				Point2D[] next = quads[i + skipStep];
				if (quadOverlapsQuad(lbl, next)) {
					skipStep++;
					go = true;
					break;
				}
			}

		}
		return skipStep;
	}

	/**
	 * Mirroring the position through the bounds' centre keeps text turned by π inside the same
	 * box: bounds x 0..20 move a position at x 0 to x 20. Only one 2π is subtracted.
	 */
	private void flip(Text3D label, Rectangle2D rect) {
		// rotate
		label.setRotation(label.getRotation() + Math.PI);
		if (label.getRotation() > 2 * Math.PI) {
			label.setRotation(label.getRotation() - 2 * Math.PI);
		}

		// mirror
		double x = rect.x + rect.width * 0.5;
		double y = rect.y + rect.height * 0.5;

		label.position.x = 2.0 * x - label.position.x;
		label.position.y = 2.0 * y - label.position.y;
	}

	private Rectangle2D getBounds(Point2D[] quad) {
		Rectangle2D rect = new Rectangle2D();
		rect.x = Math.min(Math.min(Math.min(quad[0].x, quad[1].x), quad[2].x), quad[3].x);
		rect.y = Math.min(Math.min(Math.min(quad[0].y, quad[1].y), quad[2].y), quad[3].y);
		rect.width = Math.max(Math.max(Math.max(quad[0].x, quad[1].x), quad[2].x), quad[3].x) - rect.x;
		rect.height = Math.max(Math.max(Math.max(quad[0].y, quad[1].y), quad[2].y), quad[3].y) - rect.y;
		return rect;
	}

	private Point2D getTempPoint() {

		if (tempPoint == null) {
			tempPoint = new Point2D();
		}
		return tempPoint;
	}

	private Point2D getTempPoint2() {

		if (tempPoint2 == null) {
			tempPoint2 = new Point2D();
		}
		return tempPoint2;
	}

	/**
	 * Scales each quad about its corner average by 1 + factor. With 0.10 a corner 10 units out
	 * moves to 11, so labels separated by a small gap also count as overlapping.
	 */
	private void growQuadrangles(Point2D[][] quads, double factor) {
		for (Point2D[] quad : quads) {
			double xc = (quad[0].x + quad[1].x + quad[2].x + quad[3].x) * 0.25;
			double yc = (quad[0].y + quad[1].y + quad[2].y + quad[3].y) * 0.25;

			for (int i = 0; i < 4; i++) {
				quad[i].x += (quad[i].x - xc) * factor;
				quad[i].y += (quad[i].y - yc) * factor;
			}
		}
	}

	/**
	 * The reference point lies 5 perp-lengths from the line's midpoint, and the sign of
	 * Vector2D.side for it marks the wanted side. While a corner is on the other side, the whole
	 * quad steps by perp. A corner 3.4 perp-lengths past the line costs 4 steps, and a corner on
	 * the line counts as placed; the quad stays moved.
	 */
	private double placeOutOfLine(Point2D l1, Point2D l2, Point2D perp, Point2D[] quad) {
		double minSide = 0;

		Point2D inside = getTempPoint();
		inside.set(((l1.x + l2.x) * 0.5 + perp.x * 5.0), (l1.y + l2.y) * 0.5 + perp.y * 5.0);

		double is = Vector2D.side(l1, l2, inside);

		for (int i = 0; i < quad.length; i++) {
			boolean finnish = true;
			do {
				double qc = Vector2D.side(l1, l2, quad[i]);
				if ((qc <= 0 && is <= 0) || (qc >= 0 && is >= 0)) {
					finnish = false;
				} else {
					// move the quad along perp until this corner is on the expected side of the line
					placeQuad(quad, perp, 1.0d);
					minSide += 1.0;
				}
			} while (finnish);
		}

		return minSide;
	}

	/**
	 * Mirror of placeOutOfLine: the reference lies against perp, and l1 and l2 themselves step
	 * along perp until every corner of every quad is on that side or on the line. The count is how
	 * far the farthest corner reaches, and the endpoints stay moved for later calls.
	 */
	private double placeOutOfPoints(Point2D l1, Point2D l2, Point2D perp, Point2D[][] quads) {
		double minSide = 0;

		Point2D inside = getTempPoint();
		inside.set(((l1.x + l2.x) * 0.5 - perp.x * 5.0), (l1.y + l2.y) * 0.5 - perp.y * 5.0);

		double is = Vector2D.side(l1, l2, inside);

		Point2D[] points = new Point2D[quads.length * 4];
		int pointcount = 0;

		for (Point2D[] quad : quads) {
			points[pointcount++] = quad[0];
			points[pointcount++] = quad[1];
			points[pointcount++] = quad[2];
			points[pointcount++] = quad[3];
		}

		for (int i = 0; i < points.length; i++) {
			Point2D point = points[i];
			boolean finnish = true;
			do {
				double qc = Vector2D.side(l1, l2, point);
				if ((qc <= 0 && is <= 0) || (qc >= 0 && is >= 0)) {
					finnish = false;
				} else {
					// move the line along perp until the point is on the expected side
					l1.x += perp.x;
					l1.y += perp.y;

					l2.x += perp.x;
					l2.y += perp.y;

					minSide += 1.0;
				}
			} while (finnish);
		}

		return minSide;

	}

	/**
	 * Adds 0.5 to both coordinates whatever perp is: perp (0, 1) with offset 6 adds 0.5 to x and
	 * 6.5 to y.
	 */
	private void placePoint(Point3D p, Point2D perp, double offset) {
		p.x += perp.x * offset + 0.5;
		p.y += perp.y * offset + 0.5;
	}

	private void placeQuad(Point2D[] quad, Point2D perp, double amount) {
		double ax = perp.x * amount;
		double ay = perp.y * amount;

		for (int i = 0; i < 4; i++) {
			quad[i].x += ax;
			quad[i].y += ay;
		}
	}

	/**
	 * Accepting either all-non-negative or all-non-positive sides handles both corner windings of
	 * a convex quad, such as the rotated rectangles built here.
	 */
	private boolean pointInQuadrangle(Point2D point, Point2D[] quad) {
		double side1 = Vector2D.side(quad[0], quad[1], point);
		double side2 = Vector2D.side(quad[1], quad[2], point);
		double side3 = Vector2D.side(quad[2], quad[3], point);
		double side4 = Vector2D.side(quad[3], quad[0], point);

		if (side1 >= 0 && side2 >= 0 && side3 >= 0 && side4 >= 0) {
			return true;
		} else {
			return (side1 <= 0 && side2 <= 0 && side3 <= 0 && side4 <= 0);
		}
	}

	/**
	 * Reads the field perp, so layout assigns it first. Only HORIZONTAL sets strick_anchor, which
	 * is why layout clears it beforehand. A line along +x has angle π/2, giving PARALLEL rotation
	 * 0 and PERPENDICULAR −π/2.
	 */
	private void prepare(TextOrientation orientation, AxisLine3D line, Point3D baryCenter) {
		switch (orientation) {
		case PARALLEL:
			relAnchor = new Point2D(0.5, 0.5);
			if (axisLineAngle < 0) {
				axisLineAngle += 2 * Math.PI;
			}
			rotation = -(axisLineAngle - Math.PI / 2.0);

			if (perp.y <= 0.0) {
				flip = !flip;
			}
			break;

		case PERPENDICULAR:
			relAnchor = new Point2D(0.5, 0.5);
			if (axisLineAngle < 0) {
				axisLineAngle += 2 * Math.PI;
			}
			rotation = -axisLineAngle;

			if (perp.x >= 0.0) {
				flip = !flip;
			}
			break;

		case HORIZONTAL:
			rotation = 0;
			strick_anchor = true;

			// Unlike the axis angle this is atan2(y, x), so 0 means perp points along +x.
			double angle = StrictMath.atan2(perp.y, perp.x);
			relAnchor = findRelativeAnchor(angle, horizontalSector, verticalSector);

			flip = false;
			break;
		}
	}

	/**
	 * Besides corner containment, the centre tests catch crossings where no corner of either quad
	 * is enclosed.
	 */
	private boolean quadOverlapsQuad(Point2D[] quad1, Point2D[] quad2) {
		Point2D midPoint = getTempPoint();
		midPoint.set(((quad1[0].x + quad1[1].x + quad1[2].x + quad1[3].x) * 0.25),
				((quad1[0].y + quad1[1].y + quad1[2].y + quad1[3].y) * 0.25));

		Point2D midPoint2 = getTempPoint2();
		midPoint2.set(((quad2[0].x + quad2[1].x + quad2[2].x + quad2[3].x) * 0.25),
				((quad2[0].y + quad2[1].y + quad2[2].y + quad2[3].y) * 0.25));

		for (int i = 0; i < 4; i++) {
			if (pointInQuadrangle(quad1[i], quad2)) {
				return true;
			}

			if (pointInQuadrangle(quad2[i], quad1)) {
				return true;

			}
		}

		if (pointInQuadrangle(midPoint2, quad1)) {
			return true;
		}

		if (pointInQuadrangle(midPoint, quad2)) {

			return true;
		}

		return false;
	}

	/**
	 * z part of (p2 − p1) × (p3 − p1) in x and y only. p1 (0,0), p2 (0,1), p3 (1,0) give 0·0 − 1·1
	 * = −1, which makes layout start flipped.
	 */
	private double zNormal(Point3D p1, Point3D p2, Point3D p3) {
		return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
	}

	@Override
	public void layout(AxisLine3D line, double horizontalSpace, Point2D perp, TextOrientation orientation,
			TextOrientation titleOrientation, TitlePosition titlePos, Point3D baryCenter) {

		// The small image only supplies a Graphics2D for font metrics and is disposed at the end.
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics2D a = image.createGraphics();

		flip_true = flip = (zNormal(line.get3DPoints().get(0), baryCenter,
				line.get3DPoints().get(1)) < 0.0);
		axisLineAngle = StrictMath.atan2((line.x2 - line.x1), (line.y2 - line.y1));

		// Reused for the sectors, as the fixed HORIZONTAL offset, and doubled as extra title
		// spacing.
		double offset = horizontalSpace + this.offset;

		double dx = line.x2 - line.x1;
		double dy = line.y2 - line.y1;
		double length = Math.sqrt(dx * dx + dy * dy);

		Point2D[][] lblQuads = new Point2D[line.getLabels().size()][4];
		Rectangle2D[] rect = new Rectangle2D[line.getLabels().size()];
		double[] offsets = new double[line.getLabels().size()];
		this.perp = perp;

		//adjust sectors
		if (!line.getLabels().isEmpty()) {
			adjustSectors(line.getLabels(), offset, a);
		}
		//prepare labels
		strick_anchor = false;
		prepare(orientation, line, baryCenter);

		// With a zero-length line labels never flip, though the title block restores flip_true.
		if (length == 0.0) {
			flip = false;
		}

		Point2D lp1 = new Point2D(line.x1, line.y1);
		Point2D lp2 = new Point2D(line.x2, line.y2);

		// compute quadrangles and apply anchor translation
		List<Text3D> labels = line.getLabels();
		int labsize = labels.size();
		for (int i = 0; i < labsize; i++) {
			Text3D l = labels.get(i);
			l.setRotation(rotation);
			computeQuadrangle(lblQuads[i], l, a);
			rect[i] = getBounds(lblQuads[i]);

			applyRelativeAnchor(l.position, lblQuads[i], rect[i], relAnchor);

			// HORIZONTAL labels rely on the pinned anchor and a fixed offset. The others step off
			// the line, which also moves their quads before the overlap tests.
			if (strick_anchor) {
				offsets[i] = offset;
			} else {
				offsets[i] = 0.0;
				offsets[i] += placeOutOfLine(lp1, lp2, perp, lblQuads[i]);
			}
		}

		growQuadrangles(lblQuads, 0.10);

		//place labels
		int skipStep = findSkipStep(lblQuads);

		// if labels are found to be placed too close to each other - eliminate some of them.
		eleminateLabels(line.getLabels(), skipStep);

		// rect holds the bounds after anchoring but before placeOutOfLine's steps. The position
		// has not taken those steps either, since placePoint adds them after the flip.
		for (int i = 0; i < labsize; i++) {
			Text3D l = labels.get(i);
			if (l != null) {
				if (flip) {
					flip(l, rect[i]);
				}
				placePoint(l.position, perp, offsets[i]);
			}
		}

		//place title
		if (line.getTitle() != null) {
			// Restores the zNormal result so the label orientation's toggle does not carry into
			// the title's prepare.
			flip = flip_true;
			prepare(titleOrientation, line, baryCenter);
			Text3D title = line.getTitle();
			title.setRotation(rotation);

			double titleOffset = 0.0;

			Point2D[] titleQuad = new Point2D[4];
			computeQuadrangle(titleQuad, title, a);
			Rectangle2D titleRect = getBounds(titleQuad);

			Point2D tp = getTempPoint();
			tp.set(0.5, 0.5);
			applyRelativeAnchor(title.position, titleQuad, titleRect, tp);

			Point2D tp1 = new Point2D(line.x1, line.y1);
			Point2D tp2 = new Point2D(line.x2, line.y2);

			// The label quads push tp1 and tp2 out first; the title quad then moves by that amount
			// and pushes the same line further. Labels reaching 12, a title adding 5 and offset 4
			// give 12 + 5 + 8 = 25.
			if (titlePos == TitlePosition.BELOW) {
				double valueMove = placeOutOfPoints(tp1, tp2, perp, lblQuads);
				titleOffset += valueMove;

				placeQuad(titleQuad, perp, valueMove);
				valueMove = placeOutOfPoints(tp1, tp2, perp, new Point2D[][] { titleQuad });
				titleOffset += valueMove;

				titleOffset += offset * 2.0;
			} else if (titlePos == TitlePosition.INLINE) {
				placeQuad(titleQuad, perp, 0);
				double valueMove = placeOutOfPoints(tp1, tp2, perp, new Point2D[][] { titleQuad });
				titleOffset += valueMove;

				titleOffset += offset * 2.0;

				// Label quads overlapping the title quad, at its anchored place rather than its
				// offset one, are removed from the list.
				eleminateLabelsForTitle(line.getLabels(), lblQuads, titleQuad);
			}

			if (flip) {
				flip(title, titleRect);
			}
			placePoint(title.position, perp, titleOffset);
		}

		// Runs last so nulls keep label indices paired with lblQuads through the title's overlap
		// check.
		Iterator<Text3D> iterator = line.getLabels().iterator();
		while (iterator.hasNext()) {
			Text3D lab = iterator.next();
			if (lab == null) {
				iterator.remove();
			}
		}

		a.dispose();
	}
}
