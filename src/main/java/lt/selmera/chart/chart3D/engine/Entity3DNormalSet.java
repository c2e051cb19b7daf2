package lt.selmera.chart.chart3D.engine;

import java.util.Map;

/**
 * Several 3D primitives queued as one entity with a shared style and selection id. Slot i holds
 * the points (x, y, z triples) and the optional point colours of the i-th primitive; unused slots
 * stay null.
 */
public final class Entity3DNormalSet extends Entity3D {

  protected double[][] pointList;
  protected boolean toFill;
  protected int[][] vertexColors;

  public Entity3DNormalSet(Map<EntityStyle, Object> map, boolean toFill, int size) {
    super(map, PrimitiveRole.NORMAL_SET);
    this.toFill = toFill;
    this.pointList = new double[size][];
    this.vertexColors = new int[size][];
  }

  public double[][] getPointList() {
    return pointList;
  }

  public int[][] getVertexColors() {
    return vertexColors;
  }

  public boolean isToFill() {
    return toFill;
  }
}
