package lt.selmera.chart.spc.math;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.DataFormatException;

/**
 * NP chart: one defectives count per point, each from a sample of samplesCount items, around their
 * mean np, with control limits at np +- 3 * sqrt(np * (1 - p)); the LCL is not drawn below 0.
 */
public class NPValuesCalculator extends CValuesCalculator {

	private final int samplesCount;

	public NPValuesCalculator(int samplesCount) {
		this.samplesCount = samplesCount;
	}

	/**
	 * Binomial: np 2 in samples of 50 (p 0.04) gives sqrt(2 * 0.96) = 1.386.
	 */
	@Override
	protected double getSigma(double center) {
		return Math.sqrt(center * (1 - center / samplesCount));
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		if (samplesCount <= 0) {
			throw new DataFormatException("NP chart samples count should be positive");
		}
		validateDataModel("NP chart ", data, 1, 1, 1, null);
		for (int i = 0; i < data.getPointCount(); i++) {
			double count = getDouble(data.getValueAt(DataColumnType.VALUE, i));
			if (count < 0 || count > samplesCount) {
				throw new DataFormatException("NP chart defectives count should be from 0 to the samples count");
			}
		}
	}
}
