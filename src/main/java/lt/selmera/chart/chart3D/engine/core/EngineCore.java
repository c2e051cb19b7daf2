package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.AlphaComposite;
import lt.selmera.chart.android.stubs.java.awt.Composite;
import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.android.stubs.java.awt.Image;
import lt.selmera.chart.android.stubs.java.awt.RenderingHints;
import lt.selmera.chart.chart3D.engine.vecmath.GeomMath;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;

final class EngineCore {

  private List<TextNode> deferredTextNodesAfterChart = new ArrayList<TextNode>();

  private Rasterizer rasterizer;
  private TriangleDepthSorter triangleDepthSorter;
  private Outliner outliner;
  private Rectangle2D clipBounds;

  private List<GridFace> tempGridFacesBefore;
  private List<GridFace> tempGridFacesAfter;
  private List<FaceEx> tempOpaqueFaces;
  private List<FaceEx> tempTrasparentFaces;
  private List<FaceEx> tempSortedOpaques;
  private List<FaceEx> tempSortedTrasparents;

  private static Lightmap sharedLightmap;

  /**
   * Constructor.
   */
  public EngineCore() {
    // The lightmap is static. The first EngineCore builds it, and every later instance shares it.
    if (sharedLightmap == null) {
      sharedLightmap = createaDefaultLightmap();
    }

    rasterizer = new Rasterizer();
    triangleDepthSorter = new TriangleDepthSorter();
    outliner = new Outliner();
    clipBounds = new Rectangle2D();

    rasterizer.setLightmap(sharedLightmap);
  }

  /**
   * Clips faces with all clip planes.
   *
   * @param clipPlanes clipping planes
   * @return faces left after clipping
   */
  private static ArrayList<FaceEx> clipFacesWithPlanes(List<Plane> clipPlanes,
                                                       ArrayList<FaceEx> faces,
                                                       Chart3DPrimitiveObjectCache cache) {
    int clipPlanesCount = clipPlanes.size();
    for (int j = 0; j < clipPlanesCount; j++) {
      Plane clipPlane = clipPlanes.get(j);
      ArrayList<FaceEx> faceList = new ArrayList<FaceEx>();
      for (int i = 0, size = faces.size(); i < size; i++) {
        FaceEx face = faces.get(i);
        int len = (face.v4 != null) ? 4 : 3;
        int behind = 0;
        for (int n = 0; n < len; n++) {
          double distance = clipPlane.findDistance(face.getVertex(n).vec);
          // Distances within epsilon are snapped to 0, so vertices on the plane count as in front.
          // A face with every vertex behind is dropped, and a partly behind face is replaced by
          // its front part.
          if (Math.abs(distance) < GeomMath.epsilon) {
            distance = 0;
          }
          if (distance < 0) {
            behind++;
          }
        }
        // face is in front
        if (behind == 0) {
          faceList.add(face);
        } else if (behind != len) {
          disintegrate(face, clipPlane, faceList, cache);
        }
      }
      // The survivors of one plane are the input to the next, so a face must lie in front of every
      // plane. With no planes the caller's list is returned as it is.
      faces = faceList;
    }
    return faces;
  }

  /**
   * Clips lines with all clip planes.
   *
   * @param clipPlanes List of clip planes {@link lt.selmera.chart.chart3D.engine.vecmath.Plane}
   * @param chartLines List of chartLines
   * @return List of clipped chartLines
   */
  private static ArrayList<Line> clipLinesWithPlanes(List<Plane> clipPlanes, ArrayList<Line> chartLines, Chart3DPrimitiveObjectCache cache) {
    int clipPlanesCount = clipPlanes.size();
    for (int j = 0; j < clipPlanesCount; j++) {
      Plane clipPlane = clipPlanes.get(j);
      ArrayList<Line> linesList = new ArrayList<Line>();
      for (Line line : chartLines) {
        int behind = 0;
        // An end point less than 0.001 in front of the plane counts as behind. A line with both
        // ends behind is dropped, and one with a single end behind is cut at the plane.
        if (clipPlane.findDistance(line.vertex1.vec) < 0.001) {
          behind++;
        }
        if (clipPlane.findDistance(line.vertex2.vec) < 0.001) {
          behind++;
        }
        // line is in front
        if (behind == 0) {
          linesList.add(line);
        } else if (behind != 2) {
          List<Vertex> vertices = new ArrayList<Vertex>();
          splitLine(line, clipPlane, vertices);
          // line is crossed
          if (vertices.size() == 2) {
            Line newLine = cache.getLine();
            newLine.setVertices(vertices.get(0), vertices.get(1));
            newLine.setColor(line.getColor());
            linesList.add(newLine);
          }
        }
        chartLines = linesList;
      }
    }

    return chartLines;
  }

  /**
   * Creates a Lightmap with one white light along the z axis.
   *
   * @return {@link Lightmap}.
   */
  private static Lightmap createaDefaultLightmap() {
    Lightmap lightmap = new Lightmap();
    // A single white light along +z.
    lightmap.prepare(new Light(new Vector3d(0, 0, 1), 0xFFFFFF));
    return lightmap;
  }

  /**
   * @param faces List {@link GridFace}.
   */
  private void drawGirdFaceList(
      List<GridFace> faces, Graphics2D g2d, boolean depthTest,
      int scaleFactor, double viewAngle, boolean antialias, boolean textAntialias) {

    for (int i = 0, faceCount = faces.size(); i < faceCount; i++) {
      GridFace gf = faces.get(i);
      rasterizer.renderFace(gf, depthTest, scaleFactor);
      // does the gridface contain lines?
      List<Line> lines = gf.getLines();
      int lineCount = lines != null ? lines.size() : 0;
      for (int l = 0; l < lineCount; l++) {
        Line line = lines.get(l);
        rasterizer.renderLine(line, depthTest, scaleFactor, antialias);
      }

      // does the gridface have a line to draw and text to draw
      List<AxisLine> axisLines = gf.getAxisLines();
      int axisLinesCount = axisLines != null ? axisLines.size() : 0;
      for (int p = 0; p < axisLinesCount; p++) {
        // draw the line
        AxisLine axisLine = axisLines.get(p);
        // Axis and tick lines are drawn without a depth test, so the grid face just rendered
        // cannot hide them.
        rasterizer.renderLine(axisLine, false, scaleFactor, antialias);
        // draw tick lines
        List<Line> tickLines = axisLine.getTickLines();
        int tickLinesCount = tickLines != null ? tickLines.size() : 0;
        for (int t = 0; t < tickLinesCount; t++) {
          Line tickLine = tickLines.get(t);
          rasterizer.renderLine(tickLine, false, scaleFactor, antialias);
        }
        // draw the text of the axis
        drawTextNodes(axisLine.getTextNodes(), g2d, scaleFactor, viewAngle, textAntialias);
      }
    }
  }

  /**
   * Draws rendered image from {@link Rasterizer}.
   *
   * @param g2d         {@link Graphics2D}.
   * @param bounds      {@link Rectangle2D}.
   * @param scaleFactor scaling factor.
   */
  private void drawRenderedImage(Graphics2D g2d, Rectangle2D bounds, int scaleFactor) {
    Composite c = g2d.getComposite();
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

    Image image = rasterizer.getImage();
    // an upscaled buffer is drawn scaled down into the bounds
    if (scaleFactor > 1) {
      Object hint = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      // The (w + 2) * scale buffer is drawn into (w + 2) x (h + 2) pixels, so the downscale is
      // exactly the scale factor. For example, 204 x 104 at scale 2 goes into 102 x 52.
      g2d.drawImage(image, (int) bounds.x, (int) bounds.y,
          (int) bounds.width + 2, (int) bounds.height + 2, null);
      // The interpolation hint is put back only if one was set before.
      if (hint != null) {
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
      }
    } else {
      g2d.drawImage(image, (int) bounds.x, (int) bounds.y, null);
    }
    // The caller's composite is restored, whichever branch ran.
    g2d.setComposite(c);
  }

  /**
   * Draws scene. First draws faces before chart and then faces after chart
   *
   * @param g2d                graphics
   * @param facesBefore        grid faces drawn before the chart
   * @param facesAfter         grid faces drawn after the chart
   * @param shapeFaces         sorted opaque faces
   * @param textureFaces       sorted transparent faces
   * @param chartLines         chart lines
   * @param textNodes          text nodes
   * @param scaleFactor        scaling factor.
   * @param antiAlias          will the lines be antialiased
   * @param antiAliasSceneText will the text be antialised
   */
  private void drawScene(Graphics2D g2d,
                         List<GridFace> facesBefore,
                         List<GridFace> facesAfter,
                         List<FaceEx> shapeFaces,
                         List<FaceEx> textureFaces,
                         List<Line> chartLines,
                         List<TextNode> textNodes, int scaleFactor, double viewAngle,
                         boolean antiAlias, boolean antiAliasSceneText
  ) {

    // faces before the chart
    drawGirdFaceList(facesBefore, g2d, true, scaleFactor, viewAngle, antiAlias, antiAliasSceneText);

    // One buffer is handed to the outliner for every face.
    ArrayList<Line> outlineBuffer = new ArrayList<Line>(4);

    // draw the opaque faces
    for (int i = 0, shapeFacesSize = shapeFaces.size(); i < shapeFacesSize; i++) {
      FaceEx face = shapeFaces.get(i);
      rasterizer.renderFace(face, true, scaleFactor);
      ArrayList<Line> outlineLines = outliner.getLines(face, outlineBuffer);
      for (int j = 0, linesSize = outlineLines.size(); j < linesSize; j++) {
        Line outlineLine = outlineLines.get(j);
        rasterizer.renderLine(outlineLine, true, scaleFactor, antiAlias);
      }
    }

    // draw the transparent faces
    for (int i = 0, nml = textureFaces.size(); i < nml; i++) {
      FaceEx face = textureFaces.get(i);
      rasterizer.renderFace(face, true, scaleFactor);
      ArrayList<Line> outlineLines = outliner.getLines(face, outlineBuffer);
      for (int j = 0, linesSize = outlineLines.size(); j < linesSize; j++) {
        Line outlineLine = outlineLines.get(j);
        rasterizer.renderLine(outlineLine, true, scaleFactor, antiAlias);
      }
    }

    // draw the chart Lines on top
    for (int i = 0, size = chartLines.size(); i < size; i++) {
      Line chartLine = chartLines.get(i);
      rasterizer.renderLine(chartLine, true, scaleFactor, antiAlias);
    }

    // faces after the chart
    drawGirdFaceList(facesAfter, g2d, true, scaleFactor, viewAngle, antiAlias, antiAliasSceneText);

    // the other text nodes
    drawTextNodes(textNodes, g2d, scaleFactor, viewAngle, antiAliasSceneText);
  }

  /**
   * Renders text nodes directly at scale factor 1, otherwise defers them until after the chart image is drawn.
   */
  private void drawTextNodes(List<TextNode> textNodes, Graphics2D g2d, int scaleFactor, double viewAngle, boolean antiAliasSceneText) {
    // Above scale 1, text is queued and drawn straight onto g2d after the chart image. This way it
    // is not shrunk along with the upscaled buffer.
    if (scaleFactor == 1) {
      renderNormalTextNodes(textNodes, g2d, scaleFactor, viewAngle, antiAliasSceneText);
    } else {
      for (int i = 0, size = textNodes.size(); i < size; i++) {
        TextNode textNode = textNodes.get(i);
        deferredTextNodesAfterChart.add(textNode);
      }
    }
  }

  /**
   * Extends bounds to include ww.
   *
   * @param bounds Java does not have "out" of C#, so we have this unfortunate array.
   *               array of { xmin, ymin, zmin, xmax, ymax, zmax }, passed by ref.
   * @param ww     Vector3d
   */
  private static void extractBounds(double[] bounds, Vector3d ww) {
    if (ww.x < bounds[0]) bounds[0] = ww.x;
    if (ww.y < bounds[1]) bounds[1] = ww.y;
    if (ww.z < bounds[2]) bounds[2] = ww.z;
    if (ww.x > bounds[3]) bounds[3] = ww.x;
    if (ww.y > bounds[4]) bounds[4] = ww.y;
    if (ww.z > bounds[5]) bounds[5] = ww.z;
  }

  /**
   * Finds and extracts bounding box from given list of triangle faces.
   *
   * @param bounds   { xmin, ymin, zmin, xmax, ymax, zmax }
   * @param firstSet true if bounds have not been initialized yet
   * @param faces    faces to include
   * @return false once bounds have been initialized
   */
  private static boolean extractFacesBounds(double[] bounds, boolean firstSet, List<FaceEx> faces) {
    // An empty list passes the flag through unchanged, so a later list can still seed the bounds.
    if (faces.isEmpty()) {
      return firstSet;
    }
    if (firstSet) {
      firstSet = false;
      Vector3d ww = faces.get(0).getVertex(0).vec;
      bounds[0] = bounds[3] = ww.x;
      bounds[1] = bounds[4] = ww.y;
      bounds[2] = bounds[5] = ww.z;
    }
    for (int i = 0, size = faces.size(); i < size; i++) {
      FaceEx face = faces.get(i);
      extractBounds(bounds, face.v1.vec);
      extractBounds(bounds, face.v2.vec);
      extractBounds(bounds, face.v3.vec);
      if (face.v4 != null) {
        extractBounds(bounds, face.v4.vec);
      }
    }
    return firstSet;
  }

  /**
   * Finds and extracts bounding box from given list of lines.
   *
   * @param bounds double[]
   * @param first  boolean
   * @param lines  List<Line>
   * @return boolean
   */
  private static boolean extractLinesBounds(double[] bounds, boolean first, List<Line> lines) {
    if (lines.isEmpty()) {
      return first;
    }
    if (first) {
      first = false;
      Vector3d ww = lines.get(0).vertex1.vec;
      bounds[0] = bounds[3] = ww.x;
      bounds[1] = bounds[4] = ww.y;
      bounds[2] = bounds[5] = ww.z;
    }
    for (int i = 0, size = lines.size(); i < size; i++) {
      Line line = lines.get(i);
      extractBounds(bounds, line.vertex1.vec);
      extractBounds(bounds, line.vertex2.vec);
    }
    return first;
  }

  /**
   * Attaches each axis line to the first grid face that has both of its end points as vertices.
   *
   * @param tempGridFaces grid faces
   * @param axisLines     axis lines
   */
  private void mergeAxisAndGrid(List<GridFace> tempGridFaces, List<AxisLine> axisLines) {
    AxisLine line;
    GridFace face;
    Vector3d u;
    int match;
    int numFaces = tempGridFaces.size();
    int numLines = axisLines.size();
    for (int i = 0; i < numLines; i++) {
      line = axisLines.get(i);
      u = line.vertex1.vec;
      for (int j = 0; j < numFaces; j++) {
        face = tempGridFaces.get(j);
        // start of the line matches vertex 0 or 2 (match 0), or vertex 1 or 3 (match 1)
        if (face.getVertex(0) != null && u.equals(face.getVertex(0).vec)) {
          match = 0;
        } else if (face.getVertex(1) != null && u.equals(face.getVertex(1).vec)) {
          match = 1;
        } else if (face.getVertex(2) != null && u.equals(face.getVertex(2).vec)) {
          match = 0;
        } else if (face.getVertex(3) != null && u.equals(face.getVertex(3).vec)) {
          match = 1;
        } else {
          match = -1;
        }

        if (match == -1) {
          continue;
        }

        Vector3d v = line.vertex2.vec;
        // end of the line must match vertex 1 or 3 (match 0), or vertex 0 or 2 (match 1)
        if (v.equals(face.getVertex(match == 0 ? 1 : 0).vec)
            || v.equals(face.getVertex(match == 0 ? 3 : 2).vec)) {
          face.getAxisLines().add(line);
          // An axis line that matches no face is attached nowhere, and this class draws axis lines
          // only through their grid face.
          break;
        }
      }
    }
  }

  /**
   * Normalises all lines and faces into the unit cube of their common bounds.
   *
   * @param chartLines
   * @param faces
   */
  private static void normaliseGeometry(List<Line> chartLines, List<FaceEx> faces, Chart3DPrimitiveObjectCache cache) {
    // all our minmax's default to zero
    double[] bounds = {0, 0, 0, 0, 0, 0};

    // are we the first face?
    boolean first = true;

    // get min max of all
    first = extractLinesBounds(bounds, first, chartLines);
    boolean ret = extractFacesBounds(bounds, first, faces);

    // make sure there are vertices
    if (!ret) {
      // The offset is the minimum corner, not the middle, so coordinates map onto 0..1. For
      // example, x spanning 2..6 gives a scale of 0.25, and x = 4 becomes 0.5.
      Vector3d center = new Vector3d(bounds[0], bounds[1], bounds[2]);
      Vector3d scale = new Vector3d((bounds[3] - bounds[0]),
          (bounds[4] - bounds[1]),
          (bounds[5] - bounds[2])
      );
      // normalise the scale
      scale.x = scale.x != 0 ? 1.0d / scale.x : 0;
      scale.y = scale.y != 0 ? 1.0d / scale.y : 0;
      scale.z = scale.z != 0 ? 1.0d / scale.z : 0;

      normalizeLines(chartLines, center, scale, cache);

      normalizeFaces(faces, center, scale, cache);
    }
  }

  private static void normalizeFaces(List<FaceEx> faces, Vector3d center, Vector3d scale, Chart3DPrimitiveObjectCache cache) {
    for (int i = 0, size = faces.size(); i < size; i++) {
      FaceEx face = faces.get(i);
      Vector3d ww = face.v1.vec;
      // New positions go into vertices taken from the cache, not into the face's current vertex
      // objects.
      Vertex ver1 = cache.getVertex();
      ver1.setPosition(((ww.x - center.x) * scale.x), ((ww.y - center.y) * scale.y), ((ww.z - center.z) * scale.z));

      ww = face.v2.vec;
      Vertex ver2 = cache.getVertex();
      ver2.setPosition(((ww.x - center.x) * scale.x), ((ww.y - center.y) * scale.y), ((ww.z - center.z) * scale.z));

      ww = face.v3.vec;
      Vertex ver3 = cache.getVertex();
      ver3.setPosition(((ww.x - center.x) * scale.x), ((ww.y - center.y) * scale.y), ((ww.z - center.z) * scale.z));

      if (face.v4 != null) {
        ww = face.v4.vec;
        Vertex ver4 = cache.getVertex();
        ver4.setPosition(((ww.x - center.x) * scale.x), ((ww.y - center.y) * scale.y), ((ww.z - center.z) * scale.z));
        face.setVerticesEx(ver1, ver2, ver3, ver4);
      } else {
        face.setVerticesEx(ver1, ver2, ver3);
      }
    }
  }

  private static void normalizeLines(List<Line> chartLines, Vector3d center, Vector3d scale, Chart3DPrimitiveObjectCache cache) {
    for (int i = 0, size = chartLines.size(); i < size; i++) {
      Line chartLine = chartLines.get(i);
      Vector3d ww = chartLine.vertex1.vec;
      Vertex vertex1 = cache.getVertex();
      vertex1.setPosition(((ww.x - center.x) * scale.x), ((ww.y - center.y) * scale.y), ((ww.z - center.z) * scale.z));

      ww = chartLine.vertex2.vec;
      Vertex vertex2 = cache.getVertex();
      vertex2.setPosition(((ww.x - center.x) * scale.x), ((ww.y - center.y) * scale.y), ((ww.z - center.z) * scale.z));

      chartLine.setVerticesEx(vertex1, vertex2);
    }
  }

  /**
   * Renders the text nodes that were deferred until after the chart image was drawn.
   *
   * @param deferredTextNodes
   * @param g2d
   * @param scaleFactoring
   * @param antialiasing
   * @param viewAngle
   */
  private void renderDeferredTextNodes(List<TextNode> deferredTextNodes, Graphics2D g2d, int scaleFactoring, boolean antialiasing, double viewAngle, int x, int y) {
    for (int i = 0, size = deferredTextNodes.size(); i < size; i++) {
      TextNode textNode = deferredTextNodes.get(i);
      // Each deferred node is prepared against the target graphics before its box is tested.
      textNode.prepare(g2d);
      Rectangle2D boundingBox = textNode.boundingBox;
      if (boundingBox.getWidth() <= 0 || boundingBox.getHeight() <= 0) {
        continue;
      }

      // test text item against the clip
      if (clipBounds.intersects(textNode.boundingBox)) {
        rasterizer.renderDefferedText(textNode, g2d, antialiasing, scaleFactoring, viewAngle, x, y);
      }
    }
  }

  /**
   * Renders text nodes into the rasterizer.
   *
   * @param textNodes
   * @param g2d
   * @param scaleFactoring
   * @param antialiasing
   */
  private void renderNormalTextNodes(List<TextNode> textNodes, Graphics2D g2d, int scaleFactoring, double viewAngle, boolean antialiasing) {
    // what is the biggest item of text we are going to draw
    // we do this here so that we can calculate the cache
    // size for text
    int count = textNodes.size();
    if (count == 0) {
      return;
    }
    double maxWidth = 0;
    double maxHeight = 0;
    // Every node is prepared first, so the rasterizer's text cache can be sized once for the
    // largest box.
    for (int t = 0; t < count; t++) {
      TextNode textNode = textNodes.get(t);
      textNode.prepare(g2d);
      Rectangle2D boundingBox = textNode.boundingBox;
      maxWidth = Math.max(maxWidth, boundingBox.width);
      maxHeight = Math.max(maxHeight, boundingBox.height);
    }

    // prepare the text cache for that much text
    rasterizer.prepareForText(maxWidth, maxHeight, scaleFactoring);

    // render text
    for (int t = 0; t < count; t++) {
      TextNode textNode = textNodes.get(t);
      Rectangle2D boundingBox = textNode.boundingBox;
      // Text with a zero or negative width or height is skipped.
      if (boundingBox.getWidth() <= 0 || boundingBox.getHeight() <= 0) {
        continue;
      }

      // test text item against the clip
      if (clipBounds.intersects(textNode.boundingBox)) {
        rasterizer.renderText(textNode, antialiasing, scaleFactoring, viewAngle);
      }
    }
  }

  /**
   * Splits grid faces into those before and after the chart, depth sorts the faces and draws the scene.
   *
   * @param graphics
   * @param gridFaces
   * @param axisLines
   * @param faces
   * @param chartLines
   * @param textNodes
   * @param cache
   * @param scaleFactoring
   * @param viewAngle
   * @param antiAlias
   * @param antiAliasSceneText
   */
  private void renderScene(
      Graphics2D graphics,
      List<GridFace> gridFaces,
      List<AxisLine> axisLines,
      List<FaceEx> faces,
      List<Line> chartLines,
      List<TextNode> textNodes,
      Chart3DPrimitiveObjectCache cache,
      int scaleFactoring, double viewAngle, boolean antiAlias, boolean antiAliasSceneText) {

    List<GridFace> facesBefore = tempGridFacesBefore;
    List<GridFace> facesAfter = tempGridFacesAfter;
    List<FaceEx> nonTransparentList = tempOpaqueFaces;
    List<FaceEx> transparentList = tempTrasparentFaces;
    List<FaceEx> shapeFaces = tempSortedOpaques;
    List<FaceEx> textureFacesFacesList = tempSortedTrasparents;
    rasterizer.prepare();

    // work out which gridface we need to draw before and which ones directly
    // after the chart elements and split the two Lists
    mergeAxisAndGrid(gridFaces, axisLines);
    for (int i = 0, size = gridFaces.size(); i < size; i++) {
      GridFace gridFace = gridFaces.get(i);
      // A grid face whose mean corner depth (the four corners' z times 0.25) is greater than the
      // chart centre's z is drawn before the chart elements, and every other face after them. All
      // four vertices are read here, so grid faces must be quads.
      double cz = (gridFace.v1.vec.z + gridFace.v2.vec.z + gridFace.v3.vec.z + gridFace.v4.vec.z) * 0.25d;
      if (cz - gridFace.getChartCenter().z > 0) {
        facesBefore.add(gridFace);
      } else {
        facesAfter.add(gridFace);
      }
    }

    //separate opaque and transparent faces.
    for (int i = 0, size = faces.size(); i < size; i++) {
      FaceEx face = faces.get(i);
      if (face.material.transparency != 0) {
        transparentList.add(face);
      } else {
        nonTransparentList.add(face);
      }
    }

    nonTransparentList = triangleDepthSorter.mergeDepthSort(nonTransparentList, shapeFaces, true);
    transparentList = triangleDepthSorter.mergeDepthSort(transparentList, textureFacesFacesList, false);

    // The clipped list is refilled with opaque faces first, then transparent ones, in sorted
    // order. When there are no clip planes this is the caller's own face list.
    faces.clear();
    faces.addAll(nonTransparentList);
    faces.addAll(transparentList);

    // Normalisation runs after depth sorting, so sorting sees the original coordinates.
    normaliseGeometry(chartLines, faces, cache);

    for (int i = 0, size = chartLines.size(); i < size; i++) {
      Line line = chartLines.get(i);
      line.updateVertexExPackets();
    }

    for (int i = 0, size = faces.size(); i < size; i++) {
      FaceEx face = faces.get(i);
      face.updateVertexExPackets();
    }

    drawScene(graphics, facesBefore, facesAfter, nonTransparentList, transparentList,
        outliner.feed(faces, chartLines), textNodes, scaleFactoring, viewAngle, antiAlias, antiAliasSceneText);
  }

  /**
   * Keeps the part of a face intersected by a plane that lies in front of the plane.
   *
   * @param faceToSplit Face that needs to be split
   * @param splitPlane  Plane that slices
   * @param result      List to which we will add faces
   */
  private static List<FaceEx> disintegrate(
      FaceEx faceToSplit, Plane splitPlane, List<FaceEx> result, Chart3DPrimitiveObjectCache cache) {

    List<FaceEx> splitFacesInWork = new ArrayList<FaceEx>();
    splitFacesInWork.add(faceToSplit);
    int splitFacesSize = splitFacesInWork.size();

    for (int i = 0; i < splitFacesSize; i++) {
      FaceEx f0 = splitFacesInWork.get(i);
      List<Vertex> inside = new ArrayList<Vertex>();
      List<Vertex> outside = new ArrayList<Vertex>();
      // Splits and gets the vertices in and out
      splitFace(f0, splitPlane, inside, outside);

      FaceEx chartFace;
      int size = inside.size();
      // A triangle cut by the plane yields 3 or 4 front vertices, and a quad yields 3, 4 or 5. The
      // parts are rebuilt with the material of the source face.
      if (size == 4) {
        FaceEx poly = cache.getQuad();
        poly.setVertices(inside.get(0), inside.get(1), inside.get(2), inside.get(3));
        chartFace =  poly;
      } else if (size == 3) {
        FaceEx tri = cache.getTriangle();
        tri.setVertices(inside.get(0), inside.get(1), inside.get(2));
        chartFace = tri;
      } else if (size == 5) {
        FaceEx tri = cache.getTriangle();
        tri.setVertices(inside.get(0), inside.get(1), inside.get(2));
        tri.setMaterial(f0.getMaterial());
        result.add(tri);

        tri = cache.getTriangle();
        tri.setVertices(inside.get(0), inside.get(2), inside.get(3));
        tri.setMaterial(f0.getMaterial());
        result.add(tri);

        tri = cache.getTriangle();
        tri.setVertices(inside.get(0), inside.get(3), inside.get(4));
        chartFace = tri;
      } else {
        continue;
      }
      chartFace.setMaterial(f0.getMaterial());
      result.add(chartFace);
    }

    return result;
  }

  /**
   * Splits the vertices of a face by a plane, adding the intersection points to both sides.
   *
   * @param f0      The face to split
   * @param plane   The plane to split at
   * @param inside  Vertices that are in front of the plane
   * @param outside Vertices that are behind the plane
   */
  private static void splitFace(FaceEx f0, Plane plane, List<Vertex> inside, List<Vertex> outside) {

    int len = (f0.v4 != null) ? 4 : 3;
    List<Vertex> firstHalf = new ArrayList<Vertex>();
    List<Vertex> secondHalf = new ArrayList<Vertex>();
    // The walk starts with the edge from the last vertex to the first, so the closing edge of the
    // polygon is tested as well.
    Vertex previousVertex = f0.getVertex(len - 1);
    double previousDistance = plane.findDistance(previousVertex.vec);

    // This runs i from 0 to len - 1.
    for (int i = -1; ++i < len;) {
      Vertex currentVertex = f0.getVertex(i);
      double currentDistance = plane.findDistance(currentVertex.vec);

      if (Math.abs(previousDistance) < GeomMath.epsilon) {
        previousDistance = 0;
      }
      if (Math.abs(currentDistance) < GeomMath.epsilon) {
        currentDistance = 0;
      }

      // current is inside
      if (currentDistance > 0) {
        // previous is outside
        if (previousDistance < 0) {
          // A sign change between neighbours puts one shared intersection vertex into both halves,
          // in walk order, so each half keeps the winding of the source face.
          Vertex intersect = new Vertex(plane.intersection(currentVertex.vec, previousVertex.vec));
          firstHalf.add(intersect);
          secondHalf.add(intersect);
        }
        firstHalf.add(currentVertex);
      } else {
        // current is outside
        if (currentDistance < 0) {
          // previous is inside
          if (previousDistance > 0) {
            Vertex intersect = new Vertex(plane.intersection(currentVertex.vec, previousVertex.vec));
            firstHalf.add(intersect);
            secondHalf.add(intersect);
          }
        } else {
          // A vertex lying on the plane (distance snapped to 0) goes into both halves.
          firstHalf.add(currentVertex);
        }
        secondHalf.add(currentVertex);
      }
      previousVertex = currentVertex;
      previousDistance = currentDistance;
    }

    inside.addAll(firstHalf);
    outside.addAll(secondHalf);
  }

  /**
   * Clips a line at a plane.
   * The new vertex at the intersection and the end point in front of the
   * plane are added to res.
   *
   * @param line
   * @param plane
   * @param res
   */
  private static void splitLine(Line line, Plane plane, List<Vertex> res) {
    double fcoef = plane.findDistance(line.vertex1.vec);
    Vertex v = new Vertex(plane.intersection(line.vertex1.vec, line.vertex2.vec));

    // vertex1 is kept only when it is at least epsilon in front of the plane. Otherwise the kept
    // part runs from the intersection to vertex2.
    if (fcoef >= GeomMath.epsilon) {
      res.add(line.vertex1);
      res.add(v);
    } else {
      res.add(v);
      res.add(line.vertex2);
    }
  }

  /**
   * Returns the id from the selection buffer at the given point.
   *
   * @param point
   * @param scaleFactoring
   * @return
   */
  public int getIdUnder(Point2D point, int scaleFactoring) {
    // The cast applies before the multiply. For point x 10.7 at scale 2, the result is 10 * 2 =
    // 20.
    int x = (int) point.x * scaleFactoring;
    int y = scaleFactoring * (int) point.y;
    return rasterizer.getIdAt(x, y);
  }

  public boolean isSelectionBufferEnabeld() {
    return rasterizer.isSelectionBufferEnabeld();
  }

  /**
   * Renders scene in different steps:
   * 1) Clip lines and faces with the clip planes
   * 2) Render grid faces, faces, outlines and lines into the rasterizer
   * 3) Draw the rendered image
   * 4) Render deferred text nodes
   *
   * @param g2d                  graphics
   * @param bounds               of chart area
   * @param clipPlanes           clip planes
   * @param scaleFactor          multiplier for antialiasing
   * @param antiAlias            antialiasing of lines
   * @param antiAliasSceneText   antialiasing of text
   */
  public void paint(
      Graphics2D g2d, ArrayList<GridFace> gridFaces, ArrayList<AxisLine> axisLines, ArrayList<FaceEx> faces, ArrayList<Line> lines,
      ArrayList<TextNode> textNodes, Rectangle2D bounds, List<Plane> clipPlanes, Chart3DPrimitiveObjectCache cache, int scaleFactor,
      double viewAngle, boolean antiAlias, boolean antiAliasSceneText) {
    int boundsWidth = (int) (bounds.width);
    int boundsHeight = (int) (bounds.height);

    // size the rasterizer buffer for the scale factor
    rasterizer.setSize((2 + boundsWidth) * scaleFactor, (2 + boundsHeight) * scaleFactor);

    // offset boundary 1 pix
    clipBounds.setFrame(scaleFactor * 1, scaleFactor * 1,
        scaleFactor * (boundsWidth - 1),
        scaleFactor * (boundsHeight - 1));

    ArrayList<Line> clippedLines = clipLinesWithPlanes(clipPlanes, lines, cache);
    ArrayList<FaceEx> clippedFaces = clipFacesWithPlanes(clipPlanes, faces, cache);

    // The work lists are created on the first paint and then reused. They are cleared at the end
    // of every paint, so they are empty at the start of each render.
    if (tempGridFacesBefore == null) {
      tempGridFacesBefore = new ArrayList<GridFace>();
    }

    if (tempGridFacesAfter == null) {
      tempGridFacesAfter = new ArrayList<GridFace>();
    }

    if (tempOpaqueFaces == null) {
      tempOpaqueFaces = new ArrayList<FaceEx>(clippedFaces.size());
    }

    if (tempTrasparentFaces == null) {
      tempTrasparentFaces = new ArrayList<FaceEx>(clippedFaces.size());
    }

    if (tempSortedOpaques == null) {
      tempSortedOpaques = new ArrayList<FaceEx>(clippedFaces.size());
    }

    if (tempSortedTrasparents == null) {
      tempSortedTrasparents = new ArrayList<FaceEx>(clippedFaces.size());
    }

    renderScene(g2d, gridFaces, axisLines, clippedFaces, clippedLines, textNodes, cache, scaleFactor, viewAngle, antiAlias, antiAliasSceneText);

    // The chart image has to be drawn before the deferred text, so the text lands on top of it.
    drawRenderedImage(g2d, bounds, scaleFactor);
    renderDeferredTextNodes(deferredTextNodesAfterChart, g2d, scaleFactor, antiAliasSceneText, viewAngle,
        (int) bounds.x, (int) bounds.y);

    tempGridFacesBefore.clear();
    tempGridFacesAfter.clear();
    tempOpaqueFaces.clear();
    tempTrasparentFaces.clear();
    tempSortedOpaques.clear();
    tempSortedTrasparents.clear();
    // Deferred text must be emptied here, or the next paint would draw it again.
    deferredTextNodesAfterChart.clear();

    outliner.reset();
  }

  public void setSelectionBufferEnabled(boolean selectionBufferEnabeld) {
    rasterizer.setSelectionBufferEnabled(selectionBufferEnabeld);
  }
}
