/*
 * Each method first validates the model, then clears result and writes one row per point, keyed
 * like that point. The limits add or subtract three times processSigma, inherited, from the mean.
 */
package lt.selmera.chart.spc.math;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.DataFormatException;

/**
 * Individuals chart: one value per point around their mean, with control limits at 3 sigma, sigma
 * being MR / d2(2), so at 2.66 * MR.
 */
public class IndividualXValuesCalculator extends IMRValuesCalculator {

	@Override
	public void getCenter(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(getAverage(data), data, result);
	}

	@Override
	public void getChartLine(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		// fillValues clears result itself, so no removeAll is needed here.
		fillValues(data, result);
	}

	@Override
	public void getLCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		// Not held at 0: mean 10 and sigma 4 give 10 - 12 = -2.
		fillConstant(getAverage(data) - 3 * processSigma(data), data, result);
	}

	@Override
	public void getUCL(ChartDataModel data, ChartDataModel result) throws DataFormatException {
		validateDataModel(data);
		result.removeAll();
		fillConstant(getAverage(data) + 3 * processSigma(data), data, result);
	}

	@Override
	protected void validateDataModel(ChartDataModel data) throws DataFormatException {
		// Same counts as the C chart's check; the prefix begins any error message.
		validateDataModel("Individuals chart ", data, 1, 1, 1, null);
	}
}
