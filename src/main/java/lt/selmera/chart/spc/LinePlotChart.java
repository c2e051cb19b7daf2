package lt.selmera.chart.spc;

import java.util.Iterator;
import java.util.LinkedList;

import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.BarStrategies;
import lt.selmera.chart.chart2D.series.LinePlotStrategy;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.math.ChartDataInfo;
import lt.selmera.chart.spc.math.LinePlotValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;

/**
 * This class implements creation of a custom bar chart, depicted as lines,
 * using the line plot bar strategy.
 */
public class LinePlotChart extends SpcChart {

	private static final long serialVersionUID = -725960418024820721L;
	/**
	 * Holds chart line plot bar series.
	 */
	protected BarSeries bar;
	/**
	 * Holds calculated model for line plot bar series.
	 */
	protected ChartDataModel barsModel;
	/**
	 * Holds line plot calculator for calculating
	 * plot values and places for wanted lines.
	 */
	protected LinePlotValuesCalculator calc;
	/**
	 * Value showing how much part of maximum calculated
	 * plot width bars must be scaled.
	 */
	protected double scaleRatio;
	/**
	 * Holds X axis mapper.
	 */
	protected MathAxisMapper xMapper;
	/**
	 * Holds Y axis mapper.
	 */
	protected MathAxisMapper yMapper;

	/**
	 * Creates new chart with given data model and
	 * scale ratio.
	 * After getting such values, creates line plot
	 * based on data model, taking in account scaleRatio value.
	 *
	 * @param dataModel Data model containing values for chart.
	 * @param scaleRatio Value showing how much part of maximum
	 * calculated plot width bars must be scaled.
	 * @throws DataFormatException If error occurred getting data values,
	 * or when any of values are invalid, e.g. NaN or number is out
	 * of numbers range.
	 */
	public LinePlotChart(ChartDataModel dataModel, double scaleRatio)
		throws DataFormatException {
		super();
		setChartData(dataModel, scaleRatio);
	}

	/**
	 * Returns chart mapper bounds.
	 *
	 * @param rangeList List of ranges that must be taken in
	 * account finding chart mapper bounds.
	 * @return Returns chart mapper bounds.
	 */
	protected ChartBounds getBounds(LinkedList<ChartDataInfo> rangeList) {
		// The X bounds span the areas in the range list. mi starts at the first area, but mx
		// starts at 0, so the upper bound is never below zero.
		int size = rangeList.size();
		//Initializing variable that shows currently found maximum
		//value on the chart X axis.
		double mx = 0;
		//Initializing variable that shows currently found minimum
		//value on the chart X axis.
		double mi = 0;
		if(size > 0) {
			mi = rangeList.get(0).getArea();
		}
		//Cycling through given range list and finding maximum
		//and minimum values of this range list.
		Iterator<ChartDataInfo> it = rangeList.iterator();
		while (it.hasNext()) {
			//Getting plot area value from the current chart data,
			//to which current iterator points.
			double val = it.next().getArea();
			//Getting minimum value between current minimum value
			//set to mi and the value calculated for current data.
			mi = Math.min(mi, val);
			//Getting maximum value between current maximum value
			//set mx and the value calculated for current data.
			mx = Math.max(mx, val);
		}
		// Equal bounds, including an empty list, get 0.1 added to mx so the span is never zero. An
		// empty list gives -0.01..0.11.
		if(mi >= mx) {
			//If current mi value more or equal current mx value
			//then adding 0.1 to current mx, to be sure, that
			//current variety range is not zero.
			mx += 0.1;
		}
		//Getting maximum value of the bars model for the Y axis;
		//10 percent is added to it and 10 percent of the X range
		//is added on both X ends, to move bars away from the range ends.
		double max = getMax(barsModel, Double.NEGATIVE_INFINITY);
		//Getting range mapper range.
		double diff = mx - mi;
		// Areas 2 and 5 give diff 3 and X bounds 1.7..5.3. Y runs from 0 to 10% above getMax of
		// the bars model, and diffx is the unpadded diff.
		return new ChartBounds(mi - 0.1 * diff, mx + 0.1 * diff,
				0, max * 1.1, diff);
	}

	/**
	 * Returns chart line plot series.
	 * @return Returns line plot bar series.
	 */
	public BarSeries getLinePlotSeries()	{
		return bar;
	}

	/**
	 * Returns chart scale ratio value.
	 * @return Chart scale ratio value.
	 */
	public Double getScaleRatio() {
		return scaleRatio;
	}

	/**
	 * Sets chart data like values and scaleRatio.
	 * ScaleRatio shows how much bars might be resized,
	 * taking in account maximum calculated interval.
	 *
	 * @param newModel Data model containing values for chart.
	 * @param scaleRatio Value showing how much part of maximum
	 * calculated plot width bars must be scaled.
	 * @throws DataFormatException If error occurred getting data values,
	 * or when any of values are invalid, e.g. NaN or number is out
	 * of numbers range.
	 */
	public void setChartData(ChartDataModel newModel, double scaleRatio)
		throws DataFormatException {
		this.scaleRatio = scaleRatio;
		setDataModel(newModel);
		// setScaleRatio reads bar's strategy, so it runs after setDataModel. If bar is still null
		// at that point, only the chart is updated.
		setScaleRatio(this.scaleRatio);
	}

	/**
	 * Sets scale ratio, that shows how much bars might be resized,
	 * taking in account maximum calculated interval.
	 * Values that are NaN, infinite or bigger than one are replaced by one.
	 *
	 * @param r New value of chart scale ratio.
	 * @throws DataFormatException If chart can not be updated.
	 */
	public void setScaleRatio(Double r) throws DataFormatException {
		// A null r throws on unboxing. NaN, infinite values and values above 1 become 1, while
		// zero and negative values are kept as given.
		scaleRatio = r;
		if(Double.isNaN(scaleRatio) || Double.isInfinite(scaleRatio)
			|| (r > 1)) {
			scaleRatio = 1;
		}
		if(bar != null) {
			((LinePlotStrategy)bar.getStrategy()).setXScale(scaleRatio);
		}
		updateChart();
	}

	/**
	 * Initializes chart axes: bottom X axis, if it is not
	 * created already.
	 */
	protected void updateAxes() {
		// The axis is created once from xMapper. updateMappers only changes that mapper's range,
		// so the axis follows later updates. Its arrows point both ways and measure 8 by 4.
		if(bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
			addXAxis(bottomAxis, Alignment.BOTTOM);
			bottomAxis.getArrowSettings().setDrawArrow(true);
			bottomAxis.getArrowSettings().setArrowTwoway(true);
			bottomAxis.getArrowSettings().setArrowDimensions(new Dimension(8, 4));
		}
	}

	/**
	 * Updates chart with given data model.
	 *
	 * @throws DataFormatException If chart can not be updated.
	 */
	@Override
	protected void updateChart() throws DataFormatException {
		//Verifying, if line plot bars model
		//is already created or not.
		if(barsModel == null) {
			//If not, then creating new line plot bars model.
			barsModel = new ChartDataModel();
		}
		//Cleaning line plot bars model, because
		//it might already contain some old data.
		barsModel.removeAll();
		//Verifying, if line plot calculator
		//object is already created and created
		//it if not already created.
		if(calc == null) {
			calc = new LinePlotValuesCalculator();
		}
		//Suspending model listeners, because we
		//are going to add many data to line plot
		//model and do not want to update it every
		//time.
		barsModel.suspendListeners();
		//List that will hold range data.
		LinkedList<ChartDataInfo> rangeList = new LinkedList<ChartDataInfo>();
		//Current exception of the plot update.
		Exception ex = null;
		try {
			//Filling bars model with calculated to be
			//displaying values.
			calc.getModels(barsModel, dataModel, rangeList);
		} catch (Exception ce) {
			//If failed to get line plot values from
			//the data model, then setting line plot
			//values model to null value and current
			//plot error to the occurred exception.
			barsModel = null;
			ex = ce;
		}
		//Getting mappers bounds.
		ChartBounds bounds = getBounds(rangeList);
		//Updating bar mappers.
		updateMappers(bounds);
		//Resuming model listeners,
		if(barsModel != null) {
			// Listeners are resumed only for a model that survived the calculation. After a
			// failure the suspended model is discarded, and the next update creates a new one.
			barsModel.resumeListeners();
		}

		//Updating plot axes and line plot bar series.
		updateAxes();
		updateLinePlotSeries();

		//Setting chart objects:
		//bottom axis and line plot bar series.
		setObjects(new ChartObject[] {
			bottomAxis, bar});
		
		if(ex != null) {
			TextMarker err_marker = new TextMarker("Wrong data" + System.getProperty("line.separator") +
					ex.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapper);
			// The error text is placed at the middle of both axes.
			err_marker.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
			addObject(err_marker);
		}
	}

	/**
	 * Initializes line plot bar series,
	 * if it is not created already.
	 */
	protected void updateLinePlotSeries() {
		// The series is bound to barsModel when it is created. While updates succeed, the same
		// model object is refilled, so the series stays on it.
		if((bar == null)&&(barsModel != null)) {
			bar = new BarSeries(barsModel, xMapper, yMapper);
			SpcDefaultColors.setBarColors(bar);
			bar.setStrategy(BarStrategies.LINEPLOT_STRATEGY);
			((LinePlotStrategy)bar.getStrategy()).setXScale(scaleRatio);
		}
		else {
			if(barsModel == null) {
				// After a failure the series is removed from the chart. Once a model exists again,
				// a new series is built on it.
				bar = null;
			}
		}
	}

	/**
	 * Initializes mappers or sets their ranges to the given bounds.
	 *
	 * @param bounds Bounds that might be applied for chart mappers.
	 */
	protected void updateMappers(ChartBounds bounds) {
		if(xMapper == null) {
			xMapper = new MathAxisMapper(bounds.getMinx(), bounds.getMaxx());
		}
		else {
			xMapper.setRange(bounds.getMinx(), bounds.getMaxx());
		}

		if(yMapper == null) {
			yMapper = new MathAxisMapper(bounds.getMiny(), bounds.getMaxy());
		}
		else {
			yMapper.setRange(bounds.getMiny(), bounds.getMaxy());
		}
	}
}
