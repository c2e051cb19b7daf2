/*
 * Places a marker label midway between a line series point and the value of the stacked layer
 * beneath it, so the label sits in the middle of that layer's band. setEntity binds the marker to
 * a LineSeries and a point index, and setLocation stores the projector. prepare then projects the
 * lower value, works out the label bounds from alignment and offsets, and prepares the nested
 * marker. draw paints only while a series and a non-negative index are bound; reset and a failed
 * setEntity clear both.
 */
package lt.selmera.chart.marker;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.android.stubs.java.awt.Dimension;
import lt.selmera.chart.android.stubs.java.awt.FontMetrics;
import lt.selmera.chart.chart2D.series.LineSeries;
import lt.selmera.chart.chart2D.series.PercentageAreaLineStrategy;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartEntity;
import lt.selmera.chart.engine.Marker;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.models.DataModelColumn;
import lt.selmera.chart.models.MetaDataModel;
import lt.selmera.chart.models.MetaDataType;
import lt.selmera.chart.models.StackedDataModel;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.enums.Alignment;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.math.geom.GeneralPoint;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

public class MiddleLineMarker extends LabeledMarker  {
    private static final long serialVersionUID = -4427738307358982760L;
    /**
     * Point index within the bound series; -1 means no point is bound, which turns prepare and
     * draw into no-ops.
     */
    private int index;
    /**
     * Kept from setLocation and used by prepare to project the lower value, so setLocation must
     * run before prepare.
     */
    private Projector projector;
    private LineSeries series;

    public MiddleLineMarker() {
        this(new NullMarker(), null);
    }

    public MiddleLineMarker(Marker nestedMarker, MetaDataModel metaModel) {
        super(nestedMarker, metaModel);
        verticalLabelAlignment = Alignment.CENTER;
        horizontalLabelAlignment = Alignment.CENTER;
        // When no meta model was given, a fresh one with an empty LABEL column is created so the
        // label has a data column to read.
        if(this.metaModel == null) {
            this.metaModel = new MetaDataModel();
            this.metaModel.setData(MetaDataType.LABEL, new DataModelColumn());
        }
    }

    public MiddleLineMarker(MetaDataModel metaModel) {
        this(new NullMarker(), metaModel);
    }

    @Override
    public void draw(AbstractGraphics g, SeriesPaintTags tags, Style style) {
        if(!isVisible()) return;
        if(series != null && index >= 0) {
            super.draw(g, tags, style);
        }
    }

    @Override
    public void prepare(AbstractGraphics g) {
        if(series != null && index >= 0) {
            // valuePt stays at (0, 0) unless a stacked lower layer exists; only the projected y is
            // read below.
            Point2D projectedPt = new Point2D(0, 0);
            Point2D valuePt = new Point2D(0, 0);

            // The series model must be an ArrayDataModel or this cast throws.
            ArrayDataModel model = (ArrayDataModel)series.getDataModel();
            if(model instanceof StackedDataModel) {
                StackedDataModel sdm = (StackedDataModel)model;
                if( sdm.getBottomModel() != null ) {
                    StackedDataModel topModel;
                    StackedDataModel bottomModel = sdm.getBottomModel();
                    // For percentage areas the lower value is divided by the topmost layer's value
                    // at the same index, e.g. 30 below and 120 on top give y 0.25. Otherwise the
                    // raw lower value goes through the series Y mapper.
                    if( series.getStrategy() instanceof PercentageAreaLineStrategy) {
                        topModel = bottomModel.getTopModel();
                        while(topModel.getTopModel() != null) {
                            topModel = topModel.getTopModel();
                        }
                        valuePt.y = ((Number)bottomModel.getValueAt(DataColumnType.VALUE, index)).doubleValue() /
                                ((Number)topModel.getValueAt(DataColumnType.VALUE, index)).doubleValue();
                    } else {
                        valuePt.y = series.getYMapper().map(bottomModel.getValueAt(DataColumnType.VALUE, index));
                    }
                }
            }
            projector.project(valuePt, projectedPt);

            FontMetrics fm = g.getFontMetrics(textStyle.getFont());
            Dimension size = painter.getMinimumSize(fm);

            // Aligned mode: LEFT puts the label's right edge on the point, RIGHT its left edge,
            // any other alignment centres it, and offsetX is added in every case.
            if(useLabelAlignWithOffset) {
                switch(horizontalLabelAlignment) {
                    case LEFT: {
                        labelBounds.x = projectedLocation.x - size.width + offsetX;
                        break;
                    }
                    case RIGHT: {
                        labelBounds.x = projectedLocation.x + offsetX;
                        break;
                    }
                    default: {
                        labelBounds.x = projectedLocation.x - size.width / 2 + offsetX;
                    }
                }
            } else {
                // Unaligned mode centres the label, and a non-zero offsetX first moves it a
                // further half width toward the offset side: width 40, x 100 and offsetX -5 give
                // 80 - 20 - 5 = 55.
                labelBounds.x = projectedLocation.x - size.width / 2;
                if(offsetX < 0) {
                    labelBounds.x += (-size.width / 2 + offsetX);
                }
                if(offsetX > 0) {
                    labelBounds.x += size.width / 2 + offsetX;
                }
            }

            if(useLabelAlignWithOffset) {
                switch(verticalLabelAlignment) {
                    case TOP: {
                        labelBounds.y = projectedLocation.y + size.height / 2 + offsetY;
                        break;
                    }
                    // BOTTOM adds the whole distance between the point and the projected lower
                    // value, while the default adds half of it.
                    case BOTTOM: {
                        labelBounds.y = projectedLocation.y - size.height + Math.abs(projectedPt.y - projectedLocation.y) + offsetY;
                        break;
                    }
                    // Midpoint placement: location y 100, projected y 160 and height 20 give 100 +
                    // 10 + 30 = 140 before offsetY.
                    default: {
                        labelBounds.y = projectedLocation.y + size.height / 2 + Math.abs(projectedPt.y - projectedLocation.y) / 2 + offsetY;
                    }
                }
            } else {
                // Same midpoint position as the aligned default; a non-zero offsetY pushes the
                // label a further half height in its direction.
                labelBounds.y = projectedLocation.y + size.height / 2 + Math.abs(projectedPt.y - projectedLocation.y) / 2;
                if(offsetY < 0) {
                    labelBounds.y += (-size.height / 2 + offsetY);
                }
                if(offsetY > 0) {
                    labelBounds.y += size.height / 2 + offsetY;
                }
            }
            labelBounds.width = size.width;
            labelBounds.height = size.height;
            // Labels of the first and last points are shifted half a width toward the series
            // interior; a single-point series gets both shifts, which cancel out.
            if(index == 0) {
                labelBounds.x += size.width / 2;
            }
            if(index == ((ArrayDataModel)series.getDataModel()).getPointCount() - 1) {
                labelBounds.x -= size.width / 2;
            }
            // The nested marker is prepared after the label geometry, and only while a series is
            // bound.
            nestedMarker.prepare(g);
        }
    }

    @Override
    public void reset() {
        // Clears the binding, so draw and prepare do nothing until setEntity binds a point again.
        super.reset();
        series = null;
        index = -1;
    }

    @Override
    public void setEntity(ChartEntity entity) {
        // Any entity that is not an IndexedChartElementEntity with a LineSeries parent, null
        // included, throws here. The catch prints a message and unbinds, and super.setEntity still
        // runs either way.
        try {
            series = (LineSeries)((IndexedChartElementEntity)entity).getParentEntity();
            index = ((IndexedChartElementEntity)entity).getIndex();
        } catch (Exception e) {
            System.err.println("Middle marker can be used with line series only.");
            series = null;
            index = -1;
        }
        super.setEntity(entity);
    }

    @Override
    public void setLocation(Projector projector, GeneralPoint location) {
        this.projector = projector;
        super.setLocation(projector, location);
    }
}
