/*
 * Draws whisker lines for a box-and-whisker chart from two data models, one for the upper whiskers
 * and one for the lower whiskers. A third model is read only for its point count when sizing
 * markers. Each draw first refreshes the cached coordinate arrays from the models through the axis
 * mappers, then fetches the projector, sizes the markers from the projected bar width, and finally
 * paints the top and bottom whiskers. Every whisker row holds a mapped key, value and extent,
 * drawn as a line from value to extent with a line marker at one end and a whisker marker at the
 * other. Orientation decides which axis mapper handles the key, and it is shared with the line
 * marker.
 */
package lt.selmera.chart.chart2D.series;

import java.lang.reflect.Array;

import lt.selmera.chart.AbstractChartSeries;
import lt.selmera.chart.android.stubs.java.awt.BasicStroke;
import lt.selmera.chart.chart2D.engine.Projector2D;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.CountableAxisMapper;
import lt.selmera.chart.marker.AbstractMarker;
import lt.selmera.chart.marker.SimpleCachableMarker;
import lt.selmera.chart.models.ArrayDataModel;
import lt.selmera.chart.models.ChartDataModel;
import lt.selmera.chart.models.DataColumnType;
import lt.selmera.chart.style.PaintStyle;
import lt.selmera.chart.style.enums.Orientation;
import lt.selmera.chart.style.tags.AbstractPaintTags;
import lt.selmera.chart.style.tags.SeriesPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;

public class BoxWhiskerSeries extends AbstractChartSeries<SeriesPaintTags, Projector2D> {

    private static final long serialVersionUID = -1651413830364289051L;

    /**
     * Mapped rows of the lower whiskers, each laid out as key, value, extent; rebuilt in
     * updateChildSeries and read by drawLines.
     */
    private double[][] bottomWhisker;

    /**
     * Projector fetched at the start of each draw; setMarkersWidth and drawLines rely on it being
     * set before they run.
     */
    private Projector2D projector;

    /*
     * Max marker width
     */
    private double markerMaxSize_line = 15;

    /**
     * Upper bound for the whisker marker size; setWhiskerMarker replaces it with the size of a new
     * cacheable marker.
     */
    private double markerMaxSize_whisker = 15;

    /**
     * Scratch geometry reused for every whisker, so drawing allocates no per-point objects; their
     * contents only hold within one drawLines iteration.
     */
    private Line2D line;

    private Point2D tmp1;
    private Point2D tmp2;

    private double[][] topWhisker;

    private Orientation orientation;

    private ChartDataModel bottomWhiskerData;

    private ChartDataModel topWhiskerData;

    private ChartDataModel boxData;

    private LineMarker lineMarker;

    private AbstractMarker whiskerMarker;

    /**
     * midWhisker becomes boxData, which is used only for its point count. Both markers start at
     * the cap of 15, orientation starts vertical, and the whisker lines get a stroke of width 2.
     */
    public BoxWhiskerSeries(ChartDataModel midWhisker, ChartDataModel topWhisker, ChartDataModel bottomWhisker, AxisMapper xAxisMapper, AxisMapper yAxisMapper) {
        line = new Line2D();
        tmp1 = new Point2D();
        tmp2 = new Point2D();
        orientation = Orientation.VERTICAL;
        this.bottomWhiskerData = bottomWhisker;
        this.topWhiskerData = topWhisker;
        this.boxData = midWhisker;
        xMapper = xAxisMapper;
        yMapper = yAxisMapper;
        lineMarker = new LineMarker();
        lineMarker.setMarkerSize(markerMaxSize_line);
        lineMarker.setOrientation(orientation);

        whiskerMarker = new Simple90CrossMarker();
        ((Simple90CrossMarker) whiskerMarker).setMarkerSize(markerMaxSize_whisker);

        lineMarker.getPaintStyle().setStroke(new BasicStroke(2.0F));

    }

    /**
     * Returns the width of one bar in mapped axis units along the category axis: the part of the
     * label slot left after spacing, divided by the label count and scaled by zoom. With bar
     * spacing 0.2, series spacing 0.1, 5 labels and a full 0..1 view, width = 0.7 / 5 * 1 = 0.14;
     * with a single point the bar spacing is ignored, giving 0.9 / 5 = 0.18.
     */
    private double calculateBarWidth(boolean uniquePoint) {
        // chart PLANE's width / total labels count * zoom X multiplier
        double width = 0;
        double zoomMultiplier = 0;
        int labelCount = 0;
        AxisMapper mapper = null;
        float barSpace = 0;
        switch (orientation) {
            case VERTICAL:
                labelCount = getLabelCount(xMapper);
                zoomMultiplier = getZoomMultiplier(xMapper);
                barSpace = xMapper.getBarSpacing();
                mapper = xMapper;
                break;
            default:
                labelCount = getLabelCount(yMapper);
                zoomMultiplier = getZoomMultiplier(yMapper);
                barSpace = yMapper.getBarSpacing();
                mapper = yMapper;
                break;
        }
        double barPlusSpacing = 1 - (uniquePoint ? 0 : barSpace) - mapper.getSeriesSpacing();
        // Spacings that add up to more than 1 clamp to zero width instead of going negative.
        width = Math.max(0.0, barPlusSpacing);
        width = width / labelCount * zoomMultiplier;
        return width;
    }

    /**
     * For each row, draws a line from the value end to the extent end, then places the markers.
     * Top whiskers get the line marker at the value end and the whisker marker at the extent end;
     * bottom whiskers swap the two ends.
     */
    private void drawLines(AbstractGraphics g, double[][] whisker, boolean top) {
        for (int i = 0; i < whisker.length; i++) {
            if (orientation.equals(Orientation.VERTICAL)) {
                tmp1.set(whisker[i][0], whisker[i][1]);
                projector.project(tmp1, tmp1);
                tmp2.set(whisker[i][0], whisker[i][2]);
            } else {
                // Horizontal rows keep the key in slot 0 but it belongs on the y axis, so the
                // coordinates are swapped back into x, y order here.
                tmp1.set(whisker[i][1], whisker[i][0]);
                projector.project(tmp1, tmp1);
                tmp2.set(whisker[i][2], whisker[i][0]);
            }
            projector.project(tmp2, tmp2);
            line.setLine(tmp1, tmp2);
            ShapePainter.paintOutline(g, SeriesPaintTags.DEFAULT, line, lineMarker.style);

            // markers at both ends of the whisker, in unprojected coordinates
            if (orientation.equals(Orientation.VERTICAL)) {
                // tmp1 and tmp2 were overwritten by the projection above, so they are reset to
                // model coordinates; setLocation receives the projector together with the model
                // point.
                tmp1.set(whisker[i][0], whisker[i][1]);
                tmp2.set(whisker[i][0], whisker[i][2]);
            } else {
                tmp1.set(whisker[i][1], whisker[i][0]);
                tmp2.set(whisker[i][2], whisker[i][0]);
            }

            if (top) {
                lineMarker.setFb(true);
                lineMarker.setLocation(projector, tmp1);
                lineMarker.draw(g, SeriesPaintTags.DEFAULT);
                whiskerMarker.setLocation(projector, tmp2);
            } else {
                lineMarker.setFb(false);
                lineMarker.setLocation(projector, tmp2);
                lineMarker.draw(g, SeriesPaintTags.DEFAULT);
                whiskerMarker.setLocation(projector, tmp1);
            }
            whiskerMarker.draw(g, SeriesPaintTags.DEFAULT);
        }
    }

    /**
     * Label count comes from a countable axis mapper; any other mapper falls back to the number of
     * box data points.
     */
    private int getLabelCount(AxisMapper mapper) {
        if (mapper instanceof CountableAxisMapper) {
            return ((CountableAxisMapper) mapper).getLabelCount();
        } else {
            return boxData.getPointCount();
        }
    }

    /**
     * Fills each row with the key, value and extent of point i, mapped through the axis mappers.
     * In horizontal orientation the key goes through yMapper, and value and extent go through
     * xMapper. whisker must already have one row per model point.
     */
    private void getWhisker(ArrayDataModel data, double[][] whisker) {
        if (orientation.equals(Orientation.VERTICAL)) {
            for (int i = 0; i < whisker.length; i++) {
                whisker[i][0] = xMapper.map(data.getValueAt(DataColumnType.KEY, i));
                whisker[i][1] = yMapper.map(data.getValueAt(DataColumnType.VALUE, i));
                Object extend = data.getValueAt(DataColumnType.EXTENT, i);
                whisker[i][2] = yMapper.map(extend);
            }
        } else {
            for (int i = 0; i < whisker.length; i++) {
                whisker[i][0] = yMapper.map(data.getValueAt(DataColumnType.KEY, i));
                whisker[i][1] = xMapper.map(data.getValueAt(DataColumnType.VALUE, i));
                whisker[i][2] = xMapper.map(data.getValueAt(DataColumnType.EXTENT, i));
            }
        }
    }

    /**
     * Inverse of the visible fraction of the axis: a view range of 0.25 to 0.75 gives 1 / 0.5 = 2,
     * so bars widen as the view zooms in.
     */
    private double getZoomMultiplier(AxisMapper mapper) {
        return 1 / (mapper.getViewRange().getMaximum().doubleValue() - mapper.getViewRange().getMinimum().doubleValue());
    }

    /**
     * Converts the bar width to pixels by projecting the origin and a point one bar width away
     * along the category axis, then taking the rounded distance. Each cacheable marker is set to
     * that width, capped at its maximum: a 56-pixel bar leaves both markers at the cap of 15,
     * while a 9-pixel bar sizes them to 9.
     */
    private void setMarkersWidth() {
        // With no box points there is no bar width to derive, so the marker sizes stay as they
        // were.
        if (boxData.getPointCount() <= 0) {
            return;
        }

        double mappedBarWidth = calculateBarWidth(boxData.getPointCount() == 1);

        double barWidth1 = 0.0D;
        double barWidth2 = 0.0D;

        if (orientation.equals(Orientation.VERTICAL)) {
            Point2D helpPoint = new Point2D();

            helpPoint.set(0.0D, 0.0D);
            projector.project(helpPoint, helpPoint);
            barWidth1 = helpPoint.x;
            helpPoint.set(mappedBarWidth, 0.0D);
            projector.project(helpPoint, helpPoint);
            barWidth2 = helpPoint.x;

        } else {
            Point2D helpPoint = new Point2D();

            helpPoint.set(0.0D, 0.0D);
            projector.project(helpPoint, helpPoint);
            barWidth1 = helpPoint.y;
            helpPoint.set(0.0D, mappedBarWidth);
            projector.project(helpPoint, helpPoint);
            barWidth2 = helpPoint.y;
        }

        double markerWidth = Math.round(Math.abs(barWidth1 - barWidth2));
        if (lineMarker instanceof SimpleCachableMarker) {
            if (markerWidth < markerMaxSize_line) {
                lineMarker.setMarkerSize(markerWidth);
            } else {
                lineMarker.setMarkerSize(markerMaxSize_line);
            }
        }
        if (whiskerMarker instanceof SimpleCachableMarker) {
            if (markerWidth < markerMaxSize_whisker) {
                ((SimpleCachableMarker) whiskerMarker).setMarkerSize(markerWidth);
            } else {
                ((SimpleCachableMarker) whiskerMarker).setMarkerSize(markerMaxSize_whisker);
            }
        }
    }

    /**
     * Order matters: the arrays must be refreshed and the projector set before marker sizing and
     * line drawing use them.
     */
    @Override
    public void draw(AbstractGraphics g) {
        updateChildSeries();
        projector = getProjector();

        setMarkersWidth();
        drawLines(g, topWhisker, true);
        drawLines(g, bottomWhisker, false);
    }

    public double[][] getBottomWhisker() {
        return bottomWhisker;
    }

    /**
     * Returns null for every column type, as getMinValue does, so this series supplies no data
     * bounds of its own.
     */
    @Override
    public Object getMaxValue(DataColumnType type) {
        return null;
    }

    @Override
    public Object getMinValue(DataColumnType type) {
        return null;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public PaintStyle<AbstractPaintTags> getWhiskerLineStyle() {
        return this.lineMarker.getPaintStyle();
    }

    public AbstractMarker getWhiskerMarker() {
        return whiskerMarker;
    }

    /**
     * The given array is kept only while its length matches the bottom model's point count; either
     * way the next updateChildSeries overwrites its values.
     */
    public void setBottomWhisker(double[][] bottom) {
        this.bottomWhisker = bottom;
    }

    /**
     * Also forwarded to the line marker so its drawing matches the whisker direction.
     */
    public void setOrientation(Orientation newOrientation) {
        orientation = newOrientation;
        lineMarker.setOrientation(newOrientation);
    }

    /**
     * A cacheable marker's current size becomes the new cap used by setMarkersWidth; for other
     * markers the previous cap remains.
     */
    public void setWhiskerMarker(AbstractMarker marker) {
        this.whiskerMarker = marker;
        if (whiskerMarker instanceof SimpleCachableMarker) {
            markerMaxSize_whisker = ((SimpleCachableMarker) whiskerMarker).getMarkerSize();
        }
    }

    /**
     * Arrays are reallocated only when the point count changed, so repeated draws of unchanged
     * data reuse them; top and bottom sizes are tracked separately.
     */
    public void updateChildSeries() {
        // allocate sufficient memory for all data sets
        int size = bottomWhiskerData.getPointCount();
        if (bottomWhisker == null || (bottomWhisker.length != size)) {
            bottomWhisker = new double[size][3];
        }
        int size2 = topWhiskerData.getPointCount();
        if (topWhisker == null || (topWhisker.length != size2)) {
            topWhisker = new double[size2][3];
        }
        getWhisker(bottomWhiskerData, bottomWhisker);
        getWhisker(topWhiskerData, topWhisker);
    }
}
