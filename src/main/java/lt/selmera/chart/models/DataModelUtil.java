/*
 * Static helpers for chart data models: they turn row-oriented input into column lists, copy
 * points and their metadata between models (all points or by index), generate sequences, aggregate
 * values per key, rewrite values in place (log, min–max normalisation, kernel smoothing) and slice
 * models. Array-addressed models hold one list per DataColumnType ordinal, and matrix models are
 * addressed by row and column. Most methods serve only one of the two and throw
 * UnsupportedOperationException for the other. The metadata copy and slice methods assign target
 * positions the same way as their data counterparts, so they stay aligned only when called with
 * the same template, indexes, byKey flag and key.
 */
package lt.selmera.chart.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Tools, helper methods for models.
 * 
 */

public abstract class DataModelUtil {

    /**
     * This conversion is appropriate to convert data stored from multi points
     * per value to just points (Array model).
     */
    public static ArrayList<?> convert(Collection<?> list) {
	// Transposes rows into columns: [[1,"a"],[2,"b"],[3,"c"]] becomes [[1,2,3],["a","b","c"]].
	// Null or empty input is rejected before any element is read.
	if (list == null || list.isEmpty())
	    throw new IllegalArgumentException(
		    "The list can't be converted since it is 0 size.");
	// The column count comes from the first row only; a shorter later row throws
	// ArrayIndexOutOfBoundsException in the copy loop, and extra elements of a longer row are
	// dropped.
	Object picked = list.iterator().next();
	int arraysNumber;
	if (picked instanceof Object[])
	    arraysNumber = ((Object[]) picked).length;
	else if (picked instanceof Collection<?>)
	    arraysNumber = ((Collection<?>) picked).size();
	else
	    throw new IllegalArgumentException(
		    "The nested objects in the collection are not arrays nor collections.");
	ArrayList<?>[] attributeArrays = new ArrayList[arraysNumber];
	for (int i = 0; i < arraysNumber; i++)
	    attributeArrays[i] = new ArrayList<Object>();
	for (Object o : list) {
	    Object[] dim2;
	    // Each row may be an array or a Collection independently of the others; any other element
	    // type fails with ClassCastException here.
	    if (o instanceof Object[])
		dim2 = (Object[]) o;
	    else
		dim2 = ((Collection<?>) o).toArray();
	    for (int i = 0; i < arraysNumber; i++)
		((ArrayList<Object>) attributeArrays[i]).add(dim2[i]);
	}
	ArrayList<Object> continer = new ArrayList<Object>(
		attributeArrays.length);
	continer.addAll(Arrays.asList(attributeArrays));
	// The validator wraps a throwaway model built over the same column lists; the lists are
	// returned only if validateTypes returns normally for every value position the model reports.
	DataModelValidator check = new DataModelValidator(new ChartDataModel(
		continer));
	int noPp = check.model.getValuesInPoint();
	for (int i = 0; i < noPp; i++)
	    check.validateTypes(DataColumnType.getByIndex(i));
	return continer;
    }

    /**
     * Conversion of matix-like input. Transposes.
     */
    public static Object[][] convert(Object[][] list) {
	if (list == null || list.length == 0)
	    throw new IllegalArgumentException(
		    "The list can't be converted since it is 0 size.");
	// Column count is taken from row 0; a shorter row throws ArrayIndexOutOfBoundsException, and
	// extra cells in a longer row are ignored. Example: {{1,2},{3,4},{5,6}} becomes
	// {{1,3,5},{2,4,6}}.
	int arraysNumber = list[0].length;
	Object[][] attributeArrays = new Object[arraysNumber][list.length];
	for (int i = 0; i < list.length; i++)
	    // list is Object[] or Number[]
	    for (int j = 0; j < arraysNumber; j++) {
		Object val = list[i][j];
		attributeArrays[j][i] = val;
	    }
	// Validated the same way as the Collection overload before the transposed array is returned.
	DataModelValidator check = new DataModelValidator(new ChartDataModel(
		attributeArrays));
	int noPp = check.model.getValuesInPoint();
	for (int i = 0; i < noPp; i++)
	    check.validateTypes(DataColumnType.getByIndex(i));
	return attributeArrays;
    }

    public static void copy(ChartDataModel from, ChartDataModel to) {
	// Listeners are suspended so each added point does not notify separately; one ADDED event is
	// fired at the end instead. The target is emptied even when the source has no points.
	to.suspendListeners();
	to.removeAll();
	DataColumnType[] types = DataColumnType.values();
	// Any dimension other than ARRAY or MATRIX copies nothing, but the target is still cleared and
	// the event still fires.
	switch (from.getAddressDimensions()) {
	case ARRAY:
	    int len = from.castToArray().getPointCount();
	    for (int i = 0; i < len; i++)
		to.add(types, getData(from, i, types));
	    break;
	case MATRIX:
	    // Listeners are resumed before throwing so the target is not left suspended; it has
	    // already been emptied at this point.
	    to.resumeListeners();
    	    throw new UnsupportedOperationException();
	default:break;
	}
	to.resumeListeners();
	to.fireDataChanged(new DataModelChangeEvent(to, DataModelChangeEvent.DataModelEvent.ADDED));
    }

    /**
     * The template supplies the addressing and point count. A null source entry is skipped, so the
     * target keeps whatever it held at that position.
     */
    public static void copy(MetaDataModel from, MetaDataModel to, ChartDataModel template) {
	MetaDataType[] metaTypes = MetaDataType.values();
	switch (template.getAddressDimensions()) {
	case ARRAY:
	    int len = template.castToArray().getPointCount();
	    for (MetaDataType mtype : metaTypes)
		for (int i = 0; i < len; i++) {
		    Object data = from.getData(mtype, i, template);
		    if (data != null)
			to.setData(mtype, i, data);
		}
	    break;
	case MATRIX:
    	    throw new UnsupportedOperationException();
	default:break;
	}
    }

    /**
     * Target point k is built from source point indexes.get(k), so the list order sets the output
     * order and duplicate indexes repeat points.
     */
    public static void copyIndexed(ChartDataModel from, ChartDataModel to,
	    List<Integer> indexes) {
	to.suspendListeners();
	to.removeAll();
	DataColumnType[] types = DataColumnType.values();
	switch (from.getAddressDimensions()) {
	case ARRAY:
	    for (Integer index : indexes) {
		to.add(types, getData(from, index.intValue(), types));
	    }
	    break;
	case MATRIX:
    	    throw new UnsupportedOperationException();
	default:break;
	}
	to.resumeListeners();
	to.fireDataChanged(new DataModelChangeEvent(to, DataModelChangeEvent.DataModelEvent.ADDED));
    }

    public static void copyIndexed(MetaDataModel from, MetaDataModel to,
	    ChartDataModel template, List<Integer> indexes) {
	MetaDataType[] metaTypes = MetaDataType.values();
	switch (template.getAddressDimensions()) {
	case ARRAY:
	    for (MetaDataType type : metaTypes) {
		// The counter advances for every listed index, null or not, so metadata position k matches
		// data point k produced by the data overload of copyIndexed.
		int index = 0;
		for (Integer original : indexes) {
		    Object data = from.getData(type, original.intValue(), template);
		    if (data != null)
			to.setData(type, index, data);
		    index++;
		}
	    }
	    break;
	case MATRIX:
    	    throw new UnsupportedOperationException();
	default:break;
	}
    }

    /**
     * Every column in types gets the same value for each point. With step >= 0 the loop runs while
     * i < start + length*step; otherwise it runs while i > that bound. A zero step or a negative
     * length with a non-negative step adds nothing.
     */
    public static void generateSequenceData(DataColumnType[] types, double start, double step, int length, ChartDataModel model) {
	if (step < 0 && length < 0)
	    throw new IllegalArgumentException("Sequence step and sequence count cannot be negative values together");
	double i = start;
	if (step >= 0) {
	    // Example: start 0, step 0.5, length 4 gives the bound 2.0 and the points 0, 0.5, 1.0 and
	    // 1.5.
	    while (i < (start + length * step)) {
		Object[] data = new Object[types.length];
		for (int t = 0; t < data.length; t++)
		    data[t] = Double.valueOf(i);
		model.add(types, data);
		i += step;
	    } 
	} else {
	    // Example: start 10, step -2, length 3 gives the bound 4 and the points 10, 8 and 6.
	    while (i > (start + length * step)) {
		Object[] data = new Object[types.length];
		for (int t = 0; t < data.length; t++)
		    data[t] = Double.valueOf(i);
		model.add(types, data);
		i += step;
	    }
	}
    }
    
    /**
     * Returns the model's own column list rather than a copy, so changes to it write straight into
     * the model.
     */
    public static List<Object> getColumnData(DataColumnType type, AbstractDataModel model) {
	return model.data[type.ordinal()];
    }

    /**
     * Builds one value per entry of types, in the same order. The default case returns null.
     */
    private static Object[] getData(ChartDataModel model, int index, DataColumnType[] types) {
	switch (model.getAddressDimensions()) {
	case ARRAY:
	    Object[] data = new Object[types.length];
	    for (int i = 0; i < data.length; i++)
		data[i] = model.getValueAt(types[i], index);
	    return data;
	case MATRIX:
	    throw new UnsupportedOperationException();
	default:
	    return null;
	}
    }

    /**
     * Hashtable rejects null keys and values, so a null KEY cell, or a null VALUE cell in the
     * summing branch, throws NullPointerException.
     */
    public static Hashtable<Object, Number> getIndexedData(AbstractDataModel model) {
	Hashtable<Object, Number> result;
	// With at least two values per point, VALUE is summed per distinct KEY: keys [a,b,a] with
	// values [1,2,3] give a=4.0 and b=2.
	if (model.getValuesInPointEx() >= 2) {
	    result = new Hashtable<Object, Number>();
	    for (int i = 0; i < model.getPointCount(); i ++) {
		Object key = model.data[DataColumnType.KEY.ordinal()].get(i);
		Number cumVal = result.get(key);
		if (cumVal == null)
		    result.put(key, (Number) model.data[DataColumnType.VALUE.ordinal()].get(i));
		else {
		    // A key seen once keeps its original Number object; the first repeat replaces it with
		    // a Double running sum.
		    Double cum = cumVal.doubleValue();
		    cum += ((Number) model.data[DataColumnType.VALUE.ordinal()].get(i)).doubleValue();
		    result.put(key, cum);
		}
	    }
	    return result;
	}
	// Otherwise each distinct key maps to its occurrence count: keys [a,b,a] give a=2 and b=1.
	// Collections.frequency rescans the whole column for each distinct key.
	result = new Hashtable<Object, Number>();
	for (Object dat : model.data[DataColumnType.KEY.ordinal()])
	    if (result.get(dat)==null)
		result.put(dat, Collections.frequency(model.data[DataColumnType.KEY.ordinal()], dat));
	return result;
    }
    
    /**
     * Replaces every value with log(value + logBase).
     */
    public static void logBase(double logBase, DataModel model) {
	// StrictMath.log is the natural logarithm. With logBase 1, a value of 0 becomes 0 and e-1
	// becomes 1. A sum of exactly 0 yields -Infinity and a negative sum yields NaN.
	Number value;
	switch (model.getAddressDimensions()) {
	case ARRAY:
	    ArrayDataModel amodel = model.castToArray();
	    int noP = amodel.getPointCount();
	    int noPp = amodel.getValuesInPoint();
	    for (int i = 0; i < noP; i++) {
		// t starts at 1, so the column at index 0 is never transformed; the loop stops below
		// getValuesInPoint.
		for (int t = 1; t < noPp; t++) {
		    // Any exception for a cell, such as ClassCastException from a non-numeric value, is
		    // swallowed; that cell is left unchanged and the loop moves on.
		    try {
			    value = (Number) amodel.getValueAt(DataColumnType.getByIndex(t), i);
			    if (value != null)
				amodel.setValueAt(DataColumnType.getByIndex(t), i, StrictMath.log(value.doubleValue()+logBase));
		    } catch (Exception e) {
			;
		    }
		}
	    }
	    break;
	// Only the KEY value of each cell is transformed, and there is no exception handling here, so
	// a non-numeric cell aborts the loop partway through.
	case MATRIX:
	    MatrixDataModel mmodel = model.castToMatrix();
	    int noPx = mmodel.getPointCount(MatrixDimensions.ROWS);
	    int noPy = mmodel.getPointCount(MatrixDimensions.COLUMNS);
	    for (int i = 0; i < noPy; i++) {
		for (int t = 0; t < noPx; t++) {
		    value = (Number) mmodel.getValueAt(DataColumnType.KEY, t, i);
		    if (value != null)
			mmodel.setValueAt(DataColumnType.KEY, t, i, StrictMath.log(value.doubleValue()+logBase));
		}
	    }
	}
    }
    
    public static void normalize(DataModel model, DataColumnType valueType, double min, double max) {
	Number num;
	// Maps min to 0 and max to 1: with min 10 and max 20, 15 becomes 0.5. If min equals max the
	// interval is 0, so a value equal to min becomes NaN and any other value becomes ±Infinity.
	double interval = max - min;
	switch (model.getAddressDimensions()) {
	case ARRAY:
	    ArrayDataModel amodel = model.castToArray();
	    int h = amodel.getPointCount();
	for (int i = 0; i < h; i++) {
	    num = (Number) amodel.getValueAt(valueType, i);
	    // Null and NaN cells are skipped; infinite values are still divided and stay infinite.
	    if (num != null && !Double.isNaN(num.doubleValue()))
		amodel.setValueAt(valueType, i, (num.doubleValue() - min) / interval);
	}
	break;
	case MATRIX:
	    MatrixDataModel mmodel = model.castToMatrix();
	    int noPx = mmodel.getPointCount(MatrixDimensions.ROWS);
	    int noPy = mmodel.getPointCount(MatrixDimensions.COLUMNS);
	    for (int i = 0; i < noPy; i++) {
		for (int t = 0; t < noPx; t++) {
		    num = (Number) mmodel.getValueAt(valueType, t, i);
		    if (num != null && !Double.isNaN(num.doubleValue()))
			mmodel.setValueAt(valueType, t, i, (num.doubleValue() - min) / interval);
		}
	    }
	}
    }
    
    /**
     * Normalize all values.
     * @param model
     */
    public static void normalize(MatrixDataModel model) {
	Object num; Double localMin, localMax;
	switch (model.getAddressDimensions()) {
	case ARRAY:
	    ArrayDataModel amodel = model.castToArray();
	    // Each value column from index 1 up is scaled by its own finite minimum and maximum; the
	    // column at index 0 is left as is. Example: [2,4,6] gives min 2 and max 6, and becomes [0,
	    // 0.5, 1].
	    for (int type = 1; type < model.getValuesInPoint(); type++) {
		int h = amodel.getPointCount();
		localMax = -Double.MAX_VALUE;
		localMin = Double.MAX_VALUE;
		// An exception while scanning leaves that column unchanged. One thrown inside the
		// normalize call can leave the column partly rewritten. In both cases the next column is
		// still processed.
		try {
		    for (int i = 0; i < h; i++) {
			num = amodel.getValueAt(DataColumnType.getByIndex(type), i);
			if (num != null && !Double.isNaN(((Number) num).doubleValue())) {
			    // Infinite values are excluded from the range but are still rewritten by the
			    // normalize call.
			    if (((Number) num).doubleValue() > localMax && !Double.isInfinite(((Number) num).doubleValue()))
				localMax = ((Number) num).doubleValue();
			    if (((Number) num).doubleValue() < localMin && !Double.isInfinite(((Number) num).doubleValue()))
				localMin = ((Number) num).doubleValue();
			}
		    }
		    normalize(amodel, DataColumnType.getByIndex(type), localMin, localMax);
		} catch (Exception e) {
		    ;
		}
	    }
	    break;
	case MATRIX:
	    MatrixDataModel mmodel = model.castToMatrix();
	    int noPx = mmodel.getPointCount(MatrixDimensions.ROWS);
	    int noPy = mmodel.getPointCount(MatrixDimensions.COLUMNS);
	    // A single minimum and maximum are taken over the KEY value of every cell, so the whole
	    // grid shares one scale.
	    localMax = -Double.MAX_VALUE;
	    localMin = Double.MAX_VALUE;
	    for (int i = 0; i < noPy; i++) {
		for (int t = 0; t < noPx; t++) {
		    num = mmodel.getValueAt(DataColumnType.KEY, t, i);
		    if (num != null && !Double.isNaN(((Number) num).doubleValue())) {
			if (((Number) num).doubleValue() > localMax && !Double.isInfinite(((Number) num).doubleValue()))
			    localMax = ((Number) num).doubleValue();
			if (((Number) num).doubleValue() < localMin && !Double.isInfinite(((Number) num).doubleValue()))
			    localMin = ((Number) num).doubleValue();
		    }
		}
	    }
	    normalize(mmodel, DataColumnType.KEY, localMin, localMax);
	    break;
	default:break;
	}
    }
    
    /**
     * With byKey, the points whose KEY equals numericKey are kept, with KEY and EXTENT swapped in
     * the copy; otherwise the points whose EXTENT equals numericKey are kept unchanged.
     */
    public static ChartDataModel sliceArrayDataModel(ChartDataModel model, boolean byKey, Object numericKey) {
	switch (model.getAddressDimensions()) {
	case MATRIX:
		    throw new UnsupportedOperationException();
	default:break;
	}
	int len = model.getPointCount();
	DataColumnType[] types = DataColumnType.values();
	Object extent;
	ChartDataModel result = new ChartDataModel();
	for (int i=0; i<len; i++)
	    if (byKey) {
		extent = model.getValueAt(DataColumnType.KEY, i);
		// equals is type-sensitive: an Integer 1 does not match a Double 1.0. A null cell throws
		// NullPointerException.
		if (extent.equals(numericKey)) {
		    Object[] data = getData(model, i, types);
		    Object temp = data[DataColumnType.EXTENT.ordinal()];
		    data[DataColumnType.EXTENT.ordinal()] = data[DataColumnType.KEY.ordinal()];
		    data[DataColumnType.KEY.ordinal()] = temp;
		    result.add(types, data);
		}
	    } else {
		extent = model.getValueAt(DataColumnType.EXTENT, i);
		if (extent.equals(numericKey))
		    result.add(types, getData(model, i, types));
	    }
	return result;
    }
    
    /**
     * Applies the same filter as sliceArrayDataModel to the points of restricts and packs the
     * matching metadata into consecutive positions.
     */
    public static MetaDataModel sliceArrayMetaModel(MetaDataModel sourceMeta, ChartDataModel restricts, boolean byKey, Object numericKey) {
	switch (restricts.getAddressDimensions()) {
	case MATRIX:
	    throw new UnsupportedOperationException();
	default:break;
	}
	int len = restricts.getPointCount();
	MetaDataType[] types = MetaDataType.values();
	Object extent;
	MetaDataModel result = new MetaDataModel();
	for (MetaDataType type : types) {
	    int index = 0;
	    for (int i=0; i<len; i++)
		if (byKey) {
		    extent = restricts.getValueAt(DataColumnType.KEY, i);
		    if (extent.equals(numericKey)) {
			Object data = sourceMeta.getData(type, i, restricts);
			if (data != null)
			    result.setData(type, index, data);
			// The counter advances per matching point even when its metadata is null, keeping
			// position k aligned with point k of the sliced data.
			index++;
		    }
		} else {
		    extent = restricts.getValueAt(DataColumnType.EXTENT, i);
		    if (extent.equals(numericKey)) {
			Object data = sourceMeta.getData(type, i, restricts);
			if (data != null)
			    result.setData(type, index, data);
			index++;
		    }
		}
	}
        return result;
    }

    /**
     * Extracts one row (byRows) or one column of KEY values as a new point model of [relative
     * position, value] pairs.
     */
    public static ChartDataModel sliceMatrixDataModel(ChartDataModel model, boolean byRows, int numericKey) {
	switch (model.getAddressDimensions()) {
	case ARRAY:
		    throw new UnsupportedOperationException();
	default:break;
	}
	int rows = model.getPointCount(MatrixDimensions.ROWS);
	int columns = model.getPointCount(MatrixDimensions.COLUMNS);
	// numericKey must be a valid row index when byRows is set, and a valid column index otherwise.
	if (numericKey < 0 || (byRows && rows <= numericKey) || (!byRows && columns <= numericKey)) 
	    throw new IndexOutOfBoundsException();
	ChartDataModel result = new ChartDataModel();
	// The first field is i divided by the slice length: with 4 columns the positions are 0, 0.25,
	// 0.5 and 0.75, so the last point never reaches 1.
	if (byRows)
	    for (int i=0; i<columns; i++)
		result.add(new Object[]{Double.valueOf((double)i/columns), model.getValueAt(DataColumnType.KEY, numericKey, i)});
	else
	    for (int i=0; i<rows; i++)
		result.add(new Object[]{Double.valueOf((double)i/rows), model.getValueAt(DataColumnType.KEY, i, numericKey)});
	return result;
    }
    
    /**
     * Smooths the matrix values with a weighted 3x3 kernel.
     */
    public static void soften3x3(MatrixDataModel model) {
	// Each cell becomes the weighted mean of its 3x3 neighbourhood with weights 1 2 1 / 2 3 2 / 1
	// 2 1, which sum to 15. A uniform grid of 5 stays 5.
	int rows = model.getPointCount(MatrixDimensions.ROWS);
	int columns = model.getPointCount(MatrixDimensions.COLUMNS);

	// A copy with a one-cell border, so every neighbourhood lies inside the array. A null cell is
	// stored as NaN, which turns every output cell whose neighbourhood touches it into NaN.
	double[][] values = new double[rows + 2][columns + 2];
	for (int r = 0; r < rows; r++) {
	    for (int c = 0; c < columns; c++) {
		Object val = model.getValueAt(DataColumnType.KEY,  r, c);
		if (val == null)
	         values[r + 1][c + 1] = Double.NaN;
		else
		  values[r + 1][c + 1] = ((Number) val).doubleValue();
	    }
	    // Replicates the first and last values of the row into the side border cells.
	    values[r + 1][0] = values[r + 1][1];
	    values[r + 1][columns + 1] = values[r + 1][columns];
	}
	// The top and bottom border rows are copied after the side padding, so the corners repeat the
	// corner values too.
	System.arraycopy(values[1], 0, values[0], 0, values[0].length);
	System.arraycopy(values[rows], 0, values[rows + 1], 0, values[0].length);
	// Reads come only from the copy, so smoothed values already written back never feed into later
	// cells.
	for (int c = 0; c < columns; c++)
	    for (int r = 0; r < rows; r++) 
		model.setValueAt(DataColumnType.KEY, r, c,
		       (values[r][c    ] * 1 + values[r+1][c    ] * 2 + values[r+2][c    ] * 1
		      + values[r][c + 1] * 2 + values[r+1][c + 1] * 3 + values[r+2][c + 1] * 2
		      + values[r][c + 2] * 1 + values[r+1][c + 2] * 2 + values[r+2][c + 2] * 1)/15);}
    
    /**
     * Smooths the matrix values with a weighted 5x5 kernel.
     */
    public static void soften5x5(MatrixDataModel model) {
	// Same scheme as soften3x3 with weights 0 1 2 1 0 / 1 2 3 2 1 / 2 3 4 3 2 / 1 2 3 2 1 / 0 1 2
	// 1 0, which sum to 40.
	int rows = model.getPointCount(MatrixDimensions.ROWS);
	int columns = model.getPointCount(MatrixDimensions.COLUMNS);
	
	// Two border cells on each side; data cell (r,c) sits at [r+2][c+2].
	double[][] values = new double[rows+4][columns+4];
	for (int r = 0; r < rows; r++) {
	   for (int c = 0; c < columns; c++) {
	     Object val = model.getValueAt(DataColumnType.KEY, r, c);
	     if (val == null)
	       values[r + 2][c + 2] = Double.NaN;
	     else
	      values[r + 2][c + 2] = ((Number) val).doubleValue();
	   }
	    // The two left border cells take the first data value, and the two right ones take the
	    // last.
	    values[r+2][0] = values[r+2][1] = values[r+2][2];
	    values[r+2][columns+2] = values[r+2][columns+3] = values[r+2][columns+1];
	}
	// The first data row is copied into the two top border rows and the last data row into the two
	// bottom rows.
	System.arraycopy(values[2], 0, values[0], 0, values[0].length);
	System.arraycopy(values[2], 0, values[1], 0, values[0].length);
	System.arraycopy(values[rows+1], 0, values[rows+2], 0, values[0].length);
	System.arraycopy(values[rows+1], 0, values[rows+3], 0, values[0].length);
        
	// A corner weight of 0 does not hide NaN, since NaN times 0 is NaN, so a null in the corners
	// of a neighbourhood still makes that result NaN.
	for (int c = 0; c < columns; c++)
	    for (int r = 0; r < rows; r++) 
		model.setValueAt(DataColumnType.KEY, r, c,
		        (values[r][c    ] * 0 + values[r+1][c    ] * 1 + values[r+2][c    ] * 2 + values[r+3][c    ] * 1 + values[r+4][c    ] * 0
		       + values[r][c + 1] * 1 + values[r+1][c + 1] * 2 + values[r+2][c + 1] * 3 + values[r+3][c + 1] * 2 + values[r+4][c + 1] * 1
		       + values[r][c + 2] * 2 + values[r+1][c + 2] * 3 + values[r+2][c + 2] * 4 + values[r+3][c + 2] * 3 + values[r+4][c + 2] * 2
		       + values[r][c + 3] * 1 + values[r+1][c + 3] * 2 + values[r+2][c + 3] * 3 + values[r+3][c + 3] * 2 + values[r+4][c + 3] * 1
		       + values[r][c + 4] * 0 + values[r+1][c + 4] * 1 + values[r+2][c + 4] * 2 + values[r+3][c + 4] * 1 + values[r+4][c + 4] * 0)/40);}
    
    @SuppressWarnings("unchecked")
    public static void swapDataColumns(DataColumnType type1, DataColumnType type2, AbstractDataModel model) {
        // Only the list references in the model's column array are exchanged; no values are
        // copied.
        ArrayList<Object> temp =  model.data[type1.ordinal()];
        model.data[type1.ordinal()] = model.data[type2.ordinal()];
        model.data[type2.ordinal()] = temp;
    }
}
