package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.VerticalMarkerLine;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.spc.math.BinCenter;
import lt.selmera.chart.spc.math.ChartDataInfo;
import lt.selmera.chart.spc.math.HistogramValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

/**
 * This class implements histogram chart.
 * On the chart is displays histogram bars and their distribution curve.
 */
public class HistogramChart extends SpcChart {

	private static final long serialVersionUID = -69211776647177018L;
	/**
	 * Holds calculated model for histogram chart bar series.
	 */
	protected ChartDataModel barsDataModel;
	/**
	 * Calculator for histograms values.
	 */
	protected HistogramValuesCalculator calc;
	/**
	 * Holds chart histogram bar series.
	 */
	protected BarSeries histogramBarSeries;
	/**
	 * Text marker containing information about
	 * available process statistical parameters.
	 */
	protected TextMarker infoMarker;
	/**
	 * Holds chart line series.
	 */
	protected LineSeries line;
	/**
	 * Holds calculated model for line series.
	 */
	protected ChartDataModel lineDataModel;
	/**
	 * Lower specification limit value.
	 */
	protected Double lsl;
	/**
	 * Holds lower specification limit marker line.
	 */
	protected VerticalMarkerLine lslMarkerLine;
	/**
	 * Holds mean marker line.
	 */
	protected VerticalMarkerLine meanMarkerLine;
	/**
	 * Number format that can convert numbers into string.
	 */
	protected NumberFormat nf;
	/**
	 * Upper specification limit value.
	 */
	protected Double usl;
	/**
	 * Holds upper specification limit marker line.
	 */
	protected VerticalMarkerLine uslMarkerLine;
	/**
	 * Holds X axis mapper of the chart.
	 */
	protected MathAxisMapper xMapper;
	/**
	 * Holds X axis label mapper of the plot
	 */
	protected LabelAxisMapper xMapperLabel;
	/**
	 * Holds Y (left) axis mapper of the chart.
	 */
	protected MathAxisMapper yMapperLeft;
	/**
	 * Holds Y (right) axis mapper of the chart.
	 */
	protected MathAxisMapper yMapperRight;
	/**
	 * Holds groups count.
	 */
	protected int groupsCount = 8;

	/**
	 * Creates new chart using given data model and groupsCount
	 * parameters. After getting data model it creates groups, i.e.
	 * histogram bins, which represents whole data range as nearest
	 * to each other and equal in length intervals.
	 * According this bins it draws histogram.
	 *
	 * @param dataModel Data model containing values for chart.
	 * @param groupsCount Number of groups - histogram bins.
	 * @throws DataFormatException If error occurred getting data values,
	 * or when any of values are invalid, e.g. NaN or number is out
	 * of numbers range.
	 */
	public HistogramChart(ChartDataModel dataModel, int groupsCount) throws DataFormatException {
		this(dataModel, groupsCount, null, null);
	}

	/**
	 * Creates new chart using given model, groupsCount and
	 * specification limits values.
	 * After getting data model it creates groups, i.e.
	 * histogram bins, which represents whole data range as nearest
	 * to each other and equal in length intervals.
	 * According this bins chart draws histogram.
	 * Also using given specification limits chart draws specification
	 * limits markers to display it on histogram, but only if they are
	 * valid.
	 *
	 * @param dataModel Data model containing values for chart.
	 * @param groupsCount Number of groups - histogram bins.
	 * @param lsl Lower specification limit value.
	 * @param usl Upper specification limit value.
	 * @throws DataFormatException If error occurred getting data values,
	 * or when any of values are invalid, e.g. NaN or number is out
	 * of numbers range.
	 */
	public HistogramChart(ChartDataModel dataModel,
		int groupsCount, Double lsl, Double usl) throws DataFormatException {
		super();
		setChartData(dataModel, groupsCount, lsl, usl);
	}

	/**
	 * Returns chart mapper bounds.
	 *
	 * @param mean Mean value.
	 * @param stdDev Standard Deviation value.
	 * @param xHintsList List of histogram bin centers.
	 * @param binWidth Width of the bins in histogram chart.
	 * @return Return chart mapper bounds.
	 */
	protected ChartBounds getBounds(double mean, double stdDev,
		List<BinCenter> xHintsList, double binWidth) {
		// When at least two centers exist, the spacing of the first two replaces the binWidth
		// argument, so the argument only matters for a single bin. An empty list throws at get(0);
		// updateChart catches that and falls back to bounds (0,1,0,1,1).
		if(xHintsList.size() > 1 ) {
			binWidth = xHintsList.get(1).getCenter() - xHintsList.get(0).getCenter();
		}
		double mi,mx,mny,mxy,rx;
		// The X span starts as mean ± 4 standard deviations. It is then widened so that both
		// specification limits fall inside it, on whichever side they lie.
		mi = mean - 4 * stdDev;
		mx = mean + 4 * stdDev;
		if(lsl != null) {
			if(lsl < mi) {
				mi = lsl;
			}
			if(lsl > mx) {
				mx = lsl;
			}
		}
		if(usl != null) {
			if(usl > mx) {
				mx = usl;
			}
			if(usl < mi) {
				mi = usl;
			}
		}
		// rx is taken before the 10% padding on each side and is returned as diffx. Example: mean
		// 10, stdDev 1, lsl 5 and usl 13 give 5..14, so rx is 9 and the padded span is 4.1..14.9.
		rx = mx - mi;
		mi = mi - 0.1 * rx;
		mx = mx + 0.1 * rx;

		// Extra bin centers are added one bin width apart until the padded span is covered. This
		// changes the caller's list, which then supplies the X labels and the bar width. With
		// first center 7, width 1 and mi 4.1, the centers 6, 5 and 4 are prepended, and the left
		// bound becomes 3.5, half a bin beyond the outermost center.
		double mi1 = xHintsList.get(0).getCenter();
		while(mi1 > mi) {
			if(!(binWidth > 0) || Double.isInfinite(mi)) {
				throw new IllegalArgumentException("Bin width or X range is not valid");
			}
			mi1 -= binWidth;
			BinCenter bc = new BinCenter();
			bc.setCenter(mi1);
			xHintsList.add(0, bc);
		}
		mi1 -= binWidth/2;
		double mx1 = xHintsList.get(xHintsList.size() - 1).getCenter();
		// The right side works the same way: last center 13 and mx 14.9 append 14 and 15, giving a
		// right bound of 15.5.
		while(mx1 < mx) {
			if(!(binWidth > 0) || Double.isInfinite(mx)) {
				throw new IllegalArgumentException("Bin width or X range is not valid");
			}
			mx1 += binWidth;
			BinCenter bc  = new BinCenter();
			bc.setCenter(mx1);
			xHintsList.add(bc);
		}
		mx1 += binWidth/2;

		mny = 0;
		// Y starts at zero and leaves 10% headroom above getMax of the bars model.
		mxy = getMax(barsDataModel, Double.NEGATIVE_INFINITY) * 1.1;
		return new ChartBounds(mi1, mx1, mny, mxy, rx);
	}

	/**
	 * Returns series that are drawn as distribution curve line on the chart.
	 *
	 * @return Returns series that are drawn as distribution curve line on the chart.
	 */
	public LineSeries getDistributionCurveSeries() {
		return line;
	}

	/**
	 * Returns number of groups, i.e. histogram bins, on the chart.
	 *
	 * @return Returns number of groups, i.e. histogram bins, on the chart.
	 */
	public int getGroupsCount() {
		return groupsCount;
	}

	/**
	 * Returns chart histogram bar series.
	 * @return Returns histogram bar series.
	 */
	public BarSeries getHistogramBarSeries()	{
		return histogramBarSeries;
	}

	/**
	 * Returns text marker containing information about
	 * processes statistical parameters.
	 *
	 * @return Text marker containing information about
	 * processes statistical parameters.
	 */
	public TextMarker getInfoMarker() {
		return infoMarker;
	}

	/**
	 * Returns information marker text to be applied
	 * to information text marker.The information marker
	 * contains information about histogram chart mean
	 * and standard deviation numbers.
	 *
	 * @param mean Mean value.
	 * @param stdDev Standard deviation value.
	 * @return Returns information marker text to be applied
	 * to information text marker.The information marker
	 * contains information about histogram chart mean
	 * and standard deviation numbers.
	 * @throws DataFormatException If error occurred while getting string values.
	 */
	protected String getInfoMarkerText(double mean, double stdDev) throws DataFormatException {
		//Initializing output string variable that later will contain mean
		//and standard deviation values on the separate lines.
		String txt = "";

		txt += "Mean = " + nf.format(mean);
		txt += "\n";
		txt += "StdDev = " + nf.format(stdDev);
		return txt;
	}

	/**
	 * Returns lower specification limit value.
	 * @return Lower specification limit value.
	 */
	public Double getLsl() {
		return lsl;
	}

	/**
	 * Returns lower specification limit marker line.
	 * @return Lower specification limit marker line.
	 */
	public VerticalMarkerLine getLslMarkerLine() {
		return lslMarkerLine;
	}

	/**
	 * Returns mean marker line.
	 * @return Returns mean marker line.
	 */
	public VerticalMarkerLine getMeanMarkerLine() {
		return meanMarkerLine;
	}

	/**
	 * Returns upper specification limit value.
	 * @return Upper specification limit value.
	 */
	public Double getUsl() {
		return usl;
	}

	/**
	 * Returns upper specification limit marker line.
	 * @return Upper specification limit marker line.
	 */
	public VerticalMarkerLine getUslMarkerLine() {
		return uslMarkerLine;
	}

	/**
	 * Sets chart data like values, groupsCount,
	 * where groupsCount is number of groups
	 * that will be used to represent whole data range
	 * as histogram bins.
	 * Also using given specification limits chart draws specification
	 * limits markers to display it on histogram, but only if they are
	 * valid.
	 *
	 * @param newModel Data model containing values for chart.
	 * @param groupsCount Number of groups - histogram bins.
	 * @param lsl Lower specification limit value.
	 * @param usl Upper specification limit value.
	 * @throws DataFormatException If error occurred getting data values for chart,
	 * or if number of groups is less than one.
	 */
	public void setChartData(ChartDataModel newModel, int groupsCount,
		Double lsl, Double usl) throws DataFormatException {
		
		// A groupsCount below 1 throws before setDataModel, so no update runs with it.
		if(groupsCount < 1) {
			throw new DataFormatException("Groups count can not be less than 1");
		}
		this.usl = usl;
		this.lsl = lsl;
		this.groupsCount = groupsCount;

		// NaN or infinite limits are turned into null rather than rejected, so no marker is drawn
		// for them.
		if((lsl != null) && (Double.isNaN(lsl) || Double.isInfinite(this.lsl))) {
			//If one of specification limit values is not valid number or is infinite
			//then specification limit can not be drawn so set it to null value.
			this.lsl = null;
		}
		if((usl != null) && (Double.isNaN(usl) || Double.isInfinite(this.usl))) {
			//If one of specification limit values is not valid number or is infinite
			//then specification limit can not be drawn so set it to null value.
			this.usl = null;
		}
		setDataModel(newModel);
	}

	/**
	 * Sets number of groups, i.e. histogram bins, on the chart.
	 * This value shows to how many groups whole data range is divided.
	 * According this value histogram and distribution curve is calculated
	 * and redrawn. If chart achieves data that can not be applied for update
	 * function, functions throws new data format exception.
	 *
	 * @param groupsCount Number of groups, i.e. histogram bins, on the chart.
	 * @throws DataFormatException If error occurred getting data values for chart,
	 * or if number of groups is less than one.
	 */
	public void setGroupsCount(int groupsCount) throws DataFormatException {
		// The count is checked before it is assigned, so a rejected value leaves the previous
		// count in place.
		if(groupsCount < 1) {
			throw new DataFormatException("Groups count can not be less than 1");
		}
		this.groupsCount = groupsCount;
		updateChart();
	}

	/**
	 * Sets lower specification limit value of the chart
	 * and updates the chart.
	 * If this value is not valid, chart do not draws lower
	 * specification limit on the chart.
	 *
	 * @param lsl Lower specification limit value of the chart.
	 * @throws DataFormatException If achieves data that can not be
	 * applied for update function.
	 */
	public void setLsl(Double lsl) throws DataFormatException {
		this.lsl = lsl;
		if((this.lsl != null) && (Double.isNaN(this.lsl) || Double.isInfinite(this.lsl))) {
			//If one of specification limit values is not valid number or is infinite
			//then specification limit can not be drawn so set it to null value.
			this.lsl = null;
		}
		updateChart();
	}

	/**
	 * Sets upper specification limit value of the chart
	 * and updates the chart.
	 * If this value is not valid, chart do not draws upper
	 * specification limit on the chart.
	 *
	 * @param usl Upper specification limit value of the chart.
	 * @throws DataFormatException If achieves data that can not be
	 * applied for update function.
	 */
	public void setUsl(Double usl) throws DataFormatException {
		this.usl = usl;
		if((this.usl != null) && (Double.isNaN(this.usl) || Double.isInfinite(this.usl))) {
			//If one of specification limit values is not valid number or is infinite
			//then specification limit can not be drawn so set it to null value.
			this.usl = null;
		}
		updateChart();
	}

	/**
	 * Initializes chart axes: bottom - X axis, left and right Y axes,
	 * if they are not created already.
	 */
	protected void updateAxes() {
		// Axes are built only once, from the mappers that exist at that moment.
		if(leftAxis == null) {
			leftAxis = new Axis2DY(yMapperLeft);
			addYAxis(leftAxis, Alignment.LEFT);
		}
		if(rightAxis == null) {
			rightAxis = new Axis2DY(yMapperRight);
			addYAxis(rightAxis, Alignment.RIGHT);
		}
		if(bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapperLabel);
			addXAxis(bottomAxis, Alignment.BOTTOM);
		}
	}

	/**
	 * Calculates all necessary chart objects and values and updates it.
	 * Mean and standard deviation are calculated first, then histogram
	 * bins, mapper bounds (mean ± 4 sigma, widened to the specification
	 * limits), mappers, axes, grid, distribution curve, histogram bars,
	 * marker lines and the information marker.
	 * If any step fails, the first exception is shown as a text marker
	 * on the chart.
	 *
	 * @throws DataFormatException If chart data can not be processed.
	 */
	@Override
	protected void updateChart() throws DataFormatException {

		trim(dataModel);

		// A new calculator and number format are made on every update. nf must exist before
		// updateMappers, the marker lines and the info marker, because all of them format with it.
		calc = new HistogramValuesCalculator();
		nf = new DecimalFormat("#.####");

		//Initializing variable that shows plot bounds.
		//Bounds are used for creating mappers.
		ChartBounds bounds;
		//Initializing variable that shows data count average.
		double mean = Double.POSITIVE_INFINITY;
		//Initializing variable that shows data count standard deviation.
		double stDev = Double.POSITIVE_INFINITY;
		//List of histogram bin centers used as X axis labels.
		List<BinCenter> xHintsList = new ArrayList<BinCenter>();
		//Used for creating histogram and associated curve.
		ChartDataInfo info;
		//Initializing variable that might hold exception that occurs
		//getting values, which are used in constructing the plot
		//during the process of plot update.
		Exception lastException = null;

		//Trying to get mean value from the model.
		try {
			// A failed mean or standard deviation is replaced by positive infinity.
			// updateLineSeries and updateMeanMarkerLine test for infinity and skip their objects
			// rather than draw with that value.
			mean = calc.getMean(dataModel);
		} catch (Exception e) {
			//If getting value was unsuccessful, saving exception
			//and setting mean to infinity.
			lastException = e;
			mean = Double.POSITIVE_INFINITY;
		}
		//Trying to get standard deviation value from the model.
		try {
			stDev = calc.getStdDev(dataModel);
		} catch (Exception e) {
			//If getting value was unsuccessful and exception is empty
			//adding new exception to it and saving new exception.
			if(lastException == null) {
				lastException = e;
			}
			//Saving exception and setting standard deviation
			//to infinity.
			stDev = Double.POSITIVE_INFINITY;
		}
		// The bars model and its hint column are created once. Later updates empty it with
		// removeAll and reuse the same object, which the bar series was built on.
		if(barsDataModel == null) {
			barsDataModel = new ChartDataModel();
			//Adds column containing bar hints that will be used on histogram when
			//mouse is moving over the histogram bars
			barsDataModel.addColumn(DataColumnType.HINT, new DataModelColumn() {
				private static final long serialVersionUID = 4061464657131242923L;
				DecimalFormat nf = new DecimalFormat("#.###");
				DecimalFormat nf1 = new DecimalFormat("#.##");

				@Override
				public Object getValue(int row, ArrayDataModel model) {
					String res = "";
					Object binMiddle = model.getValueAt(DataColumnType.KEY, row);
					Object binQuantity = model.getValueAt(DataColumnType.VALUE, row);
					// The cast expects EXTRA3 to hold a BinCenter; any other type throws
					// ClassCastException when the hint is built.
					BinCenter binData = (BinCenter)model.getValueAt(DataColumnType.EXTRA3, row);

					//Hint contains bin midpoint, count and range,
					//e.g. "Midpoint : 1.001 Count: 4 Range: [23.32; 23.84)"
					res += "Midpoint : " + nf.format(binMiddle);
					res += "\n";
					res += "Count: " + binQuantity;
					res += "\nRange: [" + nf1.format(binData.getFrom()) +
						"; " + nf1.format(binData.getTo());
					//The last bin range is closed.
					if(row == (model.getPointCount() - 1)) {
						res += "]";
					} else {
						res += ")";
					}
					return res;
				}
			});
		}
		else {
			barsDataModel.removeAll();
		}
		try {
			//Calculating number of bins and saving calculated
			//histogram bar center values and model necessary for
			//histogram bar series normal curve line series.
			info = calc.getDataModel(dataModel,
					xHintsList, groupsCount, barsDataModel);
		} catch (Exception e) {
			//If failed to get histogram and curve data then storing
			//exception, if it is empty and
			//creating empty ChartDataInfo and
			//setting all of its values to 0.
			if(lastException == null) {
				lastException = e;
			}
			// Fallback info with zero area, bin width and data count lets the remaining steps run
			// after a failed histogram calculation.
			info = new ChartDataInfo();
			info.setArea(0);
			info.setBinWidth(0);
			info.setDataCount(0);
		}

		try {
			bounds = getBounds(mean, stDev, xHintsList, info.getBinWidth());
		} catch (Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			// Fallback bounds form a unit square, so the mappers still get a non-empty range.
			bounds = new ChartBounds(0,1,0,1,1);
		}

		// Mappers are set up before the axes, grid, series and markers, because all of those are
		// built from them. Later updates keep the same xMapper, yMapperLeft and xMapperLabel
		// objects and change only their ranges or keys.
		updateMappers(bounds, xHintsList, info.getDataCount());

		updateAxes();
		updateGrid();

		try {
			updateLineSeries(bounds, mean, stDev, info.getArea());
		} catch (Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			line = null;
		}
		try {
			updateHistogramSeries(xHintsList);
		} catch (Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			histogramBarSeries = null;
		}
		try {
			updateLslMarkerLine();
		} catch (Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			lslMarkerLine = null;
		}
		try {
			updateUslMarkerLine();
		} catch (Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			uslMarkerLine = null;
		}
		try {
			updateMeanMarkerLine(mean);
		} catch (Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			meanMarkerLine = null;
		}

		// updateInfoMarker reads leftAxis's mapper, so it has to run after updateAxes.
		try {
			//Trying to update information text marker of
			//the current chart.
			updateInfoMarker(bounds.getMinx(), bounds.getMaxy(), bounds.getDiffx(), mean, stDev);
		} catch(Exception e) {
			if(lastException == null) {
				lastException = e;
			}
			infoMarker = null;
		}

		setObjects(new ChartObject[] {
				grid, bottomAxis, leftAxis, rightAxis, histogramBarSeries, line, uslMarkerLine, lslMarkerLine, meanMarkerLine, infoMarker});

		if(lastException != null) {
			TextMarker err_marker = new TextMarker("Wrong data" + System.getProperty("line.separator") +
					lastException.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapperLeft);
			// The error text is placed at the middle of both axes, using mapBack(0.5) on each
			// mapper.
			err_marker.setPosition(xMapper.mapBack(0.5), yMapperLeft.mapBack(0.5));
			addObject(err_marker);
		}

	}

	/**
	 * Initializes chart grid, if it is not created already.
	 */
	protected void updateGrid() {
		if(grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapperLeft);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	/**
	 * Updates histogram series and its model with given
	 * new molded data, i.e. it must contain following columns: values, key.
	 *
	 * @param xHintsList List for columns hints.
	 */
	protected void updateHistogramSeries(List<BinCenter> xHintsList) {
		if(histogramBarSeries == null) {
			histogramBarSeries = new BarSeries(barsDataModel, xMapper, yMapperLeft);
			SpcDefaultColors.setBarColors(histogramBarSeries);
		}
		// BAR_WIDTH is the bin width as a fraction of the whole X range: width 1 over the range
		// 3.5..15.5 gives 1/12 ≈ 0.083. With fewer than two centers, no width column is added.
		if(xHintsList.size() >= 2 ) {
			//Bar width is the ratio of the bin width to the whole
			//X axis range, so each bar covers its own bin.
			double w =  xMapper.getRange().getMaximum() -
					xMapper.getRange().getMinimum();
			double binWidth = xHintsList.get(1).getCenter() - xHintsList.get(0).getCenter();
			barsDataModel.addColumn(DataColumnType.BAR_WIDTH, new DataModelColumn(binWidth/w));
		}
		//If histogram bar series exists and it has model validator then validate it.
		if((histogramBarSeries != null) && (histogramBarSeries.getModelValidator() != null)) {
			histogramBarSeries.getModelValidator().validate(histogramBarSeries.getKeyType());
		}
	}

	/**
	 * The marker's anchor is 5% of rx to the right of the left X bound and at 85% of the Y
	 * maximum. Parameter mx receives the minimum X bound: minx 3.5, rx 9 and maxy 22 place it at
	 * (3.95, 18.7).
	 */
	protected void updateInfoMarker(double mx, double my, double rx, double mean, double stDev) throws DataFormatException {
		if(infoMarker == null) {
			infoMarker = new TextMarker("", new PlaneMapper2D(), xMapper, leftAxis.getMapper());
			infoMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
			SpcDefaultColors.setTextMarkerColors(infoMarker);
		}
		//Getting information text marker text from the
		//created information text marker text string.
		String msg = getInfoMarkerText(mean, stDev);
		//Updating state of information marker.
		infoMarker.setText(msg);
		//Setting information marker new position on the chart.
		infoMarker.setPosition(mx + rx*0.05, my*0.85);
	}

	/**
	 * Updates the distribution curve series.
	 *
	 * @param bounds chart mapper bounds
	 * @param mean mean value
	 * @param stDev standard deviation
	 * @param area area under curve
	 */
	protected void updateLineSeries(ChartBounds bounds, double mean,
		double stDev, double area) {

		// An infinite mean or deviation marks a failed calculation. The curve is dropped, and a
		// new series is built on the next update that has finite values.
		if(Double.isInfinite(mean) || Double.isInfinite(stDev)) {
			//Saving null value to distribution curve series.
			line = null;
			return;
		}
		if(lineDataModel == null) {
			lineDataModel = new ChartDataModel();
			//Adds column containing hints that will be used on the
			//distribution curve when mouse is moving over it
			lineDataModel.addColumn(DataColumnType.HINT, new DataModelColumn() {
				private static final long serialVersionUID = -3637446225734951585L;
				private DecimalFormat nf = new DecimalFormat("#.####");

				@Override
				public Object getValue(int row, ArrayDataModel model) {
					String res = "";
					Object average = model.getValueAt(DataColumnType.KEY, row);
					Object pointQuantity = model.getValueAt(DataColumnType.VALUE, row);
					//Hint looks like following
					//example: "Average : 1.3522 Count: 32"
					res += "Average : " + nf.format(average);
					res += "\n";
					res += "Count: " + pointQuantity;
					return res;
				}
			});
		}
		else {
			lineDataModel.removeAll();
		}
		// The step is 1/100 of rx, not of the padded span, so there are somewhat more than 100
		// steps. rx 9 gives a step of 0.09 and about 133 steps over 3.5..15.5.
		double xResolution = bounds.getDiffx()/100;
		calc.getNormalDistributionModel(
				bounds.getMinx(), bounds.getMaxx(),
				xResolution, mean, stDev, area, lineDataModel);
		// The series is built once on lineDataModel; later updates refill that model.
		if(line == null) {
			line = new LineSeries(lineDataModel, xMapper, yMapperLeft);
			line.setStrategy(LineStrategies.SPLINE_STRATEGY);
			SpcDefaultColors.setLineColors(line);
		}
		//If distribution curve series exists and it has model validator then validate it.
		if((line != null) && (line.getModelValidator() != null)) {
			line.getModelValidator().validate(line.getKeyType());
		}
	}

	protected void updateLslMarkerLine() {

		// The line is created even when there is no limit, and its visibility follows lsl. A
		// hidden line keeps its last label and level until a valid limit is set.
		if(lslMarkerLine == null) {
			lslMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			lslMarkerLine.setLabelPosition(1.0, Alignment.RIGHT,Orientation.VERTICAL);
			SpcDefaultColors.setLSLColors(lslMarkerLine);
		}
		if(lsl != null) {
			lslMarkerLine.setLabel("LSL = " + nf.format(lsl));
			lslMarkerLine.setLevel(lsl);
		}
		lslMarkerLine.setVisible(lsl != null);
	}

	protected void updateMappers(ChartBounds bounds, List<BinCenter> xHintsList, int dataCount) {
		if(xMapper == null) {
			xMapper = new MathAxisMapper(bounds.getMinx(), bounds.getMaxx());
		}
		else {
			xMapper.setRange(bounds.getMinx(), bounds.getMaxx());
		}

		if(yMapperLeft == null) {
			yMapperLeft = new MathAxisMapper(bounds.getMiny(), bounds.getMaxy());
		}
		else {
			yMapperLeft.setRange(bounds.getMiny(), bounds.getMaxy());
		}
		try {
			if(yMapperRight == null) {
				// The right axis range is maxy / dataCount / 1.1, shown as percentages. For
				// example, maxy 22 with dataCount 100 gives 0..0.2, which reads as 0..20%.
				yMapperRight = new MathAxisMapper(0, bounds.getMaxy() / dataCount / 1.1);
				yMapperRight.setNumberFormat(new DecimalFormat("##0.##%"));
			}
			else {
				yMapperRight.setRange(0, bounds.getMaxy() / dataCount / 1.1);
			}
		} catch (Exception e) {
			// Any exception from the mapper falls back to a 0..1 right range, shown as 0..100%.
			yMapperRight = new MathAxisMapper(0, 1);
			yMapperRight.setNumberFormat(new DecimalFormat("##0.##%"));
		}

		String[] hints = new String[xHintsList.size()];
		for (int i = 0; i < hints.length; i++) {
			// X labels are the bin centers formatted with nf, so they show at most four decimals.
			hints[i] = nf.format(xHintsList.get(i).getCenter());
		}
		if(xMapperLabel == null) {
			xMapperLabel = new LabelAxisMapper(hints);
		}
		else {
			// clone() passes a separate array rather than the one returned by the mapper. The keys
			// are then replaced by the new centers.
			xMapperLabel.unregisterKeys(xMapperLabel.getRegisteredKeys().clone());
			xMapperLabel.registerKeys(hints);
		}
	}

	protected void updateMeanMarkerLine(double mean) {
		// An infinite mean drops the marker, and the next finite mean creates a new one.
		if(meanMarkerLine == null && !(Double.isInfinite(mean))) {
			meanMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			meanMarkerLine.setLabelPosition(1.0, Alignment.RIGHT,Orientation.VERTICAL);
			SpcDefaultColors.setCenterColors(meanMarkerLine);
		}
		else {
			if(Double.isInfinite(mean)) {
				meanMarkerLine = null;
			}
		}
		if(meanMarkerLine != null) {
			meanMarkerLine.setLabel("mean = " + nf.format(mean));
			meanMarkerLine.setLevel(mean);
		}
	}

	protected void updateUslMarkerLine() {

		// Same rules as the LSL marker line: it is always created, and only shown while usl is not
		// null.
		if(uslMarkerLine == null) {
			uslMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			uslMarkerLine.setLabelPosition(1.0, Alignment.RIGHT,Orientation.VERTICAL);
			SpcDefaultColors.setUSLColors(uslMarkerLine);
		}
		if(usl != null) {
			uslMarkerLine.setLabel("USL = " + nf.format(usl));
			uslMarkerLine.setLevel(usl);
		}
		uslMarkerLine.setVisible(usl != null);
	}
}
