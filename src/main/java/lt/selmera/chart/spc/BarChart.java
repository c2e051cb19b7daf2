/*
 * Builds a bar chart of binned data with optional vertical lower and upper limit lines (LSL, USL),
 * and rebuilds it whenever a limit changes. updateChart fills barsModel through
 * LinePlotValuesCalculator, derives ChartBounds from the bins' areas and the limits, then updates
 * mappers, grid, axes, series and marker lines in that order, because each later piece is built on
 * the mappers. Non-finite limits are stored as null, which hides the matching line. Calculation or
 * marker errors do not abort the rebuild; the first one is shown as a "Wrong data" text marker.
 */
package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.VerticalMarkerLine;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.math.ChartDataInfo;
import lt.selmera.chart.spc.math.LinePlotValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

public class BarChart extends SpcChart {

	private static final long serialVersionUID = 1778868394537890387L;
	protected BarSeries bar;
	protected ChartDataModel barsModel;
	protected LinePlotValuesCalculator calc;
	protected Double lsl;
	protected VerticalMarkerLine lslMarkerLine;
	protected VerticalMarkerLine meanMarkerLine;
	protected NumberFormat nf;
	protected Double usl;
	protected VerticalMarkerLine uslMarkerLine;
	protected MathAxisMapper xMapper;
	protected MathAxisMapper yMapperLeft;
	protected MathAxisMapper yMapperRight;

	public BarChart(ChartDataModel data) throws DataFormatException {
		setChartData(data, null, null);
	}

	public BarChart(ChartDataModel data, Double lsl, Double usl) throws DataFormatException {
		setChartData(data, lsl, usl);
	}

	/**
	 * X spans every bin area plus any set limit, padded by 10% of the width on each side; Y runs
	 * from 0 to the tallest bar plus 10%. Example: areas 2..8 and lsl 1 give minX 1, maxX 8, width
	 * 7, so x runs from 0.3 to 8.7. maxX starts at 0, so it never ends below 0.
	 */
	protected ChartBounds getBounds(LinkedList<ChartDataInfo> header) {
		int size = header.size();
		double minX = 0;
		if (size > 0) {
			minX = header.get(0).getArea();
		}
		double maxX = 0;
		for (ChartDataInfo inf : header) {
			double val = inf.getArea();
			minX = Math.min(minX, val);
			maxX = Math.max(maxX, val);
		}
		// Equal areas would give zero width and no padding, so maxX is widened. Example: a single
		// area of 5 gives a range of 5 to 5.1.
		if (minX >= maxX) {
			maxX += 0.1;
		}

		if (lsl != null) {
			minX = Math.min(minX, lsl);
			maxX = Math.max(maxX, lsl);
		}
		if (usl != null) {
			minX = Math.min(minX, usl);
			maxX = Math.max(maxX, usl);
		}

		double maxY = getMax(barsModel, Double.NEGATIVE_INFINITY);
		double minY = 0;

		double width = (maxX - minX);

		return new ChartBounds(minX - 0.1 * width, maxX + 0.1 * width, minY, maxY * 1.1, width);
	}

	public Double getLsl() {
		return lsl;
	}

	public VerticalMarkerLine getLslMarkerLine() {
		return lslMarkerLine;
	}

	public BarSeries getSeries() {
		return bar;
	}

	public Double getUsl() {
		return usl;
	}

	public VerticalMarkerLine getUslMarkerLine() {
		return uslMarkerLine;
	}

	/**
	 * NaN or infinite limits count as unset, so they never reach the bounds or the marker lines.
	 */
	public void setChartData(ChartDataModel data, Double lsl, Double usl) throws DataFormatException {
		if ((lsl != null) && (Double.isNaN(lsl) || Double.isInfinite(lsl))) {
			lsl = null;
		}

		if ((usl != null) && (Double.isNaN(usl) || Double.isInfinite(usl))) {
			usl = null;
		}

		this.usl = usl;
		this.lsl = lsl;
		setDataModel(data);
	}

	public void setLsl(Double lsl) throws DataFormatException {
		if ((lsl != null) && (Double.isNaN(lsl) || Double.isInfinite(lsl))) {
			lsl = null;
		}
		this.lsl = lsl;
		updateChart();
	}

	public void setUsl(Double usl) throws DataFormatException {
		if ((usl != null) && (Double.isNaN(usl) || Double.isInfinite(usl))) {
			usl = null;
		}
		this.usl = usl;
		updateChart();
	}

	/**
	 * Axes are created only once. Later rebuilds keep them because they share the mappers, which
	 * updateMappers only re-ranges.
	 */
	protected void updateAxes() {
		if (leftAxis == null) {
			leftAxis = new Axis2DY(yMapperLeft);
			addYAxis(leftAxis, Alignment.LEFT);
		}
		if (rightAxis == null) {
			rightAxis = new Axis2DY(yMapperRight);
			addYAxis(rightAxis, Alignment.RIGHT);
		}
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
			addXAxis(bottomAxis, Alignment.BOTTOM);
			xMapper.setMinimumSteps(20);
			// Rotates bottom labels by a quarter turn so the 20 or more x steps do not overlap.
			bottomAxis.getLabelSettings().setRotationAngle(Math.PI / 2);
		}
	}

	@Override
	protected void updateChart() throws DataFormatException {
		// nf must exist before updateMappers and the marker updates, since both format with it.
		nf = new DecimalFormat("#.####");

		Exception ex = null;
		// create models
		int n = 1;
		if (barsModel == null) {
			barsModel = new ChartDataModel();
		}
		// The model is reused and emptied, and its listeners stay suspended until the mappers
		// match the new data.
		barsModel.removeAll();
		if (calc == null) {
			calc = new LinePlotValuesCalculator();
		}
		barsModel.suspendListeners();

		LinkedList<ChartDataInfo> header = new LinkedList<ChartDataInfo>();
		try {
			// n stays 1 if the calculation fails; updateMappers divides the right-axis range by
			// it.
			n = calc.getModels(barsModel, dataModel, header);
		} catch (Exception e) {
			// error
			barsModel = null;
			// A null barsModel makes updateSeries drop the bar and updateMappers skip the labels.
			// The next rebuild creates a new model.
			ex = e;
		}

		// update mappers
		updateMappers(getBounds(header), n);
		if (barsModel != null) {
			barsModel.resumeListeners();
		}

		// grid update
		updateGrid();

		updateAxes();

		// series update
		updateSeries();

		// Each marker is updated in its own try, so a failure in one does not stop the other. Only
		// the earliest exception is kept, and a failed line is nulled so it is rebuilt next time.
		try {
			updateLslMarkerLine();
		} catch (Exception e) {
			if (ex == null) {
				ex = e;
			}
			lslMarkerLine = null;
		}

		try {
			updateUslMarkerLine();
		} catch (Exception e) {
			if (ex == null) {
				ex = e;
			}
			uslMarkerLine = null;
		}

		// bar and either marker line may be null here after a failure.
		setObjects(new ChartObject[] { grid, bottomAxis, leftAxis, rightAxis, bar, uslMarkerLine, lslMarkerLine });

		if (ex != null) {
			TextMarker info = new TextMarker("Wrong data" + System.getProperty("line.separator")
					+ ex.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapperLeft);
			info.setPosition(xMapper.mapBack(0.5), yMapperLeft.mapBack(0.5));
			addObject(info);
		}
	}

	protected void updateGrid() {
		if (grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapperLeft);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	protected void updateLslMarkerLine() {
		if (lslMarkerLine == null) {
			lslMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			lslMarkerLine.setLabelPosition(1.0, Alignment.RIGHT, Orientation.VERTICAL);
			SpcDefaultColors.setLSLColors(lslMarkerLine);
		}

		// With no limit, the line keeps its previous label and level but is hidden.
		if (lsl != null) {
			lslMarkerLine.setLabel("LSL = " + nf.format(lsl));
			lslMarkerLine.setLevel(lsl);
		}
		lslMarkerLine.setVisible(lsl != null);

	}

	protected void updateMappers(ChartBounds bounds, int n) {
		if (xMapper == null) {
			xMapper = new MathAxisMapper(bounds.getMinx(), bounds.getMaxx());
		} else {
			xMapper.setRange(bounds.getMinx(), bounds.getMaxx());
		}
		if (yMapperLeft == null) {
			yMapperLeft = new MathAxisMapper(bounds.getMiny(), bounds.getMaxy());
		} else {
			yMapperLeft.setRange(bounds.getMiny(), bounds.getMaxy());
		}
		try {
			if (yMapperRight == null) {
				// The right axis shows maxY / n as a percentage. Example: maxY 22 and n 100 give a
				// range of 0 to 0.22, labelled up to 22%. Any exception falls back to 0..1.
				yMapperRight = new MathAxisMapper(0.0, bounds.getMaxy() / n);
				yMapperRight.setNumberFormat(new DecimalFormat("##0.##%"));
			} else {
				yMapperRight.setRange(0.0, bounds.getMaxy() / n);
			}
		} catch (Exception e) {
			yMapperRight = new MathAxisMapper(0.0, 1.0);
			yMapperRight.setNumberFormat(new DecimalFormat("##0.##%"));
		}
		// the bars model is null when the data could not be calculated
		int length = barsModel != null ? barsModel.getPointCount() : 0;
		String[] labels = new String[length];
		for (int i = 0; i < length; i++) {
			Object value = barsModel.getValueAt(DataColumnType.KEY, i);
			labels[i] = nf.format(value);
		}
	}

	protected void updateSeries() {
		// The series is created once and then follows the reused barsModel. After a failure nulls
		// both, a later successful rebuild creates a fresh series.
		if ((bar == null) && (barsModel != null)) {
			bar = new BarSeries(barsModel, xMapper, yMapperLeft);
			SpcDefaultColors.setBarColors(bar);
		} else {
			if (barsModel == null) {
				bar = null;
			}
		}
	}

	protected void updateUslMarkerLine() {
		// Built once, like the LSL line, but with the USL colors, and it follows the same
		// hide-when-null rule.
		if (uslMarkerLine == null) {
			uslMarkerLine = new VerticalMarkerLine(new PlaneMapper2D(), xMapper);
			uslMarkerLine.setLabelPosition(1.0, Alignment.RIGHT, Orientation.VERTICAL);
			SpcDefaultColors.setUSLColors(uslMarkerLine);
		}

		if (usl != null) {
			uslMarkerLine.setLabel("USL = " + nf.format(usl));
			uslMarkerLine.setLevel(usl);
		}
		uslMarkerLine.setVisible(usl != null);
	}

}
