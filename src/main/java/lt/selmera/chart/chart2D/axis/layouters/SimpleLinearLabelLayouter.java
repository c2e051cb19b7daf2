package lt.selmera.chart.chart2D.axis.layouters;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import lt.selmera.chart.android.stubs.lt.monarch.math.geom.Area;
import lt.selmera.chart.text.AbstractAxisLabel;
import lt.selmera.math.geom.Rectangle2D;

/**
 * Is a simple implementation of the LinearLabelLayouter interface. Preparing
 * calculates the preferred width and height from the label bounds; layouting
 * additionally finds the max label level and removes labels lying outside of
 * the visible range.
 *
 * @see AxisLabelLayouter
 * @see AxisLabel
 *
 */
public class SimpleLinearLabelLayouter implements LinearLabelLayouter,
		Serializable {

	private static final long  serialVersionUID = -44657227802873246L;

	/**
	 * Shared by all instances; setTitleArea(null) falls back to it.
	 */
	private static Area EMPTY_AREA        = new Area();

	protected boolean          sparseMode;
	protected double           start;
	protected double           stop;
	protected Area             titleArea        = EMPTY_AREA;
	protected double           prefferedHeight  = 0.0;
	protected double           prefferedWidth   = 0.0;
	protected boolean          calculatePreferredDimensions = true;
	/**
	 * Stays Integer.MAX_VALUE until the first layout.
	 */
	protected int              levels = Integer.MAX_VALUE;//recalculated in layout

	/**
	 * Calculates preffered width and height, if enabled.
	 */
	private void prepareSimple(AbstractAxisLabel[] unsortedLabels) {
		// Keeps the largest label width and height, not a sum; null entries are skipped.
		if (calculatePreferredDimensions) {
			prefferedHeight = 0.0;
			prefferedWidth = 0.0;

			for (AbstractAxisLabel l : unsortedLabels) {
				if (l == null)
					continue;
				Rectangle2D lBounds = l.getBounds();
				prefferedHeight = Math.max(prefferedHeight,
						lBounds.getHeight());
				prefferedWidth = Math.max(prefferedWidth, lBounds.getWidth());
			}
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/** Compares labels by their position; null labels come first. */
	protected int compareLabels(AbstractAxisLabel l1, AbstractAxisLabel l2) {
		if (l1 == l2)
			return 0;
		if (l1 == null)
			return -1;
		if (l2 == null)
			return 1;

		// Positions are truncated to whole units before comparing, so 10.2 and 10.9 compare equal.
		// Such labels keep their input order under the stable Arrays.sort.
		long deltaS = (long)l1.position() - (long)l2.position();
		return (deltaS > 0) ? 1 : ((deltaS < 0) ? -1 : 0);
	}

	@Override
	@Deprecated
	public void dispose() {
	}

	/** Eliminates labels outside of axis visible range. */
	protected void eliminateOutbound(AbstractAxisLabel[] unsortedLabels) {
		for (int i = 0; i < unsortedLabels.length; i++) {
			if (unsortedLabels[i] == null)
				continue;
			double startPos = unsortedLabels[i].startPos();
			double endPos = unsortedLabels[i].endPos();
			// The strict tests keep a label that only touches the range, which setVisibleRange
			// already widened by one.
			if (endPos < start || startPos > stop)
				unsortedLabels[i] = null;
		}
	}

	/**
	 * Finds the max level of the given list of labels. The labels can be
	 * unsorted.
	 */
	protected int findMaxLevel(AbstractAxisLabel[] unsortedLabels) {
		// The result is at least 1, even for empty or all-null input.
		int maxLevel = 1;
		for (AbstractAxisLabel l : unsortedLabels) {
			if (l != null) {
				maxLevel = Math.max(maxLevel, l.level());
			}
		}
		return maxLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaxLevel() {
		return levels;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getPreferredHeight() {
		return prefferedHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getPreferredWidth() {
		return prefferedWidth;
	}

	/**
	 * Calculates the preferred dimensions and the max level, then removes
	 * labels outside of the visible range.
	 */
	@Override
	public void layout(AbstractAxisLabel[] unsortedLabels) {
		// Sizes and max level are taken before out-of-range labels are removed, so those labels
		// still count.
		prepareSimple(unsortedLabels);
		levels = findMaxLevel(unsortedLabels);
		eliminateOutbound(unsortedLabels);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void prepare(AbstractAxisLabel[] unsortedLabels) {
		prepareSimple(unsortedLabels);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSparseMode(boolean mode) {
		this.sparseMode = mode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTitleArea(Area ta) {
		this.titleArea = (ta == null) ? EMPTY_AREA : ta;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisibleRange(double start, double stop) {
		// Widens the range by one unit on each side: 0..100 is stored as -1..101.
		this.start = start - 1;
		this.stop = stop + 1;
	}

	/**
	 * Sorts the given labels by their positions.
	 */
	protected void sort(AbstractAxisLabel[] unsortedLabels) {
		Arrays.sort(unsortedLabels, new Comparator<AbstractAxisLabel>(){
			@Override
			public int compare(AbstractAxisLabel o1, AbstractAxisLabel o2) {
				return compareLabels(o1, o2);
			}
		});
	}
}
