package lt.selmera.chart.chart3D.engine;

import java.util.Map;

/**
 * One 3D primitive queued for the engine: its points as x, y, z triples, filled as a strip of
 * faces or drawn as a polyline, optionally with one colour per point.
 */
public final class Entity3DNormal extends Entity3D {

  protected double[] pointList;
  protected boolean toFill;
  protected int[] vertexColors;

  public Entity3DNormal(Map<EntityStyle, Object> map, PrimitiveRole role, boolean toFill) {
    super(map, role);
    this.toFill = toFill;
  }

  public double[] getPointList() {
    return pointList;
  }

  /**
   * Null when the entity is painted in its single colour.
   */
  public int[] getVertexColors() {
    return vertexColors;
  }

  public boolean isToFill() {
    return toFill;
  }

  public void setPointList(double[] pointList) {
    this.pointList = pointList;
  }

  public void setVertexColors(int[] vertexColors) {
    this.vertexColors = vertexColors;
  }
}
