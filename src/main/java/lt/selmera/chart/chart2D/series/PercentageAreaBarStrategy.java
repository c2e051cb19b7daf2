/*
 * Turns a bar series' data into ratios against the topmost model of its stack, then lets the
 * inherited bar strategy draw from those ratios. drawPrimitive calls calculatePercentageValues,
 * which fills the reusable tempKeys and tempValues arrays, wraps them in ChartDataModel instances
 * and stores the result in percentageModel. drawPrimitive then puts that result in model, so on
 * later calls model equals percentageModel and the conversion returns early. The orientation
 * decides which column is divided and which is kept as the position.
 */
package lt.selmera.chart.chart2D.series;

import java.util.ArrayList;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;

public class PercentageAreaBarStrategy<ChartProjector extends Projector> extends BarStrategy {

    private static final long serialVersionUID = 8892656415593054490L;
    /**
     * Result of the last conversion; it stays null until drawPrimitive has run once, so getModel
     * returns null before the first draw.
     */
    ArrayDataModel percentageModel;
    /**
     * Scratch arrays kept between calls and reallocated only when the point count changes.
     */
    private Object[] tempKeys;
    private Double[] tempValues;
    /**
     * Set by getTopModel to the last model reached through the getTopModel links; the division
     * loops read it.
     */
    StackedDataModel topmodel;

    /**
     * Converts the stacked model to a single ArrayData model, converting each
     * point to a percentage of the total points located on the same position.
     * If model is not stacked, just converts the model to percentage values
     */
    private void calculatePercentageValues() {

        //obtain the priority model and the dependent model
        DataColumnType priorityType, dependentType;
        // Horizontal bars divide the KEY column and keep VALUE as the position; any other
        // orientation divides VALUE and keeps KEY.
        switch (orientation) {
            case HORIZONTAL:
                priorityType = DataColumnType.VALUE;
                dependentType = DataColumnType.KEY;
                break;
            default:
                priorityType = DataColumnType.KEY;
                dependentType = DataColumnType.VALUE;
        }
        // Once drawPrimitive has put percentageModel into model, this stops the converted data
        // from being converted again.
        if (model.equals(percentageModel)) {
            return;
        }
        //Validate the number of points
        int pointCount = model.getPointCount();
        if (tempKeys == null || tempKeys.length != pointCount) {
            tempKeys = new Object[pointCount];
        }
        if (tempValues == null || tempValues.length != pointCount) {
            tempValues = new Double[pointCount];
        }

        //If model is Stacked, find topmodel that describes all others
        if (model instanceof StackedDataModel) {
            // Must run before the loops below, which divide by topmodel's values at the same
            // index.
            getTopModel();
            ChartDataModel stackedPercent = null;
            if (isStacked()) {
                ArrayDataModel bottomModel = ((StackedDataModel) model).getBottomModel().castToArray();
                for (int i = 0; i < bottomModel.getPointCount(); i++) {
                    // Example: a bottom value of 30 over a top value of 120 at the same index
                    // gives 0.25.
                    tempValues[i] = ((Double) bottomModel.getValueAt(dependentType, i)) / ((Double) topmodel.getValueAt(dependentType, i));
                    tempKeys[i] = bottomModel.getValueAt(priorityType, i);
                    validateValue(tempValues[i]);
                }
                ArrayList<Object[]> bottomInfo = new ArrayList<>();
                bottomInfo.add(tempKeys);
                bottomInfo.add(tempValues);
                stackedPercent = new ChartDataModel(new DataColumnType[]{priorityType, dependentType}, bottomInfo);
            }
            ArrayDataModel dataModel = ((StackedDataModel) model).getModel().castToArray();
            for (int i = 0; i < dataModel.getPointCount(); i++) {
                tempValues[i] = ((Double) dataModel.getValueAt(dependentType, i)) / ((Double) topmodel.getValueAt(dependentType, i));
                tempKeys[i] = dataModel.getValueAt(priorityType, i);
                validateValue(tempValues[i]);
            }
            ArrayList<Object[]> sourceInfo = new ArrayList<>();
            sourceInfo.add(tempKeys);
            sourceInfo.add(tempValues);
            ChartDataModel sourcePercent = new ChartDataModel(new DataColumnType[]{priorityType, dependentType}, sourceInfo);

            // When stacked, the bottom ratios become the base model keyed by priorityType and the
            // source ratios are stacked on top of it.
            percentageModel = (isStacked()) ? new StackedDataModel(stackedPercent, priorityType).setStackedModel(sourcePercent) : new StackedDataModel(sourcePercent);

        } else {
            //not stacked
            for (int i = 0; i < model.getPointCount(); i++) {
                // Each dependent value is divided by itself through Number.doubleValue, so a
                // nonzero value gives 1.0 and a zero gives NaN, which validateValue then rejects.
                tempValues[i] = ((Number) model.getValueAt(dependentType, i)).doubleValue() / ((Number) model.getValueAt(dependentType, i)).doubleValue();
                tempKeys[i] = model.getValueAt(priorityType, i);
                validateValue(tempValues[i]);

            }
            ArrayList<Object[]> info = new ArrayList<>();
            info.add(tempKeys);
            info.add(tempValues);
            percentageModel = new ChartDataModel(new DataColumnType[]{priorityType, dependentType}, info);
        }
    }

    /**
     * Finds the topmost model of the stack
     */
    private void getTopModel() {
        // If model is not stacked, topmodel keeps whatever value it had before.
        if (model instanceof StackedDataModel) {
            topmodel = (StackedDataModel) model;
            while (topmodel.getTopModel() != null) {
                topmodel = topmodel.getTopModel();
            }
        }
    }

    /**
     * Validates if all values are proper
     */
    private void validateValue(Object value) {
        // A division by a zero total yields an infinite or NaN Double and throws here; null also
        // throws, while any other non-null type passes unchecked.
        if (value instanceof Double) {
            Double value1 = (Double) value;
            if (value1.isInfinite() || value1.isNaN()) {
                throw new IllegalArgumentException("DataModel can not containt NaN of infinity values");
            }
        }
        if (value == null) {
            throw new IllegalArgumentException("DataModel can not containt NaN of infinity values");
        }
    }

    @Override
    public void drawPrimitive(AbstractGraphics g, int pointIndex, Projector projector, HotSpotMap hotspotMap, boolean fourArgumentPath, Object type, AbstractBarSeries chartSeries) {
        // Convert first, then swap in the converted model, so that the superclass draws from the
        // ratios.
        calculatePercentageValues();
        model = percentageModel;
        super.drawPrimitive(g, pointIndex, projector, hotspotMap, fourArgumentPath, type, chartSeries);
    }

    @Override
    public ArrayDataModel getModel() {
        return percentageModel;
    }
    
    /**
     * @return true if model is stacked and has a bottom model
     */
    protected boolean isStacked() {
        // Both conditions are needed: a stacked model without a bottom model goes through the
        // single-model branch.
        return (model instanceof StackedDataModel) && ((StackedDataModel) model).getBottomModel() != null;
    }
}
