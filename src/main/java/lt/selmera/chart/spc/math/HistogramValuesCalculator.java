package lt.selmera.chart.spc.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.Statistics;

public class HistogramValuesCalculator extends ValuesCalculator {

	/**
	 * Each point's VALUE must be a List. Only entries that isEmpty rejects are left out.
	 */
	public int getCount(ChartDataModel data) {
		int points = data.getPointCount();
		int someCnt = 0;
		// apskaiciuojame values maza (count)
		for (int i = 0; i < points; ++i) {
			List<?> lst = (List<?>) data.getValueAt(DataColumnType.VALUE, i);
			for (int j = 0; j < lst.size(); ++j) {
				if (!isEmpty(lst.get(j))) {
					someCnt++;
				}
			}
		}
		return someCnt;
	}

	/**
	 * Makes data to be shown in histogram (as bars) from given data (with continuous X axe data values)
	 * @param rawData - Input
	 * @param binCenters - Output - created bins
	 * @param bins - number of bins
	 * @param result - Output histogram model to be filled with data
	 * @throws DataFormatException
	 */
	public ChartDataInfo getDataModel(ChartDataModel rawData,
			List<BinCenter> binCenters, int bins, ChartDataModel result)
			throws DataFormatException {
		validateDataModel(rawData);

		List<Double> values = new ArrayList<Double>();
		int points = rawData.getPointCount();

		Double val = null;
		for (int i = 0; i < points; ++i) {
			List<?> lst = (List<?>) rawData.getValueAt(DataColumnType.VALUE, i);
			for (Object o : lst) {
				val = getDouble(o);
				if (val != null) {
					values.add(val);
				}
			}
		}

		// Collections.max and min throw when no entry converts to a Double.
		double max = Collections.max(values);
		double min = Collections.min(values);
		// If all values are equal, the range is widened so bins have nonzero width. All values at
		// 5 give a range of -5..15.
		if (DoubleComparator.equals(min, max)) {
			min -= 10;
			max += 10;
		}

		for (int i = 0; i < bins; ++i) {
			// intervalu dydis ir x ass:
			float binsize = (float) (max - min) / bins;
			// Bins are compared on the raw values, so 2.499 falls in the bin ending at
			// 2.5. With min 0, max 10 and 4 bins, binsize is 2.5 and bin 1 spans 2.5..5.0 with
			// center 3.75.
			double v1 = i * binsize + min;
			double v2 = (i + 1) * binsize + min;
			BinCenter bc = new BinCenter();
			bc.setFrom(v1);
			bc.setTo(v2);
			// iFrom leidziam prie apatinio intervalo rezio
			bc.iFrom = (long) Math.floor(v1 * 100);
			// iTo - prie virsutinio rezio
			bc.iTo = (long) Math.floor(v2 * 100);

			// Open ends on the first and last bins make sure min and max are counted despite float
			// rounding.
			if (i == 0) {
				// pirmam intervalui
				bc.iFrom = Long.MIN_VALUE;
			}
			if (i == bins - 1) {
				// paskutiniam intervalui (tad dar to_ ==max)
				bc.iTo = Long.MAX_VALUE;
			}
			bc.key = (v1 + v2) / 2;
			bc.setCenter(bc.key);
			binCenters.add(bc);
		}

		// values maza (count)
		for (int i = 0; i < bins; ++i) {
			// binCenters must be empty on entry: the bins are appended above but read back from
			// index 0.
			BinCenter bc = binCenters.get(i);
			float binsize = (float) (max - min) / bins;
			double from = i == 0 ? Double.NEGATIVE_INFINITY : i * binsize + min;
			double to = i == bins - 1 ? Double.POSITIVE_INFINITY : (i + 1) * binsize + min;
			// kiekvienas duomuo
			Iterator<Double> it = values.iterator();
			while (it.hasNext()) {
				double v1 = it.next().doubleValue();
				if (i == bins - 1) {
					// paskutiniam
					if (v1 >= from && v1 <= to) {
						bc.count++;
					}
				} else {
					// Inner bins are half-open and the last is closed. Neighbours share one
					// boundary expression, so each value lands in exactly one bin.
					if (v1 >= from && v1 < to) {
						bc.count++;
					}
				}
			}
		}

		// Ass x intervalu centrai.
		// Ass y  - atitinkami kiekiai.
		DataColumnType[] rawColumns = {
			DataColumnType.KEY,
			DataColumnType.VALUE,
			DataColumnType.EXTRA3 };
		// Each row holds the center as KEY, the count as VALUE and the BinCenter itself as EXTRA3.
		for (int i = 0; i < bins; ++i) {
			BinCenter bc = binCenters.get(i);
			//Add data
			result.add(rawColumns, new Object[] {
					Double.valueOf(bc.key),
					Integer.valueOf(bc.count),
					bc });
		}
		
		ChartDataInfo info = new ChartDataInfo();
		info.setDataCount(values.size());
		if (binCenters.size() > 1) {
			// This is the distance from the first center to the last, divided by the gaps. For 4
			// bins over 0..10 it is (8.75 - 1.25) / 3 = 2.5.
			double binWidth = (binCenters.get(binCenters.size() - 1).getCenter() - binCenters.get(0).getCenter())
					/ (binCenters.size() - 1);
			info.setBinWidth(binWidth);
		}else{
			info.setBinWidth(max-min);
		}
		// For example, 20 values give 20 * 2.5 = 50.
		info.setArea(values.size() * info.getBinWidth());
		
		return info;
	}

	/**
	 * Average
	 * @param data
	 * @return mean of the per-point averages
	 * @throws DataFormatException
	 */
	public double getMean(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);
		
		int points = data.getPointCount();
		double sSerie = 0;
		Double tmp;
		for (int i = 0; i < points; ++i) {
			double s = 0;
			int cnt = 0;
			List<?> vl = (List<?>) data.getValueAt(DataColumnType.VALUE, i);
			for (Object o : vl) {
				tmp = getDouble(o);
				if (tmp != null) { 
					s += tmp; 
					cnt++;
				}
			}
			// Points with no numeric value are left out of the divisor. Points [1,2,3] and [10]
			// give (2+10)/2 = 6, not 4.
			if (cnt != 0) {
				sSerie += (s / cnt); // pagal vidurki ne suma!
			}else{
				points--;
			}
		}
		return sSerie / points;
	}

	/**
	 * Does normal distribution model, (one per Y) to be shown in chart,
	 * should decide it's amplitude
	 * @param min
	 * @param max
	 * @param step - distance between neighbouring x values
	 * @param mean
	 * @param stddev
	 * @param modelArea in Y, pvz..: if area of histogram in Y was s, we want the normal
	 * curve of the same Y. area, so calculated modelArea==s
	 * @param normalDistro
	 */
	public void getNormalDistributionModel(double min, double max, double step,
			double mean, double stddev, double modelArea,
			ChartDataModel normalDistro) {

		// step must be positive, otherwise the loop never ends.
		for (double x = min; x <= max; x += step) {
			// A zero stddev is replaced by 1 so the curve can still be drawn.
			double sigma = stddev != 0 ? stddev : 1;
			double y = Statistics.normal(x, mean, sigma) * modelArea;
			normalDistro.add(new DataColumnType[] {DataColumnType.KEY, DataColumnType.VALUE},
					new Object[] {
					Double.valueOf(x),
					Double.valueOf(y) });
		}
	}

	/**
	 * Standard deviation of the sample
	 * @param data
	 * @return sample standard deviation
	 * @throws DataFormatException
	 */
	public double getStdDev(ChartDataModel data) throws DataFormatException {
		validateDataModel(data);

		int points = data.getPointCount();
		double mean = getMean(data);
		double mszd = 0;

		int cntAll = getCount(data);
		for (int i = 0; i < points; ++i) {
			List<?> vl = (List<?>) data.getValueAt(DataColumnType.VALUE, i);
			for (Object o : vl) {
				Double v = getDouble(o);
				if (v != null) {
					// Divides by count-1. The validation requires at least 2 values, so this is
					// never zero.
					mszd += (v - mean) * (v - mean) / (cntAll - 1);
				}
			}
		}
		return Math.sqrt(mszd);
	}


	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		if (data == null || data.getPointCount() == 0) {
			throw new DataFormatException("data model can not be empty");
		}
		if (getCount(data) <= 1) {
			throw new DataFormatException(
					"Histogram data should contain at least 2 data values");
		}
	}
}
