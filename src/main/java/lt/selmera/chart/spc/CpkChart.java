/*
 * Adds process-capability statistics to the histogram chart by overriding the info marker text.
 * That text lists the Pp and Cp indices, Cpm, actual and estimated defect rates, Z values, sigma
 * capability and descriptive statistics, each taken from CpkValuesCalculator using the data model,
 * lsl, usl and target. Each statistic sits on its own line with at most four decimals, and lines
 * whose value is null are left out. The target feeds only Cpm and Z target, and changing it
 * through setT or setChartData rebuilds the chart.
 */
package lt.selmera.chart.spc;

import java.text.DecimalFormat;

import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.math.CpkValuesCalculator;

/**
 * Chart class that generates a Cpk chart.
 * 
 *
 */
public class CpkChart extends HistogramChart {
	private static final long serialVersionUID = -1025098626989403592L;

	/**
	 * Created lazily on the first info text request.
	 */
	protected CpkValuesCalculator cpkCalc;

	protected Double target = 0d;

	public CpkChart(ChartDataModel dataModel, int numberOfBins, Double lsl,
			Double usl, Double target) throws DataFormatException {
		super(dataModel, numberOfBins, lsl, usl);
		this.target = target;
		// Field initializers run only after super returns, so work inside the super constructor
		// saw a null target. Setting the model again after storing target rebuilds with it.
		this.setDataModel(dataModel);
	}

	/**
	 * Produces "name = value" plus a newline, with "#.####" turning 1.33333 into "1.3333". A null
	 * value yields an empty string, so that line disappears.
	 */
	protected String buildText(String a, Double b) {
		if (b != null) {
			return a + " = " + nf.format(b) + "\n";
		}
		return "";
	}

	protected String buildText(String a, Double b, String sufix) {
		if (b != null) {
			return a + " = " + nf.format(b) + sufix + "\n";
		}
		return "";
	}

	@Override
	protected String getInfoMarkerText(double mean, double stdDev)
			throws DataFormatException {
		if (cpkCalc == null) {
			cpkCalc = new CpkValuesCalculator();
		}
		if (nf == null) {
			nf = new DecimalFormat("#.####");
		}
		String text = "";
		text += buildText("Pp", cpkCalc.getPP(dataModel, lsl, usl));
		text += buildText("Ppu", cpkCalc.getPPU(dataModel, usl));
		text += buildText("Ppl", cpkCalc.getPPL(dataModel, lsl));
		text += buildText("Ppk", cpkCalc.getPPK(dataModel, lsl, usl));
		text += buildText("Cp", cpkCalc.getCP(dataModel, lsl, usl));
		text += buildText("Cpu", cpkCalc.getCPU(dataModel, usl));
		text += buildText("Cpl", cpkCalc.getCPL(dataModel, lsl));
		text += buildText("Cpk", cpkCalc.getCPK(dataModel, lsl, usl));
		text += buildText("Cpm", cpkCalc.getCPM(dataModel, lsl, usl, target));
		text += buildText("ActualDPM", cpkCalc.getActualDPM(dataModel, lsl, usl));
		text += buildText("Defects", cpkCalc.getDefectsPercent(dataModel, lsl,
				usl), "%");
		text += buildText("Estimated DPM", cpkCalc.getDPM(dataModel, lsl, usl));
		text += buildText("Estimated Defects", cpkCalc.getDPMPercent(dataModel,
				lsl, usl), "%");
		text += buildText("Z bench", cpkCalc.getZBench(dataModel, lsl, usl));
		text += buildText("Z target", cpkCalc.getZTarget(dataModel, lsl, usl,
				target));
		text += buildText("Sigma Capability", cpkCalc.getSigmaCapability(dataModel, lsl, usl));
		text += buildText("mean", mean);
		text += buildText("stdDev", stdDev);
		text += buildText("min", cpkCalc.getMin(dataModel));
		text += buildText("max", cpkCalc.getMax(dataModel));
		text += buildText("mode", cpkCalc.getMode(dataModel));
		text += buildText("median", cpkCalc.getMedian(dataModel));
		// The count line comes last and has no trailing newline.
		text += "N = " + nf.format(cpkCalc.getCount(dataModel));
		return text;
	}

	public Double getT() {
		return target;
	}

	public void setChartData(ChartDataModel data, int numberOfBins, Double lsl,
			Double usl, Double target) throws DataFormatException {
		// Stored before delegating so the rebuild triggered by the overload uses the new target.
		this.target = target;
		this.setChartData(data, numberOfBins, lsl, usl);
	}

	public void setT(Double target) throws DataFormatException {
		this.target = target;
		updateChart();
	}
}
