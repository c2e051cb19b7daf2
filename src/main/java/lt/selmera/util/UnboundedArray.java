package lt.selmera.util;

/**
 * Ide fronte indeksas gali prasideti bet kuriuo skaiciumi. Jis gali
 * vienodai taikyti ir teigiamoms bei neigiamoms skaiciu reiksmes.
 */
@Deprecated
public class UnboundedArray {

	/**
	 * Cell k holds index minIndex + k. Only indices firstIndex..lastIndex are in use, and the
	 * array is empty whenever firstIndex > lastIndex.
	 */
	protected Object data[];
	protected int firstIndex;
	protected int lastIndex;

	/** index stored at the first cell of the data array */
	protected int minIndex;

	protected int initialGrowSize = 50;

	/** creates an empty array */
	public UnboundedArray() {
		reset();
	}

	/**
	 * indeksas gali buti bet koks skaicius. realokuoja siulo
	 * vidury, jei to reikia
	 */
	private void allocateIndex(int index) {

		// Growth adds half the current length, or initialGrowSize on the first allocation.
		int newGrowSize;
		if (data == null) {
			newGrowSize = initialGrowSize;
		} else {
			newGrowSize = data.length / 2;
		}

		Object newData[];
		int halfGrow, newSize;

		// An empty array, including one emptied by deletes, gets a fresh buffer centred on the
		// index. With the default 50, index 10 gives 51 cells covering -15..35. This branch falls
		// through so that lastIndex is set below.
		if (firstIndex > lastIndex) {
			data = new Object[newGrowSize + 1];

			minIndex = index - newGrowSize / 2;
			firstIndex = index;
		} else if (index < minIndex) {

			// reallocate in order to shift existing array to right

			newSize = lastIndex - firstIndex + 1;
			int insertionSize = lastIndex - index + 1;
			halfGrow = newGrowSize / 2;

			// Shifts in place only if the data plus grow/4 free cells still fits. For example,
			// with length 51, one value at 10 and minIndex -15, set(-20) gives 31 + 8 < 51, so
			// newMin becomes -26 and the value moves from cell 25 to 36.
			if (insertionSize + newGrowSize / 3 < data.length) {

				int newMin = index - newGrowSize / 4;
				System.arraycopy(data, firstIndex - minIndex, data,
						firstIndex - newMin, newSize);

				// Clears the cells vacated by the shift so that stale references don't linger.
				for (int i = firstIndex - minIndex; i < firstIndex - newMin; i++)
					data[i] = null;

				minIndex = newMin;

			} else {
				// The new buffer leaves halfGrow free cells before the new index.
				newData = new Object[newGrowSize + insertionSize];
				System.arraycopy(data, firstIndex - minIndex, newData,
						firstIndex - index + halfGrow, newSize);

				data = newData;
				minIndex = index - halfGrow;
			}

			firstIndex = index;
			return;

		} else if (index >= minIndex + data.length) {

			// realocate in order to shift existing array to left

			newSize = lastIndex - firstIndex + 1;
			int insertionSize = index - firstIndex + 1;
			halfGrow = newGrowSize / 2;

			if (insertionSize + newGrowSize / 3 < data.length) {

				// newMin equals firstIndex - 1 - newGrowSize/4, leaving that many free cells
				// before the data.
				int newMin = index - insertionSize - newGrowSize / 4;
				System.arraycopy(data, firstIndex - minIndex, data,
						firstIndex - newMin, newSize);

				for (int i = lastIndex - newMin + 1; i <= lastIndex - minIndex; i++)
					data[i] = null;

				minIndex = newMin;
			} else {
				newData = new Object[insertionSize + newGrowSize];
				System.arraycopy(data, firstIndex - minIndex, newData,
						halfGrow, newSize);

				data = newData;
				minIndex = firstIndex - halfGrow;
			}

			lastIndex = index;
			return;

		} else {
			// The index already fits the buffer, so only the bounds widen.
			firstIndex = Math.min(firstIndex, index);
			index = Math.max(lastIndex, index);
		}

		lastIndex = index;

	}

	/**
	 * resets the array, removes all data (without reallocation)
	 */
	private void reset() {
		minIndex = Integer.MAX_VALUE;
		data = null;
		firstIndex = Integer.MAX_VALUE;
		lastIndex = Integer.MIN_VALUE;
	}

	/**
	 * removes specified interval from the array
	 */
	public void deleteRange(int fromIndex, int toIndex) {

		// Indices above toIndex move down by size in every case except when the range reaches
		// lastIndex, where the tail is just cut. With 0..9 in use, deleting 3..4 leaves 0..7.
		int size = toIndex - fromIndex + 1;

		if (fromIndex > lastIndex) {
			return;

		} else if (toIndex >= lastIndex) {

			for (int i = Math.max(firstIndex, fromIndex); i <= lastIndex; i++)
				data[i - minIndex] = null;

			// This can leave lastIndex below firstIndex, which means the array is empty.
			lastIndex = fromIndex - 1;

		} else if (fromIndex > firstIndex) {

			System.arraycopy(data, toIndex + 1 - minIndex, data, fromIndex
					- minIndex, lastIndex - toIndex);

			for (int i = lastIndex - size + 1; i <= lastIndex; i++)
				data[i - minIndex] = null;

			lastIndex -= size;

		} else {
			for (int i = Math.max(firstIndex, fromIndex); i <= toIndex; i++)
				data[i - minIndex] = null;

			// When the range covers the head, shifting minIndex moves the remaining values down by
			// size without copying. Deleting 0..2 from 0..9 leaves 0..6.
			firstIndex = Math.max(firstIndex, toIndex + 1);
			firstIndex -= size;
			lastIndex -= size;
			minIndex -= size;
		}
	}

	/**
	 * Gets the value for the specified index; note: the array can store null
	 * data, so don't rely on a null return value to determine whether the value
	 * exists or not!
	 * 
	 * @param i
	 *            the index
	 * @return the value for the index
	 */
	public Object get(int i) {
		if (i < firstIndex || i > lastIndex)
			return null;

		return data[i - minIndex];
	}

	/**
	 * gets first valid index (index which was added with {@link #set}
	 * function). when array is created, first index is set to
	 * {@link Integer#MAX_VALUE}
	 */
	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * gets last valid index (index which was added with {@link #set}
	 * function).
	 */
	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * moves data to the right (towards index increasing) starting at given
	 * <code>fromIndex</code> up to <code>toIndex</code> inclusive
	 */
	public void insertRange(int fromIndex, int toIndex) {

		// Opens a null gap at fromIndex..toIndex, and values at fromIndex and above move up by
		// size. Past lastIndex there is nothing to move.
		int size = toIndex - fromIndex + 1;
		if (fromIndex > lastIndex) {
			return;
		}

		int newGrowSize;
		if (data != null) {
			newGrowSize = data.length / 2;
		} else {
			newGrowSize = initialGrowSize;
		}

		if (fromIndex > firstIndex) {
			int newSize = lastIndex - firstIndex + 1;

			int newArraySize = newSize + size;

			// we need to reallocate, data won't fit in the existing array
			if (lastIndex + size - minIndex >= data.length) {
				// create new array which would fit all
				// new data to the middle
				int halfGrow = newGrowSize / 2;
				int newMin = firstIndex - halfGrow;

				// Cells in a new array start null, so the gap needs no clearing here.
				Object newData[] = new Object[newGrowSize + newArraySize];
				System.arraycopy(this.data, firstIndex - this.minIndex,
						newData, halfGrow, fromIndex - firstIndex);

				System.arraycopy(this.data, fromIndex - this.minIndex, newData,
						halfGrow + toIndex + 1 - this.firstIndex, lastIndex
								- fromIndex + 1);
				data = newData;
				minIndex = newMin;

			} else {
				// there is enough of room; we don't need to reallocate
				System.arraycopy(data, fromIndex - minIndex, data, toIndex + 1
						- minIndex, lastIndex - fromIndex + 1);

				for (int i = fromIndex; i <= toIndex; i++) {
					data[i - minIndex] = null;
				}
			}

			lastIndex += size;

		} else {
			// A gap at or before the head is made by moving all bounds, which shifts everything
			// without copying.
			firstIndex += size;
			lastIndex += size;
			minIndex += size;
		}

	}

	/** removes all data set to my array */
	public void removeAll() {
		reset();
	}

	/**
	 * Puts data into the specified index; if data was already set into that
	 * index, its value will be replaced
	 * 
	 * @param index
	 *            index to put data
	 * @param newData
	 *            data to put
	 */
	public void set(int index, Object newData) {
		// Grows or shifts the buffer first so that the index maps into data.
		allocateIndex(index);
		data[index - minIndex] = newData;
	}

}
