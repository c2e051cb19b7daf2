/*
 * Builds a control chart from a data model. updateChart picks a calculator by chartType and has it
 * fill separate models for the center line, LCL, UCL, the plotted measurements and the constant
 * USL/LSL lines. It then fits the axis mappers to those values and creates or reuses one
 * LineSeries per model. The series, grid and exceed lines go to setObjects as one list, and text
 * markers naming each limit with its value are then added at the first x label. Setters either
 * rerun updateChart or patch existing series and markers in place, and a calculator failure is
 * shown as a message in the plot rather than stopping the rebuild.
 */
package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SquareMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.plugins.ToolTipManager;
import lt.selmera.chart.spc.math.CValuesCalculator;
import lt.selmera.chart.spc.math.ControlValuesCalculator;
import lt.selmera.chart.spc.math.IndividualXValuesCalculator;
import lt.selmera.chart.spc.math.MovingRangeValuesCalculator;
import lt.selmera.chart.spc.math.NPValuesCalculator;
import lt.selmera.chart.spc.math.PValuesCalculator;
import lt.selmera.chart.spc.math.RangeValuesCalculator;
import lt.selmera.chart.spc.math.SigmaValuesCalculator;
import lt.selmera.chart.spc.math.UValuesCalculator;
import lt.selmera.chart.spc.math.ValuesCalculator;
import lt.selmera.chart.spc.math.XBarValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;

public class ControlChart extends SpcChart {

	/**
	 * These keys tell setLineName which alignment to use for a label. CENTER_LABEL also indexes
	 * labels, so every limit label is placed at the first x category.
	 */
	protected static final int CENTER_LABEL = 0;
	protected static final int LCL_LABEL = 1;
	protected static final int UCL_LABEL = 2;
	protected static final int LSL_LABEL = 3;
	protected static final int USL_LABEL = 4;

	private static final long serialVersionUID = 8773585813357675998L;

	// Folds the given models in order, starting from negative infinity
	private double getMax(ChartDataModel... data) {
		double result = Double.NEGATIVE_INFINITY;
		for (ChartDataModel dataModel : data) {
			result = getMax(dataModel, result);
		}
		return result;
	}

	// Folds the given models in order, starting from positive infinity
	private double getMin(ChartDataModel... data) {
		double result = Double.POSITIVE_INFINITY;
		for (ChartDataModel dataModel : data) {
			result = getMin(dataModel, result);
		}
		return result;
	}

	protected ChartDataModel centerLineData;
	protected LineSeries centerLine;

	protected ChartDataModel lclLineData;
	protected LineSeries uslLine = null;
	protected LineSeries lslLine = null;

	protected Double usl;
	protected Double lsl;
	/**
	 * Holds the category keys from calc.getLabels, refreshed by each updateMappers and registered
	 * on xMapper. Only index 0 is read, to place the limit labels.
	 */
	protected Object[] labels;
	protected ChartDataModel lslLineData;
	protected ChartDataModel measurementsData;
	protected NumberFormat nf;
	protected ChartDataModel uclLineData;
	protected ChartDataModel uslLineData;
	protected LabelAxisMapper xMapper;
	protected boolean showPercentAxis = false;
	protected boolean showCLExceedLines = true;
	protected TextMarker lclTextMarker = null;
	protected TextMarker uclTextMarker = null;
	protected TextMarker lslTextMarker = null;
	protected TextMarker uslTextMarker = null;
	protected TextMarker centerTextMarker = null;
	protected AbstractMarker measurementsLineMarker = null;
	protected LineSeries measurementsLine = null;
	protected LineSeries uclLine = null;
	protected LineSeries lclExceedLine = null;
	protected LineSeries uclExceedLine = null;

	protected MathAxisMapper yMapper;
	protected LineSeries lclLine = null;
	/**
	 * This must be set before setChartData runs, because the NP check there and the calculator
	 * switch in updateChart both read it.
	 */
	protected ControlChartType chartType = ControlChartType.P;
	/**
	 * Replaced on each updateChart. updateMappers reads it for the labels, so it has to be
	 * assigned before the mappers are fitted.
	 */
	protected ControlValuesCalculator calc = null;
	/**
	 * -1 means no sample count. Only the NP calculator receives it, and setChartData rejects zero
	 * or less for that chart type.
	 */
	protected int npSamplesCount = -1;

	/**
	 * Delegates with a sample count of -1 and no spec limits, so building an NP chart through this
	 * constructor always throws DataFormatException.
	 */
	public ControlChart(ChartDataModel data, ControlChartType chartType)
			throws DataFormatException {
		this(data, chartType, -1, null, null);
	}

	public ControlChart(ChartDataModel dataModel, ControlChartType chartType,
			int samplesCount) throws DataFormatException {
		this(dataModel, chartType, samplesCount, null, null);
	}

	public ControlChart(ChartDataModel data, ControlChartType chartType,
			int samplesCount, Double LSL, Double USL)
			throws DataFormatException {
		// chartType is assigned first because setChartData checks it for the NP rule.
		this.chartType = chartType;
		setChartData(data, samplesCount, LSL, USL);
	}

	public ControlChart(ChartDataModel data, ControlChartType chartType,
			Double LSL, Double USL) throws DataFormatException {
		this.chartType = chartType;
		setChartData(data, -1, LSL, USL);
	}

	public LineSeries getCenterLine() {
		return centerLine;
	}

	public TextMarker getCenterTextMarker() {
		return centerTextMarker;
	}

	public LineSeries getLclExceedLine() {
		return lclExceedLine;
	}

	public LineSeries getLclLine() {
		return lclLine;
	}

	public TextMarker getLclTextMarker() {
		return lclTextMarker;
	}

	public Double getLsl() {
		return lsl;
	}

	public LineSeries getMeasurementsLine() {
		return measurementsLine;
	}

	public AbstractMarker getMeasurementsLineMarker() {
		return measurementsLineMarker;
	}

	public int getNpSamplesCount() {
		return npSamplesCount;
	}

	public LineSeries getUclExceedLine() {
		return uclExceedLine;
	}

	public LineSeries getUclLine() {
		return uclLine;
	}

	public TextMarker getUclTextMarker() {
		return uclTextMarker;
	}

	public Double getUsl() {
		return usl;
	}

	public boolean isShowCLExceedLines() {
		return showCLExceedLines;
	}

	public boolean isShowPercentAxis() {
		return showPercentAxis;
	}

	/**
	 * Stores the limits and sample count, turning NaN or infinite limits into null so no spec line
	 * is shown; for example lsl = Double.NaN ends as lsl == null. The NP check runs after the
	 * fields are assigned, so a rejected call still leaves the new values stored. A fresh
	 * SquareMarker replaces the measurements marker before the data model is handed on.
	 */
	public void setChartData(ChartDataModel data, int sampleCount, Double lsl,
			Double usl) throws DataFormatException {
		this.usl = usl;
		this.lsl = lsl;
		npSamplesCount = sampleCount;
		if (lsl != null && (Double.isNaN(lsl) || Double.isInfinite(this.lsl))) {
			this.lsl = null;
		}
		if (this.usl != null
				&& (Double.isNaN(this.usl) || Double.isInfinite(this.usl))) {
			this.usl = null;
		}
		if (chartType == ControlChartType.NP && npSamplesCount <= 0) {
			throw new DataFormatException(
					"Samples count cant not be negative or zero for np-chart");
		}
		measurementsLineMarker = new SquareMarker();
		setDataModel(data);
	}

	/**
	 * Places the marker at the first row's value in the series' own model, so the label sits at
	 * the line's height and the series needs at least one row. It aligns the label RIGHT, with TOP
	 * for upper limits, BOTTOM for lower ones and CENTER for the center line. It then adds the
	 * marker to the chart and gives the series the same text as its name. A null marker skips all
	 * of this and leaves the series name unchanged.
	 */
	protected void setLineName(TextMarker textMarker, LineSeries series,
			String lineName, Object xLabel, int label) {
		if (textMarker == null) {
			return;
		}
		textMarker.setPosition(xLabel, ((ChartDataModel) series.getDataModel())
				.getValueAt(DataColumnType.VALUE, 0));

		switch (label) {
		case ControlChart.CENTER_LABEL:
			textMarker.setAlignment(Alignment.RIGHT, Alignment.CENTER);
			break;
		case ControlChart.UCL_LABEL:
			textMarker.setAlignment(Alignment.RIGHT, Alignment.TOP);
			break;
		case ControlChart.LCL_LABEL:
			textMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
			break;
		case ControlChart.LSL_LABEL:
			textMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
			break;
		case ControlChart.USL_LABEL:
			textMarker.setAlignment(Alignment.RIGHT, Alignment.TOP);
			break;
		}
		// The font is reset on every call, replacing any font set on the marker beforehand.
		textMarker.getTextStyle().setFont(new Font("tahoma", Font.BOLD, 10));
		addObject(textMarker);
		series.setName(lineName);

	}

	/**
	 * Non-finite values count as no limit. The whole chart is then rebuilt so the LSL line and
	 * label follow the new value.
	 */
	public void setLsl(Double lsl) throws DataFormatException {
		this.lsl = lsl;
		if (lsl != null && (Double.isNaN(lsl) || Double.isInfinite(this.lsl))) {
			this.lsl = null;
		}
		updateChart();
	}

	/**
	 * Moves the marker from the current measurements line to the new one. Without a line yet, the
	 * marker is only stored and updateMeasurementsLine attaches it later. Only that later path
	 * applies the default marker colors.
	 */
	public void setMeasurementsLineMarker(AbstractMarker measurementsLineMarker) {
		if ((measurementsLine != null) && (this.measurementsLineMarker != null)) {
			measurementsLine.removeMarker(this.measurementsLineMarker);
		}
		this.measurementsLineMarker = measurementsLineMarker;
		if (measurementsLine != null) {
			measurementsLine.addMarker(measurementsLineMarker, Alignment.CENTER);
		}
	}

	/**
	 * The new count reaches NPValuesCalculator on the rebuild, and no range check happens in this
	 * method.
	 */
	public void setNpSamplesCount(int npSamplesCount)
			throws DataFormatException {
		this.npSamplesCount = npSamplesCount;
		updateChart();
	}

	/**
	 * Turning on creates each exceed line the first time, or removes and re-adds an existing one
	 * so it is not listed twice. Turning off hides and removes the lines but keeps the objects.
	 */
	public void setShowCLExceedLines(boolean showCLExceedLines) {
		this.showCLExceedLines = showCLExceedLines;
		if (showCLExceedLines) {
			// updateLclExceedLine leaves the field null when the LCL line or the measurements line
			// is missing.
			if (lclExceedLine == null) {
				updateLclExceedLine();
				addObject(lclExceedLine);
			} else {
				removeObject(lclExceedLine);
				addObject(lclExceedLine);
				lclExceedLine.setVisible(true);
			}
			if (uclExceedLine == null) {
				updateUclExceedLine();
				addObject(uclExceedLine);
			} else {
				removeObject(uclExceedLine);
				addObject(uclExceedLine);
				uclExceedLine.setVisible(true);
			}
		} else {
			// Hiding keeps the exceed line objects, so showing them again adds them back and makes
			// them visible.
			if (uclExceedLine != null) {
				uclExceedLine.setVisible(false);
				removeObject(uclExceedLine);
			}
			if (lclExceedLine != null) {
				lclExceedLine.setVisible(false);
				removeObject(lclExceedLine);
			}

		}

	}

	/**
	 * Only P charts react. The axis switches between a percent format and its default, and the
	 * CEN, LCL, UCL, LSL and USL labels are rewritten in the matching format. DecimalFormat's %
	 * multiplies by 100, so 0.0523 reads 5.23 % with percent on and 0.0523 with it off.
	 */
	public void setShowPercentAxis(boolean showPercentAxis) {
		this.showPercentAxis = showPercentAxis;
		if (chartType == ControlChartType.P) {
			MathAxisMapper mapper = (MathAxisMapper) leftAxis.getMapper();
			DecimalFormat df;

			if (this.showPercentAxis) {
				df = new DecimalFormat("##0.## %");
				mapper.setNumberFormat(df);
			} else {
				mapper.setNumberFormat(null);
				df = new DecimalFormat("0.0000");
			}
			// The axis format is changed even when a limit model is missing, as after a calculator
			// failure. Only the label rewrite is skipped in that case.
			if (centerLineData == null || lclLineData == null
					|| uclLineData == null) {
				return;
			}

			String centerText = "CEN = "
					+ df.format(((Number) centerLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			String lclText = "LCL = "
					+ df.format(((Number) lclLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			String uclText = "UCL = "
					+ df.format(((Number) uclLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());

			// Each marker is removed before setLineName adds it again, so each label keeps a
			// single copy on the chart.
			removeObject(centerTextMarker);
			if (centerTextMarker == null) {
				centerTextMarker = new TextMarker(centerText, bottomAxis,
						leftAxis);
			} else {
				centerTextMarker.setText(centerText);
			}
			setLineName(centerTextMarker, centerLine, centerText,
					labels[ControlChart.CENTER_LABEL], ControlChart.CENTER_LABEL);

			removeObject(lclTextMarker);
			if (lclTextMarker == null) {
				lclTextMarker = new TextMarker(lclText, bottomAxis, leftAxis);
			} else {
				lclTextMarker.setText(lclText);
			}
			setLineName(lclTextMarker, lclLine, lclText,
					labels[ControlChart.CENTER_LABEL], ControlChart.LCL_LABEL);

			removeObject(uclTextMarker);
			if (uclTextMarker == null) {
				uclTextMarker = new TextMarker(uclText, bottomAxis, leftAxis);
			} else {
				uclTextMarker.setText(uclText);
			}
			setLineName(uclTextMarker, uclLine, uclText,
					labels[ControlChart.CENTER_LABEL], ControlChart.UCL_LABEL);

			// Without a limit value, the spec line is dropped from the chart objects rather than
			// only hidden.
			if (lsl != null) {
				removeObject(lslTextMarker);
				String text = "LSL = "
						+ df.format(((Number) lslLineData.getValueAt(
								DataColumnType.VALUE, 0)).doubleValue());
				if (lslTextMarker == null) {
					lslTextMarker = new TextMarker(text, bottomAxis, leftAxis);
				} else {
					lslTextMarker.setText(text);
				}
				setLineName(lslTextMarker, lslLine, text,
						labels[ControlChart.CENTER_LABEL],
						ControlChart.LSL_LABEL);
			} else {
				removeObject(lslLine);
			}
			if (usl != null) {
				removeObject(uslTextMarker);
				String text = "USL = "
						+ df.format(((Number) uslLineData.getValueAt(
								DataColumnType.VALUE, 0)).doubleValue());
				if (uslTextMarker == null) {
					uslTextMarker = new TextMarker(text, bottomAxis, leftAxis);
				} else {
					uslTextMarker.setText(text);
				}
				setLineName(uslTextMarker, uslLine, text,
						labels[ControlChart.CENTER_LABEL],
						ControlChart.USL_LABEL);
			} else {
				removeObject(uslLine);
			}
		}
	}

	public void setUsl(Double usl) throws DataFormatException {
		this.usl = usl;
		if (usl != null && (Double.isNaN(usl) || Double.isInfinite(this.usl))) {
			this.usl = null;
		}
		updateChart();
	}

	/**
	 * Axes are created once and keep the mapper objects they were built with. Later rebuilds
	 * change those same mappers through setRange and key registration.
	 */
	protected void updateAxes() {
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
			addXAxis(bottomAxis, Alignment.BOTTOM);
		}
		if (leftAxis == null) {
			leftAxis = new Axis2DY(yMapper);
			addYAxis(leftAxis, Alignment.LEFT);
		}
	}

	/**
	 * Creates the series once, and later rebuilds refill centerLineData in place so the same
	 * series shows the new values. A null model, left by a failed calculation, drops the series
	 * until a later rebuild succeeds.
	 */
	protected void updateCenterLine() {
		if ((centerLine == null) && (centerLineData != null)) {
			centerLine = new LineSeries(centerLineData, xMapper, yMapper);
			centerLine.getStyle()
					.setObject("strategy", new SPCLineStrategy());
			SpcDefaultColors.setCenterColors(centerLine);
		} else if (centerLineData == null) {
			centerLine = null;
		}
	}

	/**
	 * Performs the full rebuild in a fixed order: choose the calculator, refill the models, fit
	 * the mappers, update the series, set the object list, write the labels, reset the tooltips
	 * and show any error.
	 */
	@Override
	protected void updateChart() throws DataFormatException {
		trim(dataModel);
		nf = new DecimalFormat("#.####");
		switch (chartType) {
		case P:
			calc = new PValuesCalculator();
			break;
		case MovingRange:
			calc = new MovingRangeValuesCalculator();
			break;
		case X:
			calc = new XBarValuesCalculator();
			break;
		case Range:
			calc = new RangeValuesCalculator();
			break;
		case C:
			calc = new CValuesCalculator();
			break;
		case U:
			calc = new UValuesCalculator();
			break;
		case Individuals:
			calc = new IndividualXValuesCalculator();
			break;
		case NP:
			calc = new NPValuesCalculator(npSamplesCount);
			break;
		case Sigma:
			calc = new SigmaValuesCalculator();
			break;
		default:
			calc = null;
			break;
		}
		if (calc == null) {
			throw new DataFormatException("Unknown chart type");
		}
		// Keeps only the first calculator failure. Each failing model is set to null so its series
		// is dropped while the rest of the chart is still drawn.
		Exception error = null;

		// Models are cleared and reused rather than replaced, because series built on an earlier
		// pass still reference them.
		if (centerLineData == null) {
			centerLineData = new ChartDataModel();
		} else {
			centerLineData.removeAll();
		}
		try {
			calc.getCenter(dataModel, centerLineData);
		} catch (Exception ex) {
			if (error == null) {
				error = ex;
			}
			centerLineData = null;
		}
		if (lclLineData == null) {
			lclLineData = new ChartDataModel();
		} else {
			lclLineData.removeAll();
		}
		try {
			calc.getLCL(dataModel, lclLineData);
		} catch (Exception ex) {
			if (error == null) {
				error = ex;
			}
			lclLineData = null;
		}
		if (uclLineData == null) {
			uclLineData = new ChartDataModel();
		} else {
			uclLineData.removeAll();
		}
		try {
			calc.getUCL(dataModel, uclLineData);
		} catch (Exception ex) {
			if (error == null) {
				error = ex;
			}
			uclLineData = null;
		}
		if (uslLineData == null) {
			uslLineData = new ChartDataModel();
		} else {
			uslLineData.removeAll();
		}
		// The spec-limit fills sit outside any try block, so an exception from either one ends
		// updateChart.
		calc.fillConstant(usl, dataModel, uslLineData);
		if (lslLineData == null) {
			lslLineData = new ChartDataModel();
		} else {
			lslLineData.removeAll();
		}
		if (calc != null) {
			calc.fillConstant(lsl, dataModel, lslLineData);
		}
		if (measurementsData == null) {
			measurementsData = new ChartDataModel();
			// Adds a HINT column that formats each row's VALUE as a decimal string. It yields null
			// when the value cannot be read as a double.
			measurementsData.addColumn(DataColumnType.HINT,
					new DataModelColumn() {

						private static final long serialVersionUID = 7831775231863600898L;

						private NumberFormat numberFormatter = new DecimalFormat(
								"#.###########");

						@Override
						public Object getValue(int row, ArrayDataModel data) {
							try {
								Double value = ValuesCalculator.getDouble(data
										.getValueAt(DataColumnType.VALUE, row));
								return numberFormatter.format(value);
							} catch (DataFormatException e) {
								return null;
							}
						}

					});
		} else {
			measurementsData.removeAll();
		}
		try {
			calc.getChartLine(dataModel, measurementsData);
		} catch (Exception ex) {
			if (error == null) {
				error = ex;
			}
			measurementsData = null;
		}
		// Order matters here. Mappers come before anything built on them, the axes and grid before
		// the series, and the limit and measurement lines before the exceed lines that take them
		// as arguments.
		this.updateMappers();
		this.updateAxes();
		this.updateGrid();
		this.updateMeasurementsLine();
		this.updateCenterLine();
		this.updateLclLine();
		this.updateUclLine();
		this.updateUclExceedLine();
		this.updateLclExceedLine();
		this.updateLslMarkerLine();
		this.updateUslMarkerLine();

		// The list can include fields that are null after a failed calculation. The text markers
		// are not in it; setLineName adds them afterwards.
		setObjects(new ChartObject[] { grid, centerLine, measurementsLine,
				lclLine, uclLine, uslLine, lslLine, uclExceedLine,
				lclExceedLine });
		setXAxis(bottomAxis);
		setYAxis(leftAxis);
		// Labels show four decimals, so a center of 12.5 reads CEN = 12.5000.
		DecimalFormat df = new DecimalFormat("0.0000");
		if (centerLineData != null) {
			String text = "CEN = "
					+ df.format(((Number) centerLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			if (centerTextMarker == null) {
				centerTextMarker = new TextMarker(text, bottomAxis, leftAxis);
			} else {
				centerTextMarker.setText(text);
			}
			setLineName(centerTextMarker, centerLine, text,
					labels[ControlChart.CENTER_LABEL], ControlChart.CENTER_LABEL);
		}
		if (lclLineData != null) {
			String text = "LCL = "
					+ df.format(((Number) lclLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			if (lclTextMarker == null) {
				lclTextMarker = new TextMarker(text, bottomAxis, leftAxis);
			} else {
				lclTextMarker.setText(text);
			}
			setLineName(lclTextMarker, lclLine, text,
					labels[ControlChart.CENTER_LABEL], ControlChart.LCL_LABEL);
		}
		// The UCL label also requires the series, while CEN and LCL only check their model, whose
		// series was created whenever the model exists.
		if ((uclLine != null) && (uclLineData != null)) {
			String text = "UCL = "
					+ df.format(((Number) uclLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			if (uclTextMarker == null) {
				uclTextMarker = new TextMarker(text, bottomAxis, leftAxis);
			} else {
				uclTextMarker.setText(text);
			}
			setLineName(uclTextMarker, uclLine, text,
					labels[ControlChart.CENTER_LABEL], ControlChart.UCL_LABEL);
		}

		// A spec label needs the series, the limit and its model. Otherwise the line is taken back
		// out of the object list that was just set.
		if ((lslLine != null) && (lsl != null) && (lslLineData != null)) {
			String text = "LSL = "
					+ df.format(((Number) lslLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			if (lslTextMarker == null) {
				lslTextMarker = new TextMarker(text, bottomAxis, leftAxis);
			} else {
				lslTextMarker.setText(text);
			}
			setLineName(lslTextMarker, lslLine, text,
					labels[ControlChart.CENTER_LABEL], ControlChart.LSL_LABEL);
		} else {
			removeObject(lslLine);
		}

		if ((uslLine != null) && (usl != null) && (uslLineData != null)) {
			String text = "USL = "
					+ df.format(((Number) uslLineData.getValueAt(
							DataColumnType.VALUE, 0)).doubleValue());
			if (uslTextMarker == null) {
				uslTextMarker = new TextMarker(text, bottomAxis, leftAxis);
			} else {
				uslTextMarker.setText(text);
			}
			setLineName(uslTextMarker, uslLine, text,
					labels[ControlChart.CENTER_LABEL], ControlChart.USL_LABEL);
		} else {
			removeObject(uslLine);
		}
		removePlugins(ToolTipManager.class);
		this.addPlugin(new ToolTipManager());
		// P charts reapply the percent setting, because the labels above were written in the plain
		// four-decimal format.
		if (chartType == ControlChartType.P) {
			setShowPercentAxis(isShowPercentAxis());
		}
		// mapBack(0.5) on each mapper gives the value at the middle of that axis, so the error
		// message sits in the middle of the plot.
		if (error != null) {
			TextMarker marker = new TextMarker("Wrong data"
					+ System.getProperty("line.separator")
					+ error.getLocalizedMessage(), new PlaneMapper2D(),
					xMapper, yMapper);
			marker.setPosition(xMapper.mapBack(0.5d), yMapper.mapBack(0.5d));
			addObject(marker);
		}
	}

	/**
	 * The grid is built once on the shared mappers. Its range follows theirs on later rebuilds
	 * without being recreated.
	 */
	protected void updateGrid() {
		if (grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);
			grid.setXGridDepth(58);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	/**
	 * Does nothing while exceed lines are off, leaving the field as it was. The exceed series gets
	 * an empty model and a fixed 0 to 1 x mapper. What it draws comes from SPCLinesExceedStrategy,
	 * given the measurements line, the LCL line and false; the upper variant passes true.
	 */
	protected void updateLclExceedLine() {
		if (!showCLExceedLines) {
			return;
		}
		if ((lclExceedLine == null) && (lclLine != null)
				&& (measurementsLine != null)) {
			lclExceedLine = new LineSeries(new ChartDataModel(),
					new MathAxisMapper(0.0, 1.0), yMapper);
			lclExceedLine.getStyle().setObject("strategy",
					new SPCLinesExceedStrategy(measurementsLine, lclLine, false));
			lclExceedLine.setShowNullValues(true);
			lclExceedLine.getPaintStyle().setForeground(Color.RED);
		} else {
			if ((lclLine == null) || (measurementsLine == null)) {
				lclExceedLine = null;
			}
		}
	}

	/**
	 * Same create-once, drop-on-null rule as the center line, applied to the LCL model.
	 */
	protected void updateLclLine() {
		if ((lclLine == null) && (lclLineData != null)) {
			lclLine = new LineSeries(lclLineData, xMapper, yMapper);
			lclLine.getStyle().setObject("strategy", new SPCLineStrategy());
			SpcDefaultColors.setLCLColors(lclLine);
		} else if (lclLineData == null) {
			lclLine = null;
		}
	}

	/**
	 * The LSL series is created whenever it is missing, because updateChart has just made
	 * lslLineData non-null. Only its visibility follows lsl.
	 */
	protected void updateLslMarkerLine() {
		if (lslLine == null) {
			lslLine = new LineSeries(lslLineData, xMapper, yMapper);
			lslLine.getStyle().setObject("strategy", new SPCLineStrategy());
			SpcDefaultColors.setLSLColors(lslLine);
		}
		if (lslLine != null) {
			lslLine.setVisible(lsl != null);
		}
	}

	/**
	 * Fits the y range to the center, measurements and both control limits with a 10% margin on
	 * each side; for example, values from 10 to 20 give an axis from 9 to 21. A flat set gets its
	 * zero margin first and is then widened by 0.01, so all values of 5 give 4.99 to 5.01. Spec
	 * limits are not part of this fit.
	 */
	protected void updateMappers() {

		double minData = getMin(centerLineData, measurementsData, lclLineData,
				uclLineData);
		double maxData = getMax(centerLineData, measurementsData, lclLineData,
				uclLineData);
		double range = maxData - minData;
		double chartRange = range * 0.1d;
		if (Math.abs(minData - maxData) < 0.001d) {
			minData -= 0.01d;
			maxData += 0.01d;
		}
		minData -= chartRange;
		maxData += chartRange;
		labels = calc.getLabels(dataModel);
		if (yMapper == null) {
			yMapper = new MathAxisMapper(minData, maxData);
		} else {
			yMapper.setRange(minData, maxData);
		}
		if (xMapper == null) {
			xMapper = new LabelAxisMapper(labels);
		} else {
			// The registered keys are cloned so unregisterKeys receives its own copy of the array,
			// and then the new labels are registered.
			xMapper.unregisterKeys(xMapper.getRegisteredKeys().clone());
			xMapper.registerKeys(labels);
		}
	}

	/**
	 * Creates the series once with the stored marker and default colors. It drops the series when
	 * the measurements calculation failed.
	 */
	protected void updateMeasurementsLine() {
		if ((measurementsLine == null) && (measurementsData != null)) {
			measurementsLine = new LineSeries(measurementsData, xMapper,
					yMapper);
			if (measurementsLineMarker != null) {
				measurementsLine.addMarker(measurementsLineMarker,
						Alignment.CENTER);
				SpcDefaultColors.setMakerColors(measurementsLineMarker);
			}
			SpcDefaultColors.setDataColors(measurementsLine);
		} else if (measurementsData == null) {
			measurementsLine = null;
		}
	}

	protected void updateUclExceedLine() {
		if (!showCLExceedLines) {
			return;
		}
		// Mirrors updateLclExceedLine, using the UCL line and true for the strategy.
		if ((uclExceedLine == null) && (uclLine != null)
				&& (measurementsLine != null)) {
			uclExceedLine = new LineSeries(new ChartDataModel(),
					new MathAxisMapper(0.0, 1.0), yMapper);
			uclExceedLine.getStyle().setObject("strategy",
					new SPCLinesExceedStrategy(measurementsLine, uclLine, true));
			uclExceedLine.setShowNullValues(true);
			uclExceedLine.getPaintStyle().setForeground(Color.RED);
		} else {
			if ((uclLine == null) || (measurementsLine == null)) {
				uclExceedLine = null;
			}
		}
	}

	/**
	 * Same create-once, drop-on-null rule as the other control lines, applied to the UCL model.
	 */
	protected void updateUclLine() {
		if ((uclLine == null) && (uclLineData != null)) {
			uclLine = new LineSeries(uclLineData, xMapper, yMapper);
			uclLine.getStyle().setObject("strategy", new SPCLineStrategy());
			SpcDefaultColors.setUCLColors(uclLine);
		} else if (uclLineData == null) {
			uclLine = null;
		}
	}

	/**
	 * The USL series is built on the first pass after uslLineData exists. Later passes only toggle
	 * its visibility according to usl.
	 */
	protected void updateUslMarkerLine() {
		if ((uslLine == null) && (uslLineData != null)) {
			uslLine = new LineSeries(uslLineData, xMapper, yMapper);
			uslLine.getStyle().setObject("strategy", new SPCLineStrategy());
			SpcDefaultColors.setUSLColors(uslLine);
		}
		if (uslLine != null) {
			uslLine.setVisible(usl != null);
		}
	}
}
