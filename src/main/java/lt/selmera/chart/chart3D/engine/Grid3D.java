/*
 * Draws one face of the unit chart cube as a filled grid plane with one line per axis mark,
 * projecting unit-cube coordinates through the chart's projector. draw picks one of three builders
 * by orientation. Each builder makes a GridPolygon3D from the four projected corners of the face
 * and adds mark lines from the two mappers and optional border lines. It then paints the polygon
 * through ShapePainter and registers its 2D path in the chart-objects map. With clipping on and a
 * Graphics3D target, the builders also add clip planes to that graphics after the fill.
 */
package lt.selmera.chart.chart3D.engine;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.chart.engine.AbstractChartObject;
import lt.selmera.chart.engine.AbstractGraphics;
import lt.selmera.chart.engine.ChartObjectsMap;
import lt.selmera.chart.engine.Graphics3D;
import lt.selmera.chart.engine.Projector;
import lt.selmera.chart.mapper.AxisMapper;
import lt.selmera.chart.mapper.AxisScale;
import lt.selmera.chart.style.enums.PaintMode;
import lt.selmera.chart.style.tags.GridPaintTags;
import lt.selmera.chart.util.ShapePainter;
import lt.selmera.math.geom.GridPolygon3D;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon2D;
import lt.selmera.math.geom.Polygon3D;

public class Grid3D extends AbstractChartObject<GridPaintTags> {
  public enum GridOrientation {
    XY, XZ, YZ
  }

  private static final long serialVersionUID = -7036946016228141856L;

  /**
   * The first mapper gives marks along the face's first axis and the second mapper along its
   * second; a null mapper skips its lines.
   */
  private AxisMapper[] mappers;
  private GridOrientation orientation;
  private Color lineColor;
  /**
   * Corners of the unit square in (u, v) order (0,0), (1,0), (0,1), (1,1), which is not perimeter
   * order; each builder maps u and v onto two cube axes, and the vertex indices passed to Plane
   * refer to this order.
   */
  private double[][] quad;
  /**
   * Off by default; when on, drawing onto a Graphics3D also pushes clip planes onto it.
   */
  private boolean clipSeries;

  public Grid3D(AxisMapper mapper1, AxisMapper mapper2, GridOrientation orientation) {
    super();
    style.setTag("chart3D.grid");
    this.mappers = null;

    this.lineColor = Color.BLACK;
    quad = new double[4][2];
    this.clipSeries = false;

    mappers = new AxisMapper[2];
    mappers[0] = mapper1;
    mappers[1] = mapper2;

    this.orientation = orientation;

    quad[0][0] = 0;
    quad[0][1] = 0;
    quad[1][0] = 1;
    quad[1][1] = 0;
    quad[2][0] = 0;
    quad[2][1] = 1;
    quad[3][0] = 1;
    quad[3][1] = 1;
  }

  /**
   * Builds the XY face at z = 1; first-mapper marks fix x with lines running along y, and
   * second-mapper marks fix y with lines running along x.
   */
  private void drawXYGrid(AbstractGraphics g, Projector proj) {
    ChartObjectsMap map = getChart().container().getChartObjectsMap();

    final GridPolygon3D polygon3D = new GridPolygon3D();

    Point3D pt = new Point3D();
    // Projects the corners in quad order into the polygon; pt is reused and overwritten in place
    // on each pass.
    for (int i = 0; i < 4; i++) {
      pt.set(quad[i][0], quad[i][1], 1);
      proj.project(pt, pt);

      polygon3D.addPoint(pt.x, pt.y, pt.z);
    }

    // Projects the point (0, 0, -1) and uses its coordinates as the polygon's normal; only this
    // builder sets one.
    pt.set(0, 0, -1);
    proj.project(pt, pt);
    polygon3D.setNormal(new Vector3d(pt.x, pt.y, pt.z));

    // Fallback colour for mark lines whose HORIZONTAL or VERTICAL foreground is null.
    lineColor = paintStyle.getForeground(GridPaintTags.DEFAULT);

    if (mappers[0] != null) {
      AxisScale scale = mappers[0].getScale();

      Point3D start = new Point3D();
      Point3D end = new Point3D();

      int marksCount = scale.getMarkCount();

      // The mapped mark value is used directly as a unit-cube coordinate; for example, a mark
      // mapped to 0.25 gives a line from (0.25, 0, 1) to (0.25, 1, 1) before projection.
      for (int i = 0; i < marksCount; i++) {
        double mappedValue = scale.mapMark(i);

        start.set(mappedValue, 0, 1);
        end.set(mappedValue, 1, 1);

        proj.project(start, start);
        proj.project(end, end);

        Line3D line = new Line3D(start, end);
        // In every orientation, first-mapper lines take the HORIZONTAL foreground and
        // second-mapper lines the VERTICAL one, each falling back to DEFAULT.
        line.setColor((paintStyle.getForeground(GridPaintTags.HORIZONTAL) != null) ? paintStyle.getForeground(GridPaintTags.HORIZONTAL) : lineColor);
        polygon3D.addLine3D(line);
      }
    }

    if (mappers[1] != null) {
      AxisScale scale = mappers[1].getScale();

      Point3D start = new Point3D();
      Point3D end = new Point3D();

      int marksCount = scale.getMarkCount();

      for (int i = 0; i < marksCount; i++) {
        double mappedValue = scale.mapMark(i);

        start.set(0, mappedValue, 1);
        end.set(1, mappedValue, 1);

        proj.project(start, start);
        proj.project(end, end);

        Line3D line = new Line3D(start, end);
        line.setColor((paintStyle.getForeground(GridPaintTags.VERTICAL) != null) ? paintStyle.getForeground(GridPaintTags.VERTICAL) : lineColor);
        polygon3D.addLine3D(line);
      }
    }

    Point3D A = new Point3D(0.0f, 0.0f, 1.0f);
    proj.project(A, A);

    Point3D B = new Point3D(0.0f, 1.0f, 1.0f);
    proj.project(B, B);

    Point3D C = new Point3D(1.0f, 1.0f, 1.0f);
    proj.project(C, C);

    Point3D D = new Point3D(1.0f, 0.0f, 1.0f);
    proj.project(D, D);

    Polygon3D outline = new Polygon3D();
    outline.addPoint(A);
    outline.addPoint(B);
    outline.addPoint(C);
    outline.addPoint(D);
    outline.close();

    Color borderColor = paintStyle.getForeground(GridPaintTags.OUTLINE);
    // Border lines along the four face edges are added only when an OUTLINE foreground is set.
    if (borderColor != null) {
      Line3D line = new Line3D(A, B);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(D, C);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(A, D);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(B, C);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);
    }

    // The projected cube centre at (0.5, 0.5, 0.5) is handed to the polygon as the chart centre.
    Point3D gridCenter = new Point3D(0.5, 0.5, 0.5);
    proj.project(gridCenter, gridCenter);

    polygon3D.setChartCenter(gridCenter);

    ShapePainter.paintFill(g, GridPaintTags.DEFAULT, PaintMode.FILL_PAINT, polygon3D, style);

    // The 2D path is offset by the chart's x and y and registered twice with the same path, once
    // under DEFAULT and once under OUTLINE.
    Polygon2D path = polygon3D.transformTo2D(getChart().getX(), getChart().getY());

    map.mapChartObject(this, GridPaintTags.DEFAULT, path);
    map.mapChartObject(this, GridPaintTags.OUTLINE, path);

    if (g instanceof Graphics3D && clipSeries) {
      Graphics3D g3 = (Graphics3D) g;
      // First clip plane, built from face-polygon vertices 0, 1 and 2.
      g3.getClipPlanes().add(new Plane(polygon3D, 0, 1, 2));

      GridPolygon3D polygon3D1 = new GridPolygon3D();

      // Builds the same quad at z = 0, the opposite face of the cube.
      for (int i = 0; i < 4; i++) {
        pt.set(quad[i][0], quad[i][1], 0);
        proj.project(pt, pt);

        polygon3D1.addPoint(pt.x, pt.y, pt.z);
      }

      // Vertices 3, 1, 2 are (1,1), (1,0), (0,1) in quad terms, which wind the opposite way to 0,
      // 1, 2 = (0,0), (1,0), (0,1).
      g3.getClipPlanes().add(new Plane(polygon3D1, 3, 1, 2));
    }
  }

  /**
   * Builds the XZ face at y = 0; first-mapper marks fix x with lines along z, and second-mapper
   * marks fix z with lines along x. Clipping adds only the plane of this face.
   */
  private void drawXZGrid(AbstractGraphics g, Projector proj) {
    ChartObjectsMap map = getChart().container().getChartObjectsMap();

    final GridPolygon3D polygon3D = new GridPolygon3D();

    Point3D pt = new Point3D();
    for (int i = 0; i < 4; i++) {
      // The quad's u becomes x and its v becomes z, with y held at 0.
      pt.set(quad[i][0], 0, quad[i][1]);
      proj.project(pt, pt);

      polygon3D.addPoint(pt.x, pt.y, pt.z);
    }

    lineColor = paintStyle.getForeground(GridPaintTags.DEFAULT);

    if (mappers[0] != null) {
      AxisScale scale = mappers[0].getScale();

      Point3D start = new Point3D();
      Point3D end = new Point3D();

      int marksCount = scale.getMarkCount();

      for (int i = 0; i < marksCount; i++) {
        double mappedValue = scale.mapMark(i);

        // For example, a mark mapped to 0.5 gives a line from (0.5, 0, 0) to (0.5, 0, 1) before
        // projection.
        start.set(mappedValue, 0, 0);
        end.set(mappedValue, 0, 1);

        proj.project(start, start);
        proj.project(end, end);

        Line3D line = new Line3D(start, end);
        line.setColor((paintStyle.getForeground(GridPaintTags.HORIZONTAL) != null) ? paintStyle.getForeground(GridPaintTags.HORIZONTAL) : lineColor);
        polygon3D.addLine3D(line);
      }
    }

    if (mappers[1] != null) {
      AxisScale scale = mappers[1].getScale();

      Point3D start = new Point3D();
      Point3D end = new Point3D();

      int marksCount = scale.getMarkCount();

      for (int i = 0; i < marksCount; i++) {
        double mappedValue = scale.mapMark(i);

        start.set(0, 0, mappedValue);
        end.set(1, 0, mappedValue);

        proj.project(start, start);
        proj.project(end, end);

        Line3D line = new Line3D(start, end);
        line.setColor((paintStyle.getForeground(GridPaintTags.VERTICAL) != null) ? paintStyle.getForeground(GridPaintTags.VERTICAL) : lineColor);
        polygon3D.addLine3D(line);
      }
    }

    // Here A, B, C and D are (0,0,0), (1,0,0), (0,0,1) and (1,0,1), so the perimeter order is A,
    // B, D, C and the border edges are AB, CD, AC and BD.
    Point3D A = new Point3D(0.0f, 0.0f, 0.0f);
    proj.project(A, A);

    Point3D B = new Point3D(1.0f, 0.0f, 0.0f);
    proj.project(B, B);

    Point3D C = new Point3D(0.0f, 0.0f, 1.0f);
    proj.project(C, C);

    Point3D D = new Point3D(1.0f, 0.0f, 1.0f);
    proj.project(D, D);

    Polygon3D outline = new Polygon3D();
    outline.addPoint(A);
    outline.addPoint(B);
    outline.addPoint(D);
    outline.addPoint(C);
    outline.close();

    Color borderColor = paintStyle.getForeground(GridPaintTags.OUTLINE);
    if (borderColor != null) {
      Line3D line = new Line3D(A, B);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(C, D);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(A, C);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(B, D);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);
    }

    Point3D gridCenter = new Point3D(0.5, 0.5, 0.5);
    proj.project(gridCenter, gridCenter);

    polygon3D.setChartCenter(gridCenter);

    ShapePainter.paintFill(g, GridPaintTags.DEFAULT, PaintMode.FILL_PAINT, polygon3D, style);

    Polygon2D path = polygon3D.transformTo2D(getChart().getX(), getChart().getY());

    map.mapChartObject(this, GridPaintTags.DEFAULT, path);
    map.mapChartObject(this, GridPaintTags.OUTLINE, path);

    if (g instanceof Graphics3D && clipSeries) {
      Graphics3D g3 = (Graphics3D) g;
      g3.getClipPlanes().add(new Plane(polygon3D, 0, 1, 2));
    }
  }

  /**
   * Builds the YZ face at x = 0; first-mapper marks fix y with lines along z, and second-mapper
   * marks fix z with lines along y.
   */
  private void drawYZGrid(AbstractGraphics g, Projector proj) {
    ChartObjectsMap map = getChart().container().getChartObjectsMap();

    final GridPolygon3D polygon3D = new GridPolygon3D();

    Point3D pt = new Point3D();
    for (int i = 0; i < 4; i++) {
      // The quad's u becomes z and its v becomes y, so corner order in this polygon differs from
      // the XY face.
      pt.set(0, quad[i][1], quad[i][0]);
      proj.project(pt, pt);

      polygon3D.addPoint(pt.x, pt.y, pt.z);
    }

    lineColor = paintStyle.getForeground(GridPaintTags.DEFAULT);

    if (mappers[0] != null) {
      AxisScale scale = mappers[0].getScale();

      Point3D start = new Point3D();
      Point3D end = new Point3D();

      int marksCount = scale.getMarkCount();

      for (int i = 0; i < marksCount; i++) {
        double mappedValue = scale.mapMark(i);

        start.set(0, mappedValue, 0);
        end.set(0, mappedValue, 1);

        proj.project(start, start);
        proj.project(end, end);

        Line3D line = new Line3D(start, end);
        line.setColor((paintStyle.getForeground(GridPaintTags.HORIZONTAL) != null) ? paintStyle.getForeground(GridPaintTags.HORIZONTAL) : lineColor);
        polygon3D.addLine3D(line);
      }
    }

    if (mappers[1] != null) {
      AxisScale scale = mappers[1].getScale();

      Point3D start = new Point3D();
      Point3D end = new Point3D();

      int marksCount = scale.getMarkCount();

      for (int i = 0; i < marksCount; i++) {
        double mappedValue = scale.mapMark(i);

        start.set(0, 0, mappedValue);
        end.set(0, 1, mappedValue);

        proj.project(start, start);
        proj.project(end, end);

        Line3D line = new Line3D(start, end);
        line.setColor((paintStyle.getForeground(GridPaintTags.VERTICAL) != null) ? paintStyle.getForeground(GridPaintTags.VERTICAL) : lineColor);
        polygon3D.addLine3D(line);
      }
    }

    // Here A, B, C and D are (0,0,0), (0,0,1), (0,1,0) and (0,1,1), so the perimeter order is A,
    // B, D, C.
    Point3D A = new Point3D(0.0f, 0.0f, 0.0f);
    proj.project(A, A);

    Point3D B = new Point3D(0.0f, 0.0f, 1.0f);
    proj.project(B, B);

    Point3D C = new Point3D(0.0f, 1.0f, 0.0f);
    proj.project(C, C);

    Point3D D = new Point3D(0.0f, 1.0f, 1.0f);
    proj.project(D, D);

    Polygon3D outline = new Polygon3D();
    outline.addPoint(A);
    outline.addPoint(B);
    outline.addPoint(D);
    outline.addPoint(C);
    outline.close();

    Color borderColor = paintStyle.getForeground(GridPaintTags.OUTLINE);
    if (borderColor != null) {
      Line3D line = new Line3D(A, B);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(C, D);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(A, C);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);

      line = new Line3D(B, D);
      line.setColor(borderColor);
      polygon3D.addLine3D(line);
    }

    Point3D gridCenter = new Point3D(0.5, 0.5, 0.5);
    proj.project(gridCenter, gridCenter);

    polygon3D.setChartCenter(gridCenter);

    ShapePainter.paintFill(g, GridPaintTags.DEFAULT, PaintMode.FILL_PAINT, polygon3D, style);

    Polygon2D path = polygon3D.transformTo2D(getChart().getX(), getChart().getY());

    map.mapChartObject(this, GridPaintTags.DEFAULT, path);
    map.mapChartObject(this, GridPaintTags.OUTLINE, path);

    if (g instanceof Graphics3D && clipSeries) {
      Graphics3D g3 = (Graphics3D) g;
      g3.getClipPlanes().add(new Plane(polygon3D, 0, 1, 2));

      GridPolygon3D polygon3D1 = new GridPolygon3D();

      for (int i = 0; i < 4; i++) {
        // Second clip plane source: the opposite face at x = 1, with the same u-to-z and v-to-y
        // mapping.
        pt.set(1, quad[i][1], quad[i][0]);
        proj.project(pt, pt);

        polygon3D1.addPoint(pt.x, pt.y, pt.z);
      }

      g3.getClipPlanes().add(new Plane(polygon3D1, 3, 1, 2));
    }
  }

  @Override
  public void draw(AbstractGraphics g) {
    // Nothing is drawn or mapped unless the chart's projector is a Projector3D.
    if (getChart().projector() instanceof Projector3D) {

      Projector projector = getChart().projector();
      // Each builder replaces this value with the DEFAULT foreground before drawing lines.
      lineColor = style.getForeground("grid.outline");

      // There is no default branch, and a null orientation makes this switch throw
      // NullPointerException.
      switch (orientation) {

      case XY:
        drawXYGrid(g, projector);
        break;

      case XZ:
        drawXZGrid(g, projector);
        break;

      case YZ:
        drawYZGrid(g, projector);
        break;
      }
    }
  }

  public boolean isClipSeries() {
    return clipSeries;
  }

  public void setClipSeries(boolean clipSeries) {
    this.clipSeries = clipSeries;
  }
}
