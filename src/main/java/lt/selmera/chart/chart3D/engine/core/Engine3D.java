/*
 * Converts a list of chart entities into drawable primitives and hands them to an EngineCore for
 * painting. renderScene starts a new frame on the primitive cache, then extractScenePrimitives
 * dispatches each entity by its role. Normal entities and normal sets become quads, triangles or
 * line segments. Text entities become text nodes, grid planes become GridFace objects with their
 * grid lines, and axis lines become AxisLine objects with tick lines and labels. Vertices, lines,
 * quads and triangles come from one shared Chart3DPrimitiveObjectCache, while the five output
 * lists are instance fields reused between calls. Selection-buffer calls pass straight through to
 * the core.
 */
package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

import lt.selmera.chart.android.stubs.java.awt.Graphics2D;
import lt.selmera.chart.chart3D.engine.Entity3D;
import lt.selmera.chart.chart3D.engine.Entity3DComplex;
import lt.selmera.chart.chart3D.engine.Entity3DNormal;
import lt.selmera.chart.chart3D.engine.Entity3DNormalSet;
import lt.selmera.chart.chart3D.engine.Entity3DText;
import lt.selmera.chart.chart3D.engine.vecmath.Plane;
import lt.selmera.chart.chart3D.engine.vecmath.Vector3d;
import lt.selmera.math.geom.Line3D;
import lt.selmera.math.geom.Point2D;
import lt.selmera.math.geom.Rectangle2D;
import lt.selmera.math.geom.Text3D;

public final class Engine3D {

	/**
	 * Builds a fill material whose alpha is inverted into the 0–255 value passed to setAlpha, so
	 * alpha 0 gives 255 and alpha 0.25 gives (int)(0.75 × 255) = 191. Callers request flat shading
	 * when no per-vertex colours exist.
	 */
	private static Material createMaterial(float alpha, int color, boolean flatShading) {
		Material material = new Material(color);
		material.setAlpha((int)((1.0F - alpha) * 255.0F));
		material.flatShading = flatShading;
		return material;
	}

	/**
	 * Reads the axis from the first six doubles of the point list (start x, y, z, then end x, y,
	 * z). It attaches one tick line per coloured child line and one text node per child text,
	 * skipping child lines whose colour is null. Each call adds exactly one AxisLine to axisList.
	 */
	private static void extractAxisData(Entity3DComplex complex, Graphics2D g, Chart3DPrimitiveObjectCache cache, ArrayList<AxisLine> axisList) {
		double[] pointList = complex.getPointList();
		AxisLine axisLine = new AxisLine();
		axisLine.setColor(complex.getColor().getRGB());
		axisLine.selectionId = complex.getSelectionId();
		Vertex start = cache.getVertex();
		start.setPosition(pointList[0], pointList[1], pointList[2]);
		Vertex end = cache.getVertex();
		end.setPosition(pointList[3], pointList[4], pointList[5]);
		axisLine.setVertices(start, end);
		List<Line> tickLines = axisLine.getTickLines();
		List<Line3D> childLines = complex.getChildLines();
		int count = childLines.size();

		int i;
		for(i = 0; i < count; ++i) {
			Line3D childLine = childLines.get(i);
			if(childLine.color != null) {
				Vertex tickStart = cache.getVertex();
				tickStart.setPosition(childLine.x1, childLine.y1, childLine.z1);
				Vertex tickEnd = cache.getVertex();
				tickEnd.setPosition(childLine.x2, childLine.y2, childLine.z2);
				Line tickLine = cache.getLine();
				tickLine.selectionId = complex.getSelectionId();
				tickLine.setVertices(tickStart, tickEnd);
				tickLine.setColor(childLine.color.getRGB());
				tickLines.add(tickLine);
			}
		}

		// Labels are wrapped in newly built TextNode objects rather than cached ones, taking font,
		// colour, position, rotation and selection id from each Text3D.
		List<Text3D> childText = complex.getChildText();
		count = childText.size();

		for(int j = 0; j < count; ++j) {
			Text3D text = childText.get(j);
			TextNode node = new TextNode(text.text, text.getFont(), text.getColor().getRGB(), text.position, text.getRotation(), text.getSelectionId());
			axisLine.getTextNodes().add(node);
		}

		axisList.add(axisLine);
	}

	/**
	 * Expects at least twelve doubles in the point list, four corners of x, y, z each, and adds
	 * one GridFace per call. Its grid lines come from the coloured child lines, and its material
	 * is always flat-shaded and built from the entity's alpha and colour.
	 */
	private static void extractGridPlaneData(Entity3DComplex complex, Graphics2D g, Chart3DPrimitiveObjectCache cache, ArrayList<GridFace> gridList) {
		double[] pointList = complex.getPointList();
		GridFace gridFace = new GridFace();
		gridFace.selectionId = complex.getSelectionId();
		Material material = createMaterial(complex.getAlpha(), complex.getColor().getRGB(), true);
		gridFace.setMaterial(material);
		Vertex corner1 = cache.getVertex();
		corner1.setPosition(pointList[0], pointList[1], pointList[2]);
		Vertex corner2 = cache.getVertex();
		corner2.setPosition(pointList[3], pointList[4], pointList[5]);
		Vertex corner3 = cache.getVertex();
		corner3.setPosition(pointList[6], pointList[7], pointList[8]);
		Vertex corner4 = cache.getVertex();
		corner4.setPosition(pointList[9], pointList[10], pointList[11]);
		// Corners three and four are passed swapped, giving the order 1, 2, 4, 3, the same first,
		// second, fourth, third order the strip quads use below.
		gridFace.setVertices(corner1, corner2, corner4, corner3);
		List<Line> lines = gridFace.getLines();
		List<Line3D> childLines = complex.getChildLines();
		int count = childLines.size();

		for(int i = 0; i < count; ++i) {
			Line3D childLine = childLines.get(i);
			if(childLine.color != null) {
				Vertex lineStart = cache.getVertex();
				lineStart.setPosition(childLine.x1, childLine.y1, childLine.z1);
				Vertex lineEnd = cache.getVertex();
				lineEnd.setPosition(childLine.x2, childLine.y2, childLine.z2);
				Line line = cache.getLine();
				line.selectionId = complex.getSelectionId();
				line.setVertices(lineStart, lineEnd);
				line.setColor(childLine.color.getRGB());
				lines.add(line);
			}
		}

		gridFace.setChartCenter(new Vector3d(complex.getChartCenter()));
		gridList.add(gridFace);
	}

	/**
	 * Turns a flat x, y, z array into primitives. Fewer than two points yield nothing, and exactly
	 * two give one line whatever toFill says. Three or more give filled strip faces when toFill is
	 * set, or an open polyline otherwise. Doubles past the last full multiple of three are ignored
	 * by the integer division. When vertexColors is given it needs one entry per point, and
	 * material must be non-null when toFill is set with three or more points.
	 */
	private static void extractPolygonalData(double[] points, int[] vertexColors, int color, boolean toFill, int selectionId, Material material, Graphics2D g, Chart3DPrimitiveObjectCache cache, ArrayList<FaceEx> faces, ArrayList<Line> lines) {
		int vertexCount = points.length / 3;
		if(vertexCount >= 2) {
			int index = 0;
			if(vertexCount == 2) {
				Vertex start = cache.getVertex();
				start.setPosition(points[0], points[1], points[2]);
				Vertex end = cache.getVertex();
				end.setPosition(points[3], points[4], points[5]);
				Line line = cache.getLine();
				line.selectionId = selectionId;
				line.setVertices(start, end);
				line.setColor(color);
				lines.add(line);
			} else if(toFill) {
				// Back-facing faces are kept only for transparent materials
				boolean transparent = material.getTransparency() != 255;
				// With five points, remainder is 1 and quadLimit is 5 - 1 - 2 = 2. One quad is
				// made from points 0, 1, 3, 2, and the leftover point 4 then closes the triangle
				// 2, 3, 4. Four points give one quad and no triangle; three give no quad and the
				// triangle 0, 1, 2.
				int offset = 6;
				int remainder = vertexCount % 2;
				int quadLimit = vertexCount - remainder - 2;
				Vertex first = cache.getVertex();
				first.setPosition(points[0], points[1], points[2]);
				Vertex second = cache.getVertex();
				second.setPosition(points[3], points[4], points[5]);
				if(vertexColors != null) {
					first.color = vertexColors[0];
					second.color = vertexColors[1];
				}

				// Points form a strip: each following pair closes a quad with the previous pair
				while(index < quadLimit) {
					Vertex third = cache.getVertex();
					third.setPosition(points[offset + 0], points[offset + 1], points[offset + 2]);
					Vertex fourth = cache.getVertex();
					fourth.setPosition(points[offset + 3], points[offset + 4], points[offset + 5]);
					if(vertexColors != null) {
						// index counts the points already consumed before the current pair, so
						// index + 2 and index + 3 are the colours of the points read at offset and
						// offset + 3.
						third.color = vertexColors[index + 2];
						fourth.color = vertexColors[index + 3];
					}

					FaceEx quad = cache.getQuad();
					quad.selectionId = selectionId;
					// The order first, second, fourth, third walks round the quad's edge across
					// the two pairs; a false result from setVertices drops the quad.
					if(quad.setVertices(first, second, fourth, third) && (transparent || quad.isFacingFront())) {
						quad.setMaterial(material);
						faces.add(quad);
					}

					index += 2;
					offset += 6;
					// The new pair becomes the shared edge of the next quad, so neighbouring quads
					// reference the same Vertex objects.
					first = third;
					second = fourth;
				}

				if(remainder == 1) {
					Vertex third = cache.getVertex();
					third.setPosition(points[offset + 0], points[offset + 1], points[offset + 2]);
					if(vertexColors != null) {
						third.color = vertexColors[index + 2];
					}

					FaceEx triangle = cache.getTriangle();
					triangle.selectionId = selectionId;
					if(triangle.setVertices(first, second, third) && (transparent || triangle.isFacingFront())) {
						triangle.setMaterial(material);
						faces.add(triangle);
					}
				}
			} else {
				// Open polyline: each point after the first is joined to the one before it, and
				// the end vertex of one segment is reused as the start of the next.
				int segmentCount = vertexCount - 1;
				if(segmentCount > 0) {
					int offset = 3;
					Vertex previous = cache.getVertex();
					previous.setPosition(points[0], points[1], points[2]);

					for(int i = 0; i < segmentCount; ++i) {
						Vertex next = cache.getVertex();
						next.setPosition(points[offset + 0], points[offset + 1], points[offset + 2]);
						Line line = cache.getLine();
						line.selectionId = selectionId;
						line.setVertices(previous, next);
						line.setColor(color);
						lines.add(line);
						previous = next;
						offset += 3;
					}
				}
			}

		}
	}

	/**
	 * Only a filled entity gets a material; it is flat-shaded exactly when the entity has no
	 * per-vertex colours.
	 */
	private static void extractPolygonalData(Entity3DNormal normal, Graphics2D g, Chart3DPrimitiveObjectCache cache, ArrayList<FaceEx> faces, ArrayList<Line> lines) {
		Material material = null;
		if(normal.isToFill()) {
			material = createMaterial(normal.getAlpha(), normal.getColor().getRGB(), normal.getVertexColors() == null);
		}

		extractPolygonalData(normal.getPointList(), normal.getVertexColors(), normal.getColor().getRGB(), normal.isToFill(), normal.getSelectionId(), material, g, cache, faces, lines);
	}

	/**
	 * All polygons of the set share one material, created on the first non-null point list and
	 * flat-shaded according to that list's vertex colours. Null point lists are skipped.
	 * getVertexColors() must have an entry, possibly null, for every index of getPointList().
	 */
	private static void extractPolygonalData(Entity3DNormalSet set, Graphics2D g, Chart3DPrimitiveObjectCache cache, ArrayList<FaceEx> faces, ArrayList<Line> lines) {
		int length = set.getPointList().length;
		int color = set.getColor().getRGB();
		float alpha = set.getAlpha();
		boolean toFill = set.isToFill();
		int selectionId = set.getSelectionId();
		Material material = null;

		for(int i = 0; i < length; ++i) {
			double[] points = set.getPointList()[i];
			if(points != null) {
				int[] vertexColors = set.getVertexColors()[i];
				if(material == null && set.isToFill()) {
					material = createMaterial(alpha, color, vertexColors == null);
				}

				extractPolygonalData(points, vertexColors, color, toFill, selectionId, material, g, cache, faces, lines);
			}
		}

	}

	/**
	 * Font and colour come from the entity, while the string, position, rotation and selection id
	 * come from its Text3D.
	 */
	private static void extractTextData(Entity3DText entity, ArrayList<TextNode> textList) {
		Text3D text = entity.getText();
		TextNode node = new TextNode(text.text, entity.getFont(), entity.getColor().getRGB(), text.position, text.getRotation(), text.getSelectionId());
		textList.add(node);
	}

	/**
	 * These output lists are reused on every frame; extractScenePrimitives clears them before
	 * refilling, so they hold only the primitives of the latest renderScene call.
	 */
	private ArrayList<AxisLine> axisLines = new ArrayList<>();
	private EngineCore core;
	private ArrayList<FaceEx> faceData = new ArrayList<>();
	private ArrayList<GridFace> gridFaces = new ArrayList<>();
	private ArrayList<Line> lineData = new ArrayList<>();
	private Chart3DPrimitiveObjectCache objectCache;
	private ArrayList<TextNode> textData = new ArrayList<>();

	public Engine3D() {
		this.core = new EngineCore();
		this.objectCache = new Chart3DPrimitiveObjectCache();
	}

	/**
	 * Each entity is cast according to its role, so it must be the subclass matching getRole();
	 * roles without a case are ignored.
	 */
	private void extractScenePrimitives(Graphics2D g, List<Entity3D> entities) {
		this.textData.clear();
		this.lineData.clear();
		this.faceData.clear();
		this.gridFaces.clear();
		this.axisLines.clear();
		int count = entities.size();

		for(int i = 0; i < count; ++i) {
			Entity3D entity = entities.get(i);
			switch(entity.getRole()) {
			case NORMAL:
				extractPolygonalData((Entity3DNormal)entity, g, this.objectCache, this.faceData, this.lineData);
				break;
			case NORMAL_SET:
				extractPolygonalData((Entity3DNormalSet)entity, g, this.objectCache, this.faceData, this.lineData);
				break;
			case TEXT:
				extractTextData((Entity3DText)entity, this.textData);
				break;
			case GRID_PLANE:
				extractGridPlaneData((Entity3DComplex)entity, g, this.objectCache, this.gridFaces);
				break;
			case AXIS_LINE:
				extractAxisData((Entity3DComplex)entity, g, this.objectCache, this.axisLines);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns -1 when the selection buffer is off; otherwise returns the core's id for the point
	 * within the given tolerance.
	 */
	public int findObjectUnder(Point2D point, int tolerance) {
		if(this.isSelectionBufferEnabeld()) {
			return this.core.getIdUnder(point, tolerance);
		}
		return -1;
	}

	public boolean isSelectionBufferEnabeld() {
		return this.core.isSelectionBufferEnabeld();
	}

	/**
	 * The cache's newFrame runs before extraction takes any vertices, lines or faces from it. The
	 * core then paints the freshly filled lists, with bounds, planes and the remaining options
	 * passed through unchanged.
	 */
	public void renderScene(Graphics2D g, List<Entity3D> entities, Rectangle2D bounds, List<Plane> planes, int option, double factor, boolean firstFlag, boolean secondFlag) {
		this.objectCache.newFrame();
		this.extractScenePrimitives(g, entities);
		this.core.paint(g, this.gridFaces, this.axisLines, this.faceData, this.lineData, this.textData, bounds, planes, this.objectCache, option, factor, firstFlag, secondFlag);
	}

	public void setSelectionBufferEnabled(boolean enabled) {
		this.core.setSelectionBufferEnabled(enabled);
	}
}
