/*
 * Paints each data row whose four coordinates are all non-null as a line from (KEY, VALUE) to
 * (EXTENT, EXTRA), with a filled arrow head at the end. During drawing it widens the key and value
 * min/max tables with both ends of every vector. Each line and head is registered as a chart
 * object and, when hot spots are enabled, as a hit area. The head's shape is set by its angle, its
 * length in projected units and the position of an inner notch point.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.IndexedChartElementEntity;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.HotSpotMap;
import lt.selmera.chart.engine.NullHotSpotMap;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.PlaneMapper;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.Style;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.MinMaxValues;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.chart.util.StyleUtils;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Polygon2D;

/**
 * Draws each data point as an arrow from (KEY, VALUE) to (EXTENT, EXTRA).
 */
public class VectorStrategy<ChartProjector extends Projector> extends AbstractVectorStrategy<ChartProjector> {

    private static final long serialVersionUID = -8210534345511731844L;

    private double arrowAngle;
    private int arrowHeadLength;
    private double innerArrowHeadPosition;

    /**
     * Scratch points reused for every row. projectPoint writes the projected start and end into
     * linePt1 and linePt2.
     */
    protected Point2D linePt1;
    protected Point2D linePt2;
    protected Point2D np;

    public VectorStrategy() {
        super();

        // Defaults are a 15 degree half-angle, a 15 unit head length and the notch halfway to the
        // head base.
        arrowAngle = 15;
        arrowHeadLength = 15;
        innerArrowHeadPosition = 0.5;

        linePt1 = new Point2D(0, 0);
        linePt2 = new Point2D(0, 0);
        np = new Point2D(0, 0);
    }

    /**
     * Steps back arrowHeadLength from end along the unit direction rotated by angle, giving one
     * barb corner. For start (0,0), end (100,0) and angle 15, the result is about (85.5, -3.9).
     * With -15 it is about (85.5, 3.9).
     */
    private Point2D calculateArrowPosition(Point2D start, Point2D end, double angle) {
        Point2D pt = new Point2D();

        double length = Math.sqrt(StrictMath.pow(end.x - start.x, 2) + StrictMath.pow(end.y - start.y, 2));

        pt.x =
                end.x - arrowHeadLength *
                        (StrictMath.cos(Math.toRadians(angle)) * (end.x - start.x) / length - StrictMath
                                .sin(Math.toRadians(angle)) * (end.y - start.y) / length);
        pt.y =
                end.y - arrowHeadLength *
                        (StrictMath.sin(Math.toRadians(angle)) * (end.x - start.x) / length + StrictMath
                                .cos(Math.toRadians(angle)) * (end.y - start.y) / length);

        return pt;
    }

    /**
     * Builds a four-point head: barb, tip, barb, and an inner point on the line from the tip to
     * the midpoint of the barbs. The value 1 puts that point on the base, making a plain triangle,
     * while smaller values pull it toward the tip.
     */
    private Polygon2D calculatePolygon(Point2D point, Point2D p1, Point2D p2) {
        double x2 = (p1.x + p2.x) / 2;
        double y2 = (p1.y + p2.y) / 2;

        Polygon2D polygon = new Polygon2D();
        polygon.addPoint(p1.x, p1.y);
        polygon.addPoint(point.x, point.y);
        polygon.addPoint(p2.x, p2.y);
        // inner point between the arrow tip and the middle of the arrow head base
        polygon.addPoint(
                innerArrowHeadPosition * x2 + (1 - innerArrowHeadPosition) * point.x,
                innerArrowHeadPosition * y2 + (1 - innerArrowHeadPosition) * point.y);
        polygon.close();

        return polygon;
    }

    @Override
    public void draw(AbstractGraphics g,
                     ChartProjector projector,
                     PlaneMapper mapper,
                     HotSpotMap hotSpotMap,
                     Style style,
                     Object baseValue,
                     VectorSeries series) {

        ChartObjectsMap chartObjectsMap = series.getChart().container().getChartObjectsMap();

        super.draw(g, projector, mapper, hotSpotMap, style, baseValue, series);

        // Clipping to the projection area keeps arrows inside the plot.
        g.clip(projector.getProjectionAreaReference());

        MinMaxValues keyMMV = minMaxValues.get(DataColumnType.KEY);
        MinMaxValues valueMMV = minMaxValues.get(DataColumnType.VALUE);

        int n = model.getPointCount();
        for (int index = 0; index < n; index++) {

            Style chartObjectStyle = SeriesHelper.getChartObjectStyle(metaModel, model, style, index);

            g.setColor(chartObjectStyle.getForeground());

            Object key1 = model.getValueAt(DataColumnType.KEY, index);
            Object val1 = model.getValueAt(DataColumnType.VALUE, index);
            Object key2 = model.getValueAt(DataColumnType.EXTENT, index);
            Object val2 = model.getValueAt(DataColumnType.EXTRA, index);

            // Rows with any null coordinate are neither drawn nor counted in the min/max tables.
            if (key1 != null && val1 != null && key2 != null && val2 != null) {

                // Both ends update the KEY and VALUE tables, so the series' reported ranges cover
                // whole vectors.
                keyMMV.setMinMax(key1);
                keyMMV.setMinMax(key2);
                valueMMV.setMinMax(val1);
                valueMMV.setMinMax(val2);

                double x, y;
                double x2, y2;

                x = xMapper.map(key1);
                y = yMapper.map(val1);

                projectPoint(projector, np, linePt1, x, y);

                x2 = xMapper.map(key2);
                y2 = yMapper.map(val2);

                projectPoint(projector, np, linePt2, x2, y2);

                // Mirrored barbs come from rotating the direction by +angle and -angle.
                Point2D pt1 = calculateArrowPosition(linePt1, linePt2, arrowAngle);
                Point2D pt2 = calculateArrowPosition(linePt1, linePt2, -arrowAngle);

                //draw a vector line
                Line2D line = new Line2D(linePt1, linePt2);

                ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, line, chartObjectStyle, index);

                Polygon2D polygon = calculatePolygon(linePt2, pt1, pt2);

                // paint polygon
                ShapePainter.paintFill(g, SeriesPaintTags.DEFAULT, series.getPaintMode(), polygon, chartObjectStyle,
                        index);
                ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, polygon, chartObjectStyle, index);

                // map chart object
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, polygon);
                chartObjectsMap.mapChartObject(series, SeriesPaintTags.DEFAULT, line);

                // Focused rows are mapped again under the FOCUS tag, so both tags see the same
                // shapes.
                if (StyleUtils.isFocused(index, style)) {
                    chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, polygon);
                    chartObjectsMap.mapChartObject(series, SeriesPaintTags.FOCUS, line);
                }

                if (!(hotSpotMap instanceof NullHotSpotMap)) {
                    hotSpotMap.mapEntity(new IndexedChartElementEntity(series, metaModel, model, index),
                            polygon);
                    hotSpotMap.mapEntity(new IndexedChartElementEntity(series, metaModel, model, index),
                            line);
                }
            }

        }
    }

    public double getArrowAngle() {
        return arrowAngle;
    }

    public double getInnerArrowHeadPosition() {
        return innerArrowHeadPosition;
    }

    /**
     * Clamps to 5..45 degrees, so 60 becomes 45.
     */
    public void setArrowAngle(double arrowAngle) {
        if (arrowAngle < 5) {
            arrowAngle = 5;
        } else if (arrowAngle > 45) {
            arrowAngle = 45;
        }

        this.arrowAngle = arrowAngle;
    }

    /**
     * Clamps to 0.2..1, so 0 becomes 0.2 and the notch never reaches the tip.
     */
    public void setInnerArrowHeadPosition(double innerArrowHeadPosition) {
        if (innerArrowHeadPosition < 0.2) {
            innerArrowHeadPosition = 0.2;
        } else if (innerArrowHeadPosition > 1) {
            innerArrowHeadPosition = 1;
        }

        this.innerArrowHeadPosition = innerArrowHeadPosition;
    }
}
