/*
 * Splits axis labels of several levels into stacked rows and lays each row out with the inherited
 * single-row layouter. layout and prepare both go through prepareMulti, which sorts the labels,
 * finds the highest level, maps levels to rows from their RAISE constraints, splits the labels
 * with separateRows, and then wraps and centers each row before the parent's per-row prepare or
 * layout runs. layout then shifts each row across the axis by the summed size of the rows before
 * it, records row tops and bottoms for getTopPos and getBottomPos, and writes the labels back into
 * the caller's array. levelToRowMapping, maxLevel and rowPreferredSizes are set during
 * prepareMulti and read by the later steps.
 */
package lt.selmera.chart.chart2D.axis.layouters;

import java.util.Arrays;
import java.util.Hashtable;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.chart.text.AxisLabel;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Is an implementation of a multilevel label layouter. It layouts labels in
 * rows, separated by level. The highest level is always placed in row 0; every
 * lower level whose layout constraint contains {@link MultiLevelLabel#RAISE}
 * starts a new row, and the labels of that level and below are "copied" into
 * it. In the row they were raised from, they are replaced by blank placeholder
 * labels (or removed), so that labels of different rows do not overlap.
 * Constraint value {@link MultiLevelLabel#NULL} means that none of such actions
 * are performed.<br>
 * Labels of levels constrained with
 * {@link MultiLevelLabel#RAISE_AND_CENTER_FIXED_ON_RIGHT_RANGE} or
 * {@link MultiLevelLabel#RAISE_AND_CENTER_FLOATING_ON_RIGHT_RANGE} are centered
 * in the range up to the next label of the same level.
 *
 * @see LinearLabelLayouter
 * @see AxisLabelLayouter
 * @see DefaultLinearLabelLayouter
 * @see MultiLevelLabel
 */
public class MultiLevelLabelLayouter extends DefaultLinearLabelLayouter {

	private static final long		serialVersionUID	= 1026941345477665159L;

	// level->row
	private Hashtable<Integer, Integer>						levelToRowMapping	= new Hashtable<Integer, Integer>();

	// row->top pos
	private Hashtable<Integer, Integer>						rowTops				= new Hashtable<Integer, Integer>();

	// row->bottom pos
	private Hashtable<Integer, Integer>						rowBottoms			= new Hashtable<Integer, Integer>();

	// row->height/width
	private Hashtable<Integer, Double>					rowPreferredSizes	= new Hashtable<Integer, Double>();

	/**
	 * Constraint per label level; a level with no entry is treated as MultiLevelLabel.NULL by
	 * getLayoutConstraints.
	 */
	private Hashtable<Integer, MultiLevelLabel>			levelLayoutConstraints	= new Hashtable<Integer, MultiLevelLabel>();

	/**
	 * When true, a row's size is measured from its laid-out labels and placeholders are ignored
	 * when sizing; when false, layoutRow uses the size stored in rowPreferredSizes, and
	 * placeholders are measured by their original label.
	 */
	private boolean									dynamicLabels		= true;

	/**
	 * Rows from the last layout call, or null if that call got an empty array.
	 */
	private java.util.ArrayList<AxisLabel[]>			rows;
	private int											maxLevel			= 0;
	private int											rowSpacing			= 0;
	/**
	 * Decides whether layout stacks later rows toward larger (TOP, RIGHT) or smaller (BOTTOM,
	 * LEFT) coordinates.
	 */
	private Alignment									axisPosition		= Alignment.BOTTOM;
	/**
	 * Picks the coordinate used for centering and which label dimension is summed into the
	 * preferred size.
	 */
	private Orientation									axisOrientation		= Orientation.HORIZONTAL;

	/**
	 * Size across the axis of the row holding the highest level, which getLevelToRowMapping always
	 * puts in row 0.
	 */
	private double										maxLevelLabelSize	= 0;

	/**
	 * When true, labels raised to a new row leave narrow placeholder labels behind; when false,
	 * their old slots are simply emptied.
	 */
	private boolean										eliminateOverlappingRowsLabels	= true;
	private boolean										doWordWrap			= false;

	public MultiLevelLabelLayouter() {
		super();
	}

	public double getMaxLevelLabelSize() {
		return maxLevelLabelSize;
	}

	/**
	 * Centers l between its own position and lNext, the next label of the same level, or the
	 * visible stop for the last label. It then clamps the result so the label stays inside that
	 * span.
	 */
	private void centerLabel(AxisLabel l, AxisLabel lNext, MultiLevelLabel c) {
		boolean xCoordinate = (axisOrientation == Orientation.HORIZONTAL);
		double axisStartThis = l.position();
		// With no next label, MAX_VALUE makes rangeWidth so large that the width test below never
		// forces the fixed branch.
		double axisStartNext = lNext == null ? Double.MAX_VALUE : lNext.position();

		Double startPoint = axisStartThis;
		Double endPoint = lNext != null ? axisStartNext : null;

		// The span counts both end pixels, so positions 100 and 200 give a rangeWidth of 101.
		double rangeWidth = axisStartNext - axisStartThis + 1;
		Rectangle2D labelBounds = l.getBounds();
		double labelWidth = xCoordinate ? labelBounds.width : labelBounds.height;

		Double startRange = null, endRange = null;
		// A fixed constraint, or a label wider than its span, centers on the full span between the
		// two positions, ignoring the visible range except as the end for the last label.
		if (c.equals(MultiLevelLabel.RAISE_AND_CENTER_FIXED_ON_RIGHT_RANGE) || rangeWidth < labelWidth) {

			if (lNext == null) {
				startRange = null;
				endRange = stop;
			} else {
				startRange = null;
				endRange = null;
			}
		} else {

			// The floating case narrows the span to its visible part, so a label whose start has
			// scrolled off is centered in what remains on screen.
			if (start > axisStartThis) {
				startRange = start;
			}

			// The end is the next label's position if it is still visible, otherwise the visible
			// stop.
			if (lNext != null && stop >= axisStartNext) {
				endRange = null;
			} else {
				endRange = stop;
			}
		}

		if (startRange == null) {
			startRange = startPoint;
		}

		if (endRange == null) {
			endRange = endPoint;
		}

		// the center is computed on whole pixels
		int widthRange = endRange.intValue() - startRange.intValue();

		// Integer division floors odd widths: a span from 100 to 201 has a width of 101 and a
		// center of 150.
		double newCenter = startRange.intValue() + widthRange / 2;

		if (endPoint != null) {
			// Pulls the label back if its right edge, plus one pixel, passes the next label: width
			// 40 and center 190 against endPoint 200 give a right edge of 211, so the center moves
			// by 11 to 179.
			double labelRightEnd = newCenter + labelWidth / 2 + 1;
			double delta = labelRightEnd - endPoint.intValue();
			delta = Math.max(0, delta);
			newCenter -= delta;
		}

		// The left clamp runs last, so when a label cannot fit on both sides, its left edge stays
		// at its own position.
		if (startPoint != null) {
			double labelLeftEnd = newCenter - labelWidth / 2 - 1;
			double delta = startPoint.intValue() - labelLeftEnd;
			delta = Math.max(0, delta);
			newCenter += delta;
		}

		if (xCoordinate) {
			l.moveToX(newCenter);
		} else {
			l.moveToY(newCenter);
		}

	}

	/**
	 * Compacts the array and keeps the order of the remaining labels.
	 */
	static AxisLabel[] eliminateNulls(AxisLabel[] ls) {
		java.util.ArrayList<AxisLabel> newList = new java.util.ArrayList<AxisLabel>();
		for (AxisLabel l : ls) {
			if (l != null) {
				newList.add(l);
			}
		}
		return newList.toArray(new AxisLabel[newList.size()]);
	}

	@SuppressWarnings("boxing")
	private Hashtable<Integer, Integer> getLevelToRowMapping(int maxLevel) {
		Hashtable<Integer, Integer> result = new Hashtable<Integer, Integer>();
		result.put(maxLevel, 0); // last level is always at 0 row
		int currentRow = 1;
		for (int level = maxLevel - 1; level >= 1; level--) {
			int constraint = getLayoutConstraints(level).getValue();
			if ((constraint & MultiLevelLabel.RAISE.getValue()) != 0)
				currentRow++;
			result.put(level, currentRow - 1);
		}

		return result;
	}

	/**
	 * Measures the row's extent across the axis after shifting it by deltaExistingRows, moves its
	 * real labels by that amount, and returns the row's size plus rowSpacing for the caller to add
	 * to the running offset.
	 */
	private double layoutRow(AxisLabel[] row, int rowIndex, double deltaExistingRows) {

		boolean isEmpty = true;

		// bounding box of the row on the other axis
		double minValOtherAxis = Integer.MAX_VALUE;
		// Extremes start inverted so that the first label sets both bounds.
		double maxValOtherAxis = Integer.MIN_VALUE;

		for (int i = 0; i < row.length; i++) {
			AxisLabel l = row[i];
			if (l == null) {
				continue;
			}

			double labelStartOtherAxis = l.startPosOtherAxis();
			double labelEndOtherAxis = l.endPosOtherAxis();
			double localStart, localEnd;

			if (l.getAxisOrientation() == Orientation.HORIZONTAL) {// top axis
				localStart = labelEndOtherAxis - deltaExistingRows;
				localEnd = labelStartOtherAxis - deltaExistingRows;
				minValOtherAxis = Math.min(minValOtherAxis, localStart);
			} else {
				localStart = labelStartOtherAxis + deltaExistingRows;
				localEnd = labelEndOtherAxis + deltaExistingRows;
				minValOtherAxis = Math.min(minValOtherAxis, localStart);
			}

			maxValOtherAxis = Math.max(maxValOtherAxis, localEnd);

			// Placeholders still widen the measured extent, so the row reserves the space they
			// mark, but they are dropped from the row here.
			if (l instanceof FakeLabel) {
				row[i] = null;
			} else {
				isEmpty = false;
				// moves this row
				if (deltaExistingRows != 0) {
					if (l.getAxisOrientation() == Orientation.HORIZONTAL) {// top axis
						l.moveToY(labelEndOtherAxis - deltaExistingRows);
					} else {
						l.moveToX(labelStartOtherAxis + deltaExistingRows);
					}
				}
			}
		}

		double result = 0;
		if (!isEmpty) {
			// Only rows with at least one real label get a top and bottom, so getTopPos and
			// getBottomPos return -1 for the levels of an empty row.
			rowTops.put(rowIndex, (int) minValOtherAxis);
			rowBottoms.put(rowIndex, (int) maxValOtherAxis);
		}

		// When dynamicLabels is false, the stored preferred size is used even for an empty row;
		// when it is true, an empty row adds nothing, not even spacing.
		if (!dynamicLabels) {
			result = rowPreferredSizes.get(rowIndex) + rowSpacing;
		} else if (!isEmpty) {
			result = maxValOtherAxis - minValOtherAxis + rowSpacing;
		}

		return result;
	}

	private void layoutRows(java.util.ArrayList<AxisLabel[]> rows, boolean doPrepare) {
		// Sparse mode and preferred-size calculation are turned off in the parent for the per-row
		// calls, because sizes are computed over all rows in updatePreferredDimensions. Both are
		// restored afterwards.
		boolean sparseMode = this.sparseMode;
		setSparseMode(false);

		boolean calculatePreferredDimensions = this.calculatePreferredDimensions;
		this.calculatePreferredDimensions = false; //we will do it elsewhere

		for (int i = 0; i < rows.size(); i++) {
			AxisLabel row[] = rows.get(i);
			// Wrapping and centering must come before the parent's prepare or layout, which then
			// works from the adjusted bounds.
			processLabelAlignment(row, i);

			if (doPrepare) {
				rowPrepare(row);
			} else {
				rowLayout(row);
			}
		}

		setSparseMode(sparseMode);
		this.calculatePreferredDimensions = calculatePreferredDimensions;
	}

	private java.util.ArrayList<AxisLabel[]> prepareMulti(AbstractAxisLabel[] unsortedLabels, boolean doPrepare) {
		// An empty input returns null, which layout treats as nothing to do.
		if (unsortedLabels.length == 0)
			return null;
		// Sorts the caller's array in place by position.
		sort(unsortedLabels);

		maxLevel = findMaxLevel(unsortedLabels);
		levelToRowMapping = getLevelToRowMapping(maxLevel);
		int rowsCount = levelToRowMapping.size();

		java.util.ArrayList<AxisLabel[]> rows = separateRows(unsortedLabels, rowsCount, maxLevel);

		layoutRows(rows, doPrepare);

		if (calculatePreferredDimensions) {
			updatePreferredDimensions(rows);
		}

		return rows;
	}

	/**
	 * For each level mapped to this row, finds for every label of that level the next label of the
	 * same level in the sorted row, then wraps and centers the label against it.
	 */
	private void processLabelAlignment(AxisLabel[] row, int rowIndex) {
		sort(row);
		for (int levelNum = 1; levelNum <= maxLevel; levelNum++) {
			Integer matchingRow = levelToRowMapping.get(levelNum);
			// Every level from 1 to maxLevel has a mapping entry, so the unboxing here always has
			// a value.
			if (matchingRow == rowIndex) { // this row might contain nodes that need flipping

				MultiLevelLabel constr = getLayoutConstraints(levelNum);

				for (int i = 0; i < row.length; i++) {
					AxisLabel l = row[i];
					if (l.level() == levelNum) {
						AxisLabel lNext = null;
						for (int j = i + 1; j < row.length; j++) {
							AxisLabel l2 = row[j];
							if (l2.level() == levelNum) {
								lNext = l2;
								break;
							}
						}
						if (doWordWrap)
							wrapLabel(l, lNext);
						if (constr.equals(MultiLevelLabel.RAISE_AND_CENTER_FIXED_ON_RIGHT_RANGE)
								|| constr.equals(MultiLevelLabel.RAISE_AND_CENTER_FLOATING_ON_RIGHT_RANGE)) {
							centerLabel(l, lNext, constr);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("boxing")
	private java.util.ArrayList<AxisLabel[]> separateRows(AbstractAxisLabel[] unsortedLabels, int rowsCount, int maxLevel) {
		java.util.ArrayList<AxisLabel[]> rows = new java.util.ArrayList<AxisLabel[]>();
		AxisLabel labelsRow0[] = new AxisLabel[unsortedLabels.length];
		System.arraycopy(unsortedLabels, 0, labelsRow0, 0, unsortedLabels.length);
		rows.add(0, labelsRow0);

		// Indexed by level number; slot 0 is unused because levels start at 1.
		boolean[] centeredLabels = new boolean[maxLevel + 1]; // levels start with 1
		centeredLabels[0] = false;
		for (int i = 1; i <= maxLevel; i++) {
			MultiLevelLabel currCons = getLayoutConstraints(i);
			centeredLabels[i] = (currCons.equals(MultiLevelLabel.RAISE_AND_CENTER_FIXED_ON_RIGHT_RANGE) || currCons
					.equals(MultiLevelLabel.RAISE_AND_CENTER_FLOATING_ON_RIGHT_RANGE));
		}

		int idx = 0;

		for (int levelNum = maxLevel - 1; levelNum >= 1; levelNum--) {

			int constraints = getLayoutConstraints(levelNum).getValue();
			if ((constraints & MultiLevelLabel.RAISE.getValue()) != 0) {
				AxisLabel[] prevRow = rows.get(idx);

				// The first pass counts the labels that will move so the new row can be sized
				// exactly.
				int off = 0;

				for (int i = 0; i < prevRow.length; i++) {
					if (prevRow[i].level() <= levelNum)
						off++;
				}

				AxisLabel[] row = new AxisLabel[off];
				rows.add(++idx, row);
				// Reset to -1 because the fill below pre-increments.
				off = -1;

				for (int i = 0; i < prevRow.length; i++) {
					if (prevRow[i].level() <= levelNum) {
						row[++off] = prevRow[i];
						if (eliminateOverlappingRowsLabels) {
							// If the level just above is centered, the slot is emptied instead of
							// holding a placeholder; level + 1 never exceeds maxLevel because only
							// levels below maxLevel are raised.
							prevRow[i] = centeredLabels[prevRow[i].level() + 1] ? null : new FakeLabel(prevRow[i]);
						} else {
							prevRow[i] = null;
						}
					}
				}
			}
		}

		// Emptied slots are removed so that every row handed on contains only labels and
		// placeholders.
		for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
			AxisLabel[] _row = rows.get(rowIdx);
			AxisLabel[] newRow = eliminateNulls(_row);
			rows.set(rowIdx, newRow);
		}
		return rows;
	}

	/**
	 * For a horizontal axis, row heights add up with spacing and the width is the widest row; a
	 * vertical axis does the reverse. Heights 12 and 10 with spacing 4 give (4+12)+(4+10)-4 = 26.
	 */
	private void updatePreferredDimensions(java.util.ArrayList<AxisLabel[]> rowz) {
		prefferedHeight = 0;
		prefferedWidth = 0;
		maxLevelLabelSize = 0;
		rowPreferredSizes.clear();

		for (int rowIndex = 0; rowIndex < rowz.size(); rowIndex++) {
			AxisLabel[] row = rowz.get(rowIndex);
			double maxHeight = 0;
			double maxWidth = 0;

			for (AxisLabel l : row) {
				if (l == null) {
					continue;
				}

				if (l instanceof FakeLabel) {
					if (dynamicLabels) {
						continue; // don't count in fake labels
					} else {
						l = ((FakeLabel) l).getOldLabel();
					}
				}

				Rectangle2D bounds = l.getBounds();
				maxHeight = Math.max(maxHeight, bounds.getHeight());
				maxWidth = Math.max(maxWidth, bounds.getWidth());
			}

			if (axisOrientation == Orientation.HORIZONTAL) {
				prefferedHeight += rowSpacing + maxHeight;
				prefferedWidth = Math.max(prefferedWidth, maxWidth);

				if (rowIndex == levelToRowMapping.get(maxLevel))
					maxLevelLabelSize = maxHeight;
				rowPreferredSizes.put(rowIndex, maxHeight);
			} else {
				prefferedHeight = Math.max(prefferedHeight, maxHeight);
				prefferedWidth += rowSpacing + maxWidth;

				if (rowIndex == levelToRowMapping.get(maxLevel))
					maxLevelLabelSize = maxWidth;
				rowPreferredSizes.put(rowIndex, maxWidth);
			}
		}

		if (axisOrientation == Orientation.HORIZONTAL) {
			// Removes the spacing counted for the first row, so spacing lies only between rows.
			prefferedHeight -= rowSpacing;
		} else {
			prefferedWidth -= rowSpacing;
		}
	}

	private void wrapLabel(AxisLabel l, AxisLabel lNext) {
		double axisStartThis = l.position();
		// The last label wraps to the visible stop, which setVisibleRange has already widened by
		// one.
		double axisStartNext = lNext == null ? stop : lNext.position();

		double rangeWidth = axisStartNext - axisStartThis;
		l.wrap(rangeWidth);
	}

	//-------------------------------------------------------------
	//------------------------ Overrides --------------------------
	//-------------------------------------------------------------
	@Override
	protected void eliminateOutbound(AbstractAxisLabel[] unsortedLabels) {
		// Unlike the parent, this skips placeholders and also drops labels that only touch the
		// range edge, because the comparisons include equality.
		for (int i = 0; i < unsortedLabels.length; i++) {
			if (unsortedLabels[i] == null || unsortedLabels[i] instanceof FakeLabel) {
				continue;
			}
			double startPos = unsortedLabels[i].startPos();
			double endPos = unsortedLabels[i].endPos();

			if (endPos <= start || startPos >= stop) {
				unsortedLabels[i] = null;
			}
		}
	}

	/**
	 * Returns the bottom position of the row holding the given label level or
	 * {@code -1} if it has not been found.
	 *
	 * @return The bottom position of the row on the perpedicular axis.
	 */
	public int getBottomPos(int level) {
		Integer rowNum = levelToRowMapping.get(level);
		if (rowNum == null)
			return -1;

		// rowBottoms is cleared at each layout and filled only for rows with real labels.
		Integer bottomPos = rowBottoms.get(rowNum);
		if (bottomPos != null)
			return bottomPos;
		else
			return -1;
	}

	public boolean getDoWordWrap() {
		return doWordWrap;
	}

	/**
	 * Returns the layout constraint of the specified level of labels, or
	 * {@link MultiLevelLabel#NULL} if none has been set.
	 *
	 */
	public MultiLevelLabel getLayoutConstraints(int level) {
		if (level < 1) {
			throw new IllegalArgumentException("\nIllegal label level number: " + level
					+ ".\nLabel level numbering starts at 1.");
		}
		// The level is boxed to look up the table.
		MultiLevelLabel lc = levelLayoutConstraints.get(level);
		if (lc != null) {
			return lc;
		} else{
			return MultiLevelLabel.NULL;}
	}

	public double getRowSpacing() {
		return rowSpacing;
	}

	/**
	 * Returns the top position of the row holding the given label level or
	 * {@code -1} if it has not been found.
	 *
	 * @return The top position of the row on the perpedicular axis.
	 */
	public int getTopPos(int level) {
		Integer rowNum = levelToRowMapping.get(level);
		if (rowNum == null)
			return -1;
		Integer topPos = rowTops.get(rowNum);
		if (topPos != null)
			return topPos;
		else
			return -1;
	}

	public boolean isDynamicLabels() {
		return dynamicLabels;
	}

	public boolean isEliminateOverlappingRowsLabels() {
		return eliminateOverlappingRowsLabels;
	}

	@Override
	public void layout(AbstractAxisLabel[] labels) {
		// Runs the per-row layout first. Tops and bottoms are cleared only afterwards, because
		// layoutRow refills them below.
		this.rows = prepareMulti(labels, false);

		rowTops.clear();
		rowBottoms.clear();

		if (rows == null) {
			return;
		}

		double rowsDelta = 0;
		for (int i = 0; i < rows.size(); i++) {
			double rowHeight = layoutRow(rows.get(i), i, rowsDelta); // only top, left, right and bottom alignments are handled

			// Example: on a bottom axis whose row 0 is 14 high with no spacing, row 1 is shifted
			// by -14; other alignments leave every row unshifted.
			if (axisPosition == Alignment.TOP || axisPosition == Alignment.RIGHT) {
				rowsDelta += rowHeight;
			} else { // bottom || left
				if (axisPosition == Alignment.BOTTOM || axisPosition == Alignment.LEFT) {
					rowsDelta -= rowHeight;
				}
			}
		}

		// Each label ends up in at most one row, and placeholders were removed in layoutRow, so
		// the refill below always fits. Row 0's labels come first and any unused slots stay null.
		Arrays.fill(labels, null); //nullify everything, as there might be fewer labels

		int labelsIdx = 0;
		for (int i = 0, k = rows.size(); i < k; i++) {
			for (AxisLabel l : rows.get(i)) {
				if (l != null) {
					labels[labelsIdx] = l;
					labelsIdx++;
				}
			}
		}

	}

	@Override
	public void prepare(AbstractAxisLabel[] labels) {
		// Only prepares rows and preferred sizes; the rows are not stored and no tops or bottoms
		// are recorded.
		prepareMulti(labels, true);
	}

	// each row is laid out by the parent layouter
	protected void rowLayout(AxisLabel[] labels) {
		// Hook so a subclass can replace the per-row layout; the method called here sees the row
		// as one plain label list.
		super.layout(labels);
	}

	protected void rowPrepare(AxisLabel[] labels) {
		super.prepare(labels);
	}

	public void setAxisParams(Alignment position, double angle) {
		// Only the position is stored; the angle is not used and the orientation keeps its earlier
		// value.
		axisPosition = position;
	}

	public void setAxisParams(Orientation orientation, Alignment position) {
		axisOrientation = orientation;
		axisPosition = position;
	}

	/**
	 * Calling this method to set axis position will result in default alignment
	 * without rotation
	 */
	public void setAxisParams(boolean orientationHorizontal, double axisAngle) {
		// true selects TOP and false selects BOTTOM; the orientation and angle are left as they
		// were.
		axisPosition = orientationHorizontal ? Alignment.TOP : Alignment.BOTTOM;
	}

	public void setDoWordWrap(boolean doWordWrap) {
		this.doWordWrap = doWordWrap;
	}

	public void setDynamicLabels(boolean dynamicLabels) {
		this.dynamicLabels = dynamicLabels;
	}

	public void setEliminateOverlappingRowsLabels(boolean eliminateOverlappingRowsLabels) {
		this.eliminateOverlappingRowsLabels = eliminateOverlappingRowsLabels;
	}

	/**
	 * Sets the layout constraint of the specified level of labels. A
	 * {@code null} constraint is rejected.
	 */
	public void setLayoutConstraints(int level, MultiLevelLabel lc) {
		if (level < 1) {
			throw new IllegalArgumentException("\nIllegal label level number: " + level
					+ ".\nLabel level numbering starts at 1.");
		}
		if (lc == null) {
			System.err.println("MultiLevelLabel constraint can not be null");
			return;
		}
		// A later call for the same level replaces the earlier constraint.
		levelLayoutConstraints.put(level, lc);
	}

	public void setRowSpacing(int rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

	// used when we raise a label, and draw a blank label under it, so the labels dont overlap
	private class FakeLabel extends AxisLabel {

		private static final long	serialVersionUID	= -1681773022587895074L;
		/**
		 * Kept so that updatePreferredDimensions can measure the real label when dynamicLabels is
		 * false.
		 */
		private AxisLabel			oldLabel			= null;

		FakeLabel(AxisLabel oldLabel) {
			// The bounds are copied, so narrowing the placeholder below does not move the original
			// label.
			super(oldLabel.level(), new Rectangle2D(oldLabel.getBounds()), null, null, null, null, oldLabel.getAxisOrientation(), -1, true);
			this.oldLabel = oldLabel;
			if (wrappedBounds != null) {
				// The anchor is the center shifted by half the width times the painter's relative
				// position; x 100, width 40 and relative position 0 give 120.
				double pos = (wrappedBounds.x + wrappedBounds.width / 2.0)
						- wrappedBounds.width / 2.0 * oldLabel.getPainter().getRelativePosition();

				// The placeholder is a thin strip centered on the anchor, as wide as the minimum
				// label spacing plus one.
				int width = MultiLevelLabelLayouter.this.getMinimumLabelSpacing() + 1;
				wrappedBounds.x = pos - width / 2.0;
				// Forces an odd width: spacing 4 gives 5 and stays 5, while spacing 5 gives 6 and
				// becomes 2*3+1 = 7.
				wrappedBounds.width = 2 * (width / 2) + 1;
				this.area = new Area(bounds);
			} else {
				double pos = (bounds.x + bounds.width / 2.0)
						- bounds.width / 2.0 * oldLabel.getPainter().getRelativePosition();

				int width = MultiLevelLabelLayouter.this.getMinimumLabelSpacing() + 1;
				bounds.x = pos - width / 2.0;
				bounds.width = 2 * (width / 2) + 1;
				this.area = new Area(bounds);
			}

		}

		@Override
		public Rectangle2D getLabelAreaBounds(Rectangle2D destAreaBounds) {
			// Reports its own narrowed bounds as its label area, so spacing checks see only the
			// thin strip.
			destAreaBounds.setFrame(getBounds());
			return destAreaBounds;
		}

		AxisLabel getOldLabel() {
			return oldLabel;
		}

	}

}
