/*
 * Turns a source model whose points each carry a key and a list of numbers into four box-plot
 * series. getModels first collects every key into the category list. For each point with a
 * non-empty list it then checks the values, calls quartiles (which sorts the list in place), and
 * reads the minimum and maximum from the sorted ends. Each point yields a box row, a median row
 * and two whisker rows.
 */
package lt.selmera.chart.spc.math;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

public class BoxWhiskerValuesCalculator extends ValuesCalculator {
	

	/**
	 * Column order of every row added to the output models: the key first, then the lower and
	 * upper value.
	 */
	private DataColumnType[] dataColumnType = new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE, DataColumnType.EXTENT};
	
	public BoxWhiskerValuesCalculator() {
		super();
	}

	// Sorts the list in place and interpolates the value at rank p * (n + 1).
	private double quartiles(List<Object> v, double p) {
		if(p < 0 || p > 1) {
			throw new IllegalArgumentException("p must be 0..1.");
		}
		if(v.size() == 0) {
			throw new IllegalArgumentException("List size cant be 0.");
		}
	    Collections.sort(v, new NumberComparator());
	    if(v.size() == 1) {
	    	return ((Number)v.get(0)).doubleValue();
	    }
	    // With two values no interpolation is done: p below one half picks the smaller value,
	    // otherwise the larger.
	    if(v.size() == 2) {
	    	if(p < 0.5) {
	    		return ((Number)v.get(0)).doubleValue();	    		
	    	}
	    	return ((Number)v.get(1)).doubleValue();
	    }
	    // For n = 5 and p = 0.25, r = 1.5, so ri = 1 and rf = 0.5, giving the mean of the first
	    // two sorted values; p = 0.75 gives r = 4.5, the mean of the fourth and fifth.
	    double r = p * (v.size() + 1);
	    int ri = (int)r;
	    double rf = r -ri;
	    // A rank past the last position, as with p = 1 and n = 3 (r = 4), is clamped to the
	    // largest value.
	    if(ri >= v.size()) {
	    	ri = v.size() - 1;
	    	rf = 1;
	    }
	    return (1-rf) * ((Number)v.get(ri - 1)).doubleValue() + rf * ((Number)v.get(ri)).doubleValue();
	}
	
	
	@Override
	protected void validateDataModel(ChartDataModel model) throws DataFormatException {
		
	}	
	
	public void getModels(List<String> categories, ChartDataModel quartile, ChartDataModel median, ChartDataModel bMax, ChartDataModel tMax,  ChartDataModel model)  throws DataFormatException {
		if(categories == null) {
			throw new DataFormatException("labels can not be null");
		}
		if(quartile == null) {
			throw new DataFormatException("box model can not be null");
		}
		if(median == null) {
			throw new DataFormatException("median model can not be null");
		}
		if(bMax == null) {
			throw new DataFormatException("bottom whisker model can not be null");
		}		
		if(tMax == null) {
			throw new DataFormatException("top whisker model can not be null");
		}
		if(model == null) {
			throw new DataFormatException("source model can not be null");
		}
		double max=Double.MIN_VALUE;
		double min=Double.MAX_VALUE;

		// Keys are added for all points, including those skipped below for an empty value list, so
		// categories can hold more entries than the output models.
		for(int category=0; category < model.getPointCount(); category++) {
			categories.add((String) model.getValueAt(DataColumnType.KEY, category));
		}
		
		for(int category=0; category < model.getPointCount(); category++) {
			List<Object> row = (List<Object>) model.getValueAt(DataColumnType.VALUE, category);
			if(row == null ||row.size() <= 0) {
				continue;
			}
			// Values are checked before sorting because the comparator cannot report a bad value
			// and returns -1 for it instead.
			for(Object value : row) {
				if(value == null) {
					throw new DataFormatException("values can not be null");
				}
				getDouble(value);
			}
			double q1 = quartiles(row, 0.25);
			double m2 = quartiles(row, 0.50);
			double q3 = quartiles(row, 0.75);
			// quartiles has already sorted row in place, so the first and last entries are the
			// minimum and maximum.
			double a = ((Number)row.get(0)).doubleValue();
			double b = ((Number)row.get(row.size() - 1)).doubleValue();
			if(b > max) {
				max = b;
			}
			if(a < min) {
				min = a;
			}
			Object key = model.getValueAt(DataColumnType.KEY, category);
			quartile.add(dataColumnType, new Object[] {key, new Double(q1),new Double(q3)});
			median.add(dataColumnType, new Object[] {key, new Double(m2)});
			tMax.add(dataColumnType, new Object[] {key, new Double(q3),new Double(b)});
            bMax.add(dataColumnType, new Object[] {key, new Double(a),new Double(q1)});
		}
	}

	/**
	 * Orders values by their double form; a null or a value that getDouble rejects compares as -1.
	 */
	private final static class NumberComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            if(o1 == null || o2 == null) {
                return -1;
            }
            try {
                return Double.compare(getDouble(o1), getDouble(o2));
            } catch (DataFormatException e) {
                return -1;
            }
        }
    }
}
