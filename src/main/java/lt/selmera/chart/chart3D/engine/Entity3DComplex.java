package lt.selmera.chart.chart3D.engine;

import java.util.List;
import java.util.Map;

import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Text3D;

/**
 * A grid plane or an axis queued for the engine: its own points plus child lines (grid lines or
 * ticks) and child texts (axis labels). Grid planes also carry the chart centre.
 */
public final class Entity3DComplex extends Entity3D {

  protected Point3D chartCenter;
  protected List<Line3D> childLines;
  protected List<Text3D> childText;
  protected double[] pointList;

  public Entity3DComplex(Map<EntityStyle, Object> map, PrimitiveRole role) {
    super(map, role);
  }

  public Point3D getChartCenter() {
    return chartCenter;
  }

  public List<Line3D> getChildLines() {
    return childLines;
  }

  public List<Text3D> getChildText() {
    return childText;
  }

  public double[] getPointList() {
    return pointList;
  }

  public void setChartCenter(Point3D chartCenter) {
    this.chartCenter = chartCenter;
  }

  public void setChildLines(List<Line3D> childLines) {
    this.childLines = childLines;
  }

  public void setChildText(List<Text3D> childText) {
    this.childText = childText;
  }

  public void setPointList(double[] pointList) {
    this.pointList = pointList;
  }
}
