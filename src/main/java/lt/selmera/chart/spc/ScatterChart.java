/*
 * Draws a two-variable scatter chart from a data model whose first point holds the x values as a
 * list and whose second point holds the y values. updateChart derives padded axis ranges from
 * those lists and pushes them into the x and y mappers, which the grid, both series and both text
 * markers share. It then rebuilds the trend line, scatter series, correlation text and equation
 * text, and finally the axes, each in its own try block so one failure does not stop the rest. The
 * first failure is shown as a text marker on the chart.
 */
package lt.selmera.chart.spc;

import java.text.DecimalFormat;
import java.util.List;

import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.engine.PlaneMapper2D;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.LineStrategies;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.mapper.MathAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.DiamondMarker;
import lt.selmera.chart.marker.TextMarker;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.spc.math.ScatterValuesCalculator;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.util.DoubleComparator;
import lt.selmera.math.Statistics;

public class ScatterChart extends SpcChart
{
    protected TextMarker correlationCoefficientMarker;
    protected ChartDataModel scatterDataModel;
    protected AbstractMarker scatterMarker;
    protected LineSeries scatterSeries;
    protected TextMarker trendEquationMarker;
    protected ChartDataModel trendLineDataModel;
    protected LineSeries trendLineSeries;

    /**
     * These mappers are created once and later only re-ranged, so every object built on them
     * follows each new range without being rebuilt.
     */
    protected MathAxisMapper xMapper;
    protected MathAxisMapper yMapper;

    private static final long serialVersionUID = -3485555370583329376L;

    public ScatterChart(ChartDataModel model) throws DataFormatException
    {
        super(model);
    }

    public TextMarker getCorrelationCoefficientMarker()
    {
        return correlationCoefficientMarker;
    }

    public AbstractMarker getScatterMarker()
    {
        return scatterMarker;
    }

    public LineSeries getScatterSeries()
    {
        return scatterSeries;
    }

    public TextMarker getTrendEquationMarker()
    {
        return trendEquationMarker;
    }

    public LineSeries getTrendLineSeries()
    {
        return trendLineSeries;
    }

    /**
     * Swaps the marker on a live series by removing the old one first. If the series does not
     * exist yet, the marker is only stored, and the first updateScatter then replaces it with its
     * default diamond.
     */
    public void setScatterMarker(AbstractMarker abstractmarker)
    {
        if(scatterSeries != null && scatterMarker != null) scatterSeries.removeMarker(scatterMarker);
        scatterMarker = abstractmarker;
        if(scatterSeries != null) scatterSeries.addMarker(abstractmarker);
    }

    /**
     * Runs after setObjects in updateChart. Existing axes are removed and re-attached rather than
     * recreated, and they keep the mappers they were first built with. Label 0 titles the bottom
     * (x) axis and label 1 the left (y) axis.
     */
    protected void updateAxes(ScatterValuesCalculator scattervaluescalculator) throws DataFormatException
    {
        if(bottomAxis == null) bottomAxis = new Axis2DX(xMapper);
        else removeXAxis(bottomAxis, Alignment.BOTTOM);
        setXAxis(bottomAxis);
        if(leftAxis == null) leftAxis = new Axis2DY(yMapper);
        else removeYAxis(leftAxis, Alignment.LEFT);
        setYAxis(leftAxis);
        String[] strings = scattervaluescalculator.getLabels(dataModel);
        bottomAxis.setTitle(strings[0]);
        leftAxis.setTitle(strings[1]);
    }

    /**
     * The mappers must exist before the grid, series and markers, because their constructors take
     * xMapper and yMapper.
     */
    protected void updateChart() throws DataFormatException
    {
        ScatterValuesCalculator scattervaluescalculator = new ScatterValuesCalculator();
        double x1 = 0;
        double x2 = 1;
        double y1 = 0;
        double y2 = 1;
        Exception exception = null;
        try
        {
            // Value 0 is the x column and value 1 the y column; each is cast to a List, so any
            // other shape fails here and falls to the catch.
            double d4 = Statistics.min((List)dataModel.getValueAt(DataColumnType.VALUE, 0));
            double d5 = Statistics.max((List)dataModel.getValueAt(DataColumnType.VALUE, 0));
            double d6 = Statistics.min((List)dataModel.getValueAt(DataColumnType.VALUE, 1));
            double d7 = Statistics.max((List)dataModel.getValueAt(DataColumnType.VALUE, 1));
            // pad each axis range by 10%
            double d8 = (d5 - d4) * 0.1;
            // The padding is taken before this widening, so a constant column gets no 10% margin.
            // With all x equal to 5 the range becomes 4.95 to 5.05; with all x equal to 0 it
            // becomes -10 to 10. With x from 2 to 12 this branch is skipped and the range is 1 to
            // 13.
            if(DoubleComparator.equals(d4, d5))
            {
                if(d4 != 0)
                {
                    d5 += Math.abs(d5) * 0.01;
                    d4 -= Math.abs(d4) * 0.01;
                }
                else
                {
                    d5 += 10;
                    d4 -= 10;
                }
            }
            x1 = d4 - d8;
            x2 = d5 + d8;
            d8 = (d7 - d6) * 0.1;
            if(DoubleComparator.equals(d6, d7))
            {
                if(d6 != 0)
                {
                    d7 += Math.abs(d7) * 0.01;
                    d6 -= Math.abs(d6) * 0.01;
                }
                else
                {
                    d7 += 10;
                    d6 -= 10;
                }
            }
            y1 = d6 - d8;
            y2 = d7 + d8;
        }
        catch(Exception exception1)
        {
            // Only x is reset here because x1 and x2 may already hold new values. y1 and y2 are
            // assigned last, so on any failure they still hold 0 and 1.
            exception = exception1;
            x1 = 0;
            x2 = 1;
        }
        updateMappers(x1, y1, x2, y2);
        updateGrid();
        try
        {
            // Each step below nulls its own field on failure, so the next update builds that
            // object from scratch instead of reusing a half-updated one. Only the first exception
            // is kept for the message.
            updateTrendLine(scattervaluescalculator);
        }
        catch(Exception exception2)
        {
            if(exception == null) exception = exception2;
            trendLineSeries = null;
        }
        try
        {
            updateScatter(scattervaluescalculator);
        }
        catch(Exception exception3)
        {
            if(exception == null) exception = exception3;
            scatterSeries = null;
        }
        try
        {
            updateCorrelationMarker(scattervaluescalculator, x1, x2, y1, y2);
        }
        catch(Exception exception4)
        {
            if(exception == null) exception = exception4;
            correlationCoefficientMarker = null;
        }
        try
        {
            updateEquationMarker(scattervaluescalculator, x1, x2, y1, y2);
        }
        catch(Exception exception5)
        {
            if(exception == null) exception = exception5;
            trendEquationMarker = null;
        }
        setObjects(new ChartObject[] {grid, scatterSeries, trendLineSeries, correlationCoefficientMarker, trendEquationMarker});
        try
        {
            updateAxes(scattervaluescalculator);
        }
        catch(Exception exception6)
        {
            if(exception == null) exception = exception6;
        }
        if(exception != null)
        {
            // The error text is added on top of whatever objects were built, so a partial chart
            // still shows alongside it.
            TextMarker textmarker = new TextMarker("Wrong data" + System.getProperty("line.separator") + exception.getLocalizedMessage(), new PlaneMapper2D(), xMapper, yMapper);
            textmarker.setPosition(xMapper.mapBack(0.5), yMapper.mapBack(0.5));
            addObject(textmarker);
        }
    }

    /**
     * Parameters are x min, x max, y min and y max. A null or NaN r leaves the bare "r(x,y) = "
     * label; otherwise it is formatted to at most three decimals, so 0.87654 shows as 0.877.
     */
    protected void updateCorrelationMarker(ScatterValuesCalculator scattervaluescalculator, double d, double d1, double d2, double d3) throws DataFormatException
    {
        Double double1 = scattervaluescalculator.getR(dataModel);
        String s = "r(x,y) = ";
        String s1 = double1 == null ? s : "r(x,y) = " + new DecimalFormat("#.###").format(double1);
        if(double1 != null && !Double.isNaN(double1)) s = s1;
        if(this.correlationCoefficientMarker == null)
        {
            this.correlationCoefficientMarker = new TextMarker(s, new PlaneMapper2D(), xMapper, yMapper);
            this.correlationCoefficientMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
            SpcDefaultColors.setTextMarkerColors(correlationCoefficientMarker);
        }
        else correlationCoefficientMarker.setText(s);
        // Anchored 1% in from the left and 1% down from the top. For x 1 to 13 and y 0 to 20 that
        // gives (1.12, 19.8).
        correlationCoefficientMarker.setPosition(d + (d1 - d) * 0.01, d3 - (d3 - d2) * 0.01);
    }

    /**
     * An empty equation is shown as "y = ". The anchor is 11% down from the top, so with y 0 to 20
     * it sits at 17.8, one tenth of the height below the correlation text.
     */
    protected void updateEquationMarker(ScatterValuesCalculator scattervaluescalculator, double d, double d1, double d2, double d3) throws DataFormatException
    {
        String s = scattervaluescalculator.getTrendEquation(dataModel);
        if(s.length() == 0) s = "y = ";
        if(this.trendEquationMarker == null)
        {
            this.trendEquationMarker = new TextMarker(s, new PlaneMapper2D(), xMapper, yMapper);
            this.trendEquationMarker.setAlignment(Alignment.RIGHT, Alignment.BOTTOM);
            SpcDefaultColors.setTextMarkerColors(trendEquationMarker);
        }
        else
            trendEquationMarker.setText(s);
        trendEquationMarker.setPosition(d + (d1 - d) * 0.01, d3 - (d3 - d2) * 0.11);
    }

    /**
     * Created only once; later range changes reach it through the shared mappers.
     */
    protected void updateGrid()
    {
        if(grid == null)
        {
            grid = new Grid(new PlaneMapper2D(), xMapper, yMapper);
            SpcDefaultColors.setGridColors(grid);
        }
    }

    /**
     * The argument order is x1, y1, x2, y2, not min and max per axis. Minimum steps of 4 are set
     * on the x mapper only when it is first created.
     */
    protected void updateMappers(double x1, double y1, double x2, double y2)
    {
        if(yMapper == null)
            yMapper = new MathAxisMapper(y1, y2);
        else
            yMapper.setRange(y1, y2);
        if(xMapper == null)
        {
            xMapper = new MathAxisMapper(x1, x2);
            xMapper.setMinimumSteps(4);
        }
        else
            xMapper.setRange(x1, x2);
    }

    /**
     * The point model is cleared and refilled in place, so an existing series keeps drawing from
     * the same instance. The model's validator, if any, is re-run on every update, not only on
     * creation.
     */
    protected void updateScatter(ScatterValuesCalculator scattervaluescalculator) throws DataFormatException
    {
        scatterDataModel = resetDataModel(scatterDataModel);
        scattervaluescalculator.getScatterPlot(dataModel, scatterDataModel);
        if(this.scatterSeries == null)
        {
            scatterSeries = new LineSeries(scatterDataModel, new PlaneMapper2D(), xMapper, yMapper);
            scatterSeries.setStrategy(LineStrategies.SCATTER_STRATEGY);
            DiamondMarker diamondmarker = new DiamondMarker();
            scatterMarker = diamondmarker;
            diamondmarker.setMarkerSize(5);
            scatterSeries.addMarker(scatterMarker);
            SpcDefaultColors.setMakerColors(scatterMarker);
        }
        if(scatterSeries.getModelValidator() != null) scatterSeries.getModelValidator().validate(scatterSeries.getKeyType());
    }

    /**
     * Same in-place refill as updateScatter, drawn with the direct-line strategy and no markers.
     */
    protected void updateTrendLine(ScatterValuesCalculator scattervaluescalculator) throws DataFormatException
    {
        trendLineDataModel = resetDataModel(trendLineDataModel);
        scattervaluescalculator.getTrendLine(dataModel, trendLineDataModel);
        if(this.trendLineSeries == null)
        {
            trendLineSeries = new LineSeries(trendLineDataModel, new PlaneMapper2D(), xMapper, yMapper);
            trendLineSeries.setStrategy(LineStrategies.DIRECT_LINE_STRATEGY);
            SpcDefaultColors.setLineColors(trendLineSeries);
        }
    }
}
