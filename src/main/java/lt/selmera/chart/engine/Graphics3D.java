/*
 * Turns drawing calls into a list of 3D entities between startScene and endScene, and endScene
 * renders that list in one pass through the Engine3D. Between those two calls, 3D primitives, most
 * strings and rotations are recorded rather than drawn. 2D primitives always go straight to the
 * base class. Each style setter forwards to the base class and also stores its value in a shared
 * style map, which every new entity receives. setEngine must be called before endScene, because
 * renderScene uses the engine directly.
 */
package lt.selmera.chart.engine;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lt.selmera.chart.android.stubs.java.awt.Color;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Font;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Paint;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.android.stubs.java.awt.Stroke;
import lt.selmera.chart.android.stubs.lt.monarch.chart.engine.JavaGraphics;
import lt.selmera.chart.chart3D.Chart3D;
import lt.selmera.chart.chart3D.engine.Entity3D;
import lt.selmera.chart.chart3D.engine.Entity3DComplex;
import lt.selmera.chart.chart3D.engine.Entity3DNormal;
import lt.selmera.chart.chart3D.engine.Entity3DNormalSet;
import lt.selmera.chart.chart3D.engine.Entity3DText;
import lt.selmera.chart.chart3D.engine.core.Engine3D;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.math.geom.AxisLine3D;
import lt.selmera.math.geom.GridPolygon3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Point3D;
import lt.selmera.math.geom.Polygon3D;
import lt.selmera.math.geom.Primitive;
import lt.selmera.math.geom.Primitive2D;
import lt.selmera.math.geom.Primitive3D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Text3D;

/**
 * Graphics3D is an extension of JavaGraphics. Drawing actions are cached into the
 * <code>renderingList</code> until <code>endScene()</code> is called, at
 * which point the cached drawings get rendered in 3D.
 */
public class Graphics3D extends JavaGraphics {

  /**
   * True only between startScene and endScene. It decides whether drawString(s, x, y) and both
   * rotate methods record into the scene or act on g at once.
   */
  private boolean                                  drawingScene;
  /**
   * Adds the required functions to translate basic Graphics2D drawings to 3D.
   */
  private Engine3D                                 engine;
  /**
   * Sum of every angle passed to rotate while a scene is being drawn. It is added to the rotation
   * of each recorded string.
   */
  private double                                   rotationAngle;
  /**
   * Latest value from each style setter, keyed by style kind. It is handed to the constructor of
   * every entity created here.
   */
  private Map<Entity3D.EntityStyle, Object>         entityStyle;
  private ArrayList<Entity3D>                       renderingList;
  /**
   * Anchor for strings recorded by drawString(s, x, y, z, id). rotate(a, x, y) updates it in place
   * during a scene.
   */
  private Point2D                                   rotationAnchor;
  /**
   * Unit rectangle until setBounds is called. While rendering it is intersected with the current
   * clip.
   */
  private Rectangle2D                                 bounds;
  /**
   * Callers fill this list through getClipPlanes; startScene empties it.
   */
  private List<Plane>                              clipPlanes;

  public Graphics3D(Graphics2D g) {
    super(g);
    this.bounds = new Rectangle2D(0, 0, 1, 1);
    this.entityStyle = new EnumMap<Entity3D.EntityStyle, Object>(Entity3D.EntityStyle.class);
    this.renderingList = new ArrayList<Entity3D>();
    this.rotationAnchor = new Point2D();
    this.clipPlanes = new ArrayList<Plane>();
  }

  /**
   * Narrows the clip to bounds ∩ current clip for the engine, then restores the old clip so later
   * 2D drawing is not cut. Clearing the list stops entities from being drawn again on the next
   * render.
   */
  private void renderScene(Chart3D chart) {
    Rectangle2D oldClip = getClipBounds();
    setClip(this.bounds.createIntersection(oldClip));
    engine.renderScene(g, this.renderingList, this.bounds, this.clipPlanes, chart.getAntiAliasing().getScale(), chart.getScaleLevel(), chart.isSmoothLines(), chart.isSmoothFonts());
    setClip(oldClip);
    renderingList.clear();
  }

  /**
   * Returns this context rather than a new one, so any state changed through the result also
   * changes this object.
   */
  public AbstractGraphics create() {
    return this;
  }

  public void dispose() {

  }

  /**
   * Uses items 0 to count-1. Axis lines and non-3D items go through draw(Primitive). All other 3D
   * items are grouped into one set sized count that takes the first grouped item's selection id.
   */
  public void draw(List<? extends Primitive> p, int count) {
    // The set is sized count, but only n slots are filled. For example, count 5 holding 2 axis
    // lines fills slots 0–2 and leaves 3–4 unset. Selection ids after the first grouped item are
    // not used.
    Entity3DNormalSet child = null;
    int n = 0;
    for (int i = 0; i < count; i++) {
      Primitive aL = p.get(i);
      if ( aL instanceof AxisLine3D) {
        draw(aL);
        continue;
      }
      if (!(aL instanceof Primitive3D)) {
        draw(aL);
        continue;
      }
      Primitive3D pTemp = (Primitive3D) aL;

      if ( child == null) {
        child = new Entity3DNormalSet(entityStyle, false, count);
        child.setSelectionId(pTemp.getSelectionId());
      }
      // n advances only for grouped items, so their slots stay contiguous.
      child.getPointList()[n] = pTemp.get3DPointsArray();
      child.getVertexColors()[n++] = aL instanceof Polygon3D ? ((Polygon3D) pTemp).colors : null;
    }
    if (child != null) renderingList.add(child);
  }

  public void draw(Primitive p3) {
    Entity3D child;
    if ( p3 instanceof AxisLine3D) {
      AxisLine3D temp = (AxisLine3D) p3;
      // An axis line becomes one complex entity that carries its ticks and labels. The title is
      // appended to a copy, so the axis's own label list is left unchanged.
      Entity3DComplex c = new Entity3DComplex(entityStyle, Entity3D.PrimitiveRole.AXIS_LINE);
      c.setPointList(temp.get3DPointsArray());
      c.setChildLines(temp.getTicks());
      if (temp.getTitle() != null) {
        List<Text3D> labels = new ArrayList<Text3D>(temp.getLabels());
        labels.add(temp.getTitle());
        c.setChildText(labels);
      } else
        c.setChildText(temp.getLabels());
      child = c;
    } else if ( p3 instanceof Primitive3D) {
      child = new Entity3DNormal(entityStyle, Entity3D.PrimitiveRole.NORMAL, false);
      ((Entity3DNormal) child).setPointList(((Primitive3D) p3).get3DPointsArray());
      ((Entity3DNormal) child).setSelectionId((((Primitive3D) p3).getSelectionId()));
      if (p3 instanceof Polygon3D) ((Entity3DNormal) child).setVertexColors((((Polygon3D) p3).colors));
    } else if ( p3 instanceof Primitive2D) {
      super.draw(p3);
      return;
    } else return;
    renderingList.add(child);
  }

  /**
   * Outside a scene the text is drawn directly on g with float coordinates; inside one it becomes
   * a 3D string at z = 0.
   */
  public void drawString(String s, double x, double y) {
    if (drawingScene)
      drawString(s, x, y, 0);
    else
      g.drawString(s, (float) x, (float) y);
  }

  /**
   * -1 is the selection id used when none is given.
   */
  public void drawString(String text, double x, double y, double z) {
    drawString(text, x, y, z, -1);
  }

  /**
   * -1 is the selection id used when none is given.
   */
  public void drawString(String text, double x, double y, double z, double w, double h, double ang) {
    drawString(text, x, y, z, w, h, ang, -1);
  }

  /**
   * (x, y) is taken as the text centre. The origin steps back half the width along the angle and
   * half the height across it. For example, ang 0, w 10, h 4 at (50, 20) gives origin (45, 22).
   * The centre becomes the anchor, and the rotation is rotationAngle + ang.
   */
  public void drawString(String text, double x, double y, double z, double w, double h, double ang, int id) {
    double sin = Math.sin(ang);
    double cos = Math.cos(ang);
    Text3D tempT = new Text3D(text, new Point3D(x - (w / 2) * cos - (h / 2) * sin, y - (w / 2) * sin + (h / 2) * cos, z));
    tempT.setAnchorPoint(new Point3D(x, y, z));
    tempT.setRotation(rotationAngle + ang);
    Entity3DText temp = new Entity3DText(entityStyle);
    temp.setText(tempT);
    temp.setSelectionId(id);
    renderingList.add(temp);
  }

  public void drawString(String s, double x, double y, double z, int id) {
    Text3D temp = new Text3D(s, new Point3D(x, y, z));
    temp.setAnchorPoint(rotationAnchor);
    temp.setRotation(rotationAngle);
    Entity3DText t = new Entity3DText(entityStyle);
    t.setText(temp);
    t.setSelectionId(id);
    renderingList.add(t);
  }

  /**
   * Scene drawing ends.
   * The cached elements get rendered in 3D.
   */
  public void endScene(Chart<?> chart) {
    // The flag is cleared before rendering, so later drawString and rotate calls go straight to g.
    // The cast means a chart that is not a Chart3D throws ClassCastException.
    drawingScene = false;
    renderScene((Chart3D)chart);
  }

  public void fill(List<? extends Primitive> p, int count) {
    Entity3DNormalSet child = null;
    int n = 0;
    for (int i = 0; i < count; i++) {
      Primitive aL = p.get(i);
      // Grid polygons are filled one by one as complex entities that carry grid lines and the
      // chart centre. All other 3D items are grouped into a filled set, with the same slot rules
      // as draw(List, int).
      if ( aL instanceof GridPolygon3D) {
        fill(aL);
        continue;
      }
      if (!(aL instanceof Primitive3D)) {
        fill(aL);
        continue;
      }
      Primitive3D pTemp = (Primitive3D) aL;
      if ( child == null) {
        child = new Entity3DNormalSet(entityStyle, true, count);
        child.setSelectionId(pTemp.getSelectionId());
      }
      child.getPointList()[n] = pTemp.get3DPointsArray();
      child.getVertexColors()[n++] = aL instanceof Polygon3D ? ((Polygon3D) pTemp).colors : null;
    }
    if (child != null) renderingList.add(child);
  }

  public void fill(Primitive p3) {
    Entity3D child;
    if ( p3 instanceof GridPolygon3D) {
      GridPolygon3D temp = (GridPolygon3D) p3;
      // The grid plane takes its outline, grid lines and chart centre from the GridPolygon3D.
      child = new Entity3DComplex(entityStyle, Entity3D.PrimitiveRole.GRID_PLANE);
      ((Entity3DComplex) child).setPointList(((Primitive3D) p3).get3DPointsArray());
      ((Entity3DComplex) child).setChildLines(temp.getLines());
      ((Entity3DComplex) child).setChartCenter(temp.getChartCenter());
    } else if ( p3 instanceof Primitive3D) {
      child = new Entity3DNormal(entityStyle, Entity3D.PrimitiveRole.NORMAL, true);
      ((Entity3DNormal) child).setPointList(((Primitive3D) p3).get3DPointsArray());
      ((Entity3DNormal) child).setSelectionId((((Primitive3D) p3).getSelectionId()));
      if (p3 instanceof Polygon3D) ((Entity3DNormal) child).setVertexColors((((Polygon3D) p3).colors));
    } else if ( p3 instanceof Primitive2D) {
      super.fill(p3);
      return;
    } else return;
    renderingList.add(child);
  }

  public List<Plane> getClipPlanes() {
    return this.clipPlanes;
  }

  /**
   * Do Nothing
   */
  public void repaint() {

  }

  public void rotate(double a) {
    // Angles add up while a scene is open; outside a scene they rotate g directly.
    if (drawingScene) rotationAngle += a;
    else g.rotate(a);
  }

  public void rotate(double a, double x, double y) {
    if (drawingScene) {
      // Each call replaces the anchor, so only the last one applies to strings recorded after it.
      rotationAnchor.set(x, y);
      rotationAngle += a;
    } else g.rotate(a, x, y);

  }

  public void setBounds(Rectangle2D bounds) {
    this.bounds = bounds;
  }

  public void setColor(Color c) {
    // Like the other style setters, this updates the base state for immediate drawing and the
    // style map for entities created afterwards.
    super.setColor(c);
    entityStyle.put(Entity3D.EntityStyle.COLOR, c);
  }

  public void setComposite(Composite c) {
    super.setComposite(c);
    entityStyle.put(Entity3D.EntityStyle.COMPOSITE, c);
  }

  public void setEngine(Engine3D engine) {
    this.engine = engine;
  }

  public void setFont(Font f) {
    super.setFont(f);
    entityStyle.put(Entity3D.EntityStyle.FONT, f);
  }

  public void setPaint(Paint p) {
    super.setPaint(p);
    entityStyle.put(Entity3D.EntityStyle.PAINT, p);
  }

  public void setRenderingHints(RenderingHints hints) {
    super.setRenderingHints(hints);
    entityStyle.put(Entity3D.EntityStyle.RENDERINGHINTS, hints);
  }

  public void setStroke(Stroke s) {
    super.setStroke(s);
    entityStyle.put(Entity3D.EntityStyle.STROKE, s);
  }

  /**
   * Scene drawing begins.
   */
  public void startScene(Chart<?> chart) {
    // Resets the entity list and the clip planes. The style map and the accumulated rotation are
    // kept from earlier scenes.
    drawingScene = true;
    renderingList.clear();
    clipPlanes.clear();
  }

}
