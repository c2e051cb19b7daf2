package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.engine.ChartPlugin;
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
import lt.selmera.chart.plugins.VMaskPlugin;
import lt.selmera.chart.spc.math.CusumValuesCalculator;
import lt.selmera.chart.spc.math.ValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;

/**
 * Cusum chart, meaning Cumulative Sum Control Chart. The chart shows a "Zero"
 * center line and the measurements line calculated from the data model. You
 * can further improve your chart by adding a V Mask plugin.
 * 
 */
public class CusumChart extends SpcChart {

	private static final long serialVersionUID = 2207307241929974040L;

	/**
	 * The center line of the chart.
	 */
	protected LineSeries centerLine;

	/**
	 * The measurements.
	 */
	private LineSeries measurementsLine = null;

	/**
	 * The text marker indicating the center line.
	 */
	protected TextMarker centerTextMarker = null;

	/**
	 * The data of the {@link #centerLine}.
	 */
	protected ChartDataModel centerLineData;

	/**
	 * The measurement data.
	 */
	private ChartDataModel measurementsData;

	/**
	 * The labels corresponding to x values.
	 */
	private Object[] labels;

	/**
	 * The X axis mapping.
	 */
	private LabelAxisMapper xMapper;

	/**
	 * The Y axis mapping.
	 */
	private MathAxisMapper yMapper;

	/**
	 * The V Mask plugin.
	 */
	private VMaskPlugin vMaskPlugin;

	/**
	 * Marker for measurements line.
	 */
	private AbstractMarker measurementsLineMarker = new SquareMarker();

	/**
	 * Target value.
	 */
	private Double target = null;

	private CusumValuesCalculator calc = new CusumValuesCalculator();

	/**
	 * The tooltip plugin registered by the last update.
	 */
	private ToolTipManager toolTipManager;

	/**
	 * Creates chart with the given data model. The chart is generated
	 * automatically.
	 * 
	 * @throws DataFormatException
	 */
	public CusumChart(ChartDataModel dataModel) throws DataFormatException {
		super();
		setDataModel(dataModel);
	}

	/**
	 * Returns maximum Y value of both models.
	 * 
	 * @param model1
	 *            data model
	 * @param model2
	 *            data model
	 * @return max Y value from both models
	 */
	private double getMax(ChartDataModel model1, ChartDataModel model2) {
		// The one-model overload is seeded with negative infinity, so any value of model1 replaces
		// it, and that result then seeds the scan of model2.
		return getMax(model2, getMax(model1, Double.NEGATIVE_INFINITY));
	}

	/**
	 * Returns minimum Y value of both models.
	 * 
	 * @param model1
	 *            data model
	 * @param model2
	 *            data model
	 * @return min Y value from both models
	 */
	private double getMin(ChartDataModel model1, ChartDataModel model2) {
		// Mirror of getMax, seeded with positive infinity.
		return getMin(model2, getMin(model1, Double.POSITIVE_INFINITY));
	}

	/**
	 * Sets chart center line name.
	 * 
	 * @param centerTextMarker
	 *            marker to modify
	 * @param hlRegLine
	 *            line to name
	 * @param lineName
	 *            name of the center line
	 * @param xValue
	 *            x position of center text
	 */
	private void setCenterLineName(TextMarker centerTextMarker,
			LineSeries hlRegLine, String lineName, Object xValue) {
		if (centerTextMarker == null) {
			return;
		}
		ChartDataModel hlRegLineDataModel = (ChartDataModel) hlRegLine
				.getDataModel();
		// The label is placed at the level of row 0 of the line's model, so that model must have
		// at least one row.
		centerTextMarker.setPosition(xValue, hlRegLineDataModel.getValueAt(
				DataColumnType.VALUE, 0));
		centerTextMarker.setAlignment(Alignment.RIGHT, Alignment.CENTER);
		centerTextMarker.getTextStyle().setFont(new Font("tahoma", Font.BOLD, 10));
		addObject(centerTextMarker);
		hlRegLine.setName(lineName);
	}

	/**
	 * Updates V Mask plugin sigma value.
	 * 
	 * @throws DataFormatException
	 */
	private void updateVMaskPlugin() throws DataFormatException {
		if (vMaskPlugin != null) {
			vMaskPlugin.setSigma(calc.sigmaX(dataModel));
		}
	}

	/**
	 * Adds plugin to the chart.<br>
	 * Note: only one {@link VMaskPlugin} can be registered to the chart.
	 * 
	 * @param plugin
	 *            plugin to add
	 */
	public void addPlugin(ChartPlugin plugin) {
		super.addPlugin(plugin);
		if (plugin instanceof VMaskPlugin) {
			if (vMaskPlugin != null) {
				// Only one V Mask is kept; the previous one is detached before the new one takes
				// its place and is initialised with the current mappers, measurements line and
				// sigma.
				super.removePlugin(vMaskPlugin);
			}
			vMaskPlugin = (VMaskPlugin) plugin;
			vMaskPlugin.init(xMapper, yMapper, measurementsLine,
					calc.sigmaX(dataModel));
		}
	}

	/**
	 * Returns the center line.
	 * 
	 * @return the center line
	 */
	public LineSeries getCenterLine() {
		return centerLine;
	}

	/**
	 * Returns the measurements line.
	 * 
	 * @return the measurements line
	 */
	public LineSeries getMeasurementsLine() {
		return measurementsLine;
	}

	/**
	 * Returns measurements line marker.
	 * 
	 * @return measurements line marker
	 */
	public AbstractMarker getMeasurementsLineMarker() {
		return measurementsLineMarker;
	}

	/**
	 * Returns target value.
	 */
	public Double getTarget() {
		return target;
	}

	/**
	 * Removes plugin from the chart.
	 * 
	 * @param plugin
	 *            plugin to remove
	 */
	public void removePlugin(ChartPlugin plugin) {
		super.removePlugin(plugin);
		// The field is cleared only when the removed plugin is the registered V Mask; removing
		// another VMaskPlugin instance leaves it in place.
		if ((plugin instanceof VMaskPlugin) && (vMaskPlugin == plugin)) {
			vMaskPlugin = null;
		}
	}

	/**
	 * Sets marker for measurements line.
	 * 
	 * @param measurementsLineMarker
	 *            new marker for measurements line
	 */
	public void setMeasurementsLineMarker(
			AbstractMarker measurementsLineMarker) {

		// The old marker is removed before the swap so the line never carries both. If no line
		// exists yet, the new marker is attached when updateMeasurementsLine creates it.
		if (measurementsLine != null && this.measurementsLineMarker != null) {
			measurementsLine.removeMarker(this.measurementsLineMarker);
		}
		this.measurementsLineMarker = measurementsLineMarker;
		if (measurementsLine != null) {
			measurementsLine.addMarker(measurementsLineMarker, Alignment.CENTER);
		}
	}

	/**
	 * Sets target value.
	 * 
	 * @param target
	 *            new target value or null if no value is applicable
	 */
	public void setTarget(Double target) {
		this.target = target;
	}

	/**
	 * Creates axes of the chart.
	 */
	protected void updateAxes() {
		if (bottomAxis == null) {
			// The X axis
			bottomAxis = new Axis2DX(xMapper);
			// The X axis is at the BOTTOM
			addXAxis(bottomAxis, Alignment.BOTTOM);
		}

		if (leftAxis == null) {
			// The Y axis
			leftAxis = new Axis2DY(yMapper);
			// The Y axis is on the LEFT side
			addYAxis(leftAxis, Alignment.LEFT);
		}
	}

	/**
	 * Creates the lines of the chart ("Zero" line).
	 */
	protected void updateCenterLine() {
		// create the lines logic
		if (centerLine == null && centerLineData != null) {
			centerLine = new LineSeries(centerLineData, xMapper, yMapper);
			centerLine.getStyle().setObject("strategy",
					new SPCLineStrategy());
			SpcDefaultColors.setCenterColors(centerLine);
		} else if (centerLineData == null) {
			// data model for the series is null
			centerLine = null;
		}
	}

	/**
	 * Updates the chart.
	 * 
	 * @throws DataFormatException
	 */
	protected void updateChart() throws DataFormatException {

		// trim the data model
		trim(dataModel);

		// update the center line
		Exception ex = null;
		// The model is cleared and refilled instead of replaced because updateCenterLine builds
		// the series only while centerLine is null, so the existing series keeps reading this same
		// object.
		if (centerLineData == null) {
			centerLineData = new ChartDataModel();
		} else {
			centerLineData.removeAll();
		}
		try {
			calc.getCenter(dataModel, centerLineData);
		} catch (Exception e) {
			ex = e;
			// A failed center calculation drops the model, so updateMappers ignores it and
			// updateCenterLine removes the line; the exception is kept for the warning marker.
			centerLineData = null;
		}

		if (measurementsData == null) {
			measurementsData = new ChartDataModel();
			// The HINT column is derived from VALUE on each read, with at most 11 fraction digits,
			// e.g. 0.1234567890123 shows as "0.12345678901". A value that getDouble cannot read
			// yields a null hint.
			measurementsData.addColumn(DataColumnType.HINT,
					new DataModelColumn() {

						private static final long serialVersionUID = 7831775231863600898L;
						private NumberFormat numberFormatter = new DecimalFormat(
								"#.###########");

						@Override
						public Object getValue(int index, ArrayDataModel model) {
							Double value;
							try {
								value = ValuesCalculator.getDouble(model
										.getValueAt(DataColumnType.VALUE, index));
								return numberFormatter.format(value);
							} catch (DataFormatException e) {
								return null;
							}
						}
					});
		} else {
			// clear values
			measurementsData.removeAll();
		}
		// fill measurements
		try {
			calc.getChartLine(dataModel, measurementsData, target);
		} catch (Exception e) {
			// Only the first failure is reported; a measurements failure after a center failure is
			// dropped.
			if (ex == null) {
				ex = e;
			}
			measurementsData = null;
		}

		// create the plane mapper
		updateMappers();

		// create the axes components
		updateAxes();

		// create the grid component
		updateGrid();

		// create the V Mask
		updateVMaskPlugin();

		// create the lines chart components
		updateCenterLine();

		// create the series logic
		updateMeasurementsLine();

		setObjects(new ChartObject[] { grid, centerLine, measurementsLine });

		setXAxis(bottomAxis);
		setYAxis(leftAxis);
		if (toolTipManager != null) {
			removePlugin(toolTipManager);
		}
		toolTipManager = new ToolTipManager();
		addPlugin(toolTipManager);

		if (centerLineData != null) {
			if (centerTextMarker == null) {
				centerTextMarker = new TextMarker("Zero", bottomAxis, leftAxis);
			} else {
				centerTextMarker.setText("Zero");
			}
			// The "Zero" label sits at the first X label.
			setCenterLineName(centerTextMarker, centerLine, "Zero", labels[0]);
		}

		if (ex != null) {
			TextMarker warning = new TextMarker("Wrong data"
					+ System.getProperty("line.separator")
					+ ex.getLocalizedMessage(), new PlaneMapper2D(), xMapper,
					yMapper);
			// mapBack(0.5) gives the value at the middle of each axis, so the warning is centred
			// on the plot.
			warning.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
			addObject(warning);
		}
	}

	/**
	 * Creates the grid component of the chart.
	 */
	protected void updateGrid() {
		// create the grid logic
		if (grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);
			grid.setXGridDepth(58);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	/**
	 * Creates plane mapper from the data.
	 * 
	 * @throws DataFormatException
	 */
	protected void updateMappers() throws DataFormatException {
		// get max and min chart's values
		double min = getMin(centerLineData, measurementsData);
		// The range is padded by 10% of its span on each side, e.g. min -2 and max 8 give factor 1
		// and a range of -3..9. The factor is taken before the flat-data widening, so equal values
		// such as 5 and 5 end up as 4.99..5.01.
		double max = getMax(centerLineData, measurementsData);

		// factor how much bigger Y axis should be (10% then 0.1)
		double factor = (max - min) * 0.1d;

		// if the min and max are too close make them a bit bigger
		if (Math.abs(min - max) < 0.001) {
			max += 0.01d;
			min -= 0.01d;
		}

		// limit increase Axis for 10%
		max += factor;
		min -= factor;

		// Labels are recomputed before the X mapper keys are replaced.
		labels = calc.getLabels(dataModel);

		// create the Y axis mapper
		if (yMapper == null) {
			yMapper = new MathAxisMapper(min, max);
		} else {
			yMapper.setRange(min, max);
		}

		// create the X axis mapper
		if (xMapper == null) {
			xMapper = new LabelAxisMapper(labels);
		} else {
			// clear
			xMapper.unregisterKeys(xMapper.getRegisteredKeys().clone());
			// register new
			xMapper.registerKeys(labels);
		}
	}

	/**
	 * Updates the Measurements line.
	 */
	protected void updateMeasurementsLine() {
		// Like the center line, the series is created once and keeps its model; it is dropped only
		// when the model is dropped.
		if (measurementsLine == null && measurementsData != null) {
			measurementsLine = new LineSeries(measurementsData, xMapper,
					yMapper);
			if (measurementsLineMarker != null) {
				measurementsLine.addMarker(measurementsLineMarker,
						Alignment.CENTER);
				SpcDefaultColors.setMakerColors(measurementsLineMarker);
			}

			SpcDefaultColors.setDataColors(measurementsLine);
		} else if (measurementsData == null) {
			// data model for the series is null
			measurementsLine = null;
		}
	}
}
