package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the vertices, lines and faces of earlier frames for reuse, so a redraw does not allocate
 * them again. Objects handed out are valid until the next newFrame.
 */
final class Chart3DPrimitiveObjectCache {

	private List<Line> lines = new ArrayList<>();
	private int linesUsed;
	private List<FaceEx> quads = new ArrayList<>();
	private int quadsUsed;
	private List<FaceEx> triangles = new ArrayList<>();
	private int trianglesUsed;
	private List<Vertex> vertices = new ArrayList<>();
	private int verticesUsed;

	public Chart3DPrimitiveObjectCache() {
	}

	public Line getLine() {
		if(this.linesUsed == this.lines.size()) {
			this.lines.add(new Line());
		}
		Line line = this.lines.get(this.linesUsed++);
		line.selectionId = -1;
		return line;
	}

	public FaceEx getQuad() {
		if(this.quadsUsed == this.quads.size()) {
			this.quads.add(new FaceEx(4));
		}
		FaceEx quad = this.quads.get(this.quadsUsed++);
		quad.selectionId = -1;
		return quad;
	}

	public FaceEx getTriangle() {
		if(this.trianglesUsed == this.triangles.size()) {
			this.triangles.add(new FaceEx(3));
		}
		FaceEx triangle = this.triangles.get(this.trianglesUsed++);
		triangle.selectionId = -1;
		return triangle;
	}

	public Vertex getVertex() {
		if(this.verticesUsed == this.vertices.size()) {
			this.vertices.add(new Vertex());
		}
		Vertex vertex = this.vertices.get(this.verticesUsed++);
		vertex.color = 0;
		return vertex;
	}

	/**
	 * Hands out every kept object again from the start.
	 */
	public void newFrame() {
		this.linesUsed = 0;
		this.quadsUsed = 0;
		this.trianglesUsed = 0;
		this.verticesUsed = 0;
	}
}
