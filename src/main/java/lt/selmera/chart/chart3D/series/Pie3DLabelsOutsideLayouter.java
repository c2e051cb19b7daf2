/*
 * Lays out pie slice labels outside a 3D pie and then pushes apart labels that overlap vertically
 * on the same side. layout stores the shared pieLabelList and fills each entry's label rectangle,
 * z-position, line and outside flag, either at each slice's own angle (layoutCircular) or in two
 * columns (layoutLeftRight). corectLabel then runs over the same entries. It works on the values
 * those methods left in labelPosition.y and zPosition, so it must run after one of them.
 */
package lt.selmera.chart.chart3D.series;

import java.util.ArrayList;
import java.util.ListIterator;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart3D.engine.Projector3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.style.enums.Pie3DLabelAlignment;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Implementation of labels layouter with labels are placed outside pie.
 * 
 */
public class Pie3DLabelsOutsideLayouter extends AbstractPie3DLabelsLayouter {

	private static final long serialVersionUID = -6400689986281536462L;
	
	/**
	 * Spreads out overlapping labels by visiting the list in order, over and over, keeping one
	 * running bound per side. On the [90,270] side the bound is the bottom of the last label
	 * placed, and later labels are pushed down below it. On the other side the bound is the top,
	 * and later labels are pushed up above it. A bound of zero or less means nothing is placed yet
	 * on that side.
	 */
	protected void corectLabel(Projector projector) {
		// Swaps each entry's z-position with its rectangle's y, so the overlap checks below work
		// on the value that layout stored as the z-position; the swap is undone after the loop.
		int sListSize = pieLabelList.size();
		for (int i = 0; i < sListSize; ++i) {
			Pie3DSliceLabelEntry sLE = pieLabelList.get(i);
			double tmpY = sLE.getZPosition();
			sLE.setZPosition(sLE.getLabelPosition().y);
			sLE.getLabelPosition().y = tmpY;
		}

		ListIterator<Pie3DSliceLabelEntry> iter = pieLabelList.listIterator();
		Pie3DSliceLabelEntry prev = new Pie3DSliceLabelEntry();
		boolean left = false;
		boolean right = false;
		Rectangle2D tmp = new Rectangle2D();
		int iterations = 0;
		double prevYPosLeft = -1;
		double prevYPosRight = -1;

		// The iterator restarts at the end of the list, so a label can be moved again on a later
		// pass once the labels after it have been placed.
		while (true) {
			if (!iter.hasNext()) {
				iter = pieLabelList.listIterator();
				// On wrapping, both bounds are cleared unless labels on both sides have been
				// visited at least once, so the last label of one pass does not push the first
				// label of the next.
				if (left == false || right == false){
					prevYPosRight=-1;
					prevYPosLeft=-1;
				}
				// An empty list ends the loop here, before next() is called.
				if (iter.hasNext() == false){
					break;
				}
			}			
			
			int sliceIdx = iter.nextIndex();
			Pie3DSliceLabelEntry sLE = iter.next();
			// stop after a bounded number of adjustment passes
			if (iterations > pieLabelList.size() * 3) {
				break;
			}
			// Adds the projector rotation to the slice's mid angle and wraps it once, e.g. a mid
			// angle of 300 with a rotation of 90 degrees gives 390 and then 30.
			double curAngle = sLE.getStartAngle() + sLE.getHalfAngle()
					+ Math.toDegrees(((Projector3D) projector).getRotationAngle());
			if (curAngle >= 360.0) {
				curAngle -= 360.0;
			}
			// Skipped labels count too, so with 4 labels the loop stops after 13 visits.
			iterations++;
			// The range is inclusive here, while the layout methods use an exclusive (90,270)
			// range, so a slice at exactly 90 or 270 is stacked with this group.
			if (curAngle >= 90.0 && curAngle <= 270.0) {

				// An exploded slice whose label overlaps no other label is left where it is and
				// does not become prev, but it still ends the run on the opposite side.
				if (sLE.getExplodeRadius() != 0.0) {
					int listSize = pieLabelList.size();
					boolean explode = false;
					for (int i = 0; i < listSize; ++i) {
						if (i != sliceIdx && sLE.getLabelPosition().intersects(pieLabelList.get(i).getLabelPosition())) {
							explode = true;
						}
					}
					if (explode == false) {
						left = true;
						prevYPosRight = -1;
						continue;
					}
				}
				// Example: prev has y=10 and height 20, giving a bound of 30; the current label
				// has y=25 and height 15. tmp = 25-20 = 5, which is not above 30. So tmp = 10+15 =
				// 25, clamped up to 30, and the label moves to y=30 with a new bound of 45.
				if (prevYPosLeft > 0) {
					if (sLE.getLabelPosition().y < prevYPosLeft) {
						tmp.y = sLE.getLabelPosition().y - prev.getLabelPosition().height;

						if (tmp.y > prevYPosLeft) {
							prev.getLabelPosition().y = tmp.y;
							prevYPosLeft = tmp.y + prev.getLabelPosition().height;
						} else {
							tmp.y = prev.getLabelPosition().y + sLE.getLabelPosition().height;
							if (tmp.y < prevYPosLeft)
								tmp.y = prevYPosLeft;
							sLE.getLabelPosition().y = tmp.y;
							prevYPosLeft = tmp.y + sLE.getLabelPosition().height;
						}
					} else {
						prevYPosLeft = sLE.getLabelPosition().y + sLE.getLabelPosition().height;
					}
				} else {
					prevYPosLeft = sLE.getLabelPosition().y + sLE.getLabelPosition().height;
				}
				left = true;
				// Ends any run on the other side, so switching sides starts a fresh stack there.
				prevYPosRight = -1;
			} else {
				if (sLE.getExplodeRadius() != 0.0) {
					int listSize = pieLabelList.size();
					boolean explode = false;
					for (int i = 0; i < listSize; ++i) {
						if (i != sliceIdx && sLE.getLabelPosition().intersects(pieLabelList.get(i).getLabelPosition())) {
							explode = true;
						}
					}
					if (explode == false) {
						right = true;
						prevYPosLeft = -1;
						continue;
					}
				}
				// Example: prev has y=50 and height 20, giving a bound of 50; the current label
				// has y=40 and height 15, so its bottom, 55, passes the bound. 55+20 is not below
				// 50. So tmp = 50-15 = 35, and the label moves up to y=35, which becomes the new
				// bound.
				if (prevYPosRight > 0) {
					if (sLE.getLabelPosition().y + sLE.getLabelPosition().height > prevYPosRight) {
						tmp.y = sLE.getLabelPosition().y + sLE.getLabelPosition().height;
						if (tmp.y + prev.getLabelPosition().height < prevYPosRight) {
							prev.getLabelPosition().y = tmp.y;
							prevYPosRight = tmp.y;
						} else {
							tmp.y = prev.getLabelPosition().y - sLE.getLabelPosition().height;
							if (tmp.y > prevYPosRight)
								tmp.y = prevYPosRight - sLE.getLabelPosition().height;
							sLE.getLabelPosition().y = tmp.y;
							prevYPosRight = tmp.y;
						}
					} else {
						prevYPosRight = sLE.getLabelPosition().y;
					}
				} else {
					prevYPosRight = sLE.getLabelPosition().y;
				}
				right = true;
				prevYPosLeft = -1;
			}
			// Only labels that went through the stacking logic become the reference for the next
			// label.
			prev = sLE;
		}		
		// Swaps back: the rectangle's y gets its value from layout again, and the adjusted values
		// end up in the z-position.
		int sListSize1 = pieLabelList.size();
		for (int i = 0; i < sListSize1; ++i) {
			Pie3DSliceLabelEntry sLE = pieLabelList.get(i);
			double tmpY = sLE.getZPosition();
			sLE.setZPosition(sLE.getLabelPosition().y);
			sLE.getLabelPosition().y = tmpY;
		}		
	}

	@Override
	public void layout(ArrayList<Pie3DSliceLabelEntry> pieLabelList, Projector projector) {
		// Later calls to corectLabel and the layout methods use this field, so it must be set
		// first.
		this.pieLabelList = pieLabelList;

		if (labelAlignment == Pie3DLabelAlignment.CIRCULAR)
			layoutCircular(projector);
		else {
			layoutLeftRight(projector);
		}
		corectLabel(projector);
	}
	
	/**
	 * Layouts labels - places each label over the appropriate angle.
	 */
	protected void layoutCircular(Projector projector) {
		Pie3DSliceLabelEntry sLE;
		double xp;
		double zp;
		double yp;
		Dimension size;
		double startAngle;
		Point3D p3d;

		int sListSize = pieLabelList.size();
		for (int i=0; i < sListSize; ++i) {
			sLE = pieLabelList.get(i);
			// The side test uses the rotated angle, but calculateLabelPosition gets the unrotated
			// mid angle and leaves rotation to the projector.
			startAngle = (sLE.getStartAngle() + sLE.getHalfAngle() + Math.toDegrees(((Projector3D) projector).getRotationAngle()));
			if (startAngle >= 360.0) {
				startAngle -= 360.0;
			}
			// The anchor sits halfway into the pie margin beyond the slice's exploded outer edge.
			p3d = calculateLabelPosition(sLE.getExplodeRadius() + sLE.getRadius() + sLE.getPieMargin() / 2.0, sLE.getStartAngle()
					+ sLE.getHalfAngle(), sLE.getCenter(), sLE.getHeight());
			projector.project(p3d, p3d);

			xp = p3d.x;
			zp = p3d.z;
			yp = p3d.y;

			size = sLE.getFullSize();

			Rectangle2D labelPos;
			// Labels in (90,270) end at the anchor and extend left of it; all others start at the
			// anchor. In both cases the rectangle's bottom lies on the projected z.
			if (startAngle > 90 && startAngle < 270) {
				labelPos = new Rectangle2D(xp - size.getWidth(),  zp - size.getHeight(), size.getWidth(), size.getHeight());
			} else {
				labelPos = new Rectangle2D(xp, zp - size.getHeight(), size.getWidth(), size.getHeight());
			}
			
			sLE.setLabelPosition(labelPos);
			// Keeps the projected y as the z-position, which corectLabel swaps in and out.
			sLE.setZPosition(yp);
			sLE.setLine(null);
			sLE.setOutsideLabel(true);
		}

	}

	/**
	 * Layouts labels - places labels vertically to the left or right side of
	 * the pie.
	 * 
	 */
	protected void layoutLeftRight(Projector projector) {
		Pie3DSliceLabelEntry sLE;
		double zp;
		double yp;

		Dimension size;
		int sListSize = pieLabelList.size();

		// Returns at once on an empty list, because the first entry is read below.
		if (sListSize < 1)
			return;

		double xPosTop = 0.0;
		double xPosBottom = 0.0;
		double startAngle;

		for (int i = 0; i < sListSize; ++i) {
			sLE = pieLabelList.get(i);

			startAngle = (sLE.getStartAngle() + sLE.getHalfAngle() + Math.toDegrees(((Projector3D) projector).getRotationAngle()));

			if (startAngle >= 360.0) {
				startAngle -= 360.0;
			}

			// Collects the largest explode radius on each side so that one column distance clears
			// every exploded slice.
			if (startAngle > 90 && startAngle < 270) {
				if (sLE.getExplodeRadius() > xPosTop)
					xPosTop = sLE.getExplodeRadius();
			} else {
				if (sLE.getExplodeRadius() > xPosBottom)
					xPosBottom = sLE.getExplodeRadius();
			}
		}
		double xPos = Math.max(xPosTop, xPosBottom);
		sLE = pieLabelList.get(0);

		Point3D p3d;

		// The column x positions come from the first entry's radius, margin, center and height,
		// using the full margin plus the largest explode radius. The point at angle 0 minus
		// rotation gives xPosLeft, and the point at 180 minus rotation gives xPosRight.
		p3d = calculateLabelPosition(xPos + sLE.getRadius() + sLE.getPieMargin(), 0.0 - Math.toDegrees(((Projector3D) projector).getRotationAngle()), sLE
				.getCenter(), sLE.getHeight());
		projector.project(p3d, p3d);
		double xPosLeft = p3d.x;

		p3d = calculateLabelPosition(xPos + sLE.getRadius() + sLE.getPieMargin(), 180.0 - Math.toDegrees(((Projector3D) projector).getRotationAngle()), sLE
				.getCenter(), sLE.getHeight());
		projector.project(p3d, p3d);
		double xPosRight = p3d.x;

		for (int i = 0; i < sListSize; ++i) {
			sLE = pieLabelList.get(i);

			startAngle = (sLE.getStartAngle() + sLE.getHalfAngle() + Math.toDegrees(((Projector3D) projector).getRotationAngle()));

			if (startAngle >= 360.0) {
				startAngle -= 360.0;
			}

			// Each label's vertical position still comes from its own slice, projected halfway
			// into the margin, so only x is shared by a column.
			p3d = calculateLabelPosition(sLE.getExplodeRadius() + sLE.getRadius() + sLE.getPieMargin() * 0.5, sLE.getStartAngle() + sLE.getHalfAngle(), sLE
					.getCenter(), sLE.getHeight());
			projector.project(p3d, p3d);

			size = sLE.getFullSize();
			zp = p3d.z;
			yp = p3d.y;

			// Labels in (90,270) are right-aligned to xPosRight; all others start at xPosLeft.
			if (startAngle > 90 && startAngle < 270) {
				sLE.setLabelPosition(new Rectangle2D(xPosRight - size.getWidth(), zp - size.getHeight(), size.getWidth(), size.getHeight()));
			} else {
				sLE.setLabelPosition(new Rectangle2D(xPosLeft, zp - size.getHeight(), size.getWidth(), size.getHeight()));
			}

			sLE.setZPosition(yp);
			sLE.setLine(null);
			sLE.setOutsideLabel(true);
		}
	}
}
