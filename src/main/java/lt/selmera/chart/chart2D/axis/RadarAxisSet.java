/*
 * Builds one radar axis per mapper axis and draws them as spokes from the projected centre. The
 * constructor creates the axes with consecutive indices, and setChart passes the chart down to
 * each of them. draw projects every spoke, paints its outline, lets the matching axis draw within
 * the chart bounds and registers a selection polygon when the container keeps a real objects map.
 */
package lt.selmera.chart.chart2D.axis;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.chart2D.engine.PolarProjector;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.Chart;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.NullChartObjectsMap;
import lt.selmera.chart.mapper.AbstractRadarMapper;
import lt.selmera.chart.style.tags.AxisPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.Line2D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.PolarPoint;
import lt.selmera.math.geom.Polygon2D;

public class RadarAxisSet extends AbstractChartObject<AxisPaintTags> {

    private static final long serialVersionUID = -2465210162073990419L;

    /**
     * Turns a line into a thin closed band. Its points are added shifted by -1 on both x and y,
     * then walked back in reverse order shifted by +1, so the polygon follows the line out along
     * one side and returns along the other.
     */
    protected static Polygon2D calculateSelection(Line2D line) {
        Polygon2D poly = new Polygon2D();
        final List<Point2D> points = line.get2DPoints();

        Point2D point;
        int count = points.size();
        for (int i = 0; i < count; i++) {
            point = points.get(i);
            poly.addPoint(point.x - 1, point.y - 1);
        }
        for (int i = count - 1; i >= 0; i--) {
            point = points.get(i);
            poly.addPoint(point.x + 1, point.y + 1);
        }
        poly.close();
        return poly;
    }

    protected int gridDepth = 1;

    protected boolean showLabels = true;
    private ArrayList<Axis2DRadar> axes = new ArrayList<Axis2DRadar>();

    private final AbstractRadarMapper mapper;

    public RadarAxisSet(AbstractRadarMapper mapper) {

        style.setTag("axis");
        this.mapper = mapper;

        int count = mapper.getAxisCount();
        Axis2DRadar axis;
        for (int i = 0; i < count; i++) {
            axis = new Axis2DRadar(mapper, null, null, null);
            axis.setIndex(i);
            axes.add(axis);
        }
        setShowAxisLabels(true);
    }

    @Override
    public void draw(AbstractGraphics g) {
        ChartObjectsMap com = getChart().container().getChartObjectsMap();
        boolean mapping = !(com instanceof NullChartObjectsMap);

        // The chart's projector is cast to PolarProjector. The freshly created PolarPoint is
        // projected first to get the spoke start, which is copied into x1 and y1 because center is
        // reused for each spoke end below.
        PolarProjector projector = (PolarProjector) getChart().projector();
        int count = mapper.getAxisCount();
        Point2D center = new Point2D();
        PolarPoint polarPoint = new PolarPoint();
        projector.project(polarPoint, center);
        double x1 = center.x;
        double y1 = center.y;

        Line2D line = new Line2D();
        // Axes are visited from last to first, so axis 0 is painted last. Each angle is the
        // mapper's initial position plus i steps of 2*PI/count at the fixed radius 0.4. With four
        // axes and start 0, the spokes sit at 0, PI/2, PI and 3*PI/2.
        for (int i = count - 1; i >= 0; i--) {
            polarPoint.set(0.4, mapper.getInitAxisPosition() + i * 2 * Math.PI / mapper.getAxisCount());
            projector.project(polarPoint, center);
            line.setLine(x1, y1, center.x, center.y);

            ShapePainter.paintOutline(g, AxisPaintTags.AXIS, line, style);

            Axis2DRadar axis = axes.get(i);
            axis.setBounds(getChart().getBounds());
            axis.draw(g);

            if (mapping) {
                com.mapChartObject(this, AxisPaintTags.AXIS, calculateSelection(line));
            }
        }

    }

    /**
     * Returns list of Axis2DRadar objects for this AxisSet
     * 
     * @return the radar axes
     */
    public List<Axis2DRadar> getAxes() {
        // The set's own list is returned, so changes made by callers affect the axes that draw
        // uses.
        return axes;
    }

    public AbstractRadarMapper getMapper() {
        return mapper;
    }

    public String[] getTitles() {
        int count = axes.size();
        String[] str = new String[count];
        for (int i = 0; i < count; i++) {
            str[i] = axes.get(i).getTitle();
        }
        return str;
    }

    @Override
    public void setChart(Chart chart) {
        super.setChart(chart);
        int count = axes.size();
        for (int i = 0; i < count; i++) {
            axes.get(i).setChart(chart);
        }
    }

    public void setGridDepth(int depth) {
        gridDepth = depth;
    }

    /**
     * Only the first axis ever shows labels. All axes are switched off first, then axis 0 is
     * switched back on when show is true and at least one axis exists.
     */
    public void setShowAxisLabels(boolean show) {
        showLabels = show;
        int count = axes.size();
        for (int i = 0; i < count; i++) {
            axes.get(i).setShowLabels(false);
        }

        if (showLabels && axes.size() > 0) {
            axes.get(0).setShowLabels(true);
        }
    }

    /**
     * Indexes not below the axis count are ignored.
     */
    public void setTitle(int axis, String title) {
        if (axes.size() > axis) {
            axes.get(axis).setTitle(title);
        }
    }
}
