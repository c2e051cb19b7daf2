package lt.selmera.chart.mapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.text.AbstractTextPainter;

/**
 * Maps a flat list of distinct, non-empty keys onto equal slots across the axis, with one mark at
 * the centre of each slot. Registration order sets each key's slot.
 */
public class LabelAxisMapper extends CountableAxisMapper {

	private static final long serialVersionUID = -8533976299424481321L;

	class AxisScaleImpl implements AxisScale, Serializable {

		private static final long serialVersionUID = 3382507960966791645L;

		private double[] tempMarkTickArray;

		/**
		 * Closed-form count of the leading labels whose centre lies at or left of the visible
		 * start. Example: four labels, range 0.25..1: s = 4/3, vwidth = 1/3, leftSide = 1/3. (1/3
		 * - 1/6) / (1/3) = 0.5 truncates to 0, plus 1 gives one hidden label.
		 */
		private int outOfRangeLowerBoundLabelCount() {
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size();
			double leftSide = range.getMinimum() * s;
			double position = leftSide - vwidth / 2;
			// The first label's centre is visible, so none are hidden.
			if (position < 0) {
				return 0;
			}
			return ((int) ((range.getMinimum() * s - vwidth / 2) / vwidth)) + 1;
		}

		/**
		 * The same count against the hidden right part, (1 - max) * s.
		 */
		private int outOfRangeUpperBoundLabelCount() {
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size();
			double rightSide = (1 - range.getMaximum()) * s;
			double position = rightSide - vwidth / 2;
			if (position < 0) {
				return 0;
			}
			return ((int) (((1 - range.getMaximum()) * s - vwidth / 2) / vwidth)) + 1;
		}

		@Override
		public int findNearestMark(double position) {
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size();
			int markIndex = (int) Math
					.round((position + s * range.getMinimum() - vwidth / 2)
							/ vwidth);
			return markIndex - outOfRangeLowerBoundLabelCount();
		}

		@Override
		public String getLabelAt(int markIndex) {
			// Mark indices count only visible labels; the hidden leading labels are added back.
			markIndex = markIndex + outOfRangeLowerBoundLabelCount();
			return labels.get(markIndex).toString();
		}

		@Override
		public String getLabelAt(int markIndex, Locale locale) {
			markIndex = markIndex + outOfRangeLowerBoundLabelCount();
			// The locale is not used; labels are shown through toString.
			return labels.get(markIndex).toString();
		}

		@Override
		public int getMarkCount() {
			return labels.size() - outOfRangeLowerBoundLabelCount()
					- outOfRangeUpperBoundLabelCount();
		}

		@Override
		public AxisScale getSubScale() {
			// A flat label list has no finer level.
			return null;
		}

		@Override
		public double mapMark(int markIndex) {
			markIndex = markIndex + outOfRangeLowerBoundLabelCount();
			double s = 1 / (range.getMaximum() - range.getMinimum());
			double vwidth = s / labels.size();
			return markIndex * vwidth + vwidth / 2 - s
					* range.getMinimum();
		}

		@Override
		public double[] mapMarkTicks(int markIndex) {
			// One array is reused for every call, so callers must copy the value before asking for
			// the next mark.
			if (tempMarkTickArray == null) {
				tempMarkTickArray = new double[1];
			}
			tempMarkTickArray[0] = mapMark(markIndex);
			return tempMarkTickArray;
		}
	}

	class RangeListener implements AxisMapperRangeListener, Serializable {

		private static final long serialVersionUID = -8157171460181925242L;

		/**
		 * Fires on every adjusting step. Changed and shifted fire only once adjusting is over, so
		 * one step does not notify twice.
		 */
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

	private ArrayList<Object> labels = new ArrayList<Object>();

	private final AxisMapperRangeListener rangeListener = new RangeListener();

	private AxisScale scale = new AxisScaleImpl();

	private Object[] tempKeysArray;
	private final AxisMapperRange range;

	/**
	 * Creates a new LabelAxisMapper
	 */
	public LabelAxisMapper() {
		// Starts with no keys.
		range = new SimpleAxisMapperRange();
		range.addListener(rangeListener);
	}

	/**
	 * Creates a new LabelAxisMapper
	 *
	 * @param labels
	 *            The labels to register in this LabelAxisMapper
	 */
	public LabelAxisMapper(Object[] labels) {
		this(labels, new SimpleAxisMapperRange());
	}

	/**
	 * Creates a new LabelAxisMapper with the specified range.
	 */
	public LabelAxisMapper(Object[] labels, AxisMapperRange range) {
		this.range = range;
		range.addListener(rangeListener);
		registerKeys(labels);
	}

	private void readObject(ObjectInputStream in) throws IOException {
		try {
			in.defaultReadObject();
			// The scale is recreated after deserialization so it is bound to this instance.
			scale = new AxisScaleImpl();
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
		final int size = labels.size();
		// The same array is returned while the count is unchanged, so later calls overwrite what
		// earlier callers hold.
		if (tempKeysArray == null || tempKeysArray.length != size) {
			tempKeysArray = new Object[size];
		}
		return labels.toArray(tempKeysArray);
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
		int index = labels.indexOf(key);
		if (index < 0) {
			throw new IllegalArgumentException("The label " + key
					+ " is not registered in LabelAxisMapper.");
		}
		// Example: four labels, range 0..1: vwidth = 0.25, so index 2 maps to 0.625.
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
		// With no labels, vwidth is infinite and the quotient is NaN, which rounds to 0. The clamp
		// then gives -1, and null is returned.
		int markIndex = (int) (Math
				.round((cooridnate + s * range.getMinimum().doubleValue() - vwidth / 2)
						/ vwidth));
		// Coordinate 1 rounds one past the end. With four labels, 3.5 rounds to 4, which is
		// clamped to 3.
		markIndex = Math.min(markIndex, labels.size() - 1);
		if (markIndex >= 0 && markIndex < labels.size()) {
			return labels.get(markIndex);
		}
		return null;
	}

	/**
	 * Registers key in this LabelAxisMapper. If a key was added, then
	 * listeners are notified of the mapping change.
	 *
	 * @param key
	 *            the key to register in the mapper.
	 */
	public void registerKey(Object key) {
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException(
					"The key cannot be null or an empty string.");
		}
		// Duplicates throw here, while registerKeys skips them.
		if (labels.contains(key)) {
			throw new IllegalArgumentException(
					"The key already exists in the mapper.");
		}
		labels.add(key);
		fireMappingChanged();
	}

	/**
	 * Registers keys in this LabelAxisMapper. If at least one key was added,
	 * then listeners are notified of the mapping change.
	 *
	 * @param keys
	 *            the list of keys to register in the mapper.
	 */
	public void registerKeys(Object[] keys) {
		int s = labels.size();
		// An invalid key throws midway; the keys before it stay added and no change is fired.
		for (Object label : keys) {
			if (label == null || label.equals("")) {
				throw new IllegalArgumentException(
						"The key cannot be null or an empty string.");
			}
			// Duplicates, whether repeated in the array or already registered, are skipped.
			if (!labels.contains(label)) {
				labels.add(label);
			}
		}
		if (labels.size() != s) {
			fireMappingChanged();
		}
	}

	/**
	 * Unregisters all keys and notifies listeners of the mapping change.
	 */
	public void unregisterAll() {
		labels.clear();
		fireMappingChanged();
	}

	/**
	 * Unregisters key in this LabelAxisMapper. If a key was unregistered, then
	 * listeners are notified of the mapping change.
	 *
	 * @param key
	 *            the key to unregister from the mapper.
	 */
	public void unregisterKey(Object key) {
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException(
					"The key cannot be null or an empty string.");
		}
		if (!labels.contains(key)) {
			throw new IllegalArgumentException(
					"The key doesn't exist in the mapper.");
		}
		labels.remove(key);
		fireMappingChanged();
	}

	/**
	 * Unregisters keys in this LabelAxisMapper. If at least one key was
	 * unregistered, then listeners are notified of the mapping change.
	 *
	 * @param keys
	 *            the list of keys to unregister from the mapper.
	 */
	public void unregisterKeys(Object[] keys) {
		int s = labels.size();
		// A key listed twice throws on its second occurrence, since the first one already removed
		// it. Removals made before any throw stay in place and fire nothing.
		for (Object label : keys) {
			if (label == null || label.equals("")) {
				throw new IllegalArgumentException(
						"The key cannot be null or an empty string.");
			}
			if (!labels.contains(label)) {
				throw new IllegalArgumentException(
						"The key doesn't exist in the mapper.");
			}
			labels.remove(label);
		}
		if (labels.size() != s) {
			fireMappingChanged();
		}
	}
}
