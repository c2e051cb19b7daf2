/*
 * Exercises ChartDataModel in its array and matrix forms, StackedDataModel stacking, DataModelUtil
 * sums and smoothing, and DataModelValidator order and type checks. Each test builds its models
 * from scratch, mostly through the model helper, and then asserts on the values it reads back.
 * Change events are caught by anonymous listeners that append to local lists, so the order of a
 * list shows the order in which listeners were notified.
 */
package lt.selmera.chart.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import lt.selmera.chart.models.DataModelChangeEvent.DataModelEvent;

public class ChartDataModelTest {

	/**
	 * Reads the arguments two at a time as the KEY and VALUE of one point, so model(1, 2, 2, 3)
	 * gives the points (1.0, 2.0) and (2.0, 3.0), autoboxed as Double; an odd count throws
	 * ArrayIndexOutOfBoundsException at keyValuePairs[i + 1].
	 */
	private static ChartDataModel model(double... keyValuePairs) {
		ChartDataModel m = new ChartDataModel();
		for (int i = 0; i < keyValuePairs.length; i += 2) {
			m.add(new Object[] { keyValuePairs[i], keyValuePairs[i + 1] });
		}
		return m;
	}

	@Test
	public void arrayModelReportsEachChangeToItsListeners() {
		ChartDataModel m = model(1, 10);
		final List<DataModelChangeEvent> events = new ArrayList<DataModelChangeEvent>();
		m.addListener(new ChartDataModelListener() {
			public void modelChanged(DataModelChangeEvent event) {
				events.add(event);
			}
		});
		// This point sets only KEY and EXTENT, which gives the model a third column and leaves
		// this point's VALUE null. The three mutating calls produce the three events asserted
		// below: ADDED at index 1, the value change that keeps the old 10.0, and the removal.
		m.add(new DataColumnType[] { DataColumnType.KEY, DataColumnType.EXTENT }, new Object[] { 2.0, "x" });
		m.setValueAt(DataColumnType.VALUE, 0, 11.0);
		m.remove(0);

		// Removing point 0 shifts the point added above to index 0, which is why its VALUE reads
		// null and its EXTENT reads "x".
		assertEquals(1, m.getPointCount());
		assertEquals(3, m.getValuesInPoint());
		assertNull(m.getValueAt(DataColumnType.VALUE, 0));
		assertEquals("x", m.getValueAt(DataColumnType.EXTENT, 0));
		assertEquals(3, events.size());
		ArrayDataModelChangeEvent added = (ArrayDataModelChangeEvent) events.get(0);
		assertEquals(DataModelEvent.ADDED, added.getType());
		assertEquals(1, added.getFirstIndex());
		assertNull(added.getOldValues());
		ArrayDataModelChangeEvent changed = (ArrayDataModelChangeEvent) events.get(1);
		assertArrayEquals(new Object[] { 10.0 }, changed.getOldValues());
		assertSame(m, changed.getSource());

		// a suspended model drops its events
		m.suspendListeners();
		// The model is cleared while suspended, so the point count drops to 0 but the event list
		// stays at the 3 events collected earlier.
		m.removeAll();
		assertEquals(0, m.getPointCount());
		assertEquals(3, events.size());
	}

	@Test
	public void matrixModelAddressesCellsByRowAndColumn() {
		// A matrix of 2 rows by 3 columns is not an array model, so castToArray gives null. Cells
		// are addressed by row and then column: row 2 is past the last row and throws, and a point
		// count without a dimension is refused with IllegalArgumentException.
		ChartDataModel m = new ChartDataModel(2, 3);
		assertNull(m.castToArray());
		m.setValueAt(DataColumnType.KEY, 1, 2, 7.0);
		assertEquals(7.0, m.castToMatrix().getValueAt(DataColumnType.KEY, 1, 2));
		assertEquals(3, m.getPointCount(MatrixDimensions.COLUMNS));
		try {
			m.getValueAt(DataColumnType.KEY, 2, 0);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			m.getPointCount();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void stackedModelsAddUpTheModelsBelow() {
		ChartDataModel bottom = model(1, 2, 2, 3);
		ChartDataModel top = model(1, 5, 2, 1);
		// Stacked values add the model below: index 0 gives 2 + 5 = 7 and index 1 gives 3 + 1 = 4,
		// while keys pass through unchanged.
		StackedDataModel stacked = new StackedDataModel(bottom).setStackedModel(top);
		assertEquals(7.0, stacked.getValueAt(DataColumnType.VALUE, 0));
		assertEquals(4.0, stacked.getValueAt(DataColumnType.VALUE, 1));
		assertEquals(2.0, stacked.getValueAt(DataColumnType.KEY, 1));

		// changes of the wrapped model come from the stacked one
		final List<Object> sources = new ArrayList<Object>();
		stacked.addListener(new ChartDataModelListener() {
			public void modelChanged(DataModelChangeEvent event) {
				sources.add(event.getSource());
			}
		});
		// and the wrapped model's own listeners still see it as the source
		top.addListener(new ChartDataModelListener() {
			public void modelChanged(DataModelChangeEvent event) {
				sources.add(event.getSource());
			}
		});
		// This one change reaches the stacked model's listener first and the top model's own
		// listener second, as the list order asserts, and stacked VALUE 0 becomes 2 + 6 = 8.
		top.setValueAt(DataColumnType.VALUE, 0, 6.0);
		assertEquals(Arrays.asList((Object) stacked, top), sources);
		assertEquals(8.0, stacked.getValueAt(DataColumnType.VALUE, 0));

		assertTrue(new DataModelValidator(stacked).isStackConsistent());
		// A third point on top while bottom keeps two makes the stack uneven, and the consistency
		// check then throws instead of returning false.
		top.add(new Object[] { 3.0, 1.0 });
		try {
			new DataModelValidator(stacked).isStackConsistent();
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void stackedModelsDispose() {
		// stacked models hold no data of their own, yet dispose like any other model
		StackedDataModel bottom = new StackedDataModel(model(1, 2, 2, 3));
		StackedDataModel top = bottom.setStackedModel(model(1, 5, 2, 1));
		// Top is disposed before the model it was stacked on; the test passes as long as neither
		// call throws.
		top.dispose();
		bottom.dispose();
	}

	@Test
	public void indexedSumsAndSofteningKeepTheValues() {
		// Values are summed per key: key 1.0 appears twice, with 1.5 and 2.5, giving 4.0. The keys
		// are Double, so the lookup uses 1.0 and not the Integer 1.
		Hashtable<Object, Number> sums = DataModelUtil.getIndexedData(model(1, 1.5, 2, 1, 1, 2.5));
		assertEquals(4.0, sums.get(1.0).doubleValue(), 1e-9);

		// softening a flat surface leaves it flat, at its edges too
		ChartDataModel m3 = new ChartDataModel(5, 5), m5 = new ChartDataModel(5, 5);
		// A constant 2.0 in every cell means the assertions below check that both smoothing
		// windows keep each value, including edge and corner cells, where the 3x3 and 5x5 windows
		// overlap the border.
		for (int r = 0; r < 5; r++) {
			for (int c = 0; c < 5; c++) {
				m3.setValueAt(DataColumnType.KEY, r, c, 2.0);
				m5.setValueAt(DataColumnType.KEY, r, c, 2.0);
			}
		}
		DataModelUtil.soften3x3(m3);
		DataModelUtil.soften5x5(m5);
		for (int r = 0; r < 5; r++) {
			for (int c = 0; c < 5; c++) {
				assertEquals(2.0, ((Number) m3.getValueAt(DataColumnType.KEY, r, c)).doubleValue(), 1e-9);
				assertEquals(2.0, ((Number) m5.getValueAt(DataColumnType.KEY, r, c)).doubleValue(), 1e-9);
			}
		}
	}

	@Test
	public void validatorChecksOrderAndColumnTypes() {
		// Keys 1, 2, 4 rise and values 5, 5, 1 fall with a tie, and the tie still counts as
		// descending. A failed check leaves its reason in getValidationMessage, UNSORTED does not
		// match sorted keys, and after sorting by VALUE the ascending check passes.
		DataModelValidator v = new DataModelValidator(model(1, 5, 2, 5, 4, 1));
		assertTrue(v.isSorted(DataColumnType.KEY, SortDirection.ASCENDING));
		assertFalse(v.isSorted(DataColumnType.VALUE, SortDirection.ASCENDING));
		assertEquals("Data is not in ascending order.", v.getValidationMessage());
		assertTrue(v.isSorted(DataColumnType.VALUE, SortDirection.DESCENDING));
		assertFalse(v.isSorted(DataColumnType.KEY, SortDirection.UNSORTED));
		v.sort(DataColumnType.VALUE, SortDirection.ASCENDING);
		assertTrue(v.isSorted(DataColumnType.VALUE, SortDirection.ASCENDING));

		ChartDataModel mixed = model(1, 5);
		// The Integer key 2 next to the Double key 1.0 mixes types in the KEY column, which
		// validateTypes refuses with IllegalArgumentException.
		mixed.add(new Object[] { 2, 6.0 });
		try {
			new DataModelValidator(mixed).validateTypes(DataColumnType.KEY);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
