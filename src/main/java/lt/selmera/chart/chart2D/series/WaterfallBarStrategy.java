/*
 * Lays out bars as a waterfall, in which each bar starts where the earlier non-null bars of the
 * series ended. getBarBottom and getBarTop both add the running total from getPreviousBarTop to
 * the inherited base and stack offsets, so a bar's bottom and top differ by its own value. In
 * stacked models the running total is read from the topmost model. After the normal bars are
 * drawn, draw can add one extra cumulative bar at the key cumulativeTitle. That bar reaches from
 * the summed values of the models stacked below up to the summed values of this model.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.AbstractBarSeries;
import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.chart2D.IndexedClipList;
import lt.selmera.chart.chart2D.engine.Transformation;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.ColorMapper;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Primitive;

/**
 * Bar appearance is dependent on data's Y-coordinate.
 */
public class WaterfallBarStrategy extends BarStrategy {

    private static final long serialVersionUID = 4198773348317787884L;

    /**
     * The cumulative bar is drawn only when this flag is set and cumulativeTitle is non-null.
     */
    private boolean cumulativeValueVisible = false;
    /**
     * Key-axis value at which the cumulative bar is placed. It is mapped with xMapper in vertical
     * layout and with yMapper in horizontal layout.
     */
    private Object cumulativeTitle;


    /**
     * Draw cumulative value.
     */
    private void drawCumulativeValue(AbstractGraphics graphics, Projector projector,
                                     HotSpotMap hotSpotMap, Object base,
                                     AbstractBarSeries<?> series) {


        // The cumulative bar uses the index one past the last point as its entity and focus index.
        // It takes its width from the last real point.
        int index = model.getPointCount();


        double bottom = 0;
        double top = 0;
        ArrayDataModel cDataModel = this.model;
        // Walks down the chain of bottom models and adds up each one's total, so the cumulative
        // bar starts above everything stacked beneath this series.
        while (cDataModel instanceof StackedDataModel &&
                ((StackedDataModel) cDataModel).getBottomModel() != null) {
            cDataModel = ((StackedDataModel) cDataModel).getBottomModel();
            bottom += getCumulativeValue(cDataModel);

        }
        top += getCumulativeValue(model);


        double width = getBarWidth(index - 1);

        Transformation t = getBarTransformation(this.size, width);

        switch (orientation) {
            case VERTICAL:
                bottom = yMapper.map(base) - getZeroValue(yMapper) + bottom;
                top = top + yMapper.map(base);
                double x = xMapper.map(cumulativeTitle);
                this.shape.setBounds(x - width / 2, bottom, width, top - bottom);
                this.shape.transform(t);
                break;
            case HORIZONTAL:
                bottom = bottom + (xMapper.map(base) - getZeroValue(xMapper));
                top = top + xMapper.map(base);
                double y = yMapper.map(cumulativeTitle);
                this.shape.setBounds(bottom, y + width / 2, width, top - bottom);
                this.shape.transform(t);
                Transformation r = new Transformation(Math.toRadians(-90));
                this.shape.transform(r);
                break;
            default:
                break;
        }

        //draw shape
        Primitive pShape = this.shape.getShape();
        // Unlike regular points, the cumulative bar is mapped without checking whether it
        // intersects the projection area.
        this.shape.draw(index, graphics, projector, mapper, style, series.getPaintMode());
        //map interaction
        if (!(hotSpotMap instanceof NullHotSpotMap)) {
            hotSpotMap.mapEntity(
                    new IndexedChartElementEntity<AbstractBarSeries<?>>(series, metaModel, model, index),
                    pShape);
        }
        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();
        chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, pShape);
        if (StyleUtils.isFocused(index, style)) {
            chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, pShape);
        }
    }


    /**
     * Sums each point's offset from the mapped zero, skipping points whose key or value is null.
     * Vertical layout sums VALUE on the y axis, horizontal layout sums KEY on the x axis, and any
     * other orientation yields 0.
     */
    private double getCumulativeValue(ArrayDataModel model) {

        double top = 0;

        for (int i = 0; i < model.getPointCount(); i++) {
            Object valueAt = model.getValueAt(DataColumnType.KEY, i);
            Object val = model.getValueAt(DataColumnType.VALUE, i);
            if (valueAt == null || val == null) {
                continue;
            }
            switch (orientation) {
                case VERTICAL:
                    top += yMapper.map(val) - getZeroValue(yMapper);
                    break;
                case HORIZONTAL:
                    top += xMapper.map(valueAt) - getZeroValue(xMapper);
                    break;
            }
        }
        return top;
    }

    /**
     * Recursively sums the offsets of all non-null points before index. If zero maps to 0 and
     * points 0 and 1 map to 10 and 20, the previous top for index 2 is 20 + 10 = 30. Recursion
     * depth grows with the number of preceding points.
     */
    private double getPreviousBarTop(ArrayDataModel model, DataColumnType type,
                                     AxisMapper mapper, int index) {
        int i = index - 1;
        if (i < 0) {
            return 0;
        }
        // Stacked models are replaced by their topmost model, so the waterfall continues from the
        // top of the stack.
        if (model instanceof StackedDataModel) {
            while (((StackedDataModel) model).getTopModel() != null) {
                model = ((StackedDataModel) model).getTopModel();
            }

        }
        // Null entries are skipped, so a gap in the data adds nothing to the running total.
        while (i >= 0 && model.getValueAt(type, i) == null) {
            i--;
        }
        if (i < 0) {
            return 0;
        }
        double extent;
        AxisMapper axisMapper;
        switch (orientation) {
            case VERTICAL:
                // The value is mapped with the mapper passed in, while axisMapper supplies only
                // the zero value to subtract.
                extent = mapper.map(model.getValueAt(type, i));
                axisMapper = this.yMapper;
                break;
            default:
                extent = mapper.map(model.getValueAt(type, i));
                axisMapper = this.xMapper;
        }

        return extent - getZeroValue(axisMapper) + getPreviousBarTop(model, type, mapper, i);
    }

    @Override
    public void draw(AbstractGraphics graphics, Projector projector,
                     PlaneMapper planeMapper, HotSpotMap hotSpotMap,
                     boolean isLast, Style style, int left, int right,
                     Object base, float offsetX, float offsetY,
                     AbstractBarSeries series, IndexedClipList clipList,
                     ColorMapper colorMapper) {
        // The regular bars are drawn first, and the cumulative bar is then drawn after them.
        super.draw(graphics, projector, planeMapper, hotSpotMap, isLast, style, left, right, base, offsetX, offsetY, series, clipList, colorMapper);

        // Draw cumulative value
        if (this.cumulativeValueVisible && this.cumulativeTitle != null) {
            drawCumulativeValue(graphics, projector, hotSpotMap, base, series);
        }
    }

    @Override
    public double getBarBottom(int index, Object base) {
        double bottom;
        // Rejects an index outside [0, getPointCount()), a null base, and a numeric base that is
        // NaN, infinite or plus or minus Double.MAX_VALUE.
        if (index < 0 || index >= model.getPointCount()) {
            throw new IllegalArgumentException("Index must be positive or zero.");
        }

        if (base == null) {
            throw new IllegalArgumentException("Base value can't be null.");
        }
        if (base instanceof Number) {
            Number number = (Number) base;
            if (Double.isInfinite(number.doubleValue())
                    || Double.isNaN(number.doubleValue())
                    || Math.abs(number.doubleValue()) == Double.MAX_VALUE) {
                throw new IllegalArgumentException("Base value must be finite number " +
                        "between (-Double.MAX_VALUE..Double.MAX_VALUE).");
            }
        }
        switch (orientation) {
            case VERTICAL:
                // The bottom is the inherited stack offset plus the mapped base, minus the mapped
                // zero. Every bar after the first also adds the running total of earlier bars.
                // With zero and base mapping to 0, no stack below and earlier offsets 10 and 20,
                // bar 2 starts at 30.
                bottom = getBottomBarTop(index, DataColumnType.VALUE, this.yMapper, base)
                        + this.yMapper.map(base) - getZeroValue(this.yMapper);
                if (index != 0) {
                    bottom += getPreviousBarTop(this.model, DataColumnType.VALUE, this.yMapper, index);
                }
                break;
            default:
                bottom = getBottomBarTop(index, DataColumnType.KEY, this.xMapper, base)
                        + this.xMapper.map(base) - getZeroValue(this.xMapper);
                if (index != 0) {
                    bottom += getPreviousBarTop(this.model, DataColumnType.KEY, this.xMapper, index);
                }
                break;
        }

        return bottom;
    }

    @Override
    public double getBarTop(int index) {
        double top;
        switch (orientation) {
            case VERTICAL:
                // Uses the baseValue field rather than a parameter. Continuing the example, if bar
                // 2's own offset is 5, the top is 5 + 30 = 35, five above its bottom of 30.
                top = this.yMapper.map(this.model.getValueAt(DataColumnType.VALUE, index)) +
                        this.yMapper.map(baseValue) - getZeroValue(this.yMapper);
                if (index != 0) {
                    top += getPreviousBarTop(this.model, DataColumnType.VALUE, this.yMapper, index);
                }
                break;
            default:
                top = this.xMapper.map(this.model.getValueAt(DataColumnType.KEY, index)) +
                        this.xMapper.map(baseValue) - getZeroValue(this.xMapper);
                if (index != 0) {
                    top += getPreviousBarTop(this.model, DataColumnType.KEY, this.xMapper, index);
                }
                break;
        }
        return top;
    }

    /**
     * Indicates if cumulative value is visible.
     */
    public boolean isCumulativeValueVisible() {
        return this.cumulativeValueVisible;
    }

    /**
     * Sets desired cumulative value title (if null cumulative value will not be displayed).
     */
    public void setCumulativeValueTitle(Object title) {
        this.cumulativeTitle = title;
    }

    /**
     * Sets cumulative value visibility.
     * Total height of all bars will be displayed at the last position.
     */
    public void setCumulativeValueVisible(boolean cumulativeValueVisible) {
        this.cumulativeValueVisible = cumulativeValueVisible;
    }


}
