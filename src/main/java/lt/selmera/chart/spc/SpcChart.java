/*
 * Base for SPC charts, holding the source data model, grid and axes that subclasses build.
 * setDataModel stores the model and calls the updateChart hook, which is empty here and does the
 * real work in subclasses. Because the model constructor calls setDataModel, a subclass's
 * updateChart runs inside the base constructor. Any explicit field initializers in the subclass
 * would then run afterwards and overwrite what updateChart built. The helpers find value extremes,
 * clear reusable point models, trim blank tail points and show a no-data message.
 */
package lt.selmera.chart.spc;

import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.chart2D.Chart2D;
import lt.selmera.chart.chart2D.Grid;
import lt.selmera.chart.chart2D.axis.Axis2DX;
import lt.selmera.chart.chart2D.axis.Axis2DY;
import lt.selmera.chart.chart2D.series.PieSeries;
import lt.selmera.chart.engine.ChartObject;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.Statistics;

public abstract class SpcChart extends Chart2D
{
    protected ChartDataModel dataModel = null;
    protected Grid grid = null;
    protected Axis2DX bottomAxis = null;
    protected Axis2DY leftAxis = null;
    protected Axis2DY rightAxis = null;

    private static final long serialVersionUID = -2313976767424438667L;

    public SpcChart()
    {
    }

    public SpcChart(ChartDataModel model) throws DataFormatException
    {
        setDataModel(model);
    }

    public Axis2DX getBottomAxis()
    {
        return bottomAxis;
    }

    public ChartDataModel getDataModel()
    {
        return dataModel;
    }

    public Grid getGrid()
    {
        return grid;
    }

    public Axis2DY getLeftAxis()
    {
        return leftAxis;
    }

    /**
     * Each point's value must be a list; returns the largest maximum across all lists. A model
     * with no points returns -Double.MAX_VALUE.
     */
    protected double getMax(ChartDataModel chartdatamodel) throws DataFormatException
    {
        int i = chartdatamodel.getPointCount();
        double max = -Double.MAX_VALUE;
        for(int i1 = 0; i1 < i; i1++)
        {
            double d2 = Statistics.max((List)chartdatamodel.getValueAt(DataColumnType.VALUE, i1));
            if(d2 > max) max = d2;
        }
        return max;
    }

    /**
     * Each point's value must be a Number, and the scan starts from the given seed, so seed 10
     * with values 3 and 7 returns 10. A null model returns 1 whatever the seed.
     */
    protected double getMax(ChartDataModel chartdatamodel, double max)
    {
        int c;
        if(chartdatamodel == null)
        {
            return 1;
        }
        else
        {
            c = chartdatamodel.getPointCount();
        }
        for(int i = 0; i < c; i++)
        {
            double d = Number.class.cast(chartdatamodel.getValueAt(DataColumnType.VALUE, i)).doubleValue();
            if(d > max)
            {
                max = d;
            }
        }
        return max;
    }

    /**
     * Mirror of the list form of getMax; with no points it returns Double.MAX_VALUE.
     */
    protected double getMin(ChartDataModel chartdatamodel) throws DataFormatException
    {
        int i = chartdatamodel.getPointCount();
        double min = Double.MAX_VALUE;
        for(int i1 = 0; i1 < i; i1++)
        {
            double d2 = Statistics.min((List)chartdatamodel.getValueAt(DataColumnType.VALUE, i1));
            if(d2 < min) min = d2;
        }
        return min;
    }

    /**
     * Mirror of the Number form of getMax, but a null model returns 0.
     */
    protected double getMin(ChartDataModel chartdatamodel, double min)
    {
        int c;
        if(chartdatamodel == null)
        {
            return 0;
        }
        else
        {
            c = chartdatamodel.getPointCount();
        }
        for(int i = 0; i < c; i++)
        {
            double d = Number.class.cast(chartdatamodel.getValueAt(DataColumnType.VALUE, i)).doubleValue();
            if(d < min)
            {
                min = d;
            }
        }
        return min;
    }

    public Axis2DY getRightAxis()
    {
        return rightAxis;
    }

    /**
     * Reuses the existing instance when there is one, so series already built on it see the new
     * points after it is refilled.
     */
    protected ChartDataModel resetDataModel(ChartDataModel chartdatamodel)
    {
        if(chartdatamodel == null)
        {
            return new ChartDataModel();
        }
        else
        {
            chartdatamodel.removeAll();
            return chartdatamodel;
        }
    }

    public void setDataModel(ChartDataModel datamodel) throws DataFormatException
    {
        dataModel = datamodel;
        updateChart();
    }

    /**
     * Replaces every chart object with one empty pie series whose "empty" title carries the
     * message, in a 12-point bold italic dialog font with null background and foreground.
     */
    public void setNoData(String s)
    {
        ChartDataModel chartdatamodel = new ChartDataModel();
        PieSeries chartbaseobject = new PieSeries(chartdatamodel);
        chartbaseobject.style.setObject("empty", "title", s);
        chartbaseobject.getTextStyle().setFont(SeriesPaintTags.NULL, new Font("dialog", Font.BOLD | Font.ITALIC, 12));
        chartbaseobject.getPaintStyle().setBackground(SeriesPaintTags.NULL, null);
        chartbaseobject.getPaintStyle().setForeground(SeriesPaintTags.NULL, null);
        setObjects(new ChartObject[] {chartbaseobject});
    }

    public void setNoData(DataFormatException dataformatexception)
    {
        setNoData(dataformatexception.getMessage());
    }

    // removes trailing points that are empty or whose values are all blank
    protected void trim(ChartDataModel chartdatamodel)
    {
        // Scanning stops at the first point from the end that has a key or value and whose value
        // is not a list, or is a list with a non-blank entry. A point with a null key and null
        // value is removed. So is an empty list, since zero blank entries equals its size of zero.
        if(chartdatamodel == null) return;
        for(int i = chartdatamodel.getPointCount() - 1; i >= 0; i--)
        {
            Object obj = chartdatamodel.getValueAt(DataColumnType.KEY, i);
            Object obj1 = chartdatamodel.getValueAt(DataColumnType.VALUE, i);
            if(obj != null || obj1 != null)
            {
                if(!(obj1 instanceof List)) return;
                int j = 0;
                List list = (List)obj1;
                for(Object obj2 : list)
                {
                    if(obj2 == null || "".equals(obj2)) j++;
                }

                if(j != list.size()) return;
            }
            chartdatamodel.remove(i);
        }

    }

    protected void updateChart() throws DataFormatException
    {
    }
}
