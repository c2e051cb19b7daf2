package lt.selmera.chart.spc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.DotMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelUtil;
import lt.selmera.chart.spc.math.DotPlotValuesCalculator;
import lt.selmera.chart.spc.math.ValuesCalculator;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.util.DoubleComparator;

/**
 * Dot plot chart. The marker is set through the
 * {@link #setSeriesMarker(AbstractMarker)} method.<br>
 * 
 * Dot Plot Chart can be oriented in two ways: 
 * <ul>
 * <li>V - Vertical orientation where X axis represents the labels and Y axis values.
 * <li>H - Horizontal orientation where X axis represents the values and Y axis labels.
 * </ul>
 */
public class DotPlotChart extends SpcChart {

	private static final long serialVersionUID = 7612808097447868550L;

	/**
	 * Flag that gets set in {@link #init()} method if chart initialization was
	 * perfomed already.
	 */
	protected boolean chartInitialized;

	/**
	 * Data models for dot plot.
	 */
	protected ArrayList<ChartDataModel> models;

	/**
	 * Series used for displaying dot plot data. Each series is made under one
	 * data model.
	 */
	protected ArrayList<LineSeries> series;

	/**
	 * Mapper for X axis.
	 */
	protected AxisMapper xMapper;

	/**
	 * Mapper for Y axis.
	 */
	protected AxisMapper yMapper;

	/**
	 * Generated chart objects.
	 */
	protected ChartObject[] chartObjects;

	/**
	 * Data calculator for this chart.
	 */
	protected DotPlotValuesCalculator calc;

	/**
	 * Comparator for the values.
	 */
	protected Comparator<Object> comparator;

	/**
	 * Number of points in the data model.
	 */
	protected int size;

	/**
	 * Orientation of the chart.
	 */
	protected Orientation orientation;

	/**
	 * Marker used for displaying series points.
	 */
	protected AbstractMarker seriesMarker;

	/**
	 * Creates chart with default vertical orientation and blank data model.
	 * @throws DataFormatException 
	 */
	public DotPlotChart() throws DataFormatException {
		this(new ChartDataModel(), Orientation.VERTICAL);
	}

	/**
	 * Creates chart with default vertical orientation and given data model.
	 * 
	 * @param dataModel
	 *            data model
	 * @throws DataFormatException
	 *             if the data model is not valid
	 */
	public DotPlotChart(ChartDataModel dataModel) throws DataFormatException {
		this(dataModel, Orientation.VERTICAL);
	}

	/**
	 * Creates chart with given orientation and given data model.
	 * 
	 * @param dataModel
	 *            data model
	 * @param orientation
	 *            orientation of the chart (vertical by default)
	 * 
	 * @throws DataFormatException
	 *             if the data model is not valid
	 */
	public DotPlotChart(ChartDataModel dataModel, Orientation orientation)
			throws DataFormatException {
		super();

		// the data model must be valid
		if (!validate(dataModel)) {
			throw new DataFormatException(
					"DataModel is incompatible with Dot Plot Chart");
		}
		this.dataModel = dataModel;

		calc = new DotPlotValuesCalculator();
		comparator = new UComparator();
		this.size = dataModel.getPointCount();
		this.orientation = orientation;

		seriesMarker = new DotMarker();

		// initialize the chart
		init();

		// update chart values
		updateChart();
	}

	/**
	 * Creates chart with given orientation and blank data model.
	 * 
	 * @param orientation
	 *            orientation of the chart (vertical by default)
	 * @throws DataFormatException 
	 */
	public DotPlotChart(Orientation orientation) throws DataFormatException {
		this(new ChartDataModel(), orientation);
	}

	/**
	 * Initializes the main fields and objects of the chart.
	 */
	private void init() {
		// setOrientation clears the flag so mappers, axes and grid are rebuilt for the new
		// orientation.
		if (chartInitialized) {
			return;
		}

		// Vertical puts labels on X and values on Y; horizontal swaps them. getLabelAxisMapper and
		// getMathAxisMapper cast according to this choice.
		if (orientation.equals(Orientation.VERTICAL)) {
			xMapper = new LabelAxisMapper();
			yMapper = new MathAxisMapper();
		} else {
			xMapper = new MathAxisMapper();
			yMapper = new LabelAxisMapper();
		}

		chartObjects = null;

		// axes
		bottomAxis = new Axis2DX(xMapper);
		leftAxis = new Axis2DY(yMapper);

		// grid
		grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);

		// chart series configuration
		if (series == null) {
			// The list is cleared so series bound to the old mappers are recreated with the new
			// ones.
			series = new ArrayList<LineSeries>();
		} else {
			series.clear();
		}

		// put the components into their places
		setXAxis(bottomAxis);
		setYAxis(leftAxis);

		// prepare colors for the grid
		SpcDefaultColors.setGridColors(grid);

		chartInitialized = true;
	}

	/**
	 * Updates the LabelAxisMapper.
	 * 
	 * @param mapper
	 *            the mapper
	 */
	private void updateLabelAxisMapper(LabelAxisMapper mapper) {
		mapper.unregisterAll();
		for (int i = 0; i < size; i++) {
			mapper.registerKey(dataModel.getValueAt(DataColumnType.KEY, i));
		}
	}

	/**
	 * Updates the MathAxisMapper.
	 * 
	 * @param mapper
	 *            the mapper
	 */
	private void updateMathMapper(MathAxisMapper mapper) {
		double minmin = Double.POSITIVE_INFINITY;
		double maxmax = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < size; i++) {
			// Rows with empty lists are skipped. The casts rely on validate having set every VALUE
			// to a List.
			if ((((List<?>) dataModel.getValueAt(DataColumnType.VALUE, i))
					.size() > 0)) {
				Object temp = Collections.min(
						(List<?>) dataModel.getValueAt(DataColumnType.VALUE, i),
						comparator);
				double min = toDouble(temp);
				if (min < minmin) {
					minmin = min;
				}
				temp = Collections.max(
						(List<?>) dataModel.getValueAt(DataColumnType.VALUE, i),
						comparator);
				double max = toDouble(temp);
				if (max > maxmax) {
					maxmax = max;
				}
			}
		}
		// No values found, so the existing range is left unchanged.
		if (Double.isInfinite(minmin) || Double.isInfinite(maxmax)) {
			// no data
			return;
		}
		// All-zero data first becomes 0..0.1; after padding and rounding the range is 0..1.
		if (DoubleComparator.equals(maxmax, 0) && DoubleComparator.equals(minmin, maxmax)) {
			// if both are 0 set range to 0 .. 0.1
			maxmax += 0.1;
		}
		// Both ends move 10% away from zero or toward it according to sign, then round outward.
		// For example, 3..12 gives 2.7..13.2, which becomes 2..14, and -5..-1 gives -5.5..-0.9,
		// which becomes -6..0.
		if (minmin > 0)
			minmin *= 0.9;
		else
			minmin *= 1.1;
		if (maxmax > 0)
			maxmax *= 1.1;
		else
			maxmax *= 0.9;
		mapper.setRange(Math.floor(minmin), Math.ceil(maxmax));
	}

	/**
	 * Reads a value as a double in the same way as the comparator.
	 */
	private double toDouble(Object o) {
		try {
			return ValuesCalculator.getDouble(o);
		} catch (DataFormatException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Generates single series for given data model.
	 * 
	 * @param model
	 *            data model
	 * @return series for given data model
	 */
	protected LineSeries createSingleSeries(ChartDataModel model) {
		LineSeries ls = new LineSeries(model, xMapper, yMapper);
		ls.setStrategy(LineStrategies.SCATTER_STRATEGY);
		if (seriesMarker != null) {
			ls.addMarker(seriesMarker);
		}
		return ls;
	}

	/**
	 * Returns LabelAxisMapper belonging to chart according to the orientation.
	 * 
	 * @return the LabelAxisMapper or null if the mapper does not exists
	 */
	protected LabelAxisMapper getLabelAxisMapper() {
		return (LabelAxisMapper) (orientation
				.equals(Orientation.VERTICAL) ? xMapper : yMapper);
	}

	/**
	 * Returns MathAxisMapper belonging to chart according to the orientation.
	 * 
	 * @return the MathAxisMapper or null if the mapper does not exists
	 */
	protected MathAxisMapper getMathAxisMapper() {
		return (MathAxisMapper) (orientation
				.equals(Orientation.VERTICAL) ? yMapper : xMapper);
	}

	/**
	 * Returns orientation of the chart.
	 * 
	 * @return orientation of the chart
	 */
	public Orientation getOrientation() {
		return orientation;
	}

	/**
	 * Returns series of the chart.
	 * 
	 * @return list of series
	 */
	public List<LineSeries> getSeries() {
		return series;
	}

	/**
	 * Gets marker used for displaying series points.
	 * 
	 * @return abstract marker
	 */
	public AbstractMarker getSeriesMarker() {
		return seriesMarker;
	}

	/**
	 * Prepares data model for given orientation.
	 * 
	 * @param dataModel
	 *            the dataModel
	 * @param orientation
	 *            the orientation
	 */
	protected void prepareDataModel(ChartDataModel dataModel,
			Orientation orientation) {
		// For horizontal charts KEY and VALUE are swapped in place, so labels land on Y and values
		// on X. This runs on the calculator's output models on every update.
		if (orientation.equals(Orientation.HORIZONTAL)) {
			DataModelUtil
					.swapDataColumns(DataColumnType.KEY, DataColumnType.VALUE,
							dataModel);
		}
	}

	/**
	 * Validates and sets the data model.
	 */
	public void setDataModel(ChartDataModel model) throws DataFormatException {
		if (!validate(model)) {
			throw new DataFormatException("Illegal chart data model");
		}
		super.setDataModel(model);
	}

	/**
	 * Sets orientation of the chart and rebuilds the chart if the orientation
	 * changed.
	 * 
	 * @param orientation
	 *            new orientation of the chart
	 * @throws DataFormatException 
	 */
	public void setOrientation(Orientation orientation) throws DataFormatException {
		// A null orientation or an unchanged one causes no rebuild.
		if (orientation != null && !this.orientation.equals(orientation)) {
			this.orientation = orientation;
			chartInitialized = false;
			init();
			updateChart();
		}
	}

	/**
	 * Sets marker for series values.
	 * 
	 * @param marker
	 *            new marker for series values
	 */
	public void setSeriesMarker(AbstractMarker marker) {
		// The old marker is removed from every series first; the field is updated only after the
		// loop, which still needs the previous marker.
		if (series != null) {
			for (int i = 0; i < series.size(); i++) {
				LineSeries ls = series.get(i);

				if (this.seriesMarker != null) {
					ls.removeMarker(this.seriesMarker);
				}

				if (marker != null) {
					ls.addMarker(marker);
				}
			}
		}
		this.seriesMarker = marker;
	}

	/**
	 * Updates the chart.
	 * 
	 * @throws DataFormatException
	 */
	protected void updateChart() throws DataFormatException {
		size = dataModel.getPointCount();
		// An empty model shows the no-data message and returns before models, mappers or objects
		// are rebuilt.
		if (size == 0) {
			setNoData("Data model is empty");
			return;
		}

		// dot plot data models
		if (models == null) {
			models = new ArrayList<ChartDataModel>();
			// series bound to discarded models are rebuilt for the new ones
			series.clear();
		} else {
			// Models are cleared rather than replaced so series built from them in earlier updates
			// keep valid model references.
			for (int i = 0; i < models.size(); i++) {
				ChartDataModel temp = models.get(i);
				if (temp != null)
					temp.removeAll();
			}
		}

		Exception ex = null;
		// calculate dot plot data models
		try {
			calc.getDotPlotData(dataModel, models);
		} catch (Exception e) {
			ex = e;
			// When the calculation fails, models becomes null and updateSeries returns early,
			// leaving the series as they were; the first exception is kept for the warning.
			models = null;
		}

		try {
			updateMappers();
		} catch (Exception e) {
			if (ex == null) {
				ex = e;
			}
		}
		
		try {
			updateSeries();
		} catch (Exception e) {
			if (ex == null) {
				ex = e;
			}
			// When series creation fails, all series are cleared so none is drawn.
			if (series != null) {
				series.clear();
			}
		}
		
		
		setObjects(new ChartObject[] { grid, bottomAxis, leftAxis });

		for (int i = 0; i < series.size(); i++) {
			if (series.get(i) != null) {
				addObject(series.get(i));
			}
		}

		if (ex != null) {
			TextMarker warning = new TextMarker("Wrong data"
					+ System.getProperty("line.separator")
					+ ex.getLocalizedMessage(), new PlaneMapper2D(), xMapper,
					yMapper);
			warning.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
			addObject(warning);
		}
	}

	/**
	 * Updates mappers.
	 */
	protected void updateMappers() {
		// set keys of the Label axis mapper
		LabelAxisMapper lAMapper = getLabelAxisMapper();
		updateLabelAxisMapper(lAMapper);

		// set range of the Math axis mapper
		MathAxisMapper mAMapper = getMathAxisMapper();
		updateMathMapper(mAMapper);
	}

	/**
	 * Updates the series.
	 * 
	 * @throws DataFormatException
	 */
	protected void updateSeries() throws DataFormatException {

		if (models == null) {
			return;
		}

		for (int i = 0; i < models.size(); i++) {
			prepareDataModel(models.get(i), orientation);
		}

		// Existing series are reused by index. Only models beyond the current series count get a
		// new series, and surplus series are trimmed below.
		for (int i = series.size(); i < models.size(); i++) {
			series.add(createSingleSeries(models.get(i)));
		}

		for (int i = 0; i < series.size(); i++) {
			if (series.get(i).getModelValidator() != null) {
				series.get(i).getModelValidator()
						.validate(series.get(i).getKeyType());
			}
		}

		// Series beyond the model count are collected first and then removed, so the list is not
		// changed while it is being indexed.
		List<LineSeries> toRemove = new ArrayList<LineSeries>();
		for (int i = models.size(); i < series.size(); i++) {
			toRemove.add(series.get(i));
		}
		series.removeAll(toRemove);
	}

	/**
	 * Validates data model. Rows without a key get a generated "NoName" key.
	 * Null values are removed from the value list. If the value is not a list,
	 * an empty list is set instead.
	 */
	protected boolean validate(ChartDataModel model) {
		if (model == null) {
			return false;
		}
		int count = model.getPointCount();
		for (int i = 0; i < count; i++) {
			Object key = model.getValueAt(DataColumnType.KEY, i);
			Object valueset = model.getValueAt(DataColumnType.VALUE, i);
			List<?> values = null;

			if (key == null) {
				// A row without a key gets a generated key, e.g. "NoName3" for row 3.
				model.setValueAt(DataColumnType.KEY, i, "NoName" + String.valueOf(i));
			}
			if (valueset instanceof List) {
				values = (List<?>) valueset;
			}
			if (values == null) {
				// Any value that is not a List is replaced by an empty list.
				model.setValueAt(DataColumnType.VALUE, i, new ArrayList<Object>(1));
			} else {
				int valuesSize = values.size();
				for (int j = 0; j < valuesSize; j++) {
					// valueset must not contain null
					if (values.get(j) == null) {
						// j is stepped back so the element shifted into j is checked too, e.g. [1,
						// null, null, 2] becomes [1, 2]. The list must be mutable.
						values.remove(j);
						valuesSize--;
						j--;
					}
				}
			}
		}
		// Any non-null model is accepted once it has been normalised.
		return true;
	}

	protected static class UComparator implements Comparator<Object> {
		public int compare(Object o1, Object o2) {
			try {
				Double d1 = ValuesCalculator.getDouble(o1);
				Double d2 = ValuesCalculator.getDouble(o2);

				// Values are compared numerically through getDouble; if either value cannot be
				// read, the pair compares as equal.
				return (Double.compare(d1, d2));
			} catch (DataFormatException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

}
