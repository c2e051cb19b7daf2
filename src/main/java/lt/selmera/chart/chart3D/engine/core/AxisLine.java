package lt.selmera.chart.chart3D.engine.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis: its line, its tick lines and its labels. It is drawn with the grid face it borders.
 */
final class AxisLine extends Line {

	private List<TextNode> textNodes = new ArrayList<>();
	private List<Line> tickLines = new ArrayList<>();

	public AxisLine() {
	}

	public List<TextNode> getTextNodes() {
		return this.textNodes;
	}

	public List<Line> getTickLines() {
		return this.tickLines;
	}
}
