/*
 * Line-series counterpart of the percentage conversion. Before each line is drawn, it rewrites the
 * VALUE column as a ratio to the topmost model of the stack and keeps KEY unchanged. The result is
 * stored in percentageModel and placed in model before the inherited LineStrategy drawing runs.
 * Unlike the bar version, it uses fixed KEY and VALUE columns whatever the orientation, and it
 * keeps each quotient as computed, including NaN or infinity from a zero total.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

public class PercentageAreaLineStrategy<ChartProjector extends Projector> extends LineStrategy<ChartProjector> {

    private static final long serialVersionUID = 4354066281310390734L;
    ArrayDataModel percentageModel;
    private Object[] tempKeys;
    private Double[] tempValues;
    StackedDataModel topmodel;

    /**
     * Follows getTopModel links until one returns null; for a model that is not stacked, topmodel
     * keeps its old value.
     */
    private void getTopModel() {
        if (model instanceof StackedDataModel) {
            topmodel = (StackedDataModel) model;
            while (topmodel.getTopModel() != null) {
                topmodel = topmodel.getTopModel();
            }
        }
    }

    /**
     * Converts the stacked model to a single ArrayData model, converting each
     * point to a percentage of the total points located on the same position.
     * If model is not stacked, just converts the model to percentage values
     */
    protected void calculatePercentageValues() {
        // After drawLine has put percentageModel into model, this skips a second conversion of the
        // already converted data.
        if (model.equals(percentageModel)) {
            return;
        }
        int pointCount = model.getPointCount();
        // Arrays are reallocated only when the point count differs from the previous call.
        if (tempKeys == null || tempKeys.length != pointCount) {
            tempKeys = new Object[pointCount];
        }
        if (tempValues == null || tempValues.length != pointCount) {
            tempValues = new Double[pointCount];
        }
        if (model instanceof StackedDataModel) {
            getTopModel();
            ChartDataModel stackedPercent = null;
            if (isStacked()) {
                ArrayDataModel bottomModel = ((StackedDataModel) model).getBottomModel().castToArray();
                for (int i = 0; i < bottomModel.getPointCount(); i++) {
                    // Example: a bottom value of 30 over a top value of 120 at the same index
                    // gives 0.25.
                    tempValues[i] = ((Double) bottomModel.getValueAt(DataColumnType.VALUE, i)) / ((Double) topmodel.getValueAt(DataColumnType.VALUE, i));
                    tempKeys[i] = bottomModel.getValueAt(DataColumnType.KEY, i);
                }
                ArrayList<Object[]> bottomInfo = new ArrayList<>();
                bottomInfo.add(tempKeys);
                bottomInfo.add(tempValues);
                stackedPercent = new ChartDataModel(bottomInfo);
            }
            ArrayDataModel dataModel = ((StackedDataModel) model).getModel().castToArray();
            for (int i = 0; i < dataModel.getPointCount(); i++) {
                tempValues[i] = ((Double) dataModel.getValueAt(DataColumnType.VALUE, i)) / ((Double) topmodel.getValueAt(DataColumnType.VALUE, i));
                tempKeys[i] = dataModel.getValueAt(DataColumnType.KEY, i);
            }
            ArrayList<Object[]> sourceInfo = new ArrayList<>();
            sourceInfo.add(tempKeys);
            sourceInfo.add(tempValues);
            ChartDataModel sourcePercent = new ChartDataModel(sourceInfo);

            // The stacked models here are built without a column-type argument, unlike the bar
            // version.
            percentageModel = (isStacked()) ? new StackedDataModel(stackedPercent).setStackedModel(sourcePercent) : new StackedDataModel(sourcePercent);


        } else {
            for (int i = 0; i < model.getPointCount(); i++) {
                // Without a stack, each value is divided by itself, so nonzero values become 1.0
                // and zeros become NaN.
                tempValues[i] = ((Double) model.getValueAt(DataColumnType.VALUE, i)) / ((Double) model.getValueAt(DataColumnType.VALUE, i));
                tempKeys[i] = model.getValueAt(DataColumnType.KEY, i);
            }
            ArrayList<Object[]> info = new ArrayList<>();
            info.add(tempKeys);
            info.add(tempValues);
            percentageModel = new ChartDataModel(info);
        }
    }

    @Override
    protected void drawLine(AbstractGraphics g, AbstractLineSeries<ChartProjector> chartSeries) {
        // The conversion must come before the swap, so that the superclass draws from the ratios.
        calculatePercentageValues();
        model = percentageModel;
        super.drawLine(g, chartSeries);
    }

    @Override
    public ArrayDataModel getModel() {
        // Null until drawLine has run at least once.
        return percentageModel;
    }
}
