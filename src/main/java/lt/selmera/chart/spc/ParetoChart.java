/*
 * Draws a Pareto chart: each update has a ParetoValuesCalculator fill a bar model and a cumulative
 * line model from the chart's data model. The mappers, axes, grid, series and horizontal critical
 * line are built once and reused on later updates. Bars use a left axis whose range follows the
 * calculator's returned length, while the cumulative line and critical line use a right axis fixed
 * at 0 to 1.05. updateChart must refresh the mappers before the axes, grid and series, since all
 * of these are built from them. Errors from the calculation or from building series leave those
 * parts null and show a text message.
 */
package lt.selmera.chart.spc;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.HorizontalMarkerLine;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.BarSeries;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.LabelAxisMapper;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SquareMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.spc.math.ParetoValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.enums.Orientation;

public class ParetoChart extends SpcChart {

	private static final long serialVersionUID = 2735784924537937497L;

	protected LabelAxisMapper xMapper;
	protected MathAxisMapper yMapper1;
	protected MathAxisMapper yMapper2;

	protected BarSeries bar;
	protected LineSeries line;
	protected AbstractMarker lineMarker;

	protected ChartDataModel barsModel;
	protected ChartDataModel lineModel;
	protected ParetoValuesCalculator calc;

	protected HorizontalMarkerLine hMarkerLine;

	protected ParetoChart() {
		super();
	}

	public ParetoChart(ChartDataModel model) throws DataFormatException {
		super(model);
	}

	public HorizontalMarkerLine getCriticalMarkerLine() {
		return hMarkerLine;
	}

	public LineSeries getCumulativeLineSeries() {
		return line;
	}

	public AbstractMarker getLineMarker() {
		return lineMarker;
	}

	public BarSeries getParetoSeries() {
		return bar;
	}

	/**
	 * Swaps the marker on an existing line; if no line exists yet, the marker is stored and
	 * attached when updateCumulativeLineSeries builds the line.
	 */
	public void setLineMarker(AbstractMarker lineMarker) {
		if (line != null && this.lineMarker != null) {
			line.removeMarker(this.lineMarker);
		}
		this.lineMarker = lineMarker;
		if (line != null) {
			line.addMarker(lineMarker);
		}
	}

	/**
	 * Axes are created only once and keep their mapper objects, which works because updateMappers
	 * changes those mappers in place instead of replacing them.
	 */
	protected void updateAxes() {
		if (bottomAxis == null) {
			bottomAxis = new Axis2DX(xMapper);
			addXAxis(bottomAxis, Alignment.BOTTOM);
		}
		if (leftAxis == null) {
			leftAxis = new Axis2DY(yMapper1);
			addYAxis(leftAxis, Alignment.LEFT);
		}
		if (rightAxis == null) {
			rightAxis = new Axis2DY(yMapper2);
			addYAxis(rightAxis, Alignment.RIGHT);
		}
	}

	@Override
	protected void updateChart() throws DataFormatException {
		ArrayList<String> names = new ArrayList<String>();
		// A returned length of zero is raised to 1 so the left axis range is never empty: 0 gives
		// 0 to 1.05, while 40 gives 0 to 42.
		int length = 1;
		if (lineModel == null) {
			lineModel = new ChartDataModel();
		}
		if (barsModel == null) {
			barsModel = new ChartDataModel();
		}
		lineModel.removeAll();
		barsModel.removeAll();
		if (calc == null) {
			calc = new ParetoValuesCalculator();
		}
		Exception e = null;
		// Listeners stay suspended while the models are filled and the mappers updated, and are
		// resumed only for models that survived.
		barsModel.suspendListeners();
		lineModel.suspendListeners();
		try {
			length = calc.getModels(names, lineModel, barsModel, dataModel);
			if (length == 0) {
				length = 1;
			}
		} catch (Exception e2) {
			// On failure the models and the series built on them are dropped, the models' listeners
			// are never resumed, and the error is kept for the message drawn at the end.
			barsModel = null;
			lineModel = null;
			bar = null;
			line = null;
			e = e2;
		}
		
		// XXX mappers
		updateMappers(names, length);
		
		if (barsModel != null) {
			barsModel.resumeListeners();
		}
		if (lineModel != null) {
			lineModel.resumeListeners();
		}

		// XXX axes
		updateAxes();

		// XXX grid
		updateGrid();

		// XXX points and paths
		try {
			updateParetoSeries();
		} catch (Exception e2) {
			if (e == null)
				e = e2;
			bar = null;
		}
		try {
			updateCumulativeLineSeries();
		} catch (Exception e2) {
			if (e == null)
				e = e2;
			line = null;
		}
		try {
			updateCriticalMarkerLine();
		} catch (Exception e2) {
			if (e == null)
				e = e2;
			hMarkerLine = null;
		}

		// Entries left null by a failure above are passed in this same order.
		ChartObject[] objects = new ChartObject[] { grid, bottomAxis, leftAxis, rightAxis, bar, line, hMarkerLine };

		setObjects(objects);

		if (e != null) {
			// XXX put exception message
			Object dx = xMapper.mapBack(0.5);
			double dy = yMapper1.mapBack(0.5);
			TextMarker marker = new TextMarker("Wrong data" + System.getProperty("line.separator") + e.getLocalizedMessage(),
					new PlaneMapper2D(), xMapper, yMapper1);
			marker.setPosition(dx, dy);
			addObject(marker);
		}

	}

	protected void updateCriticalMarkerLine() {
		// The level defaults to 0.8 on the right axis, and an existing line keeps its level across
		// updates.
		double trigger = 0.8;
		if (hMarkerLine != null) {
			trigger = hMarkerLine.getLevel();
		}
		if (hMarkerLine == null) {
			hMarkerLine = new HorizontalMarkerLine(rightAxis);
			hMarkerLine.setLevel(trigger);
			SpcDefaultColors.setCriticalLineColors(hMarkerLine);
		}
		if (hMarkerLine != null) {
			hMarkerLine.setLevel(trigger);
		}
	}

	protected void updateCumulativeLineSeries() {
		// The line is built only when it is null, so after a failure has cleared it, the next
		// update rebuilds it on the new line model.
		if (line == null) {
			line = new LineSeries(lineModel, xMapper, yMapper2);
			if (lineMarker == null) {
				SquareMarker m = new SquareMarker();
				m.setMarkerSize(4);
				this.lineMarker = m;
			}
			line.addMarker(lineMarker);
			SpcDefaultColors.setLineColors(line);
		}
	}

	protected void updateGrid() {
		if (grid == null) {
			grid = new Grid(new PlaneMapper2D(), xMapper, yMapper1);
			SpcDefaultColors.setGridColors(grid);
		}
	}

	protected void updateMappers(List<String> labels, int length) {
		if (yMapper1 == null) {
			// The left range gets 5% headroom above the length, and the right range gets the same
			// above 1.
			yMapper1 = new MathAxisMapper(0, length * 1.05);
		} else {
			yMapper1.setRange(0, length * 1.05);
		}
		if (yMapper2 == null) {
			yMapper2 = new MathAxisMapper(0, 1.05);
		}
		if (xMapper == null) {
			xMapper = new LabelAxisMapper(labels.toArray());
		} else {
			// A copy of the key array is unregistered, so the removal does not work on the array
			// returned by the mapper.
			Object[] keys = xMapper.getRegisteredKeys();
			keys = keys.clone();
			xMapper.unregisterKeys(keys);
			xMapper.registerKeys(labels.toArray());
		}
	}

	protected void updateParetoSeries() {
		// Like the line, bars are rebuilt only after being cleared and are drawn vertically
		// against the left axis.
		if (bar == null) {
			bar = new BarSeries(barsModel, xMapper, yMapper1);
			bar.setOrientation(Orientation.VERTICAL);
			SpcDefaultColors.setBarColors(bar);
		}
	}

}
