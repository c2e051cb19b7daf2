/*
 * Maps the labels of a LabelsGroup tree onto an axis whose visible window is an AxisMapperRange.
 * Each leaf gets an equal slot, and each higher-level group spans the slots of its leaves. Every
 * calculation scales by s = 1/(max - min) and shifts by min*s, so a zoomed range pushes labels
 * outside [0..1]. AxisScaleImpl answers mark queries for one grouping level and hides groups whose
 * centre falls outside the window, while RangeListener turns range events into mapping-change
 * notifications.
 */
package lt.selmera.chart.mapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

public class GroupedLabelsAxisMapper extends CountableAxisMapper {

	private static final long serialVersionUID = -8533976299424481321L;

	/**
	 * Scale for one grouping level; the mark indexes it takes and returns count only visible
	 * groups and are shifted by outOfRangeLowerBoundLabelCount to reach the tree's own group
	 * index.
	 */
	class AxisScaleImpl implements AxisScale, Serializable {

		private static final long serialVersionUID = 3382507960966791645L;

		private int groupingLevel = 0;

		AxisScaleImpl(int level) {
			groupingLevel = level;
		}

		/**
		 * Counts leading groups whose centre lies at or left of the visible edge leftSide. With 4
		 * leaves in two groups of 2 and range 0.5..1: s=2, vwidth=0.5, leftSide=1; group 0 gives
		 * 1-1+0.5=0.5 (hidden), group 1 gives -0.5, so the result is 1.
		 */
		private int outOfRangeLowerBoundLabelCount() {
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size(1);
			double leftSide = range.getMinimum() * s;
			int i = 0;
			int labelsCount = 0;
			while (i < labels.size(groupingLevel)) {
				int labelSize = labels.size(groupingLevel, i);
				labelsCount += labelSize;
				// leftSide minus the group's centre: labelsCount*vwidth is the group's end, and
				// half its width is added back.
				double position = leftSide - labelsCount * vwidth + labelSize
						* vwidth / 2;
				if (position < 0) {
					break;
				}
				i++;
			}
			return i;
		}

		/**
		 * Mirror of the lower-bound count, walking groups from the last one against the hidden
		 * width (1 - max)*s past the right edge.
		 */
		private int outOfRangeUpperBoundLabelCount() {
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size(1);
			double rightSide = (1 - range.getMaximum()) * s;
			int i = labels.size(groupingLevel) - 1;
			int labelsCount = 0;
			int outOfRangeCount = 0;
			while (i >= 0) {
				int labelSize = labels.size(groupingLevel, i);
				labelsCount += labelSize;
				double position = rightSide - labelsCount * vwidth + labelSize
						* vwidth / 2;
				if (position < 0) {
					break;
				}
				outOfRangeCount++;
				i--;
			}
			return outOfRangeCount;
		}

		@Override
		public int findNearestMark(double position) {
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size(1);
			// Undoes the view shift so that target is measured from the start of the first group.
			double target = position + s * range.getMinimum();
			int markIndex = 0;
			double groupEnd = 0d;
			// Stops at the first group whose cumulative end passes target; groups of width 1 and
			// target 1.2 give markIndex 1. After the hidden count is subtracted the result can be
			// negative when the position falls on a group whose centre is hidden.
			while (markIndex < labels.size(groupingLevel)
					&& (groupEnd += labels.size(groupingLevel, markIndex) * vwidth) <= target) {
				markIndex++;
			}
			return markIndex - outOfRangeLowerBoundLabelCount();
		}

		@Override
		public String getLabelAt(int markIndex) {
			return getLabelAt(markIndex, null);
		}

		@Override
		public String getLabelAt(int markIndex, Locale locale) {
			markIndex = markIndex + outOfRangeLowerBoundLabelCount();
			String label = labels.get(markIndex, groupingLevel);
			label = (label == null ? "" : label);
			return label.toString();
		}

		/**
		 * Groups at this level minus those whose centres are hidden on either side.
		 */
		@Override
		public int getMarkCount() {
			return labels.size(groupingLevel)
					- outOfRangeLowerBoundLabelCount()
					- outOfRangeUpperBoundLabelCount();
		}

		@Override
		public AxisScale getSubScale() {
			if (groupingLevel > 1) {
				return new AxisScaleImpl(groupingLevel - 1);
			}
			return null;
		}

		@Override
		public double mapMark(int markIndex) {
			markIndex = markIndex + outOfRangeLowerBoundLabelCount();
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size(1);
			double position = 0d;
			int i = 0;
			while (i < markIndex) {
				position += labels.size(groupingLevel, i++) * vwidth;
			}
			position += vwidth * labels.size(groupingLevel, markIndex) / 2d;
			return position - s * range.getMinimum();
		}

		@Override
		public double[] mapMarkTicks(int markIndex) {
			markIndex = markIndex + outOfRangeLowerBoundLabelCount();
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size(1);
			double position = 0d;
			int i = 0;
			while (i < markIndex) {
				position += labels.size(groupingLevel, i++) * vwidth;
			}
			return new double[] { position - s * range.getMinimum(),
					position + vwidth * labels.size(groupingLevel, markIndex)
							- s * range.getMinimum() };
		}
	}

	/**
	 * rangeChanged and rangeShifted stay silent while the range reports isAdjusting, so
	 * rangeAdjusting is this listener's only notifier during that phase.
	 */
	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -8157171460181925242L;

		@Override
		public void rangeAdjusting(AxisMapperRange range) {
			fireMappingChanged();
		}

		@Override
		public void rangeChanged(AxisMapperRange range) {
			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}

		@Override
		public void rangeShifted(AxisMapperRange range) {
			if (!range.isAdjusting()) {
				fireMappingChanged();
			}
		}
	}

	/**
	 * Replaced as a whole by registerKeys, which also rebuilds scale so that its grouping level
	 * matches.
	 */
	private LabelsGroup labels;

	private final AxisMapperRangeListener rangeListener = new RangeListener();

	private final AxisMapperRange range;

	private AxisScale scale;

	/**
	 * Creates a new GroupedLabelsAxisMapper
	 */
	public GroupedLabelsAxisMapper(LabelsGroup labels) {
		this(labels, new SimpleAxisMapperRange());
	}

	/**
	 * Creates a new GroupedLabelsAxisMapper with the specified range.
	 */
	public GroupedLabelsAxisMapper(LabelsGroup labels, AxisMapperRange range) {
		this.range = range;
		// The grouping level follows the labels; registerKeys rebuilds the scale when the labels
		// are swapped. A null group gives a leaf-level scale.
		scale = new AxisScaleImpl(labels == null ? 1 : labels.getLevel());
		range.addListener(rangeListener);
		registerKeys(labels);
	}

	private void readObject(ObjectInputStream in) throws IOException {
		try {
			in.defaultReadObject();
			scale = new AxisScaleImpl(labels == null ? 1 : labels.getLevel());
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	@Override
	public String formatKey(Object key) {
		return key.toString();
	}

	@Override
	public int getLabelCount() {
		return labels.size();
	}

	/**
	 * Returns the maximum value of preferred height for this axis mapper (for
	 * the currently registered keys).
	 */
	@Override
	public double getPreferredHeight(AbstractGraphics graphics,
			AbstractTextPainter textPainter) {
		// Measures every name from getRegisteredKeys, group names included, and returns 0 when
		// there are none.
		double maxHeight = 0;
		Object[] keys = getRegisteredKeys();
		for (Object key : keys) {
			double val = getTextHeigh(graphics, textPainter, key, null);
			maxHeight = Math.max(val, maxHeight);
		}
		return maxHeight;
	}

	/**
	 * Returns the maximum value of preferred width for this axis mapper (for
	 * the currently registered keys).
	 */
	@Override
	public double getPreferredWidth(AbstractGraphics graphics,
			AbstractTextPainter textPainter) {
		double maxWidth = 0;
		Object[] keys = getRegisteredKeys();
		for (Object key : keys) {
			double val = getTextWidth(graphics, textPainter, key, null);
			maxWidth = Math.max(val, maxWidth);
		}
		return maxWidth;
	}

	@Override
	public Object[] getRegisteredKeys() {
		// dumpLabels lists names depth-first, each group's name before its children's, and skips
		// null names.
		List<String> labelList = labels.dumpLabels();
		return labelList.toArray(new String[labelList.size()]);
	}

	@Override
	public AxisScale getScale() {
		return scale;
	}

	@Override
	public AxisMapperRange getViewRange() {
		return range;
	}

	/**
	 * Maps the specified key into a double in range [0..1].
	 */
	@Override
	public double map(Object key) {
		// indexOf finds only leaf names, so a group name is rejected, and a key that is not a
		// String fails the cast. With 4 leaves on range 0..1, s=1 and vwidth=0.25, so index 2 maps
		// to 0.625.
		int index = labels.indexOf((String) key);
		if (index < 0) {
			throw new IllegalArgumentException("The label " + key
					+ " is not registered in LabelAxisMapper.");
		}
		double min = range.getMinimum().doubleValue();
		double s = 1 / (range.getMaximum().doubleValue() - min);
		double vwidth = s / labels.size();
		return vwidth * index + vwidth / 2 - min * s;
	}

	@Override
	public Object mapBack(double cooridnate) {
		if (cooridnate < 0 || cooridnate > 1 || Double.isNaN(cooridnate)) {
			throw new IllegalArgumentException(
					"The value to map back must be in range [0..1]");
		}
		double s = 1 / (range.getMaximum().doubleValue() - range.getMinimum().doubleValue());
		double vwidth = s / labels.size();
		// Inverse of map, rounded to the nearest leaf: with 4 leaves on 0..1, the value 0.6 gives
		// round(1.9)=2. The index is capped at the last leaf, and a negative index returns null.
		int markIndex = (int) (Math
				.round((cooridnate + s * range.getMinimum().doubleValue() - vwidth / 2)
						/ vwidth));
		markIndex = Math.min(markIndex, labels.size() - 1);
		if (markIndex >= 0 && markIndex < labels.size()) {
			return labels.get(markIndex);
		}
		return null;
	}

	public void registerKeys(LabelsGroup labels) {
		// Replaces the whole tree rather than merging into it, then rebuilds the scale for the new
		// tree's level before notifying.
		this.labels = labels;
		scale = new AxisScaleImpl(labels == null ? 1 : labels.getLevel());
		fireMappingChanged();
	}

	/**
	 * Unregisters all keys and notifies listeners of the mapping change.
	 */
	public void unregisterAll() {
		// Clears the LabelsGroup object in place, so any other holder of it sees the reset too.
		labels.clear();
		fireMappingChanged();
	}
}
